/*
 * Loads contact-provider data for one ContactItem on a background thread and hands the same,
 * updated item to a listener. The constructor fixes the context, mode flag, listener and target
 * contact. doInBackground broadcasts a start intent, then runs readDetails for the full record or
 * readContactPhone for the phone only. onPostExecute broadcasts a finish intent on the UI thread
 * before passing the result on. Both readers change the given contact in place and fill its parsed
 * phone through checkPhoneValidity, which reduces a number to its US national digits.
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
import com.meltaza.homekeeprproapp.listeners.OnContactDetailsRetrievedListener;

/**
 * Utility class for asynchronously loading the details of a given contact
 */

public class GetContactDetailsAsyncTask extends AsyncTask<Void, Void, ContactItem> {
    /**
     * Supplies the content resolver for every query and sends both broadcast intents, so it must
     * stay usable until onPostExecute has run.
     */
    private Context context;
    private OnContactDetailsRetrievedListener onContactDetailsRetrievedListener;
    /**
     * Changed in place by the readers and returned as the task result; when it is null, both
     * readers skip every query and the listener receives null.
     */
    private ContactItem contact;

    /**
     * True selects readDetails (email, phone, company, website); false selects readContactPhone,
     * which only fills the parsed phone.
     */
    private boolean isReadCompleteDetails;

    public GetContactDetailsAsyncTask(Context context,
                                      boolean isReadCompleteDetails,
                                      OnContactDetailsRetrievedListener onContactDetailsRetrievedListener, ContactItem contact) {

        this.context = context;
        this.onContactDetailsRetrievedListener = onContactDetailsRetrievedListener;
        this.contact = contact;
        this.isReadCompleteDetails = isReadCompleteDetails;
    }


    @Override
    protected ContactItem doInBackground(Void... params) {
        // Sent from the worker thread before any query runs, and paired with the finish broadcast
        // sent in onPostExecute.
        context.sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_STARTED"));
        return this.isReadCompleteDetails ? readDetails() : readContactPhone();
    }


    @Override
    protected void onPostExecute(ContactItem result) {
        super.onPostExecute(result);
        // Runs on the UI thread after doInBackground returns, so receivers get the finish signal
        // before the listener gets the contact.
        context.sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
        this.onContactDetailsRetrievedListener.onContactDetailsRetrievedSuccessfully(result);
    }

    /**
     * Reads credentials details for a given contact
     *
     * @return updated ContactItem with their credential details
     */
    public ContactItem readDetails() {

        if(contact != null){

            ContentResolver cr = context.getContentResolver();
            String phoneNumber = null;
            String email = null;
            String bussinessName = null;
            String website = null;

            // Each of the four queries filters by the contact's id and keeps only the first
            // matching row, so a contact with several addresses, numbers, companies or sites gets
            // whichever row the provider returns first.
            Cursor emailCur = cr.query(
                    ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
                    new String[]{String.valueOf(contact.getmContactId())}, null);

            if (emailCur.moveToFirst()) {

                email = emailCur.getString(
                                emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
            }
            emailCur.close();

            // read phone number
            Cursor pCur = cr.query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                    new String[]{String.valueOf(contact.getmContactId())}, null);

            if (pCur.moveToFirst()) {

                phoneNumber = pCur.getString(
                                pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

            }
            pCur.close();

            // BUSINESS
            Cursor orgCur = cr.query(
                    ContactsContract.Data.CONTENT_URI,
                    new String[]{
                            ContactsContract.Data._ID,
                            ContactsContract.CommonDataKinds.Organization.COMPANY
                    },
                    ContactsContract.CommonDataKinds.Organization.CONTACT_ID + "=? AND "
                            + ContactsContract.Data.MIMETYPE + "='"
                            + ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE + "'",
                    new String[]{String.valueOf(contact.getmContactId())}, null);

            if (orgCur.moveToFirst()) {
                bussinessName = orgCur.getString(orgCur.getColumnIndex(ContactsContract.CommonDataKinds.Organization.COMPANY));

            }
            orgCur.close();

            // WEBSITE
            Cursor websiteCur = cr.query(
                    ContactsContract.Data.CONTENT_URI,
                    new String[]{
                            ContactsContract.Data._ID,
                            ContactsContract.CommonDataKinds.Website.URL
                    },
                    ContactsContract.CommonDataKinds.Website.CONTACT_ID + "=? AND "
                            + ContactsContract.Data.MIMETYPE + "='"
                            + ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE + "'",
                    new String[]{String.valueOf(contact.getmContactId())}, null);

            if (websiteCur.moveToFirst()) {
                website = websiteCur.getString(websiteCur.getColumnIndex(ContactsContract.CommonDataKinds.Website.URL));
            }
            websiteCur.close();

            // These three setters run even when nothing was found, so a value missing from the
            // provider overwrites any earlier value with null.
            contact.setBussinessName(bussinessName);
            contact.setWebsite(website);
            contact.setmEmailAddress(email);
            // A phone that is already parsed is kept; otherwise the contact's own mPhone wins, and
            // the number just queried is used only when mPhone is null.
            if(contact.getPhoneParsed() == null) {
                if (contact.getmPhone() != null) {
                    contact.setPhoneParsed(checkPhoneValidity(contact.getmPhone()));
                } else {
                    contact.setPhoneParsed(checkPhoneValidity(phoneNumber));
                }
            }
        }
        return contact;
    }

    /**
     *  Reads a pohone number for a given contact (when we don't need the complete details)
     * @return  updated ContactItem with empty credential details but with phone set
     */
    public ContactItem readContactPhone() {

        // A null contact is returned at once, without any query, just as in readDetails.
        if(contact != null){

            ContentResolver cr = context.getContentResolver();

            // read phone number
            Cursor pCur = cr.query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                    new String[]{String.valueOf(contact.getmContactId())}, null);

            // With no phone row the contact's own number is still parsed, as in readDetails.
            String phoneNumber = null;
            if (pCur.moveToFirst()) {

                phoneNumber = pCur.getString(
                        pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            }
            pCur.close();

            if(contact.getPhoneParsed() == null) {
                if (contact.getmPhone() != null) {
                    contact.setPhoneParsed(checkPhoneValidity(contact.getmPhone()));
                } else {
                    contact.setPhoneParsed(checkPhoneValidity(phoneNumber));
                }
            }
        }

        return contact;
    }


    /**
     * Parses the contact's phone number as a US number
     * @param phoneNumber
     * @return the national number, if it can be parsed, or the original phone number otherwise
     */
    private String checkPhoneValidity(String phoneNumber) {
        String newNumber = phoneNumber;
        PhoneNumberUtil instance = PhoneNumberUtil.getInstance();
        Phonenumber.PhoneNumber phoneNumUS;

        try {
            // Parses with US as the default region and keeps only the national digits, e.g. "(650)
            // 253-0000" or "+1 650-253-0000" becomes "6502530000"; on NumberParseException the
            // input is returned unchanged.
            phoneNumUS = instance.parse(phoneNumber, "US");
            newNumber = Long.toString(phoneNumUS.getNationalNumber());
        } catch (final NumberParseException e) {
            // don't care, we still show the invalid numbers
        }
        return newNumber;
    }
}
