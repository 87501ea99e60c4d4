/*
 * Bundles an in-app billing purchase, its SKU details, the purchase data signature and a device
 * token into one object. Gson names them "receipt", "subscription", "signature" and
 * "device_token". All four are set only by the constructor and read back through getters.
 */
package com.meltaza.homekeeprproapp.datamodels.entities;

import com.android.vending.billing.billingutils.Purchase;
import com.android.vending.billing.billingutils.SkuDetails;
import com.google.gson.annotations.SerializedName;
import com.meltaza.homekeeprproapp.datamodels.base.ServerResponseData;

public class PurchaseOrder extends ServerResponseData {
    @SerializedName("receipt")
    private Purchase purchase;

    @SerializedName("subscription")
    private SkuDetails skuDetails;

    @SerializedName("signature")
    private String inappDataSignature;

    @SerializedName("device_token")
    private String deviceToken;

    public Purchase getPurchase() {
        return purchase;
    }

    public SkuDetails getSkuDetails() {
        return skuDetails;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public String getInappDataSignature() {
        return inappDataSignature;
    }

    public PurchaseOrder(Purchase purchase, SkuDetails skuDetails, String inappDataSignature, String deviceToken) {
        this.purchase = purchase;
        this.skuDetails = skuDetails;
        this.inappDataSignature = inappDataSignature;
        this.deviceToken = deviceToken;
    }
}
