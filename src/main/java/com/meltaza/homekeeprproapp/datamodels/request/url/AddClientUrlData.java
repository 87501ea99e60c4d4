/*
 * Wraps a request path chosen by the caller and reports no extra URL parameter, so the caller's
 * string is the only input that shapes the request.
 */
package com.meltaza.homekeeprproapp.datamodels.request.url;

import com.meltaza.homekeeprproapp.datamodels.base.ServerRequestUrlData;

public class AddClientUrlData extends ServerRequestUrlData {

    public AddClientUrlData(String requestName) {
        super(requestName);
    }

    // null indicates, no extra parameter needed
    @Override
    public String getUrlRequestParameter() {
        return null;
    }
}
