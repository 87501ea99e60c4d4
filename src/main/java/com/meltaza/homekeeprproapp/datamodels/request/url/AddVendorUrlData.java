/*
 * Builds the new-vendor request path for the logged-in user and supplies no extra URL parameter.
 */
package com.meltaza.homekeeprproapp.datamodels.request.url;

import com.meltaza.homekeeprproapp.datamodels.base.ServerRequestUrlData;
import com.meltaza.homekeeprproapp.utils.ApplicationDataManager;

public class AddVendorUrlData extends ServerRequestUrlData {

    private static final String ADD_VENDOR_REQUEST_NAME = "agent/%s/new-vendor";

    public AddVendorUrlData() {
        // Needs a logged-in user at construction, since getId() is called on what
        // getLoggedInUser() returns; for id 42 this gives agent/42/new-vendor.
        super(String.format(ADD_VENDOR_REQUEST_NAME, ApplicationDataManager.getInstance().getLoggedInUser().getId()));
    }

    // null indicates, no extra parameter needed
    @Override
    public String getUrlRequestParameter() {
        return null;
    }
}
