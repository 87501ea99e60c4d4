/*
 * Forwards the caller's request name unchanged to the base request-URL type and adds no extra
 * parameter.
 */
package com.meltaza.homekeeprproapp.datamodels.request.url;

import com.meltaza.homekeeprproapp.datamodels.base.ServerRequestUrlData;

public class LogoutUrlData extends ServerRequestUrlData {

    public LogoutUrlData(String requestName) {
        super(requestName);
    }

    @Override
    public String getUrlRequestParameter() {
        return null;
    }
}
