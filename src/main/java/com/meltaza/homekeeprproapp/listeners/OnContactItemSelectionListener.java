package com.meltaza.homekeeprproapp.listeners;

import com.meltaza.homekeeprproapp.datamodels.entities.ContactItem;

/**
 * 
 * Function of this ListenerInterface is to provide functionality to handle a contact item selection or deselection
 *
 */
public interface OnContactItemSelectionListener {

	/** 
	 * 
	 * Called when a contact item is selected
	 * 
	 * @param contactItem
	 */
	public void onContactItemSelected(ContactItem contactItem);
	
	/**
	 * 
	 * Called when a contact item is unselected
	 * 
	 * @param contactItem
	 */
	public void onContactItemUnselected(ContactItem contactItem);
	
}
