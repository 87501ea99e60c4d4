/*
 * Receives a DeleteVendorResponse after a vendor deletion, or an error message on failure.
 */
package com.meltaza.homekeeprproapp.datasource.listeners;

import com.meltaza.homekeeprproapp.datamodels.response.DeleteVendorResponse;

public interface OnDeleteVendorListener {
    void onDeleteVendorSuccess(DeleteVendorResponse response);
    void onDeleteVendorError(String message);
}
