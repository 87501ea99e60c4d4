/*
 * Forwards the caller's request name to ServerRequestUrlData and reports a null URL request
 * parameter.
 */
package com.meltaza.homekeepruserapp.datamodels.request.url;

import com.meltaza.homekeepruserapp.datamodels.base.ServerRequestUrlData;

public class LoginUrlData extends ServerRequestUrlData {

    public LoginUrlData(String requestName){
        super(requestName);
    }

    @Override
    public String getUrlRequestParameter() {
        return null;
    }
}
