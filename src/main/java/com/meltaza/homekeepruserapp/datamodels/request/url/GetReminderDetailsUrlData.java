/*
 * Forwards the caller's request name to ServerRequestUrlData and returns the stored reminder id,
 * unchanged, as the URL request parameter.
 */
package com.meltaza.homekeepruserapp.datamodels.request.url;

import com.meltaza.homekeepruserapp.datamodels.base.ServerRequestUrlData;

public class GetReminderDetailsUrlData extends ServerRequestUrlData {

    private String reminderId;

    public GetReminderDetailsUrlData(String requestName, String reminderId){
        super(requestName);
        this.reminderId = reminderId;
    }

    @Override
    public String getUrlRequestParameter() {
        return reminderId;
    }
}
