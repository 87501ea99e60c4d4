/*
 * Receives a DeleteVendorResponse when deleting a client succeeds, or an error message on failure.
 */
package com.meltaza.homekeeprproapp.datasource.listeners;

import com.meltaza.homekeeprproapp.datamodels.response.DeleteVendorResponse;

public interface OnDeleteClientListener {
    void onDeleteClientSuccess(DeleteVendorResponse response);
    void onDeleteClientError(String message);
}
