/*
 * Lists the device's contacts in alphabetical groups with a search box, so that one can be picked
 * as a vendor. onCreate registers a local receiver for "vendor_invitation_sent" and starts
 * ListContactTask. Its callback stores the contacts and builds the lists at once, or leaves them
 * for onCreateView if the view does not exist yet. Tapping a contact runs
 * GetContactDetailsAsyncTask, and its callback packs the details into a Bundle and opens
 * VendorDetailsFragment. The grouped map is shared by the view setup, the contacts callback and
 * the broadcast receiver that flags invited contacts.
 */
package com.meltaza.homekeeprproapp.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.activities.BaseActivity;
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

public class ChooseVendorsFromContactsFragment extends BaseFragment implements OnContactsRetrievedListener, OnContactItemSelectionListener, OnContactDetailsRetrievedListener {

    /**
     * Bundle keys under which onContactDetailsRetrievedSuccessfully passes the chosen contact's
     * fields; the other keys in that bundle are literal strings.
     */
    public static final String CONTACT_ID_KEY = "contact_id";
    public static final String CONTACT_NAME_KEY = "contact_name";
    public static final String EMAIL_KEY = "email_address";
    public static final String PHONE_KEY = "phone";

    /**
     * Filled by Utils.groupContactsAlphabetically from the task's result and null until the task
     * reports back; the receiver and markAsInvitationSent walk every group in it.
     */
    private Map<String, List<ContactItem>> contactList;

    private CustomSearchEditText<ContactItem> customSearchEditText;
    private PinnedHeaderListView contactsListView;

    private ContactsListAdapter vendorListAdapter;

    private SimpleContactsListAdapter searchListAdapter;

    private List<ContactItem> searchResultsList;
    /**
     * Flat, ungrouped contacts from the task, kept as the source the search box filters when
     * onCreateView builds the lists.
     */
    private List<ContactItem> simpleContactList;
    private ListView searchClientListView;

    /**
     * Contact id from the latest invitation broadcast, or -1 when the intent carries no
     * "vendor_contact_id" extra.
     */
    private long invitationSentVendorId;
    /**
     * Read from the "HERE_FROM_KEY" argument, defaulting to an empty string, and forwarded
     * unchanged to VendorDetailsFragment.
     */
    private String hereFrom = "";

    /**
     * Flags the contact named in the broadcast as invited and refreshes both adapters; it does
     * nothing when the id is missing or no contacts are loaded, because markAsInvitationSent
     * iterates contactList.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("vendor_invitation_sent")) {
                invitationSentVendorId = intent.getLongExtra("vendor_contact_id", -1);
                if(invitationSentVendorId != -1 && contactList != null && !contactList.isEmpty()) {
                    if(invitationSentVendorId != -1) {
                        markAsInvitationSent(invitationSentVendorId);
                    }
                    // Both adapters are notified so the grouped list and any visible search
                    // results redraw the new invited flag.
                    vendorListAdapter.notifyDataSetChanged();
                    searchListAdapter.notifyDataSetChanged();
                }
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The receiver and the contact load start only for a logged-in user; with no user,
        // onCreateView restarts the app instead.
        LoginResponse loginResponse = ApplicationDataManager.getInstance().getLoggedInUser();
        if(loginResponse != null) {
            IntentFilter filter = new IntentFilter("vendor_invitation_sent");
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, filter);
            // Register mMessageReceiver to receive messages.
            ListContactTask listContactTask = new ListContactTask(getActivity(), this, false, true);
            listContactTask.execute();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        LoginResponse loginResponse = ApplicationDataManager.getInstance().getLoggedInUser();
        // Without a logged-in user, the app is restarted and the bare root view is returned with
        // no lists set up.
        if(loginResponse == null) {
            Utils.restartApp(getActivity());
        }
        else {
            if(getArguments() != null) {
                hereFrom = getArguments().getString("HERE_FROM_KEY", "");
            }

            contactsListView = (PinnedHeaderListView) rootView.findViewById(R.id.client_list);
            searchClientListView = (ListView) rootView.findViewById(R.id.searchClientsListview);
            RelativeLayout addButtonsContainer = (RelativeLayout) rootView.findViewById(R.id.butonsContainer);
            // The shared client list layout has a buttons container that this screen hides.
            addButtonsContainer.setVisibility(View.GONE);

            // Handles contacts that arrived before the view existed; if they are not loaded yet,
            // the lists stay empty until the callback builds them.
            if (contactList != null && !contactList.isEmpty()) {
                vendorListAdapter = new ContactsListAdapter(contactList, ChooseVendorsFromContactsFragment.this, getActivity());
                // Any previous search header is removed before a new one is made, so a recreated
                // view does not gain a second header.
                contactsListView.removeHeaderView(customSearchEditText);
                searchClientListView.removeHeaderView(customSearchEditText);

                searchResultsList = new ArrayList<>();
                searchListAdapter = new SimpleContactsListAdapter(searchResultsList, ChooseVendorsFromContactsFragment.this, getActivity());
                // The search box gets the flat list to search and searchResultsList to fill, which
                // searchListAdapter shows in searchClientListView.
                customSearchEditText = new CustomSearchEditText<ContactItem>(getActivity(), simpleContactList, searchResultsList, contactsListView, searchClientListView, searchListAdapter);
                contactsListView.addHeaderView(customSearchEditText);
                // The header is added before setAdapter, which older ListView versions require.
                contactsListView.setAdapter(vendorListAdapter);
                searchClientListView.addHeaderView(customSearchEditText);
            }
        }
        return rootView;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.client_list_layout;
    }

    /**
     * Scans every group linearly and flags every item whose id matches, so duplicates in several
     * groups are all marked; an unknown id changes nothing.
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


    /**
     * These overrides configure the host screen: a fixed title, no right or left actions, no next
     * fragment and no special back handling.
     */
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
        // The fully qualified class name, so every instance of this fragment shares one tag.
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
        // Keeps both forms: the flat list feeds the search box, and the grouped map feeds the
        // sectioned list.
        simpleContactList = contacts;
        contactList = Utils.groupContactsAlphabetically(contacts);
        // Views are assigned in onCreateView, so a null list view means the view has not been
        // created yet.
        if (contactsListView == null) {
            // The view does not exist yet; onCreateView builds the lists from the cached contacts.
            return;
        }

