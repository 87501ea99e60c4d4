/*
 * Passes a caller-built request path straight through to the base type, with no user id inserted
 * here and no extra URL parameter.
 */
package com.meltaza.homekeeprproapp.datamodels.request.url;

import com.meltaza.homekeeprproapp.datamodels.base.ServerRequestUrlData;

public class AgentCompanyLogoUrlData extends ServerRequestUrlData {

    public AgentCompanyLogoUrlData(String requestName) {
        super(requestName);
    }

    // null indicates, no extra parameter needed
    @Override
    public String getUrlRequestParameter() {
        return null;
    }
}
