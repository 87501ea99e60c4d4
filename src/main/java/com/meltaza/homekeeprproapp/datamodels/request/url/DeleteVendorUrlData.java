/*
 * Builds a path that names the logged-in user and one vendor; for the same ids it yields exactly
 * the same path as EditVendorUrlData.
 */
package com.meltaza.homekeeprproapp.datamodels.request.url;

import com.meltaza.homekeeprproapp.datamodels.base.ServerRequestUrlData;
import com.meltaza.homekeeprproapp.utils.ApplicationDataManager;

public class DeleteVendorUrlData extends ServerRequestUrlData {

    private static final String DELETE_VENDOR_REQUEST_NAME = "agent/%s/vendor/%s";

    public DeleteVendorUrlData(String vendorId) {
        // The user id fills the first %s and vendorId the second: user 42 and vendor 9 give
        // agent/42/vendor/9, and the user id is fixed at construction.
        super(String.format(DELETE_VENDOR_REQUEST_NAME, ApplicationDataManager.getInstance().getLoggedInUser().getId(),
                vendorId));
    }

    // null indicates, no extra parameter needed
    @Override
    public String getUrlRequestParameter() {
        return null;
    }
}
