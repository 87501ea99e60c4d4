/*
 * Lets an agent pick device contacts and invite them as clients, optionally tied to a location
 * whose key is passed in the arguments. onCreateView starts a ListContactTask, and its result
 * builds the alphabetical list plus a search header shared with the search list. Selecting a
 * contact marks its id as pending and starts a GetContactDetailsAsyncTask; the contact enters
 * selectedClients only when its details return while the id is still pending. The invite button
 * needs a current paid subscription, then broadcasts a started event and calls inviteClients. A
 * successful invite chains getClients and then getDetails, and each success stores its response in
 * ApplicationDataManager before InvitedClientsFragment is shown.
 */
package com.meltaza.homekeeprproapp.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.activities.BaseActivity;
import com.meltaza.homekeeprproapp.activities.PreviewInvitationEmailActivity;
import com.meltaza.homekeeprproapp.activities.SubscriptionsActivity;
import com.meltaza.homekeeprproapp.bussinessobject.UserOperationsBusinessObject;
import com.meltaza.homekeeprproapp.datamodels.entities.Client;
import com.meltaza.homekeeprproapp.datamodels.entities.ContactItem;
import com.meltaza.homekeeprproapp.datamodels.entities.ContactList;
import com.meltaza.homekeeprproapp.datamodels.entities.Location;
import com.meltaza.homekeeprproapp.datamodels.entities.Subscription;
import com.meltaza.homekeeprproapp.datamodels.response.GetClientsResponse;
import com.meltaza.homekeeprproapp.datamodels.response.InviteClientsResponse;
import com.meltaza.homekeeprproapp.datamodels.response.LoginResponse;
import com.meltaza.homekeeprproapp.datasource.listeners.OnGetProfileReceivedListener;
import com.meltaza.homekeeprproapp.datasource.listeners.OnInviteClientsListener;
import com.meltaza.homekeeprproapp.fragments.adapters.ClientListAdapter;
import com.meltaza.homekeeprproapp.fragments.adapters.SimpleClientsListAdapter;
import com.meltaza.homekeeprproapp.listeners.OnContactDetailsRetrievedListener;
import com.meltaza.homekeeprproapp.listeners.OnContactItemSelectionListener;
import com.meltaza.homekeeprproapp.listeners.OnContactsRetrievedListener;
import com.meltaza.homekeeprproapp.listeners.OnGetClientsListener;
import com.meltaza.homekeeprproapp.utils.ApplicationDataManager;
import com.meltaza.homekeeprproapp.utils.CustomSearchEditText;
import com.meltaza.homekeeprproapp.utils.FlurryUtility;
import com.meltaza.homekeeprproapp.utils.GetContactDetailsAsyncTask;
import com.meltaza.homekeeprproapp.utils.ListContactTask;
import com.meltaza.homekeeprproapp.utils.PinnedHeaderListView;
import com.meltaza.homekeeprproapp.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class ChooseContactsListFragment extends BaseFragment implements OnContactsRetrievedListener, OnContactItemSelectionListener,
        View.OnClickListener, OnInviteClientsListener, OnGetClientsListener, OnGetProfileReceivedListener, OnContactDetailsRetrievedListener {

    private UserOperationsBusinessObject userOperationsBusinessObject;
    private PinnedHeaderListView contactsListView;
    private ListView searchClientListView;
    private ClientListAdapter clientListAdapter;
    private CustomSearchEditText<ContactItem> customSearchEditText;
    private Map<String, List<ContactItem>> clientList;
    private List<ContactItem> searchResultsList;
    private SimpleClientsListAdapter searchListAdapter;
    /**
     * Contacts whose details have arrived, keyed by contact id; only this map is sent in the
     * invitation, and it is cleared each time the view is created.
     */
    private HashMap<Long, ContactItem> selectedClients = new HashMap<Long, ContactItem>();
    /**
     * Ids of contacts selected while their details are still loading; unselecting removes the id,
     * so a late details result for that contact is ignored.
     */
    private HashSet<Long> pendingSelections = new HashSet<Long>();
    /**
     * Attached to each contact when it is selected; stays null when the arguments carry no
     * "selected_location" key.
     */
    private Location selectedLocation;
    /**
     * Origin read from the arguments, which picks the tracking category; the empty default keeps
     * the equals calls in onClick safe when the key is absent.
     */
    private String hereFrom = "";

    public ChooseContactsListFragment() {
        selectedLocation = null;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A missing bundle or key leaves selectedLocation null, so invited contacts get no
        // location.
        final Bundle arguments = getArguments();
        if (arguments != null) {
            String locationKey = arguments.getString("selected_location");
            if (locationKey != null) {
                selectedLocation = (Location) ApplicationDataManager.getInstance().getAgentLocations().get(locationKey);
            }
        }
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        final LoginResponse loginResponse = ApplicationDataManager.getInstance().getLoggedInUser();
        // Without a logged-in user the app is restarted and the bare view is returned, with no
        // listeners and no contact loading.
        if (loginResponse != null) {

            if(getArguments() != null) {
                hereFrom = getArguments().getString("HERE_FROM_KEY","");
            }
            //get the client list view
            contactsListView = (PinnedHeaderListView) view.findViewById(R.id.client_list);
            searchClientListView = (ListView) view.findViewById(R.id.searchClientsListview);

            LinearLayout inviteClientsLayout;
            LinearLayout previewInvitationEmail = (LinearLayout) view.findViewById(R.id.preview_invitation_layout);
            previewInvitationEmail.setOnClickListener(this);

            inviteClientsLayout = (LinearLayout) view.findViewById(R.id.invite_clients_layout);
            inviteClientsLayout.setOnClickListener(this);
            ListContactTask listContactTask = new ListContactTask(getActivity(), this, true, false);
            // This fragment is the task's listener, so the contacts arrive in
            // onContactsRetrievedSuccessfully.
            listContactTask.execute();

            userOperationsBusinessObject = new UserOperationsBusinessObject(getActivity());
            // Only selectedClients is reset here; pendingSelections keeps any ids from an earlier
            // view.
            if (selectedClients != null) {
                selectedClients.clear();
            }

        } else {
            Utils.restartApp(getActivity());
        }
        return view;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.client_list_layout;
    }

    @Override
    public String getTitleText() {
        // The location name becomes the title only while selectedLocation is still null and the
        // key exists; once selectedLocation is set, for example by onCreateView, the title is
        // "Invite Clients".
        if (selectedLocation == null) {
            final Bundle arguments = getArguments();
            if (arguments != null) {
                String locationKey = arguments.getString("selected_location");
                if (locationKey != null) {
                    selectedLocation = (Location) ApplicationDataManager.getInstance().getAgentLocations().get(locationKey);
                    return selectedLocation.getName();
                }
            }
        }
        return "Invite Clients";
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
        //group the contacts alphabetically
        clientList = Utils.groupContactsAlphabetically(contacts);

        //first remove the old views
        contactsListView.removeHeaderView(customSearchEditText);
        // The previous header is detached from both lists before a new one is built, so repeated
        // results do not stack headers.
        searchClientListView.removeHeaderView(customSearchEditText);
        //clear search results
        searchResultsList = new ArrayList<>();

        //create adapter for custom searchview
        clientListAdapter = new ClientListAdapter(clientList, this, getActivity());
        // The search adapter and the search header share this one results list instance, while the
        // header also gets the full contacts list to search through.
        searchListAdapter = new SimpleClientsListAdapter(searchResultsList, this, getActivity());

        //add header - with search region to listview
        customSearchEditText = new CustomSearchEditText<>(getActivity(), contacts,
                searchResultsList, contactsListView, searchClientListView, searchListAdapter);
        // Headers are added before setAdapter, because older Android versions reject addHeaderView
        // once an adapter is set.
        contactsListView.addHeaderView(customSearchEditText);

        contactsListView.setAdapter(clientListAdapter);
        searchClientListView.addHeaderView(customSearchEditText);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.invite_clients_layout:
                // Only contacts whose details have already arrived count, so a tap right after
                // selecting, before the details task returns, still shows this toast.
                if (selectedClients == null || selectedClients.isEmpty()) {
                    Toast.makeText(getActivity(), "Please select a contact first", Toast.LENGTH_SHORT).show();
                } else {
                    // Without a current paid subscription the subscription dialog is shown instead
                    // and nothing is sent.
                    if (hasSubscriptionPlan()) {
                        // The tracking category depends on the origin; any other origin sends no
                        // tracking event.
                        if(hereFrom.equals("HERE_FROM_DASHBOARD")){
                            getTracker().trackEvent("AGENTS_DASHBOARD_ANDROID", "Agent_Add_Clients_From_Device_Contacts_Submit", getTracker().getClientsAndUserDetails(selectedClients));
                        }
                        else if(hereFrom.equals("HERE_FROM_MY_CLIENTS")){
                            getTracker().trackEvent("AGENTS_CLIENTS_ANDROID", "Agent_Add_Clients_From_Device_Contacts_Submit", getTracker().getClientsAndUserDetails(selectedClients));
                        }
                        //notify activity to display the progress overlay
                        final Intent businessOperationStarted = new Intent("ACTION_BUSINESS_OPERATION_STARTED");
                        // Every outcome of the invite, getClients and getDetails chain later
                        // broadcasts ACTION_BUSINESS_OPERATION_FINISHED to hide this overlay.
                        getActivity().sendBroadcast(businessOperationStarted);

                        ContactList contactList = new ContactList(selectedClients);
                        userOperationsBusinessObject.inviteClients(contactList, this);
                    } else {
                        showChooseSubscriptionDialog();
                    }


                }
                break;
            case R.id.preview_invitation_layout:
                // The Flurry event is logged for every origin; only the tracker event depends on
                // hereFrom.
                FlurryUtility.logAgentFlurryEvent("Agent_Preview_Invitation");
                if(hereFrom.equals("HERE_FROM_DASHBOARD")){
                    getTracker().trackEvent("AGENTS_DASHBOARD_ANDROID", "Agent_Preview_Invitation", getTracker().getUsersDetailsString());
                }
                else if(hereFrom.equals("HERE_FROM_MY_CLIENTS")){
                    getTracker().trackEvent("AGENTS_CLIENTS_ANDROID", "Agent_Preview_Invitation", getTracker().getUsersDetailsString());
                }
                Intent startPreviewInvitationIntent = new Intent(getActivity(), PreviewInvitationEmailActivity.class);
                startActivity(startPreviewInvitationIntent);
                break;
            
            default:
                break;
        }
    }

    /**
     * Auxiliary method used for checking if current agent has any paid active subscriptions
     */
    private boolean hasSubscriptionPlan() {
        List<Subscription> agentSubcriptionList = ApplicationDataManager.getInstance().getAgentSubcriptionList();
        // Returns true on the first subscription that is both current and paid; a null or empty
        // list gives false.
        if (agentSubcriptionList != null && !agentSubcriptionList.isEmpty()) {
            for (Subscription subscription : agentSubcriptionList) {
                if (subscription.isCurrent() && subscription.isPaid()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Auxiliary method used for showing a dialog with message for no subscription plan
     */
    private void showChooseSubscriptionDialog() {
        // The positive button opens SubscriptionsActivity; the neutral button only dismisses the
        // dialog.
        Dialog licenseDialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.no_subscription_plan_title)
                .setMessage(R.string.no_subscription_plan_message)
                .setPositiveButton(R.string.action_choose_plan, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent subscriptionIntent = new Intent(getActivity(), SubscriptionsActivity.class);
                        startActivity(subscriptionIntent);
                    }
                })
                .setNeutralButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        licenseDialog.show();

    }

    @Override
    public void onContactItemSelected(ContactItem clientModel) {
        // The location is set on the contact at selection time and cleared on unselect.
        clientModel.setLocation(selectedLocation);
        // The id is marked pending before the task starts, so
        // onContactDetailsRetrievedSuccessfully can tell whether the contact is still wanted.
        pendingSelections.add(Long.valueOf(clientModel.getmContactId()));
        GetContactDetailsAsyncTask getContactDetailsAsyncTask = new GetContactDetailsAsyncTask(getActivity(), 
                true, this, clientModel);

        getContactDetailsAsyncTask.execute();

    }

    @Override
    public void onContactItemUnselected(ContactItem clientModel) {
        clientModel.setLocation(null);
        pendingSelections.remove(Long.valueOf(clientModel.getmContactId()));
        // Clearing both collections drops the contact whether or not its details have arrived yet.
        selectedClients.remove(Long.valueOf(clientModel.getmContactId()));
    }

    @Override
    public void onClientsInvitedSuccess(InviteClientsResponse inviteClientsResponse) {
        List<Client> sucessfullyInvitedClients = inviteClientsResponse.getInvitedClientsList();
        List<Client> unsucessfullyInvitedClients = inviteClientsResponse.getNotInvitedClientsList();
        // A null list and an empty list are treated alike.
        boolean successfullExists = sucessfullyInvitedClients != null && !sucessfullyInvitedClients.isEmpty();
        boolean unsuccessfullExists = unsucessfullyInvitedClients != null && !unsucessfullyInvitedClients.isEmpty();
        if (successfullExists || unsuccessfullExists) {
            HashMap<String, List<Client>> invitedClients = new HashMap<>();


            // Only non-empty groups are stored under their display heading, e.g. two invited and
            // none failed gives one entry, "Invitations sent successfully".
            if (unsuccessfullExists) {
                invitedClients.put("Invitations not sent successfully", unsucessfullyInvitedClients);
            }

            if (successfullExists) {
                invitedClients.put("Invitations sent successfully", sucessfullyInvitedClients);
            }

            ApplicationDataManager.getInstance().setInvitedClients(invitedClients);
            // The client list is refreshed before leaving; getClients in turn leads to getDetails.
            userOperationsBusinessObject.getClients(this);
        } else {
            //notify activity to hide the progress overlay
            final Intent businessOperationFinished = new Intent("ACTION_BUSINESS_OPERATION_FINISHED");
            // When neither list has entries, the overlay is hidden, a toast is shown and the
            // screen stays open.
            getActivity().sendBroadcast(businessOperationFinished);
            Toast.makeText(getActivity(), "No invitations were sent", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClientsInvitedError(String message) {
        //notify activity to hide the progress overlay
        final Intent businessOperationFinished = new Intent("ACTION_BUSINESS_OPERATION_FINISHED");
        getActivity().sendBroadcast(businessOperationFinished);

        Toast.makeText(getActivity(), "No invitations were sent", Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onGetClientsSuccess(GetClientsResponse clientListResponse) {
        ApplicationDataManager.getInstance().setGetClientsResponse(clientListResponse);
        // Requests a fresh profile; both of its callbacks hide the overlay and open
        // InvitedClientsFragment.
        userOperationsBusinessObject.getDetails(this);
    }

    @Override
    public void onGetClientsError(String message) {
        //notify activity to hide the progress overlay
        final Intent businessOperationFinished = new Intent("ACTION_BUSINESS_OPERATION_FINISHED");
        getActivity().sendBroadcast(businessOperationFinished);

        // Even when the refresh fails, navigation goes on to InvitedClientsFragment, so the stored
        // invitation results are still shown.
        InvitedClientsFragment invitedClientsFragment = new InvitedClientsFragment();
        ((BaseActivity) getActivity()).goToView(invitedClientsFragment);
    }

    @Override
    public void onGetProfileSuccess(LoginResponse profileResponse) {
        // The refreshed profile replaces the stored logged-in user before navigation.
        ApplicationDataManager.getInstance().setLoggedInUser(profileResponse);
        //notify activity to hide the progress overlay
        final Intent businessOperationFinished = new Intent("ACTION_BUSINESS_OPERATION_FINISHED");
        getActivity().sendBroadcast(businessOperationFinished);
        InvitedClientsFragment invitedClientsFragment = new InvitedClientsFragment();
        ((BaseActivity) getActivity()).goToView(invitedClientsFragment);
    }

    @Override
    public void onGetProfileError(String message) {
        //notify activity to hide the progress overlay
        final Intent businessOperationFinished = new Intent("ACTION_BUSINESS_OPERATION_FINISHED");
        getActivity().sendBroadcast(businessOperationFinished);
        InvitedClientsFragment invitedClientsFragment = new InvitedClientsFragment();
        ((BaseActivity) getActivity()).goToView(invitedClientsFragment);
    }
    @Override
    public void onStop() {
        // The header is detached from both lists on stop and on pause. onResume or a later
        // onContactsRetrievedSuccessfully adds it back.
        if (contactsListView != null && searchClientListView != null) {
            contactsListView.removeHeaderView(customSearchEditText);
            searchClientListView.removeHeaderView(customSearchEditText);
        }
        super.onStop();
    }

    @Override
    public void onPause() {
        if (contactsListView != null && searchClientListView != null) {
            contactsListView.removeHeaderView(customSearchEditText);
            searchClientListView.removeHeaderView(customSearchEditText);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A header count of zero is taken to mean the header was detached; only contactsListView
        // is checked, and both lists get the header back.
        if (customSearchEditText != null && contactsListView.getHeaderViewsCount() == 0) {
            contactsListView.addHeaderView(customSearchEditText);
            searchClientListView.addHeaderView(customSearchEditText);
        }
    }

    @Override
    public void onContactDetailsRetrievedSuccessfully(ContactItem contactItem) {
        // Set.remove returns true only when the id was still pending, so details for contacts
        // unselected in the meantime are dropped.
        if (pendingSelections.remove(Long.valueOf(contactItem.getmContactId()))) {
            selectedClients.put(contactItem.getmContactId(), contactItem);
        }
    }
}
