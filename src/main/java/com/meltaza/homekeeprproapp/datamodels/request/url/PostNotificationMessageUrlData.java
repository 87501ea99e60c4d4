/*
 * Builds the singular message path for the logged-in user and supplies no extra URL parameter.
 */
package com.meltaza.homekeeprproapp.datamodels.request.url;

import com.meltaza.homekeeprproapp.datamodels.base.ServerRequestUrlData;
import com.meltaza.homekeeprproapp.utils.ApplicationDataManager;

public class PostNotificationMessageUrlData extends ServerRequestUrlData {

    private static final String GET_MESSAGES_REQUEST_NAME = "agent/%s/message";

    public PostNotificationMessageUrlData() {
        // For id 42 this formats to agent/42/message, not the agent/42/messages path that
        // GetNotificationMessagesUrlData builds; a logged-in user must exist at construction.
        super(String.format(GET_MESSAGES_REQUEST_NAME, ApplicationDataManager.getInstance().getLoggedInUser().getId()));
    }

    // null indicates, no extra parameter needed
    @Override
    public String getUrlRequestParameter() {
        return null;
    }
}
