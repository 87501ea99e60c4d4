/*
 * Builds the request name from the logged-in user's id when constructed and passes it to
 * ServerRequestUrlData, with a null URL request parameter.
 */
package com.meltaza.homekeepruserapp.datamodels.request.url;

import com.meltaza.homekeepruserapp.datamodels.base.ServerRequestUrlData;
import com.meltaza.homekeepruserapp.datasource.ApplicationDataManager;

public class AddVendorUrlData extends ServerRequestUrlData {

    private static final String ADD_VENDOR_REQUEST_NAME = "user/%s/new-vendor";

    public AddVendorUrlData(){
        // The user id is read only here; for user id 42 the name is user/42/new-vendor.
        super(String.format(ADD_VENDOR_REQUEST_NAME, ApplicationDataManager.getInstance().getLoggedUser().getUserId()));
    }

    @Override
    public String getUrlRequestParameter() {
        return null;
    }
}
