/*
 * Receives the fetched list of NotificationMessage entities on success, or an error message string
 * when fetching fails.
 */
package com.meltaza.homekeeprproapp.datasource.listeners;

import com.meltaza.homekeeprproapp.datamodels.entities.NotificationMessage;

import java.util.List;

public interface OnGetNotificationMessagesListener {
    void onGetNotificationMessagesSuccess(List<NotificationMessage> messages);
    void onGetNotificationMessagesError(String message);
}
