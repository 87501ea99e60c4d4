/*
 * Converts a map of ContactItem objects into a map of Client objects keyed "0", "1", "2" and so
 * on. A contact is dropped when its email was already seen. Names come from the given and family
 * names, or from the first two space-separated words of the display name when either is missing.
 */
package com.meltaza.homekeeprproapp.datamodels.entities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class ContactList {
    private Map<String, Client> contactList;

    public ContactList(Map<Long, ContactItem> contactItemsMap) {
        contactList = new HashMap<>();

        // ArrayList accepts null, so a null email is tracked as well, and only the first contact
        // with no email is kept.
        List<String> emailsAdded = new ArrayList<>();
        // i grows only when a client is added, so the keys stay contiguous even after duplicates
        // are skipped.
        int i = 0;
        // Contacts are visited in the order of the map's values(), which decides which contact is
        // kept when two share an email.
        for (ContactItem contactItem : contactItemsMap.values()) {
            String first_name = contactItem.getGivenName();
            String last_name = contactItem.getFamilyName();
            // Both names are replaced even if only one was missing. Example: "Mary Ann Smith"
            // gives first "Mary" and last "Ann"; "Cher" gives first "Cher" and last null.
            if (first_name == null || last_name == null) {
                // fall back to splitting the display name
                String temp = contactItem.getmDisplayName();
                StringTokenizer stringTokenizer = new StringTokenizer(temp, " ");
                String firstToken = stringTokenizer.nextToken();
                String secondToken = null;
                if (stringTokenizer.hasMoreTokens()) {
                    secondToken = stringTokenizer.nextToken();
                }
                first_name = firstToken;
                last_name = secondToken;
            }
            if (!emailsAdded.contains(contactItem.getmEmailAddress())) {
                // A null name becomes a single space, so "Cher" is stored with last name " ".
                Client client = new Client(first_name != null ? first_name : " ", last_name != null ? last_name : " ", contactItem.getmEmailAddress(), contactItem.getLocation());
                contactList.put(String.valueOf(i), client);
                i++;
                emailsAdded.add(contactItem.getmEmailAddress());
            }
        }
    }

    public Map<String, Client> getContactList() {
        return contactList;
    }

}
