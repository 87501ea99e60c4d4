/*
 * Passes the request name it is given to the base request-URL type unchanged; no user id is
 * inserted, and the extra parameter stays null.
 */
package com.meltaza.homekeeprproapp.datamodels.request.url;

import com.meltaza.homekeeprproapp.datamodels.base.ServerRequestUrlData;

public class ResetPasswordUrlData extends ServerRequestUrlData {

    public ResetPasswordUrlData(String requestName) {
        super(requestName);
    }

    // null indicates, no extra parameter needed
    @Override
    public String getUrlRequestParameter() {
        return null;
    }
}
