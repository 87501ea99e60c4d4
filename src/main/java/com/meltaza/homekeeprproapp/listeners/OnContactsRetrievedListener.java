package com.meltaza.homekeeprproapp.listeners;

import com.meltaza.homekeeprproapp.datamodels.entities.ContactItem;

import java.util.List;

/**
 * Function of this ListenerInterface is to deliver the list of contacts once it is retrieved
 */
public interface OnContactsRetrievedListener {

	/** 
	 * 
	 * Called when the contacts were retrieved successfully
	 * 
	 * @param phoneContacts
	 */
	void onContactsRetrievedSuccessfully(List<ContactItem> phoneContacts);
	
}
