/*
 * Forwards the caller's request name to ServerRequestUrlData and returns the stored agent id,
 * unchanged, as the URL request parameter.
 */
package com.meltaza.homekeepruserapp.datamodels.request.url;

import com.meltaza.homekeepruserapp.datamodels.base.ServerRequestUrlData;

public class GetVendorsForAgentUrlData extends ServerRequestUrlData {

    private String agentId;

    public GetVendorsForAgentUrlData(String requestName, String agentId){
        super(requestName);
        this.agentId = agentId;
    }

    @Override
    public String getUrlRequestParameter() {
        return agentId;
    }
}
