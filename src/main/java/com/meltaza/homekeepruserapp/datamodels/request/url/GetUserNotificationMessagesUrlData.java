/*
 * Builds the request name from the logged-in user's id when constructed and passes it to
 * ServerRequestUrlData, with a null URL request parameter.
 */
package com.meltaza.homekeepruserapp.datamodels.request.url;

import com.meltaza.homekeepruserapp.datamodels.base.ServerRequestUrlData;
import com.meltaza.homekeepruserapp.datasource.ApplicationDataManager;

public class GetUserNotificationMessagesUrlData extends ServerRequestUrlData {

    private static final String GET_MESSAGES_REQUEST_NAME = "user/%s/messages";

    public GetUserNotificationMessagesUrlData(){
        // The user id is read only here; for user id 42 the name is user/42/messages.
        super(String.format(GET_MESSAGES_REQUEST_NAME, ApplicationDataManager.getInstance().getLoggedUser().getUserId()));
    }

    @Override
    public String getUrlRequestParameter() {
        return null;
    }
}
