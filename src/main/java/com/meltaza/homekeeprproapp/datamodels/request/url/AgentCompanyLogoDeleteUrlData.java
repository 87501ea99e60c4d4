/*
 * Hands the caller's request name to the base request-URL type unchanged and adds no parameter, so
 * the caller must pass the complete path.
 */
package com.meltaza.homekeeprproapp.datamodels.request.url;

import com.meltaza.homekeeprproapp.datamodels.base.ServerRequestUrlData;

public class AgentCompanyLogoDeleteUrlData extends ServerRequestUrlData {

    public AgentCompanyLogoDeleteUrlData(String requestName) {
        super(requestName);
    }

    // null indicates, no extra parameter needed
    @Override
    public String getUrlRequestParameter() {
        return null;
    }
}
