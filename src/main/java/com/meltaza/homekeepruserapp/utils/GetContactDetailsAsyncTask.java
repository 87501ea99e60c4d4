/*
 * Runs off the main thread to fill in a contact's details from the device contacts provider, then
 * hands the same ContactItem to a listener. In full mode it reads the first email, phone,
 * organization and website rows. Otherwise it reads only the phone row. Start and finish
 * broadcasts bracket the work. A phone number is normalized to its national digits by parsing it
 * in the US region, and only when the contact has no parsed phone yet.
 */
package com.meltaza.homekeepruserapp.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.meltaza.homekeepruserapp.datamodels.entities.ContactItem;
import com.meltaza.homekeepruserapp.listeners.OnContactDetailsRetrievedListener;

/**
 * Asynchronous task running in background for retrieving the details regarding
 * the Contact Item selected.
 * 
 */
public class GetContactDetailsAsyncTask extends
		AsyncTask<Void, Void, ContactItem> {

	private Context context;
	private OnContactDetailsRetrievedListener onContactDetailsRetrievedListener;
	/**
	 * Mutated in place and returned; when null, both readers skip every query and the listener
	 * receives null.
	 */
	private ContactItem contact;
	/**
	 * True selects readDetails, false selects readContactPhone.
	 */
	private boolean isReadCompleteDetails;

	/**
	 * Constructor for getting the Context, Listener and the Contact Item
	 * selected from the list. These will enable us to call the Listener when
	 * the operation of retrieving the Contact Item details is completed.
	 * 
	 * 
	 * @param context
	 * @param isReadCompleteDetails
	 *            whether to read all details or only the phone number
	 * @param onContactDetailsRetrievedListener
	 * @param contact
	 */
	public GetContactDetailsAsyncTask(Context context,
			boolean isReadCompleteDetails,
			OnContactDetailsRetrievedListener onContactDetailsRetrievedListener,
			ContactItem contact) {
		super();
		this.context = context;
		this.onContactDetailsRetrievedListener = onContactDetailsRetrievedListener;
		this.contact = contact;
		this.isReadCompleteDetails = isReadCompleteDetails;

	}

	/**
	 * Receivers match on the bare action string; the intent carries no extras.
	 */
	@Override
	protected ContactItem doInBackground(Void... params) {
		// broadcast that a background operation has started
		context.sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_STARTED"));
		if (isReadCompleteDetails)
			return readDetails();
		else
			return readContactPhone();
	}

	/**
	 * AsyncTask runs this on the main thread. The finish broadcast is sent before the listener is
	 * called. If the task is cancelled, onCancelled runs instead and neither happens.
	 */
	@Override
	protected void onPostExecute(ContactItem result) {
		super.onPostExecute(result);
		context.sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
		onContactDetailsRetrievedListener
				.onContactDetailsRetrievedSuccessfully(result);
	}

	/**
	 * Gets from the Contacts Content Provider the details regarding the Contact
	 * Item selected.
	 * 
	 * 
	 * @return the contact item with its details filled in
	 */
	public ContactItem readDetails() {
		// Null contact: no provider queries run and null is returned.
		if (contact != null) {
			ContentResolver cr = context.getContentResolver();
			Cursor pCur;
			// Each detail stays null when the provider has no matching row.
			String phoneNumber = null, email = null, bussinessName = null, website = null;
			// The contact id is bound as a selection argument; with no sort order, a contact with
			// several emails yields whichever row the provider returns first.
			Cursor emailCur = cr
					.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
							null,
							ContactsContract.CommonDataKinds.Email.CONTACT_ID
									+ " = ?",
							new String[] { String.valueOf(contact
									.getmContactId()) }, null);
			if (emailCur.moveToFirst()) {
				email = emailCur
						.getString(emailCur
								.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
			}
			// Each cursor is closed before the next query opens.
			emailCur.close();
			pCur = cr
					.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
							null,
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID
									+ " = ?",
							new String[] { String.valueOf(contact
									.getmContactId()) }, null);
			if (pCur.moveToFirst()) {
				phoneNumber = pCur
						.getString(pCur
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA));
			}
			pCur.close();

			// Company Name
			Cursor orgCur = cr.query(
					ContactsContract.Data.CONTENT_URI,
					new String[] { ContactsContract.Data._ID,
							ContactsContract.CommonDataKinds.Organization.DATA },
					ContactsContract.Data.CONTACT_ID + "=?"
							+ " AND "
							+ ContactsContract.Data.MIMETYPE + "='"
							+ ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE
							+ "'",
					new String[] { String.valueOf(contact.getmContactId()) },
					null);
			// The MIME type is inlined in the selection string, so only the contact id is bound;
			// Organization.DATA holds the company name.
			if (orgCur.moveToFirst()) {
				bussinessName = orgCur
						.getString(orgCur
								.getColumnIndex(ContactsContract.CommonDataKinds.Organization.DATA));
			}
			orgCur.close();

			// website
			Cursor websiteCur = cr.query(
					ContactsContract.Data.CONTENT_URI,
					new String[] { ContactsContract.Data._ID,
							ContactsContract.CommonDataKinds.Website.URL },

					ContactsContract.Data.CONTACT_ID + "=?"
							+ " AND "
							+ ContactsContract.Data.MIMETYPE + "='"
							+ ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE
							+ "'",
					new String[] { String.valueOf(contact.getmContactId()) },
					null);
			if (websiteCur.moveToFirst()) {
				website = websiteCur
						.getString(websiteCur
								.getColumnIndex(ContactsContract.CommonDataKinds.Website.URL));

			}
			websiteCur.close();

			// These setters run even with null values, so earlier business name, website or email
			// values on the contact are replaced when the provider has none.
			contact.setBussinessName(bussinessName);
			contact.setWebsite(website);
			contact.setmEmailAddress(email);
			// Parsing runs only once per contact, and an existing mPhone is preferred over the
			// queried number. For example, mPhone "(202) 555-0143" becomes "2025550143".
			if(contact.getPhoneParsed() == null){
				if(contact.getmPhone() != null)
					contact.setPhoneParsed(checkPhoneValidity(contact.getmPhone()));
				else 
					contact.setPhoneParsed(checkPhoneValidity(phoneNumber));

			}
		}
		return contact;
	}
	/**
	 * Unlike readDetails, parsing happens only when a phone row exists, so a contact with mPhone
	 * set but no provider phone row stays unparsed.
	 */
	public ContactItem readContactPhone() {
		if (contact != null) {
			ContentResolver cr = context.getContentResolver();
			Cursor pCur = 	cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					null,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID
					+ " = ?",
					new String[] { String.valueOf(contact
							.getmContactId()) }, null);
			if (pCur.moveToFirst()) {
				String phoneNumber = pCur
						.getString(pCur
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA));

				if(contact.getPhoneParsed() == null){
					if(contact.getmPhone() != null)
						contact.setPhoneParsed(checkPhoneValidity(contact.getmPhone()));
					else 
						contact.setPhoneParsed(checkPhoneValidity(phoneNumber));

				}
			}
			pCur.close();
		}
		return contact;
	}

	/**
	 * Parses with US as the default region and returns the national number as digits, so "+44 20
	 * 7946 0958" becomes "2079460958" and the country code is dropped. When parsing fails, the
	 * input string is returned unchanged.
	 */
	private String checkPhoneValidity(String phoneNumber) {
		String newNumber = phoneNumber;
		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
		Phonenumber.PhoneNumber phone;
		try {
			phone = phoneUtil.parse(newNumber, "US");
			newNumber = Long.toString(phone.getNationalNumber());
		} catch (NumberParseException e) {
		}
		return newNumber;
	}

}
