/*
 * Callback pair that reports either an edited vendor or an error message.
 */
package com.meltaza.homekeepruserapp.listeners;

import com.meltaza.homekeepruserapp.datamodels.entities.Vendor;

public interface OnEditVendorListener {
	void onEditVendorSuccess(Vendor vi);
	void onEditVendorError(String error);
}
