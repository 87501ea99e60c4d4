/*
 * Supplies the fixed inapp-custom-subscription-plan path, which needs no user id or other input,
 * and returns no extra URL parameter.
 */
package com.meltaza.homekeeprproapp.datamodels.request.url;

import com.meltaza.homekeeprproapp.datamodels.base.ServerRequestUrlData;

public class FreeSubscriptionPurchaseUrlData extends ServerRequestUrlData {

    private static final String POST_SUBSCRIPTION = "inapp-custom-subscription-plan";

    public FreeSubscriptionPurchaseUrlData() {
        super(POST_SUBSCRIPTION);
    }

    // null indicates, no extra parameter needed
    @Override
    public String getUrlRequestParameter() {
        return null;
    }
}
