/*
 * Stands in for the device's contacts in Robolectric tests. install replaces the shared contact
 * list and registers this provider for the contacts authority. query then builds a MatrixCursor on
 * each call, with one row per contact that has the requested field. The field depends on the Uri
 * path, or for data rows on the selection text. Writes are accepted but do nothing.
 */
package com.meltaza.homekeeprproapp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The device's contacts for a test: a provider registered with Robolectric under the contacts
 * authority. Each contact is {name, email, phone, company, website} (null for none); ids count
 * from 1. Email, phone and data (organization, website) rows answer the app's queries; an email
 * row's own display name (data4) is the contact's name.
 */
public class FakeContacts extends ContentProvider {

    /**
     * Static, because Robolectric creates the provider instance itself; install fills it and query
     * reads it.
     */
    private static final List<String[]> CONTACTS = new ArrayList<>();

    public static void install(String[]... contacts) {
        CONTACTS.clear();
        CONTACTS.addAll(Arrays.asList(contacts));
        Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        String path = uri.getPath();
        // Picks the contact field to return. An emails path gives 1 and a phones path gives 2. A
        // selection that mentions the organization item type gives 3, the company, and anything
        // else gives 4, the website. A null selection becomes the text null and so gives 4.
        int field = path.endsWith("/emails") ? 1 : path.endsWith("/phones") ? 2
                : String.valueOf(selection).contains(ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE) ? 3 : 4;
        // Columns used when the caller passes no projection.
        String[] columns = projection != null ? projection : new String[]{"_id", "contact_id", "display_name", "data1",
                "data2", "has_phone_number"};
        MatrixCursor cursor = new MatrixCursor(columns);
        for (int i = 0; i < CONTACTS.size(); i++) {
            String id = String.valueOf(i + 1);
            String[] c = CONTACTS.get(i);
            // Skips contacts that lack the field. When arguments are given, the first is taken as
            // a contact id, so {"2"} keeps only the second contact.
            if (c[field] == null || (args != null && args.length > 0 && !args[0].equals(id))) continue;
            Object[] row = new Object[columns.length];
            for (int k = 0; k < columns.length; k++) {
                switch (columns[k]) {
                    case "_id": case "contact_id": row[k] = id; break;
                    // data4 is Email.DISPLAY_NAME, so an email row's own display name is the
                    // contact's name.
                    case "display_name": case "data4": row[k] = c[0]; break; // data4: Email.DISPLAY_NAME
                    case "data1": row[k] = c[field]; break;
                    // Every row reports its type as mobile.
                    case "data2": row[k] = ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE; break;
                    // Set from whether the contact has a phone, whatever the query asked for.
                    case "has_phone_number": row[k] = c[2] == null ? "0" : "1"; break;
                    // Any other requested column is null.
                    default: row[k] = null;
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Writes are not stored; queries see only the installed list.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
