/*
 * Shows the device contacts as an alphabetically grouped list with a search header, so the user
 * can pick one as a vendor. onCreate starts an asynchronous contact load when a user is logged in.
 * The result may arrive before or after onCreateView, and both paths build the same adapters and
 * search header from the cached contacts. Picking a contact loads its details asynchronously, then
 * opens VendorDetailsFragment with those details as arguments. A local broadcast reports sent
 * invitations so that the matching contacts are flagged and both lists are refreshed.
 */
package com.meltaza.homekeepruserapp.fragments;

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
import com.meltaza.homekeeprproapp.utils.PinnedHeaderListView;
import com.meltaza.homekeepruserapp.activities.BaseActivity;
import com.meltaza.homekeepruserapp.datamodels.entities.ContactItem;
import com.meltaza.homekeepruserapp.datamodels.response.LoginResponse;
import com.meltaza.homekeepruserapp.datasource.ApplicationDataManager;
import com.meltaza.homekeepruserapp.fragments.adapters.ContactsListAdapter;
import com.meltaza.homekeepruserapp.fragments.adapters.SimpleContactsListAdapter;
import com.meltaza.homekeepruserapp.fragments.vendors.VendorDetailsFragment;
import com.meltaza.homekeepruserapp.listeners.OnContactDetailsRetrievedListener;
import com.meltaza.homekeepruserapp.listeners.OnContactItemSelectionListener;
import com.meltaza.homekeepruserapp.listeners.OnContactsRetrievedListener;
import com.meltaza.homekeepruserapp.utils.CustomSearchEditText;
import com.meltaza.homekeepruserapp.utils.GetContactDetailsAsyncTask;
import com.meltaza.homekeepruserapp.utils.ListContactTask;
import com.meltaza.homekeepruserapp.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own listener for the contact load, for row selection and for the detail lookup, so
 * all three async results land in this fragment's methods.
 */
