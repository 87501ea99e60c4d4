/*
 * Shows clients as checkable rows, named by first and last name. Tapping a row flips its checkbox,
 * stores the new state in the Client and reports a select or deselect to the listener. Each
 * checkbox's tag holds the client it currently shows, so one click listener per row stays correct
 * after recycling. Binding restores the checkbox from Client.isSelected.
 */
package com.meltaza.homekeeprproapp.fragments.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.datamodels.entities.Client;
import com.meltaza.homekeeprproapp.listeners.OnClientSelectionListener;

import java.util.List;

public class PickClientsListAdapter extends BaseAdapter {

	/**
	 * Held by reference; selection state lives in these Client objects, not in the adapter.
	 */
	private List<Client> clients;
	private LayoutInflater mLayoutInflater;
	private OnClientSelectionListener onClientSelectionListener;
	
	public PickClientsListAdapter(final List<Client> clients,
			final Context context, OnClientSelectionListener onClientSelectionListener) {

		this.onClientSelectionListener = onClientSelectionListener;
		this.clients = clients;
		this.mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	private static class ViewHolder {

		public TextView clientNameTextView;
		public CheckBox selectionImageView;
		public RelativeLayout clientItemLayout;

		/**
		 * emailFieldTextView is accepted but not stored, so the holder has no way to reach the
		 * email view.
		 */
		public ViewHolder(final TextView clientNameTextView, final TextView emailFieldTextView,
				final CheckBox selectionImageView,
				final RelativeLayout clientItemLayout) {
			this.clientNameTextView = clientNameTextView;
			this.selectionImageView = selectionImageView;
			this.clientItemLayout = clientItemLayout;
		}

		public TextView getClientNameTextView() {
			return clientNameTextView;
		}

		public CheckBox getSelectionImageView() {
			return selectionImageView;
		}

		public RelativeLayout getClientItemLayout() {
			return clientItemLayout;
		}

	}

	@Override
	public int getCount() {
		return clients.size();
	}

	@Override
	public Client getItem(final int position) {
		return clients.get(position);
	}

	@Override
	public long getItemId(final int position) {
		// The id is just the position, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		String clientName = "";
		ViewHolder viewHolder;
		final Client client = getItem(position);
		// String concatenation turns a null name part into "null", for example "Ann null".
		clientName = client.getFirst_name() + " " + client.getLast_name();

		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.client_list_item, null);
			TextView clientNameTextView = (TextView) convertView
					.findViewById(R.id.client_name);
			TextView emailNameTextView = (TextView) convertView
					.findViewById(R.id.client_email);
			// Hidden once at inflation, and never shown again, since the holder keeps no reference
			// to it.
			emailNameTextView.setVisibility(View.GONE);
			RelativeLayout clientItemLayout = (RelativeLayout) convertView
					.findViewById(R.id.contactItemRelativeLayout);
			CheckBox selectionImageView = (CheckBox) convertView
					.findViewById(R.id.selectionImageView);

			viewHolder = new ViewHolder(clientNameTextView, emailNameTextView, selectionImageView,
					clientItemLayout);
			convertView.setTag(viewHolder);

			// Attached only when the row is inflated. It reads the client from the checkbox tag
			// instead of capturing one, so it acts on whichever client the recycled row now shows.
			viewHolder.getClientItemLayout().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					final CheckBox cb = (CheckBox) v
							.findViewById(R.id.selectionImageView);
					// It flips the box first and then reads it back, so the client gets the new
					// state. An unchecked box becomes checked, sets selected to true and calls
					// onClientSelected.
					cb.setChecked(!cb.isChecked());
					final Client client = (Client) cb.getTag();
					client.setSelected(cb.isChecked());
					if(client.isSelected()){
						onClientSelectionListener.onClientSelected(client);
					}else{
						onClientSelectionListener.onClientDeselected(client);
					}
					
				}
			});
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The tag must be updated on every bind for the shared click listener. setChecked here
		// notifies nobody, since the listener sits on the row's click, not on the checkbox.
		viewHolder.getSelectionImageView().setTag(client);
		viewHolder.getSelectionImageView().setChecked(client.isSelected());
		viewHolder.getClientNameTextView().setText(clientName);
		return convertView;
	}
}
