// Stand-in for the in-app billing v3 helper's SkuDetails (com.android.vending.billing.billingutils),
// which is not served here: a store listing, read from the store's JSON.
package com.android.vending.billing.billingutils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a store listing's JSON once, in the constructor. Missing keys read as empty strings, and
 * only malformed JSON throws JSONException.
 */
public class SkuDetails {
    private final String itemType;
    private final String sku;
    private final String price;
    private final String title;
    private final String description;
    private final String json;

    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        JSONObject o = new JSONObject(jsonSkuDetails);
        this.itemType = itemType;
        this.sku = o.optString("productId");
        this.price = o.optString("price");
        this.title = o.optString("title");
        this.description = o.optString("description");
        this.json = jsonSkuDetails;
    }

    public String getItemType() {
        return itemType;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }
}
