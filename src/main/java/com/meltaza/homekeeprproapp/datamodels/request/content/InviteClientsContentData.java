package com.meltaza.homekeeprproapp.datamodels.request.content;

import com.google.gson.Gson;
import com.meltaza.homekeeprproapp.datamodels.base.ServerRequestContentData;
import com.meltaza.homekeeprproapp.datamodels.entities.Client;
import com.meltaza.homekeeprproapp.datamodels.entities.ContactList;
import com.meltaza.homekeeprproapp.datasource.web.ServerConnector;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The class InviteClientsContentData is used to create the content data for
 * the Invite Clients API call
 */

public class InviteClientsContentData extends ServerRequestContentData {
    private static final String CONTACTS_KEY = "contacts";
    /**
     * The contact list must be non-null when the pairs are built, because it is dereferenced
     * without a check.
     */
    private ContactList contactList;

    /**
     * @param contactList  {@link ContactList} object containing the field 'contacts'
     */
    public InviteClientsContentData(ContactList contactList) {
        this.contactList = contactList;
    }

    /**
     * This method returns the key and value pairs as a
     * {@link HashMap} to be used in making server API request.
     *
     * @return {@link HashMap} -  a map of name value pairs
     */

    @Override
    public HashMap<String, String> getContentNameValuePairs() {
        HashMap<String, String> contentValuePairs = new HashMap<String, String>();
        Map<String, Client> contactsMap = new LinkedHashMap<String, Client>();
        contactsMap = contactList.getContactList();
        Gson gson = new Gson();
        // All contacts go out as one JSON object string under 'contacts', keyed by the map's keys.
        // Each Client is serialized from its fields by Gson's default rules, which omit null
        // fields.
        String contactsJson = gson.toJson(contactsMap);
        contentValuePairs.put(CONTACTS_KEY, contactsJson);
        return contentValuePairs;
    }

    @Override
    public String getUploadImagePath() {
        return null;
    }

    @Override
    public ServerConnector.PostImageType getUploadImageType() {
        return null;
    }
}
