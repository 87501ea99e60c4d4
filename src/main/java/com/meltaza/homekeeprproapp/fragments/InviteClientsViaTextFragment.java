/*
 * Shows the device contacts grouped alphabetically with a search header and, when one is picked,
 * loads its details and opens the SMS composer prefilled with an invitation naming the logged-in
 * user and their unique URL. Contact loading starts in onCreate, before the view exists, so the
 * adapter is built either in onCreateView, if results have already arrived, or in the results
 * callback. A local "vendor_invitation_sent" broadcast marks the matching contact and rebuilds the
 * list. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.meltaza.homekeeprproapp.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.datamodels.entities.ContactItem;
import com.meltaza.homekeeprproapp.datamodels.response.LoginResponse;
import com.meltaza.homekeeprproapp.fragments.adapters.ContactsListAdapter;
import com.meltaza.homekeeprproapp.fragments.adapters.SimpleContactsListAdapter;
import com.meltaza.homekeeprproapp.listeners.OnContactDetailsRetrievedListener;
import com.meltaza.homekeeprproapp.listeners.OnContactItemSelectionListener;
import com.meltaza.homekeeprproapp.listeners.OnContactsRetrievedListener;
import com.meltaza.homekeeprproapp.utils.ApplicationDataManager;
import com.meltaza.homekeeprproapp.utils.CustomSearchEditText;
import com.meltaza.homekeeprproapp.utils.GetContactDetailsAsyncTask;
import com.meltaza.homekeeprproapp.utils.ListContactTask;
import com.meltaza.homekeeprproapp.utils.PinnedHeaderListView;
import com.meltaza.homekeeprproapp.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class InviteClientsViaTextFragment extends BaseFragment implements OnContactsRetrievedListener, OnContactItemSelectionListener, OnContactDetailsRetrievedListener {
    public static final String CONTACT_NAME_KEY = "contact_name";
    public static final String CONTACT_ID_KEY = "contact_id";
    public static final String EMAIL_KEY = "email_address";
    public static final String PHONE_KEY = "phone";
    private PinnedHeaderListView contactsListView;
    /**
     * Contacts keyed by group; null until the load callback runs, which the view setup and the
     * broadcast receiver both check for.
     */
    private Map<String, List<ContactItem>> contactList;
    private ContactsListAdapter contactsListAdapter;
    private CustomSearchEditText<ContactItem> customSearchEditText;
    private List<ContactItem> searchResultsList;
    private SimpleContactsListAdapter searchListAdapter;
    private ListView searchClientListView;
    /**
     * Contact ID from the latest broadcast, or -1 when the extra is missing.
     */
    private long invitationSentVendorId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter("vendor_invitation_sent");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,
                filter);
        // Started before the views exist, which is why onContactsRetrievedSuccessfully returns
        // early when the lists are still null.
        ListContactTask listContactTask = new ListContactTask(getActivity(), this, false, true);
        listContactTask.execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);


        final LoginResponse loginResponse = ApplicationDataManager.getInstance().getLoggedInUser();
        // With no logged-in user, the app is restarted and the list views stay null, so a later
        // contacts callback only stores the grouping.
        if (loginResponse == null) {
            Utils.restartApp(getActivity());
        } else {

            contactsListView = (PinnedHeaderListView) view.findViewById(R.id.client_list);
            searchClientListView = (ListView) view.findViewById(R.id.searchClientsListview);
            RelativeLayout buttonsContainer = (RelativeLayout) view.findViewById(R.id.butonsContainer);
            buttonsContainer.setVisibility(View.GONE);


            // Covers contacts that arrived before the view was created, for example when the view
            // is recreated while the fragment stays alive.
            if (contactList != null && !contactList.isEmpty()) {
                contactsListAdapter = new ContactsListAdapter(contactList, this, getActivity());
                contactsListView.setAdapter(contactsListAdapter);


            }


        }

        return view;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.client_list_layout;
    }

    /**
     * Scans every group and marks every contact whose ID matches, so a contact listed under
     * several keys is marked in each place.
     */
    private void markAsInvitationSent(long vendorContactId) {
        for (String key : contactList.keySet()) {
            for (ContactItem contactItem : contactList.get(key)) {
                if (vendorContactId == contactItem.getmContactId()) {
                    contactItem.setVendorInvitationSent(true);
                }
            }
        }
    }

    @Override
    public String getTitleText() {
        return "Add from contacts";
    }

    @Override
    public BaseFragment getNextContentFragment() {
        return null;
    }

    @Override
    public boolean isActionRightEnabled() {
        return false;
    }

    @Override
    public int getActionRightLabelResourceId() {
        return 0;
    }

    @Override
    public boolean isActionLeftCancel() {
        return false;
    }

    @Override
    public boolean isActionLeftMenu() {
        return false;
    }

    @Override
    public boolean isActionLeftEnabled() {
        return false;
    }

    @Override
    public boolean isHomeActionBar() {
        return false;
    }

    @Override
    public boolean needAddContentFragment() {
        return true;
    }

    @Override
    public BaseFragment getRightActionView() {
        return null;
    }

    @Override
    public String getFragmentTag() {
        return getClass().getName();
    }

    @Override
    public boolean hasSpecificBackAction() {
        return false;
    }

    @Override
    public void executeSpecificBackAction() {

    }

    @Override
    public void onContactsRetrievedSuccessfully(List<ContactItem> contacts) {
        // The grouping is stored before the view check, so onCreateView can build the adapter
        // later when the views are not ready yet.
        contactList = Utils.groupContactsAlphabetically(contacts);
        if (contactsListView == null || searchClientListView == null) {
            return;
        }
        // The previous search header is removed from both lists first, so repeated results do not
        // stack several search fields.
        contactsListView.removeHeaderView(customSearchEditText);
        searchClientListView.removeHeaderView(customSearchEditText);
        // A fresh, empty results list is shared between the search field, which fills it from the
        // full contact list, and searchListAdapter, which displays it.
        searchResultsList = new ArrayList<ContactItem>();
        contactsListAdapter = new ContactsListAdapter(contactList, this, getActivity());
        searchListAdapter = new SimpleContactsListAdapter(searchResultsList, this, getActivity());
        customSearchEditText = new CustomSearchEditText<ContactItem>(getActivity(), contacts, searchResultsList
                , contactsListView, searchClientListView, searchListAdapter);
        // The same search view is added as a header to both the grouped list and the search
        // results list.
        contactsListView.addHeaderView(customSearchEditText);
        contactsListView.setAdapter(contactsListAdapter);
        searchClientListView.addHeaderView(customSearchEditText);


    }

    @Override
    public void onContactItemSelected(ContactItem contact) {
        // Details load asynchronously, and the SMS step continues in
        // onContactDetailsRetrievedSuccessfully.
        GetContactDetailsAsyncTask getContactDetailsAsyncTask = new GetContactDetailsAsyncTask(getActivity(), false, this, contact);
        getContactDetailsAsyncTask.execute();

    }

    @Override
    public void onContactItemUnselected(ContactItem contact) {

    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("vendor_invitation_sent")) {
                // A broadcast without the ID extra yields -1 and leaves the list untouched.
                invitationSentVendorId = intent.getLongExtra("vendor_contact_id", -1);
                if (invitationSentVendorId != -1 && contactList != null && !contactList.isEmpty()) {


                    if (invitationSentVendorId != -1) {
                        markAsInvitationSent(invitationSentVendorId);
                    }
                    // The adapter is rebuilt rather than notified, so the list is recreated
                    // showing the newly marked contact.
                    contactsListAdapter = new ContactsListAdapter(contactList, InviteClientsViaTextFragment.this, context);
                    contactsListView.setAdapter(contactsListAdapter);
                }
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        // Balances the registration in onCreate, so the receiver cannot fire after the fragment is
        // destroyed.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    @Override
    public void onContactDetailsRetrievedSuccessfully(ContactItem contact) {
        LoginResponse loginResponse = ApplicationDataManager.getInstance().getLoggedInUser();
        String displayName = contact.getmDisplayName();
        // The first name is the first space-separated token, for example "X Y" gives "X"; a name
        // with no tokens, such as all spaces, is used whole.
        String contactFirstName = displayName;
        StringTokenizer tokens = new StringTokenizer(displayName, " ");
        if (tokens.hasMoreTokens()) {
            contactFirstName = tokens.nextToken();
        }
        // Format arguments in order: the contact's first name, the user's first name, and the
        // user's unique URL.
        String messageBody = String.format(getString(R.string.invite_clients_via_text_message), contactFirstName, loginResponse.getFirst_name(), loginResponse.getUniqueUrl());
        // An smsto URI with ACTION_SENDTO opens a messaging app addressed to the parsed phone
        // number, and the sms_body extra prefills the text.
        Uri sms_uri = Uri.parse("smsto:" + contact.getPhoneParsed());
        Intent sms_intent = new Intent(Intent.ACTION_SENDTO, sms_uri);
        sms_intent.putExtra("sms_body", messageBody);
        startActivity(sms_intent);
    }
}
