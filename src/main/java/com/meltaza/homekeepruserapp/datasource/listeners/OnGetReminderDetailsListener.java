/*
 * Callbacks for reminder details; success delivers a Task, failure an error message.
 */
package com.meltaza.homekeepruserapp.datasource.listeners;

import com.meltaza.homekeepruserapp.datamodels.entities.Task;

public interface OnGetReminderDetailsListener {

    void onGetReminderDetailsSuccess(Task caseItem);

    void onGetReminderDetailsError(String errorMsg);
}
