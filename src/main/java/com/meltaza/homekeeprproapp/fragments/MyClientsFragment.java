/*
 * Lists the agent's clients with a search header. onResume asks UserOperationsBusinessObject for
 * the clients and broadcasts ACTION_BUSINESS_OPERATION_STARTED. onGetClientsSuccess caches the
 * response, rebuilds both adapters and the CustomSearchEditText header, then requests the profile,
 * whose success or error broadcasts ACTION_BUSINESS_OPERATION_FINISHED. A local CLIENT_DELETED
 * broadcast starts the same reload and sets isDeleteClient so the next onResume skips a second
 * request. Tapping the add-client layout opens a client type alert, and selecting a client opens
 * ClientDetailsFragment.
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
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.activities.BaseActivity;
import com.meltaza.homekeeprproapp.bussinessobject.UserOperationsBusinessObject;
import com.meltaza.homekeeprproapp.datamodels.entities.Client;
import com.meltaza.homekeeprproapp.datamodels.response.GetClientsResponse;
import com.meltaza.homekeeprproapp.datamodels.response.LoginResponse;
import com.meltaza.homekeeprproapp.datasource.listeners.OnGetProfileReceivedListener;
import com.meltaza.homekeeprproapp.fragments.adapters.MyClientsListAdapter;
import com.meltaza.homekeeprproapp.listeners.OnClientSelectionListener;
import com.meltaza.homekeeprproapp.listeners.OnGetClientsListener;
import com.meltaza.homekeeprproapp.utils.ApplicationDataManager;
import com.meltaza.homekeeprproapp.utils.CustomSearchEditText;
import com.meltaza.homekeeprproapp.utils.FlurryUtility;
import com.meltaza.homekeeprproapp.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * This Fragment is used to display the clients
 */