        // Same setup as in onCreateView, repeated here for results that arrive after the view
        // exists.
        vendorListAdapter = new ContactsListAdapter(contactList, ChooseVendorsFromContactsFragment.this, getActivity());
        contactsListView.removeHeaderView(customSearchEditText);
        searchClientListView.removeHeaderView(customSearchEditText);

        searchResultsList = new ArrayList<>();
        searchListAdapter = new SimpleContactsListAdapter(searchResultsList, ChooseVendorsFromContactsFragment.this, getActivity());
        customSearchEditText = new CustomSearchEditText<>(getActivity(), contacts, searchResultsList, contactsListView, searchClientListView, searchListAdapter);
        contactsListView.addHeaderView(customSearchEditText);
        contactsListView.setAdapter(vendorListAdapter);
        searchClientListView.addHeaderView(customSearchEditText);

    }


    @Override
    public void onContactItemSelected(ContactItem vendor){
        // Full details are loaded in the background, and the result comes back through
        // onContactDetailsRetrievedSuccessfully.
        GetContactDetailsAsyncTask getContactDetailsAsyncTask = new GetContactDetailsAsyncTask(
                getActivity(), true, ChooseVendorsFromContactsFragment.this, vendor);
        getContactDetailsAsyncTask.execute();
    }

    @Override
    public void onContactItemUnselected(ContactItem vendor) {

    }

    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate, so the receiver stops getting broadcasts once
        // the fragment is destroyed.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    @Override
    public void onContactDetailsRetrievedSuccessfully(ContactItem vendor) {
        VendorDetailsFragment vendorDetailsFragment = new VendorDetailsFragment();
        Bundle bundle = new Bundle();
        // Only known values are added: an id of -1 and null strings are left out, so the receiving
        // fragment finds those keys absent rather than empty.
        if(vendor.getmContactId() != -1) {
            bundle.putLong(CONTACT_ID_KEY, vendor.getmContactId());
        }
        if(vendor.getmDisplayName() != null) {
            bundle.putString(CONTACT_NAME_KEY, vendor.getmDisplayName());
        }
        if(vendor.getmEmailAddress() != null) {
            bundle.putString(EMAIL_KEY, vendor.getmEmailAddress());
        }
        if(vendor.getPhoneParsed() != null) {
            bundle.putString(PHONE_KEY, vendor.getPhoneParsed());
        }
        if(vendor.getBussinessName() != null) {
            bundle.putString("bussiness_name", vendor.getBussinessName());
        }
        if(vendor.getWebsite() != null) {
            bundle.putString("website", vendor.getWebsite());
        }

        // Always set, along with the two boolean flags, whatever the contact's fields hold.
        bundle.putString("HERE_FROM_KEY", hereFrom);
        bundle.putBoolean("is_edit_vendor", true);
        bundle.putBoolean("choose_from_contacts_vendor", true);
        vendorDetailsFragment.setArguments(bundle);
        ((BaseActivity)getActivity()).goToView(vendorDetailsFragment);
    }
}
