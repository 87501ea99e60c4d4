/*
 * Builds the request name from the id of the logged-in user's agent and passes it to
 * ServerRequestUrlData, with a null URL request parameter.
 */
package com.meltaza.homekeepruserapp.datamodels.request.url;

import com.meltaza.homekeepruserapp.datamodels.base.ServerRequestUrlData;
import com.meltaza.homekeepruserapp.datasource.ApplicationDataManager;

public class GetAgentNotificationMessagesUrlData extends ServerRequestUrlData {

    private static final String GET_MESSAGES_REQUEST_NAME = "agent/%s/messages";

    public GetAgentNotificationMessagesUrlData(){
        // Agent id 5 gives agent/5/messages; a null user or agent here throws
        // NullPointerException.
        super(String.format(GET_MESSAGES_REQUEST_NAME, ApplicationDataManager.getInstance().getLoggedUser().getAgent().getId()));
    }

    @Override
    public String getUrlRequestParameter() {
        return null;
    }
}
