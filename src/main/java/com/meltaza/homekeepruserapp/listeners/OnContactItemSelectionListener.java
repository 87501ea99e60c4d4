package com.meltaza.homekeepruserapp.listeners;

import com.meltaza.homekeepruserapp.datamodels.entities.ContactItem;

/**
 * Listener for getting notified when a Contact item is selected from the list
 * of contacts
 * 
 */
public interface OnContactItemSelectionListener {
	/**
	 * Selection and unselection each pass the affected ContactItem.
	 */
	public void onContactItemSelected(ContactItem contactItem);

	public void onContactItemUnselected(ContactItem contactItem);
}
