package com.meltaza.homekeeprproapp.listeners;

import com.meltaza.homekeeprproapp.datamodels.entities.ContactItem;

/**
 * 
 * Function of this ListenerInterface: delivers the details of a contact once they are retrieved
 *
 */
public interface OnContactDetailsRetrievedListener {
	/**
	 * 
	 * Called when the contact details were retrieved successfully
	 * 
	 * @param contactItem
	 */
	void onContactDetailsRetrievedSuccessfully(ContactItem contactItem);

}
