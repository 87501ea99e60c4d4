package com.meltaza.homekeeprproapp.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.activities.BaseActivity;
import com.meltaza.homekeeprproapp.bussinessobject.UserOperationsBusinessObject;
import com.meltaza.homekeeprproapp.datamodels.entities.Client;
import com.meltaza.homekeeprproapp.datamodels.entities.ClientIdsList;
import com.meltaza.homekeeprproapp.datamodels.response.GetClientsResponse;
import com.meltaza.homekeeprproapp.fragments.adapters.PickClientsListAdapter;
import com.meltaza.homekeeprproapp.listeners.OnClientSelectionListener;
import com.meltaza.homekeeprproapp.listeners.OnGetClientsListener;
import com.meltaza.homekeeprproapp.utils.ApplicationDataManager;
import com.meltaza.homekeeprproapp.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lets the agent tick the clients a new message goes to. Done sends the picks to
 * ComposeMessageDialogFragment by local broadcast, even when none is ticked, and goes back.
 */
public class PickClientsForMessageFragment extends BaseFragment implements View.OnClickListener,
		OnClientSelectionListener, OnGetClientsListener {

	/**
	 * The action and extra key ComposeMessageDialogFragment listens for.
	 */
	private static final String SUBMIT_SELECTED_CLIENTS_INTENT = "SUBMIT_SELECTED_CLIENTS_ACTION";
	private static final String CLIENT_IDS_KEY = "CLIENT_IDS_KEY";

	/**
	 * Kept in tick order.
	 */
	private final List<String> selectedClientIds = new ArrayList<String>();
	private ListView clientsListView;
	private Context appContext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		if (ApplicationDataManager.getInstance().getLoggedInUser() == null) {
			Utils.restartApp(getActivity());
		} else {
			clientsListView = (ListView) view.findViewById(R.id.pick_clients_list);
			view.findViewById(R.id.submit_clients_layout).setOnClickListener(this);
			// Paired with the finished broadcast sent from both clients callbacks.
			appContext = getActivity().getApplicationContext();
			appContext.sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_STARTED"));
			new UserOperationsBusinessObject(getActivity()).getClients(this);
		}
		return view;
	}

	@Override
	public void onGetClientsSuccess(GetClientsResponse getClientsResponse) {
		ApplicationDataManager.getInstance().setGetClientsResponse(getClientsResponse);
		if (getActivity() != null && getClientsResponse != null && getClientsResponse.getClients() != null) {
			clientsListView.setAdapter(new PickClientsListAdapter(getClientsResponse.getClients(), getActivity(), this));
		}
		appContext.sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
	}

	@Override
	public void onGetClientsError(String errorMessage) {
		appContext.sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
	}

	@Override
	public void onClientSelected(Client client) {
		selectedClientIds.add(client.getId());
	}

	@Override
	public void onClientDeselected(Client client) {
		selectedClientIds.remove(client.getId());
	}

	/**
	 * Keys are tick positions as strings: ids [a, b] become {"0": a, "1": b}.
	 */
	@Override
	public void onClick(View v) {
		HashMap<String, String> clientIds = new HashMap<String, String>();
		for (int i = 0; i < selectedClientIds.size(); i++) {
			clientIds.put(String.valueOf(i), selectedClientIds.get(i));
		}
		Intent intent = new Intent(SUBMIT_SELECTED_CLIENTS_INTENT);
		intent.putExtra(CLIENT_IDS_KEY, new ClientIdsList(clientIds));
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
		((BaseActivity) getActivity()).goBackAction();
	}

	@Override
	public String getTitleText() {
		return "Select Clients";
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.pick_clients_for_message_layout;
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
	public BaseFragment getRightActionView() {
		return null;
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
	public boolean isActionLeftCancel() {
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
}
