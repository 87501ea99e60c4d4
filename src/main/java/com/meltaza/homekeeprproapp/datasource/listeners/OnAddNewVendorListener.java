/*
 * Receives a Vendor after a successful add, or an error message string on failure.
 */
package com.meltaza.homekeeprproapp.datasource.listeners;

import com.meltaza.homekeeprproapp.datamodels.entities.Vendor;

public interface OnAddNewVendorListener {
    void onAddNewVendorSuccess(Vendor vendor);
    void onAddNewVendorError(String errorMessage);
}
