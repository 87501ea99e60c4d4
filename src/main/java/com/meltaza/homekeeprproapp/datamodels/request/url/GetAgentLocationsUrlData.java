/*
 * Passes the request name it is given to the base request-URL type unchanged and supplies no extra
 * parameter, so the caller owns the path.
 */
package com.meltaza.homekeeprproapp.datamodels.request.url;

import com.meltaza.homekeeprproapp.datamodels.base.ServerRequestUrlData;

public class GetAgentLocationsUrlData extends ServerRequestUrlData {

    public GetAgentLocationsUrlData(String requestName) {
        super(requestName);
    }

    // null indicates, no extra parameter needed
    @Override
    public String getUrlRequestParameter() {
        return null;
    }
}
