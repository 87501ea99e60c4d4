/*
 * Builds a sorted list of ContactItem entries from the device contact provider on a background
 * thread and delivers it to a listener. doInBackground broadcasts a start intent and runs the
 * email reader, the phone reader or both, as the constructor flags select. onPostExecute
 * broadcasts a finish intent and then passes the list on. Each reader turns provider rows into new
 * items and sorts them with Utils.contactComparator. Phone entries also get a parsed number from
 * checkPhoneValidity.
 */
package com.meltaza.homekeeprproapp.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.meltaza.homekeeprproapp.datamodels.entities.ContactItem;
import com.meltaza.homekeeprproapp.listeners.OnContactsRetrievedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Utility class for asynchronously loading current user's contacts
 */

public class ListContactTask extends AsyncTask<Void, Void, List<ContactItem>> {
    private Context context;
    private OnContactsRetrievedListener onContactRetrievedListener;

    private boolean isReadEmailContacts;
    private boolean isReadPhoneContacts;

    public ListContactTask(Context context,
                           OnContactsRetrievedListener onContactRetrievedListener,
                           boolean isReadEmailContacts, boolean isReadPhoneContacts) {

        this.context = context;
        this.onContactRetrievedListener = onContactRetrievedListener;
        this.isReadEmailContacts = isReadEmailContacts;
        this.isReadPhoneContacts = isReadPhoneContacts;
    }


    @Override
    protected List<ContactItem> doInBackground(Void... params) {
        context.sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_STARTED"));
        List<ContactItem> contactItemList = null;

        // When both flags are set the phone list replaces the email list, since the second
        // assignment wins; with neither flag set the listener receives null.
        if(isReadEmailContacts) contactItemList = readEmailContacts();
        if(isReadPhoneContacts) contactItemList = readPhoneContacts();

        return contactItemList;
    }

    @Override
    protected void onPostExecute(List<ContactItem> result) {
        super.onPostExecute(result);
        context.sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
        onContactRetrievedListener.onContactsRetrievedSuccessfully(result);
    }


    /**
     * Loads email contacts, sorted alphabetically by display name.
     *
     * @return list of contacts
     */
    public List<ContactItem> readEmailContacts() {
        ContentResolver cr = context.getContentResolver();
        // The column order fixes the indexes read below: 0 is the contact id, 1 the display name
        // and 2 the address.
        String[] PROJECTION = new String[]{
                ContactsContract.CommonDataKinds.Email.CONTACT_ID,
                ContactsContract.CommonDataKinds.Email.DISPLAY_NAME,

                ContactsContract.CommonDataKinds.Email.ADDRESS,

        };
        // Rows without an address are dropped by the query itself, so the address read at index 2
        // is never null in the loop.
        String filter =  ContactsContract.CommonDataKinds.Email.ADDRESS + " NOT NULL ";
        Cursor cur = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, PROJECTION, filter, null, null);


        List<ContactItem> contactsList = new ArrayList<>();
        try {
        if (cur.getCount() > 0) {
            while (cur.moveToNext()) {
                String id = cur.getString(0);
                String displayName = cur.getString(1);
                String data = cur.getString(2);


                long contactId = Long.valueOf(id);

                // Skips rows whose display name already contains the address, such as a contact
                // named only by its email; every other row becomes its own item, so a contact with
                // two addresses appears twice.
                if(!displayName.contains(data)) {
                    ContactItem contactItem = new ContactItem(contactId, displayName, null,
                            null, null, null);

                    contactItem.setDbEmail(data);
                    contactsList.add(contactItem);
                }

            }
        }
        } finally {
            // Inside finally, the cursor is closed even if reading a row throws.
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
        }
        Collections.sort(contactsList, Utils.contactComparator);
        return contactsList;
    }

    /**
     * Loads phone numbers contacts, sorted alphabetically by display name.
     *
     * @return list of phone contacts
     */
    public List<ContactItem> readPhoneContacts() {
        ContentResolver cr = context.getContentResolver();
        Cursor cur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null, null, null, null);

        List<ContactItem> contactsList = new ArrayList<>();
        if (cur.getCount() > 0) {
            while (cur.moveToNext()) {
                // Columns are looked up by name here because the query passes a null projection.
                String id = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                String displayName = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                String data = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                int type = cur.getInt(
                        cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));

                // Maps the numeric phone type to its localized label text; "Mobile" is passed as
                // the label for rows whose type is custom.
                CharSequence customLabel = ContactsContract.CommonDataKinds.Phone.getTypeLabel(context.getResources(), type, "Mobile");

                customLabel = (customLabel == null) ? "" : customLabel;


                long contactId = Long.valueOf(id);

                // The number gets its label as a prefix, e.g. "Work: 650-253-0000", and this
                // labelled text is both stored on the item and passed to checkPhoneValidity.
                if(data != null){
                    data = customLabel + ": " + data;
                }

                // Only rows whose contact reports at least one phone number become items; each
                // such row is a separate item, so a contact with several numbers appears once per
                // number.
                if (Integer.parseInt(cur.getString(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                    ContactItem contactItem = new ContactItem(contactId, displayName, data, null, null, null);
                    contactItem.setPhoneParsed(checkPhoneValidity(data));

                    contactsList.add(contactItem);
                }
            }
        }
        if (cur != null && !cur.isClosed()) {
            cur.close();
        }

        Collections.sort(contactsList, Utils.contactComparator);
        return contactsList;
    }

    private String checkPhoneValidity(String phoneNumber) {
        String newNumber = phoneNumber;
        PhoneNumberUtil instance = PhoneNumberUtil.getInstance();
        Phonenumber.PhoneNumber phoneNumUS;

        try {
            // Parses with US as the default region and returns only the national digits; on
            // NumberParseException the input text is returned as it is.
            phoneNumUS = instance.parse(phoneNumber, "US");
            newNumber = Long.toString(phoneNumUS.getNationalNumber());
        } catch (final NumberParseException e) {
            // don't care, we still show the invalid numbers
        }
        return newNumber;
    }
}