public class ChooseVendorsFromContactsFragment extends BaseFragment implements OnContactsRetrievedListener,
        OnContactItemSelectionListener, OnContactDetailsRetrievedListener {

    /** Constants */
    public static final String CONTACT_ID_KEY = "contact_id";
    public static final String CONTACT_NAME_KEY = "contact_name";
    public static final String EMAIL_KEY = "email_address";
    public static final String PHONE_KEY = "phone";

    /** Views */
    private PinnedHeaderListView contactsListView;
    private ListView searchClientListView;

    /** Data */
    private List<ContactItem> simpleContactList;
    /**
     * Contacts grouped by Utils.groupContactsAlphabetically; stays null until the load callback
     * runs, which is how onCreateView and the receiver tell whether data exists.
     */
    private Map<String, List<ContactItem>> contactList;
    private ContactsListAdapter vendorListAdapter;
    private SimpleContactsListAdapter searchListAdapter;
    /**
     * Passed to both the search header and searchListAdapter, so both work on the same list
     * object; recreated whenever the header is rebuilt.
     */
    private List<ContactItem> searchResultsList;
    private CustomSearchEditText<ContactItem> customSearchEditText;
    /**
     * Last id taken from the broadcast, or -1 when the extra was absent.
     */
    private long invitationSentVendorId;

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra defaults to -1 when absent, and a missing id or an empty contact list ends
            // handling before any adapter is touched.
            if(intent.getAction().equals("vendor_invitation_sent")) {
                invitationSentVendorId = intent.getLongExtra("vendor_contact_id",-1);
                if(invitationSentVendorId == -1 || contactList == null || contactList.isEmpty()) {
                    return;
                }
                if(invitationSentVendorId != -1) {
                    markAsInvitationSent(invitationSentVendorId);
                }
                // Both adapters are refreshed after flagging so the invitation state is redrawn in
                // the grouped list and in the search results.
                vendorListAdapter.notifyDataSetChanged();
                searchListAdapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * Empty by default so VendorDetailsFragment always receives a HERE_FROM_KEY value, even when
     * this fragment got no arguments.
     */
    private String hereFrom="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginResponse loginResponse = ApplicationDataManager.getInstance().getLoggedUser();
        // The receiver is registered and contacts loaded only for a logged-in user; without one,
        // onCreateView restarts the app.
        if(loginResponse != null) {
            IntentFilter inentFilter = new IntentFilter("vendor_invitation_sent");
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                    mMessageReceiver, inentFilter);

            ListContactTask listContactTask = new ListContactTask(getActivity(), this, false, true);
            listContactTask.execute();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the layout from getLayoutResourceId, client_list_layout.
        View mainView = super.onCreateView(inflater, container, savedInstanceState);
        LoginResponse loginResponse = ApplicationDataManager.getInstance().getLoggedUser();
        if(loginResponse == null) {
            Utils.restartApp(getActivity());
        } else {
            if(getArguments()!= null) {
                hereFrom = getArguments().getString("HERE_FROM_KEY","");

            }
            contactsListView = (PinnedHeaderListView) mainView.findViewById(R.id.client_list);
            searchClientListView = (ListView) mainView.findViewById(R.id.searchClientsListview);
            RelativeLayout actionRl = (RelativeLayout) mainView.findViewById(R.id.butonsContainer);
            // The button container of the client list layout is hidden on this screen.
            actionRl.setVisibility(View.GONE);
            // Contacts that arrived before the view existed are bound here; when they arrive
            // later, onContactsRetrievedSuccessfully does the same binding.
            if(contactList != null && !contactList.isEmpty()) {
                vendorListAdapter = new ContactsListAdapter(contactList, this,
                        getActivity());
                // The old search header is removed from both lists before a new one is created, so
                // rebuilding does not stack headers; on the first build the header field is still
                // null.
                contactsListView.removeHeaderView(customSearchEditText);
                searchClientListView.removeHeaderView(customSearchEditText);
                searchResultsList = new ArrayList<ContactItem>();
                searchListAdapter = new SimpleContactsListAdapter(searchResultsList, this,
                        getActivity());
                customSearchEditText = new CustomSearchEditText<>(getActivity(),
                        simpleContactList, searchResultsList, contactsListView, searchClientListView, searchListAdapter);
                // One search header view is added to both lists, and on the grouped list it is
                // added before setAdapter, as older ListView versions require headers to be added
                // first.
                contactsListView.addHeaderView(customSearchEditText);
                contactsListView.setAdapter(vendorListAdapter);
                searchClientListView.addHeaderView(customSearchEditText);
            }
        }
        return mainView;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.client_list_layout;
    }

    @Override
    public int getTitleResourceId() {
        return 0;
    }

    private void markAsInvitationSent(long vendorContactId) {
        // Every group is scanned and every contact with a matching id is flagged, so a contact
        // listed under more than one key is flagged in each.
        for(String key :contactList.keySet()) {
            for(ContactItem contactItem : contactList.get(key)) {
                if(vendorContactId == contactItem.getmContactId()) {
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
    public boolean hasSpecificCancelAction() {
        return false;
    }

    @Override
    public void executeSpecificCancelAction() {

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
        // The tag is the fully qualified class name,
        // com.meltaza.homekeepruserapp.fragments.ChooseVendorsFromContactsFragment.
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
    public boolean isAddPropertyActionVisible() {
        return false;
    }

    @Override
    public void onContactsRetrievedSuccessfully(List<ContactItem> contacts) {
        // The flat list feeds the search header and the grouped map feeds the pinned-header list;
        // both are kept so onCreateView can rebuild from them.
        simpleContactList = contacts;
        contactList = Utils.groupContactsAlphabetically(contacts);
        if (contactsListView == null) {
            // The view does not exist yet; onCreateView builds the lists from the cached contacts.
            return;
        }

        vendorListAdapter = new ContactsListAdapter(contactList, this,
                getActivity());
        contactsListView.removeHeaderView(customSearchEditText);
        searchClientListView.removeHeaderView(customSearchEditText);
        searchResultsList = new ArrayList<ContactItem>();
        searchListAdapter = new SimpleContactsListAdapter(searchResultsList, this,
                getActivity());
        customSearchEditText = new CustomSearchEditText<>(getActivity(),
                contacts, searchResultsList, contactsListView, searchClientListView, searchListAdapter);
        contactsListView.addHeaderView(customSearchEditText);
        contactsListView.setAdapter(vendorListAdapter);
        searchClientListView.addHeaderView(customSearchEditText);
    }

    @Override
    public void onContactItemSelected(ContactItem vendor) {
        // Selecting a row only starts a detail lookup; navigation happens in
        // onContactDetailsRetrievedSuccessfully once it finishes.
        GetContactDetailsAsyncTask getContactDetailsAsyncTask = new GetContactDetailsAsyncTask(getActivity(),
                true, this, vendor);
        getContactDetailsAsyncTask.execute();
    }

    @Override
    public void onContactItemUnselected(ContactItem vendor) {

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Paired with the registration in onCreate so the receiver stops getting broadcasts once
        // the fragment is destroyed.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    @Override
    public void onContactDetailsRetrievedSuccessfully(ContactItem vendor) {
        VendorDetailsFragment vendorDetailsFragment = new VendorDetailsFragment();
        Bundle args = new Bundle();
        // Only present values go into the bundle: the id is skipped when it is -1 and each string
        // when it is null, so the target sees missing keys rather than null values.
        if(vendor.getmContactId()!=-1) {
            args.putLong(CONTACT_ID_KEY, vendor.getmContactId());
        }
        if(vendor.getmDisplayName()!= null) {
            args.putString(CONTACT_NAME_KEY, vendor.getmDisplayName());
        }
        if(vendor.getmEmailAddress()!= null) {
            args.putString(EMAIL_KEY, vendor.getmEmailAddress());
        }
        if(vendor.getPhoneParsed() != null) {
            args.putString(PHONE_KEY, vendor.getPhoneParsed());
        }
        if(vendor.getBussinessName() != null) {
            args.putString("bussiness_name", vendor.getBussinessName());
        }
        if(vendor.getWebsite() != null) {
            args.putString("website", vendor.getWebsite());
        }
        // hereFrom, read from this fragment's own arguments, is passed on unchanged, together with
        // two fixed true flags.
        args.putString("HERE_FROM_KEY", hereFrom);
        args.putBoolean("is_edit_vendor", true);
        args.putBoolean("choose_from_contacts_vendor", true);

        vendorDetailsFragment.setArguments(args);
        ((BaseActivity) getActivity())
                .goToView(vendorDetailsFragment);
    }
}
