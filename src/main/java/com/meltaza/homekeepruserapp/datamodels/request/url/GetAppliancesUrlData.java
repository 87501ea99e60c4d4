/*
 * Forwards the caller's request name to ServerRequestUrlData and returns the stored user id,
 * unchanged, as the URL request parameter.
 */
package com.meltaza.homekeepruserapp.datamodels.request.url;

import com.meltaza.homekeepruserapp.datamodels.base.ServerRequestUrlData;

public class GetAppliancesUrlData extends ServerRequestUrlData {

    private String userId;

    public GetAppliancesUrlData(String requestName, String userId){
        super(requestName);
        this.userId = userId;
    }

    @Override
    public String getUrlRequestParameter() {
        return userId;
    }
}
