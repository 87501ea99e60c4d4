/*
 * Builds the request name from the logged-in user's id when constructed and passes it to
 * ServerRequestUrlData, with a null URL request parameter.
 */
package com.meltaza.homekeepruserapp.datamodels.request.url;

import com.meltaza.homekeepruserapp.datamodels.base.ServerRequestUrlData;
import com.meltaza.homekeepruserapp.datasource.ApplicationDataManager;

public class GetUserNotificationsUrlData extends ServerRequestUrlData {

    private static final String GET_MESSAGES_REQUEST_NAME = "user/%s/messages";

    public GetUserNotificationsUrlData(){
        // The user id is read only here; user id 42 gives user/42/messages.
        super(String.format(GET_MESSAGES_REQUEST_NAME, ApplicationDataManager.getInstance().getLoggedUser().getUserId()));
    }

    @Override
    public String getUrlRequestParameter() {
        return null;
    }
}
