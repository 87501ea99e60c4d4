/*
 * Forwards the caller's request name unchanged to the base request-URL type, so the caller
 * supplies the whole path.
 */
package com.meltaza.homekeeprproapp.datamodels.request.url;

import com.meltaza.homekeeprproapp.datamodels.base.ServerRequestUrlData;

public class UpdateProfileUrlData extends ServerRequestUrlData {

    public UpdateProfileUrlData(String requestName) {
        super(requestName);
    }

    /**
     * Null means the request name stands alone, with no value added after it.
     */
    @Override
    public String getUrlRequestParameter() {
        return null;
    }
}
