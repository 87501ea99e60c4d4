/*
 * Passes the given request name straight to the base request-URL type and adds no extra URL
 * parameter.
 */
package com.meltaza.homekeeprproapp.datamodels.request.url;

import com.meltaza.homekeeprproapp.datamodels.base.ServerRequestUrlData;

public class LoginUrlData extends ServerRequestUrlData {

    public LoginUrlData(String requestName) {
        super(requestName);
    }

    @Override
    public String getUrlRequestParameter() {
        return null;
    }
}
