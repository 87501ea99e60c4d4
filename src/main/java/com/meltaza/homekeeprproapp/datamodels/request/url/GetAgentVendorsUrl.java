/*
 * Builds the vendors-list path for the logged-in user and returns no extra URL parameter.
 */
package com.meltaza.homekeeprproapp.datamodels.request.url;

import com.meltaza.homekeeprproapp.datamodels.base.ServerRequestUrlData;
import com.meltaza.homekeeprproapp.utils.ApplicationDataManager;

public class GetAgentVendorsUrl extends ServerRequestUrlData {

    private static final String GET_VENDORS_REQUEST_NAME = "agent/%s/vendors-list";

    public GetAgentVendorsUrl() {
        // The id is taken from the logged-in user at construction: id 42 gives
        // agent/42/vendors-list, and with no logged-in user set, getId() has nothing to be called
        // on.
        super(String.format(GET_VENDORS_REQUEST_NAME, ApplicationDataManager.getInstance().getLoggedInUser().getId()));
    }

    // null indicates, no extra parameter needed
    @Override
    public String getUrlRequestParameter() {
        return null;
    }
}
