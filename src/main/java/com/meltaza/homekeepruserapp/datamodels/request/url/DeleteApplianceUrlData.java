/*
 * Passes the fixed request name delete-user-appliance to ServerRequestUrlData and reports a null
 * URL request parameter, so every instance is the same.
 */
package com.meltaza.homekeepruserapp.datamodels.request.url;

import com.meltaza.homekeepruserapp.datamodels.base.ServerRequestUrlData;

public class DeleteApplianceUrlData extends ServerRequestUrlData {

    private static final String DELETE_VENDOR_REQUEST_NAME = "delete-user-appliance";

    public DeleteApplianceUrlData(){
        super(DELETE_VENDOR_REQUEST_NAME);
    }

    @Override
    public String getUrlRequestParameter() {
        return null;
    }
}
