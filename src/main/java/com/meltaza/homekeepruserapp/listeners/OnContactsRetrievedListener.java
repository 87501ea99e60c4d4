package com.meltaza.homekeepruserapp.listeners;

import com.meltaza.homekeepruserapp.datamodels.entities.ContactItem;

import java.util.List;

/**
 * Listener for getting the list of contacts present in the Native Android
 * Contact List .
 * 
 */
public interface OnContactsRetrievedListener {
	/**
	 * Receives the whole list of device contacts in a single call.
	 */
	void onContactsRetrievedSuccessfully(List<ContactItem> contacs);
}
