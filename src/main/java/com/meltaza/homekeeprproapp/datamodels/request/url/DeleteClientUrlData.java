/*
 * Builds a path that names both the logged-in user and one client, and adds no extra URL
 * parameter.
 */
package com.meltaza.homekeeprproapp.datamodels.request.url;

import com.meltaza.homekeeprproapp.datamodels.base.ServerRequestUrlData;
import com.meltaza.homekeeprproapp.utils.ApplicationDataManager;

public class DeleteClientUrlData extends ServerRequestUrlData {

    private static final String DELETE_CLIENT_REQUEST_NAME = "agent/%s/client/%s";

    public DeleteClientUrlData(String clientId) {
        // The first %s takes the user id and the second the clientId, so user 42 and client 7 give
        // agent/42/client/7; a null clientId is formatted as the text null.
        super(String.format(DELETE_CLIENT_REQUEST_NAME, ApplicationDataManager.getInstance().getLoggedInUser().getId(),
                clientId));
    }

    // null indicates, no extra parameter needed
    @Override
    public String getUrlRequestParameter() {
        return null;
    }
}
