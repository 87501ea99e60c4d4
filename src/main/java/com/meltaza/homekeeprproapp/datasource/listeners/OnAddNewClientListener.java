/*
 * Receives an AddEntityResponse when adding a client succeeds, or a message string when it fails.
 */
package com.meltaza.homekeeprproapp.datasource.listeners;

import com.meltaza.homekeeprproapp.datamodels.response.AddEntityResponse;

public interface OnAddNewClientListener {
    void onAddNewClientSuccess(AddEntityResponse response);
    void onAddNewClientError(String message);
}
