/*
 * Callback pair that reports either a newly added vendor or an error message.
 */
package com.meltaza.homekeepruserapp.listeners;

import com.meltaza.homekeepruserapp.datamodels.entities.Vendor;

public interface OnAddNewVendorListener {
	void onAddNewVendorSuccess(Vendor vi);
	void onAddNewVendorError(String error);
}
