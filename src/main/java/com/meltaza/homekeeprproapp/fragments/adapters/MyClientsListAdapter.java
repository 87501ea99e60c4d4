/*
 * Shows clients as rows with a display name and an invitation status, and handles taps and
 * long-presses on each row. A tap logs a Flurry event and hands the client to the
 * OnClientSelectionListener. A long-press opens a confirmation dialog; its yes button records an
 * analytics event and asks UserOperationsBusinessObject to delete the client, with this adapter as
 * callback. Success is announced by a local broadcast with action "client_deleted" instead of
 * editing the list here, and failure shows a short toast.
 */
package com.meltaza.homekeeprproapp.fragments.adapters;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meltaza.homekeeprproapp.MeltaZaProApplication;
import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.bussinessobject.UserOperationsBusinessObject;
import com.meltaza.homekeeprproapp.datamodels.entities.Client;
import com.meltaza.homekeeprproapp.datamodels.response.DeleteVendorResponse;
import com.meltaza.homekeeprproapp.datasource.listeners.OnDeleteClientListener;
import com.meltaza.homekeeprproapp.listeners.OnClientSelectionListener;
import com.meltaza.homekeeprproapp.utils.FlurryUtility;
import com.meltaza.homekeeprproapp.utils.GAUtilsPro;

import java.util.List;

public class MyClientsListAdapter extends BaseAdapter implements OnDeleteClientListener {
	private Context context;
	/**
	 * Kept by reference and never modified in this class.
	 */
	private List<Client> clientList;
	
	private LayoutInflater mLayoutInflater;
	private OnClientSelectionListener onClientSelectionListener;
	private UserOperationsBusinessObject userOperationsBusinessObject;
	
	public MyClientsListAdapter(List<Client> clientList, OnClientSelectionListener onClientSelectionListener, Context context){
		this.context = context;
		this.clientList = clientList;
		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.onClientSelectionListener = onClientSelectionListener;
		this.userOperationsBusinessObject = new UserOperationsBusinessObject(context);
	}
	
	public int getCount() {
		return clientList.size();
	}

	public Client getItem(int position) {
		return clientList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	 /**
	  * Listeners go on the inner container, not on the row view itself. They are replaced on each
	  * bind, so a recycled row acts on the client it currently shows.
	  */
	 public View getView(int position, View convertView, final ViewGroup parent) {

		ViewHolder holder;

		final Client client = getItem(position);
		
		// The name is last name first. Example: last "Doe" and first "Ann" give "Doe Ann". If both
		// parts are empty, the result is " ", which falls back to the email.
		String clientName =client.getLast_name()+" "+client.getFirst_name();
		if(clientName == null || clientName.equals("") || clientName.equals(" "))
			clientName = client.getEmail();
		 
		// The invitation status string is shown as is, with no mapping.
		String clientStatus = client.getInvitedStatus();

		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.my_clients_list_item, null);
			holder = new ViewHolder();
			
			holder.contactNameTextView = (TextView) convertView.findViewById(R.id.client_name);
			holder.contactStatusTextView = (TextView) convertView.findViewById(R.id.client_status);
			holder.clientContainer = (RelativeLayout) convertView.findViewById(R.id.contactItemRelativeLayout);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.contactNameTextView.setText(clientName);
		holder.contactStatusTextView.setText(clientStatus);
		
		holder.clientContainer.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				
				showDeleteClientDialog(client);
			
				return true;
			}
		});

		holder.clientContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The event label puts the first name before the last, the reverse of the
				// displayed name.
				FlurryUtility.logAgentClientFlurryEvent("Agent_Client_View", client.getId(), client.getFirst_name() + " " + client.getLast_name());
				onClientSelectionListener.onClientSelected(client);				
			}
		});
		
		return convertView;

	}

	private static class ViewHolder {
		public TextView contactNameTextView;
		public TextView contactStatusTextView;
		public RelativeLayout clientContainer;
	}
	
	private void showDeleteClientDialog(final Client client){
	        
    	Dialog licenseDialog = new AlertDialog.Builder(context)
	    .setTitle(R.string.delete_client_text)
	    .setMessage(R.string.delete_client_message)
	    .setPositiveButton(R.string.yes_text, new DialogInterface.OnClickListener() {
	
	        public void onClick(DialogInterface dialog, int which) { 
	        	
	        	// The event is tracked before the delete request, so it is recorded whether the
	        	// deletion later succeeds or fails.
	        	getTracker().trackEvent("AGENTS_CLIENTS_ANDROID", "Agent_Client_Delete", getTracker().getClientAndUserDetails(client));
	        	userOperationsBusinessObject.deleteClient(client, MyClientsListAdapter.this);
	        }
	    })
	
	    .setNegativeButton(R.string.no_text, new DialogInterface.OnClickListener() {
	
	        public void onClick(DialogInterface dialog, int which) {
	
	            dialog.dismiss();
	        }
	
	    }).create();
	    
    	licenseDialog.show();
    }
	

	/**
	 * The response is not read. clientList stays as it was; only receivers registered for the
	 * "client_deleted" action learn of the deletion.
	 */
	@Override
	public void onDeleteClientSuccess(DeleteVendorResponse deleteVendorResponse) {
		
		Intent intent = new Intent("client_deleted");
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	@Override
	public void onDeleteClientError(String error) {
		
		// The error text passed in is dropped, and the user sees a fixed message.
		Toast.makeText(context, "Delete client error", Toast.LENGTH_SHORT).show();
	}

	/**
	 * The cast requires the application object to be a MeltaZaProApplication.
	 */
	protected GAUtilsPro getTracker() {
	        return ((MeltaZaProApplication) context.getApplicationContext()).getGaUtilsPro();
	}
}
