/*
 * Builds the new-phone-contacts request path for the user who is logged in when the object is
 * created, and adds no extra URL parameter.
 */
package com.meltaza.homekeeprproapp.datamodels.request.url;

import com.meltaza.homekeeprproapp.datamodels.base.ServerRequestUrlData;
import com.meltaza.homekeeprproapp.utils.ApplicationDataManager;

public class AddNewClientsUrlData extends ServerRequestUrlData {

    private static final String INVITE_CLIENTS_REQUEST_NAME = "agent/%s/new-phone-contacts";

    public AddNewClientsUrlData() {
        // The user id is read once, here, so a logged-in user must exist first; for id 42 the path
        // is agent/42/new-phone-contacts and stays so even if the user changes later.
        super(String.format(INVITE_CLIENTS_REQUEST_NAME, ApplicationDataManager.getInstance().getLoggedInUser().getId()));
    }

    // null indicates, no extra parameter needed
    @Override
    public String getUrlRequestParameter() {
        return null;
    }
}
