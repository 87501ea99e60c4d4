package com.meltaza.homekeeprproapp.listeners;

import com.meltaza.homekeeprproapp.datamodels.entities.Vendor;

/**
 * Function of this ListenerInterface is to provide functionality to append / remove Vendors when selected or unselected
 */
public interface OnVendorSelectionListener {

	/**
	 * 
	 * Called when a Vendor is selected
	 * 
	 * @param vendor
	 */
	public void onVendorSelected(Vendor vendor);
	
	/**
	 * 
	 * Called when a Vendor is unselected
	 * 
	 * @param vendor
	 */
	public void onVendorUnselected(Vendor vendor);
	
}
