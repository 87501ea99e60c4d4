/*
 * Callbacks for editing reminder details; success carries no data, failure a message.
 */
package com.meltaza.homekeepruserapp.datasource.listeners;

public interface OnEditReminderDetailsListener {

    void onEditReminderDetailsSuccess();

    void onEditReminderDetailsError(String errorMsg);
}
