/*
 * Combines the logged-in user's id and the given vendor id, in that order, into the request name
 * for ServerRequestUrlData, with a null URL request parameter.
 */
package com.meltaza.homekeepruserapp.datamodels.request.url;

import com.meltaza.homekeepruserapp.datamodels.base.ServerRequestUrlData;
import com.meltaza.homekeepruserapp.datasource.ApplicationDataManager;

public class DeleteVendorUrlData extends ServerRequestUrlData {

    private static final String DELETE_VENDOR_REQUEST_NAME = "user-vendors/%s/delete-vendor/%s";

    public DeleteVendorUrlData(String vendorId){
        // User id 42 and vendor id 9 give user-vendors/42/delete-vendor/9.
        super(String.format(DELETE_VENDOR_REQUEST_NAME, ApplicationDataManager.getInstance().getLoggedUser().getUserId(), vendorId));
    }

    @Override
    public String getUrlRequestParameter() {
        return null;
    }
}
