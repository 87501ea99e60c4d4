/*
 * Callbacks for loading a user's notification messages, giving the message list or an error
 * string.
 */
package com.meltaza.homekeepruserapp.datasource.listeners;

import com.meltaza.homekeepruserapp.datamodels.entities.NotificationMessage;

import java.util.List;

public interface OnGetUserMessagesListener {
    void onGetNotificationMessagesSuccess(List<NotificationMessage> notificationMessages);

    void onGetNotificationMessagesError(String errorMsg);
}