public class MyClientsFragment extends BaseFragment implements OnGetClientsListener, View.OnClickListener,
        OnClientSelectionListener, OnGetProfileReceivedListener {

    /**
     * Local broadcast action that makes this screen reload its clients.
     */
    public static final String CLIENT_DELETED = "client_deleted";
    /**
     * Shows the full client list; searchClientListView shows the search results, and both carry
     * the same search header.
     */
    private ListView clientsListView;
    private ListView searchClientListView;
    private MyClientsListAdapter searchListAdapter;
    private MyClientsListAdapter clientListAdapter;
    private List<Client> clientList;
    /**
     * Starts empty on each load and is handed to both searchListAdapter and the search header, so
     * results the header puts here appear through that adapter.
     */
    private List<Client> searchResultsList;
    private CustomSearchEditText<Client> customSearchEditText;

    /**
     * Created in onCreateView, or lazily by the receiver if a CLIENT_DELETED broadcast arrives
     * first.
     */
    private UserOperationsBusinessObject userOperationsBusinessObject;
    /**
     * True from a CLIENT_DELETED reload until the next onPause, so onResume does not send a
     * duplicate getClients request.
     */
    private boolean isDeleteClient;
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(CLIENT_DELETED)) {
                if (userOperationsBusinessObject == null) {
                    userOperationsBusinessObject = new UserOperationsBusinessObject(
                            getActivity());
                }
                // The result comes back through onGetClientsSuccess or onGetClientsError, and both
                // paths end with a FINISHED broadcast.
                userOperationsBusinessObject.getClients(MyClientsFragment.this);
                getActivity().sendBroadcast(new Intent(
                        "ACTION_BUSINESS_OPERATION_STARTED"));
                isDeleteClient = true;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Keeps the soft keyboard closed when the screen opens, even though the header contains an
        // edit field.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        LoginResponse response = ApplicationDataManager.getInstance().getLoggedInUser();
        // On this path no views or business object are set up, and the receiver is not registered;
        // onResume's null check then skips the request.
        if (response == null) {
            Utils.restartApp(getActivity());
        } else {

            clientsListView = (ListView) view.findViewById(R.id.clientsListview);
            searchClientListView = (ListView) view.findViewById(R.id.searchClientsListview);
            LinearLayout inviteClientsLayout = (LinearLayout) view.findViewById(R.id.add_client_layout);
            inviteClientsLayout.setOnClickListener(this);

            userOperationsBusinessObject = new UserOperationsBusinessObject(
                    getActivity());

            IntentFilter intentFilter = new IntentFilter(
                    CLIENT_DELETED);
            // Unregistering first means repeated onCreateView calls, such as a return from the
            // back stack, leave only one registration.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
                    mMessageReceiver);
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                    mMessageReceiver, intentFilter);

        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume unless a delete-triggered reload has already started since the
        // last pause.
        if (!isDeleteClient && userOperationsBusinessObject != null) {
            userOperationsBusinessObject.getClients(this);
            getActivity().sendBroadcast(new Intent(
                    "ACTION_BUSINESS_OPERATION_STARTED"));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration made in onCreateView.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
                mMessageReceiver);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.my_clients_layout;
    }

    @Override
    public String getTitleText() {
        return "My Clients";

    }

    /**
     * Together with the overrides below, this sets up BaseFragment's navigation: no next fragment,
     * no right action, and a plain left action with the default back behaviour.
     */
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
        return true;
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
        return this.getClass().getName();
    }

    @Override
    public boolean hasSpecificBackAction() {
        return false;
    }

    @Override
    public void executeSpecificBackAction() {

    }

    @Override
    public void onGetClientsSuccess(GetClientsResponse response) {
        // Removing the previous header first keeps each list to one search header across repeated
        // loads.
        clientsListView.removeHeaderView(customSearchEditText);
        searchClientListView.removeHeaderView(customSearchEditText);

        // The response is cached app-wide before the lists are rebuilt from it.
        ApplicationDataManager.getInstance().setGetClientsResponse(response);
        clientList = response.getClients();
        searchResultsList = new ArrayList<>();
        clientListAdapter = new MyClientsListAdapter(clientList, this,
                getActivity());
        searchListAdapter = new MyClientsListAdapter(searchResultsList, this,
                getActivity());
        customSearchEditText = new CustomSearchEditText<>(getActivity(),
                clientList, searchResultsList, clientsListView,
                searchClientListView, searchListAdapter);
        // The same header instance is added to both lists before an adapter is set; only the full
        // list receives its adapter here.
        clientsListView.addHeaderView(customSearchEditText);
        searchClientListView.addHeaderView(customSearchEditText);
        clientsListView.setAdapter(clientListAdapter);

        // get profile to set it in application manager
        userOperationsBusinessObject.getDetails(this);
    }

    @Override
    public void onGetClientsError(String errorMessage) {
        // On error the profile is not requested, so this broadcast alone closes the loader opened
        // by the STARTED broadcast.
        getActivity().sendBroadcast(
                new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
    }

    @Override
    public void onClick(View v) {
        // Only the add-client layout uses this listener, so every click means adding a client; the
        // click is logged to two analytics trackers before the alert is shown.
        FlurryUtility.logAgentFlurryEvent("Agent_Add_Clients_Inside_My_Clients");
        getTracker().trackEvent("AGENTS_CLIENTS_ANDROID", "Agent_Add_Clients", getTracker().getUsersDetailsString());
        Utils.showClientTypeAlert(getActivity(), "HERE_FROM_MY_CLIENTS");
    }

    @Override
    public void onClientSelected(Client client) {
        FlurryUtility.logAgentFlurryEvent("Agent_Client_View");
        getTracker().trackEvent("AGENTS_CLIENTS_ANDROID", "Agent_Client_View", getTracker().getClientAndUserDetails(client));
        Bundle bundle = new Bundle();
        // The client's id is passed under the key is_edit_client.
        bundle.putString("is_edit_client", client.getId());
        ClientDetailsFragment clientDetailsFragment = new ClientDetailsFragment();
        clientDetailsFragment.setArguments(bundle);
        ((BaseActivity) getActivity()).goToView(clientDetailsFragment);
    }

    /**
     * Deselection needs no action on this screen.
     */
    @Override
    public void onClientDeselected(Client client) {

    }

    @Override
    public void onGetProfileSuccess(LoginResponse response) {

        // The fetched profile replaces the stored logged-in user, and the broadcast then ends the
        // loading sequence begun when the clients were requested.
        ApplicationDataManager.getInstance().setLoggedInUser(response);
        // hide loader
        getActivity().sendBroadcast(
                new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
    }

    /**
     * The loader is hidden on failure too, so it never stays on screen after a failed profile
     * request.
     */
    @Override
    public void onGetProfileError(String errorMessage) {
        // hide loader
        getActivity().sendBroadcast(
                new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
    }

    @Override
    public void onStop() {
        // The null check covers the no-user path, where the list views were never looked up.
        if (clientsListView != null) {
            clientsListView.removeHeaderView(customSearchEditText);
            searchClientListView.removeHeaderView(customSearchEditText);
        }
        super.onStop();
    }

    @Override
    public void onPause() {
        // Clearing the flag makes the next onResume reload the clients as usual.
        isDeleteClient = false;
        if (clientsListView != null) {
            clientsListView.removeHeaderView(customSearchEditText);
            searchClientListView.removeHeaderView(customSearchEditText);
        }
        super.onPause();
    }
}
