/*
 * Forwards the request name it is given, as is, to the base request-URL type; nothing is formatted
 * or encoded here and no parameter is added.
 */
package com.meltaza.homekeeprproapp.datamodels.request.url;

import com.meltaza.homekeeprproapp.datamodels.base.ServerRequestUrlData;

public class AgentPictureDeleteUrlData extends ServerRequestUrlData {

    public AgentPictureDeleteUrlData(String requestName) {
        super(requestName);
    }

    // null indicates, no extra parameter needed
    @Override
    public String getUrlRequestParameter() {
        return null;
    }
}
