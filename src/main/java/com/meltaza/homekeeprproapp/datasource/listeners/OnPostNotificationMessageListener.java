/*
 * Receives an AddEntityResponse after posting a notification message, or an error message string
 * on failure.
 */
package com.meltaza.homekeeprproapp.datasource.listeners;

import com.meltaza.homekeeprproapp.datamodels.response.AddEntityResponse;

public interface OnPostNotificationMessageListener {
    void onPostNotificationMessageSuccess(AddEntityResponse response);
    void onPostNotificationMessageError(String message);
}
