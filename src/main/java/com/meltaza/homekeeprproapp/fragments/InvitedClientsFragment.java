/*
 * Shows the logged-in user's invited clients in a PinnedHeaderListView and lets the user leave the
 * screen through an OK area. The client data comes from ApplicationDataManager as a map of string
 * keys to client lists. onCreateView lets the base fragment inflate the layout named by
 * getLayoutResourceId, then binds the adapter to that view. The remaining overrides fix the action
 * bar: a constant title, no right action and an enabled left action. Tapping OK broadcasts
 * SCREEN_DISSMISSED_INTENT_KEY locally and then asks the hosting BaseActivity to go back, so
 * listeners hear of the dismissal before the fragment is popped.
 */
package com.meltaza.homekeeprproapp.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.activities.BaseActivity;
import com.meltaza.homekeeprproapp.datamodels.entities.Client;
import com.meltaza.homekeeprproapp.datamodels.response.LoginResponse;
import com.meltaza.homekeeprproapp.fragments.adapters.InvitedClientsListAdapter;
import com.meltaza.homekeeprproapp.utils.ApplicationDataManager;
import com.meltaza.homekeeprproapp.utils.PinnedHeaderListView;
import com.meltaza.homekeeprproapp.utils.Utils;

import java.util.List;
import java.util.Map;

public class InvitedClientsFragment extends BaseFragment implements android.view.View.OnClickListener {
    /**
     * Used as the Intent action of the local broadcast in onClick, so a receiver must register for
     * this exact string to hear the dismissal.
     */
    public static final String SCREEN_DISSMISSED_INTENT_KEY = "SCREEN_DISSMISSED_INTENT_KEY";
    private PinnedHeaderListView clientsListView;
    private InvitedClientsListAdapter clientListAdapter;
    private Map<String, List<Client>> clientList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        LoginResponse loginResponse = ApplicationDataManager.getInstance().getLoggedInUser();
        // With no logged-in user the app is restarted and the inflated view is returned unbound,
        // leaving clientsListView, clientList and clientListAdapter null.
        if (loginResponse == null) {
            Utils.restartApp(getActivity());
        } else {
            //get list view from xml
            clientsListView = (PinnedHeaderListView) view.findViewById(R.id.invited_clients_list);
            // The adapter is built on this same map reference, which the fragment also keeps in
            // clientList.
            clientList = ApplicationDataManager.getInstance().getInvitedClients();
            clientListAdapter = new InvitedClientsListAdapter(clientList, getActivity());
            clientsListView.setAdapter(clientListAdapter);
            // The OK area is wired only in the logged-in branch, so onClick cannot fire after a
            // restart.
            LinearLayout inviteClientsLayout = (LinearLayout)view.findViewById(R.id.OK_layout);
            inviteClientsLayout.setOnClickListener(this);
        }
        return view;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.invited_clients_layout;
    }

    @Override
    public String getTitleText() {
        return "Invited Clients";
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
    public void onClick(View v) {
        // LocalBroadcastManager keeps the broadcast inside this app process, and it is sent before
        // goBackAction is called.
        Intent intent = new Intent(SCREEN_DISSMISSED_INTENT_KEY);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        ((BaseActivity)getActivity()).goBackAction();
    }
}
