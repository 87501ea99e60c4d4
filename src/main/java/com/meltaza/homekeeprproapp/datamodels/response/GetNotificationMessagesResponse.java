/*
 * Wraps a server reply's list of notification messages. The field has no key annotation, so its
 * JSON name comes from the parser's naming policy.
 */
package com.meltaza.homekeeprproapp.datamodels.response;

import com.meltaza.homekeeprproapp.datamodels.base.ServerResponseData;
import com.meltaza.homekeeprproapp.datamodels.entities.NotificationMessage;

import java.util.List;

public class GetNotificationMessagesResponse extends ServerResponseData {

    private List<NotificationMessage> notificationMessages;

    public List<NotificationMessage> getNotificationMessages() {
        return notificationMessages;
    }
}
