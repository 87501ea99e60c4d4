package com.meltaza.homekeeprproapp.listeners;

import com.meltaza.homekeeprproapp.datamodels.entities.Location;

/**
 * Function of this ListenerInterface is to provide functionality to append / remove Locations when selected or unselected
 */
public interface OnLocationSelectedListener {

	/**
	 * 
	 * Called when a location is selected
	 * 
	 * @param location
	 */
	public void onLocationSelected(Location location);
	/**
	 * 
	 * Called when a location is unselected
	 * 
	 * @param location
	 */
	public void onLocationUnselected(Location location);
	
}
