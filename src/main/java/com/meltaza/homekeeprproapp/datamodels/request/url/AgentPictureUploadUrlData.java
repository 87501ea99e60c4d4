/*
 * Wraps a caller-given request path for the base request-URL type; no id is inserted or encoded,
 * and the extra parameter is left null.
 */
package com.meltaza.homekeeprproapp.datamodels.request.url;

import com.meltaza.homekeeprproapp.datamodels.base.ServerRequestUrlData;

public class AgentPictureUploadUrlData extends ServerRequestUrlData {

    public AgentPictureUploadUrlData(String requestName) {
        super(requestName);
    }

    // null indicates, no extra parameter needed
    @Override
    public String getUrlRequestParameter() {
        return null;
    }
}
