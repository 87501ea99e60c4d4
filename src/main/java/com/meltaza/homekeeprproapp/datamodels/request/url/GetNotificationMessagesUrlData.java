/*
 * Builds the plural messages path for the logged-in user and returns no extra URL parameter.
 */
package com.meltaza.homekeeprproapp.datamodels.request.url;

import com.meltaza.homekeeprproapp.datamodels.base.ServerRequestUrlData;
import com.meltaza.homekeeprproapp.utils.ApplicationDataManager;

public class GetNotificationMessagesUrlData extends ServerRequestUrlData {

    private static final String GET_MESSAGES_REQUEST_NAME = "agent/%s/messages";

    public GetNotificationMessagesUrlData() {
        // The id comes from the logged-in user when this runs, so id 42 gives agent/42/messages;
        // without a logged-in user, getId() has no object to be called on.
        super(String.format(GET_MESSAGES_REQUEST_NAME, ApplicationDataManager.getInstance().getLoggedInUser().getId()));
    }

    // null indicates, no extra parameter needed
    @Override
    public String getUrlRequestParameter() {
        return null;
    }
}
