/*
 * Sends a PurchaseOrder as a single form field whose value is the whole order serialized to JSON
 * with Gson. The JSON is built each time the map is requested, so it reflects the order's state at
 * that moment. No image is attached.
 */
package com.meltaza.homekeeprproapp.datamodels.request.content;

import com.google.gson.GsonBuilder;
import com.meltaza.homekeeprproapp.datamodels.base.ServerRequestContentData;
import com.meltaza.homekeeprproapp.datamodels.entities.PurchaseOrder;
import com.meltaza.homekeeprproapp.datasource.web.ServerConnector;

import java.util.HashMap;

public class SubscriptionPurchaseContentData extends ServerRequestContentData {

    private static final String PURCHASE_ORDER = "purchase_order";

    private PurchaseOrder purchaseOrder;

    public SubscriptionPurchaseContentData(PurchaseOrder purchaseOrder) {
        this.purchaseOrder = purchaseOrder;
    }

    @Override
    public HashMap<String, String> getContentNameValuePairs() {
        // HTML escaping is off, so characters like < and & stay literal. Pretty printing adds
        // newlines and indentation to the value. serializeNulls writes null fields as explicit
        // nulls instead of dropping them.
        String purchase_order = new GsonBuilder()
                .disableHtmlEscaping()
                .setPrettyPrinting()
                    .serializeNulls()
                    .create().toJson(purchaseOrder, PurchaseOrder.class);

        HashMap<String, String> contentValuePairs = new HashMap<>();
        contentValuePairs.put(PURCHASE_ORDER, purchase_order);

        return contentValuePairs;
    }

    @Override
    public ServerConnector.PostImageType getUploadImageType() {
        return null;
    }

    @Override
    public String getUploadImagePath() {
        return null;
    }
}
