/*
 * Loads device contacts off the main thread as a list of ContactItem entries, one per email row or
 * one per phone row, each list sorted with Utils.contactComparator. doInBackground sends a start
 * broadcast and runs the selected readers, and onPostExecute sends a finish broadcast and hands
 * the list to the listener. The two flags choose the readers: when both are set the phone list
 * replaces the email list, and when neither is set the listener receives null.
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
import com.meltaza.homekeepruserapp.listeners.OnContactsRetrievedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Async task that reads contact list from device and fills {@link ContactItem} items including phones and emails.
 *
 */

public class ListContactTask extends AsyncTask<Void, Void, List<ContactItem>> {

    /**
     * Used for the content resolver, the phone type labels and the start and finish broadcasts.
     */
    private Context              context;
    private boolean              isReadPhoneContacts;
    private boolean              isReadEmailContacts;
    private OnContactsRetrievedListener onContactRetrievedListener;

    public ListContactTask(Context context, OnContactsRetrievedListener onContactRetrievedListener, boolean isReadEmailContacts, boolean isReadPhoneContacts) {
        this.context = context;
        this.onContactRetrievedListener = onContactRetrievedListener;
        this.isReadEmailContacts = isReadEmailContacts;
        this.isReadPhoneContacts = isReadPhoneContacts;
    }

    @Override
    protected List<ContactItem> doInBackground(Void... params) {
        // Pairs with the finish broadcast in onPostExecute, so receivers see both around one load.
        context.sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_STARTED"));
        List<ContactItem> contactItemList = null;
        if (isReadEmailContacts) {
            contactItemList = readEmailContacts();
        }
        // Assigns over any email result, so with both flags set only phone contacts are returned.
        if (isReadPhoneContacts) {
            contactItemList = readPhoneContacts();
        }
        return contactItemList;
    }

    @Override
    protected void onPostExecute(List<ContactItem> result) {
        super.onPostExecute(result);

        context.sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
        // Runs with the list from doInBackground, which is null when neither flag was set.
        onContactRetrievedListener.onContactsRetrievedSuccessfully(result);

    }

    public List<ContactItem> readEmailContacts() {
        ContentResolver cr = context.getContentResolver();
        // Columns are read by position below (0 contact id, 1 display name, 2 address), so this
        // order must match those getString indexes.
        String[] PROJECTION = new String[]{
                ContactsContract.CommonDataKinds.Email.CONTACT_ID,
                ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Email.ADDRESS};
        // Only rows that have an address are returned.
        String selection = ContactsContract.CommonDataKinds.Email.ADDRESS + " NOT NULL ";

        @SuppressWarnings("deprecation")
        Cursor cur = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                PROJECTION, selection, null, null);

        List<ContactItem> contactsList = new ArrayList<ContactItem>();

        if (cur.getCount() > 0) {
            while (cur.moveToNext()) {

                String id = cur.getString(0);
                String name = cur.getString(1);
                String email = cur.getString(2);

                // Long.valueOf throws NumberFormatException for a non-numeric id.
                long contact_id = Long.valueOf(id);

                // Skips rows whose display name contains the address, such as a contact named only
                // by that email; a contact with two addresses yields two items.
                if (!name.contains(email)) {
                    ContactItem contactItem = new ContactItem(contact_id, name, null, null, null, null);
                    contactItem.setDbEmail(email);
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

    public List<ContactItem> readPhoneContacts() {

        ContentResolver cr = context.getContentResolver();
        // A null projection returns every column, so each value below is looked up by column name.
        Cursor cur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);

        List<ContactItem> contactsList = new ArrayList<ContactItem>();
        if (cur.getCount() > 0) {
            while (cur.moveToNext()) {
                String id = cur.getString(cur
                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                String name = cur
                        .getString(cur
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                String phoneNo = cur
                        .getString(cur
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                int type = cur
                        .getInt(cur
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));

                // Turns the numeric type into a label from the app resources; the third argument
                // is the label for the custom type. In an English locale, a home number "555-0100"
                // becomes "Home: 555-0100" below.
                CharSequence phoneType = ContactsContract.CommonDataKinds.Phone
                        .getTypeLabel(context.getResources(), type, "Mobile");

                if (phoneType == null)
                    phoneType = "";
                long contact_id = Long.valueOf(id);
                String prePhoneNo = phoneNo;
                if (phoneNo != null) {
                    prePhoneNo = phoneType + ": " + phoneNo;
                }

                // Keeps only rows whose contact has at least one number; each phone row becomes
                // its own item, so a contact with two numbers appears twice.
                if (Integer
                        .parseInt(cur
                                .getString(cur
                                        .getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                    ContactItem contactItem = new ContactItem(contact_id, name, prePhoneNo, null, null, null);
                    // The labelled text is passed in; if parsing fails, that labelled text is
                    // stored unchanged as the parsed phone.
                    String parsedPhoneNumber = checkPhoneValidity(prePhoneNo);
                    contactItem.setPhoneParsed(parsedPhoneNumber);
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

    /**
     * Parses with US as the default region and returns the national number as digits, so "+1
     * 650-253-0000" gives "6502530000"; on NumberParseException the input is returned as given.
     */
    private String checkPhoneValidity(String phoneNumber) {
        String prePhoneNo = phoneNumber;
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        Phonenumber.PhoneNumber usNumberProto;
        try {
            usNumberProto = phoneUtil.parse(prePhoneNo, "US");
            prePhoneNo = Long.toString(usNumberProto.getNationalNumber());
        } catch (NumberParseException e) {
        }
        return prePhoneNo;

    }

}
