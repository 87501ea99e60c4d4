/*
 * Passes the caller's request name to the base request-URL type unchanged, so the caller must
 * supply the full path.
 */
package com.meltaza.homekeeprproapp.datamodels.request.url;

import com.meltaza.homekeeprproapp.datamodels.base.ServerRequestUrlData;

public class GetProfileUrlData extends ServerRequestUrlData {

    public GetProfileUrlData(String requestName) {
        super(requestName);
    }

    /**
     * A null here signals that nothing follows the request name.
     */
    @Override
    public String getUrlRequestParameter() {
        return null;
    }
}
