/*
 * Receives a Client after an edit succeeds, or an error message on failure.
 */
package com.meltaza.homekeeprproapp.datasource.listeners;

import com.meltaza.homekeeprproapp.datamodels.entities.Client;

public interface OnEditClientListener {
    void onEditClientSuccess(Client client);
    void onEditClientError(String errorMessage);
}
