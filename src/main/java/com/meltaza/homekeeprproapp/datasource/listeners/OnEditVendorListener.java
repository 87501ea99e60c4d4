/*
 * Receives a BaseVendor after an edit succeeds, or an error message on failure.
 */
package com.meltaza.homekeeprproapp.datasource.listeners;

import com.meltaza.homekeeprproapp.datamodels.entities.BaseVendor;

public interface OnEditVendorListener {
    void onEditVendorSuccess(BaseVendor vendor);
    void onEditVendorError(String errorMessage);
}
