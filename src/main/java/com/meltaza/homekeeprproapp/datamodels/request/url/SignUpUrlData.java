/*
 * Gives the caller's request name to the base request-URL type as is, with no added parameter.
 */
package com.meltaza.homekeeprproapp.datamodels.request.url;

import com.meltaza.homekeeprproapp.datamodels.base.ServerRequestUrlData;

public class SignUpUrlData extends ServerRequestUrlData {

    public SignUpUrlData(String requestName) {
        super(requestName);
    }

    @Override
    public String getUrlRequestParameter() {
        return null;
    }
}
