// Stand-in for the in-app billing v3 helper IabHelper (com.android.vending.billing.billingutils),
// which is not served here, with only what a plain subscription purchase needs. There is no store
// here, so it answers UNPAID: setup succeeds, the inventory holds no purchases and no listings, and
// a purchase flow ends as if the user left the store screen (IABHELPER_USER_CANCELLED), never with a
// purchase. Only a test may set testPurchases to make purchase flows end paid.
package com.android.vending.billing.billingutils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_USER_CANCELLED = -1005;

    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";

    /**
     * Test switch, false (unpaid) by default: only tests may set it. While true, a purchase flow
     * ends with a purchase made here, and inventory queries report the purchases so made.
     */
    public static boolean testPurchases = false;

    /** Purchases made while testPurchases was set, by sku. */
    private static final Map<String, Purchase> testOwned = new LinkedHashMap<String, Purchase>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean setupDone;
    private boolean disposed;
    private int requestCode;
    private String purchasingItemType;
    private OnIabPurchaseFinishedListener purchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public IabHelper(Context ctx, String base64PublicKey) {
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        checkNotDisposed();
        if (setupDone) {
            throw new IllegalStateException("IAB helper is already set up.");
        }
        setupDone = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
                }
            }
        });
    }

    public boolean subscriptionsSupported() {
        return true;
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        queryInventoryAsync(true, null, listener);
    }

    /** The store here has no listings, so only purchases are found: none unless a test bought. */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
                                    final QueryInventoryFinishedListener listener) {
        checkSetupDone("queryInventory");
        final Inventory inventory = new Inventory();
        synchronized (testOwned) {
            for (Purchase p : testOwned.values()) {
                if (testPurchases) {
                    inventory.addPurchase(p);
                }
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!disposed && listener != null) {
                    listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
                }
            }
        });
    }

    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
                                               OnIabPurchaseFinishedListener listener, String extraData) {
        launchPurchaseFlow(act, sku, ITEM_TYPE_SUBS, requestCode, listener, extraData);
    }

    /**
     * No store screen can be shown, so the answer it would give comes back on the main thread
     * through handleActivityResult: cancelled, or with testPurchases set, a purchase made here.
     */
    public void launchPurchaseFlow(Activity act, String sku, String itemType, final int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        checkSetupDone("launchPurchaseFlow");
        this.requestCode = requestCode;
        this.purchasingItemType = itemType;
        this.purchaseListener = listener;
        final Intent data = new Intent();
        final int resultCode;
        if (testPurchases) {
            String json = testPurchaseJson(act.getPackageName(), sku, extraData);
            data.putExtra(RESPONSE_INAPP_PURCHASE_DATA, json);
            data.putExtra(RESPONSE_INAPP_SIGNATURE, sign(json));
            resultCode = Activity.RESULT_OK;
        } else {
            resultCode = Activity.RESULT_CANCELED;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                handleActivityResult(requestCode, resultCode, data);
            }
        });
    }

    /** Returns true if the result belonged to the purchase flow in progress. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (disposed || requestCode != this.requestCode || purchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        String purchaseData = data == null ? null : data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
        if (resultCode != Activity.RESULT_OK || purchaseData == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
            return true;
        }
        Purchase purchase;
        try {
            purchase = new Purchase(purchasingItemType, purchaseData, data.getStringExtra(RESPONSE_INAPP_SIGNATURE));
        } catch (JSONException e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
            return true;
        }
        synchronized (testOwned) {
            testOwned.put(purchase.getSku(), purchase);
        }
        listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        return true;
    }

    public void dispose() {
        disposed = true;
        setupDone = false;
        purchaseListener = null;
        handler.removeCallbacksAndMessages(null);
    }

    private static String testPurchaseJson(String packageName, String sku, String payload) {
        try {
            return new JSONObject()
                    .put("orderId", UUID.randomUUID().toString())
                    .put("packageName", packageName)
                    .put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("developerPayload", payload == null ? "" : payload)
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A digest of the purchase data standing in for the store's signature. */
    private static String sign(String json) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(json.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private void checkNotDisposed() {
        if (disposed) {
            throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
        }
    }

    private void checkSetupDone(String operation) {
        checkNotDisposed();
        if (!setupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }
}
