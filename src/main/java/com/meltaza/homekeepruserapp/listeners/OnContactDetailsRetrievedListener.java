package com.meltaza.homekeepruserapp.listeners;

import com.meltaza.homekeepruserapp.datamodels.entities.ContactItem;

/**
 * Listener for get the details of the Contact item.
 * 
 */
public interface OnContactDetailsRetrievedListener {
	/**
	 * Called from onPostExecute on the main thread; contactItem is null when the task was given no
	 * contact.
	 */
	void onContactDetailsRetrievedSuccessfully(ContactItem contactItem);
}
