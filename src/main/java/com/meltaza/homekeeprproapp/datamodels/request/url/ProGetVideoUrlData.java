/*
 * Wraps a caller-supplied request path for the base request-URL type; nothing is formatted or
 * encoded here, and no extra URL parameter is added.
 */
package com.meltaza.homekeeprproapp.datamodels.request.url;

import com.meltaza.homekeeprproapp.datamodels.base.ServerRequestUrlData;

public class ProGetVideoUrlData extends ServerRequestUrlData {

    public ProGetVideoUrlData(String requestName) {
        super(requestName);
    }

    // null indicates, no extra parameter needed
    @Override
    public String getUrlRequestParameter() {
        return null;
    }
}
