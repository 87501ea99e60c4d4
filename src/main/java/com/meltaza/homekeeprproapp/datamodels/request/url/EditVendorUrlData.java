/*
 * Builds a path that names the logged-in user and one vendor; for equal ids the string matches the
 * one DeleteVendorUrlData builds.
 */
package com.meltaza.homekeeprproapp.datamodels.request.url;

import com.meltaza.homekeeprproapp.datamodels.base.ServerRequestUrlData;
import com.meltaza.homekeeprproapp.utils.ApplicationDataManager;

public class EditVendorUrlData extends ServerRequestUrlData {

    private static final String EDIT_VENDOR_REQUEST_NAME = "agent/%s/vendor/%s";

    public EditVendorUrlData(String vendorId) {
        // For user 42 and vendor 9 this formats to agent/42/vendor/9; a logged-in user must be
        // present, and a null vendorId becomes the text null.
        super(String.format(EDIT_VENDOR_REQUEST_NAME, ApplicationDataManager.getInstance().getLoggedInUser().getId(),
                vendorId));
    }

    // null indicates, no extra parameter needed
    @Override
    public String getUrlRequestParameter() {
        return null;
    }
}
