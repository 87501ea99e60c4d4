package com.meltaza.homekeeprproapp.datamodels.request.url;

import com.meltaza.homekeeprproapp.datamodels.base.ServerRequestUrlData;

public class EditInfoUrlData extends ServerRequestUrlData {
    private String userId;

    /**
     * userId is kept as given and returned later as the extra parameter, not merged into
     * requestName.
     */
    public EditInfoUrlData(String requestName, String userId) {
        super(requestName);
        this.userId = userId;
    }

    // the user id is passed as the extra parameter
    @Override
    public String getUrlRequestParameter() {

        return userId;
    }
}
