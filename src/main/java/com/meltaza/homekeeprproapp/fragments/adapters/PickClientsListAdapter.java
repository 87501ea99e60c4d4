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

/**
 * Checkbox list of clients. Selection lives on each Client, so it survives row recycling and
 * scrolling.
 */
public class PickClientsListAdapter extends BaseAdapter {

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

		public TextView locationNameTextView;
		public CheckBox selectionImageView;
		public RelativeLayout locationItemLayout;

		public ViewHolder(final TextView locationNameTextView, final TextView emailFieldTextView,
				final CheckBox selectionImageView,
				final RelativeLayout locationItemLayout) {
			this.locationNameTextView = locationNameTextView;
			this.selectionImageView = selectionImageView;
			this.locationItemLayout = locationItemLayout;
		}

		public TextView getLocationNameTextView() {
			return locationNameTextView;
		}

		public CheckBox getSelectionImageView() {
			return selectionImageView;
		}

		public RelativeLayout getLocationItemLayout() {
			return locationItemLayout;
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		String locationName = "";
		ViewHolder viewHolder;
		final Client client = getItem(position);
		locationName = client.getFirst_name() + " " + client.getLast_name();

		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.client_list_item, null);
			TextView locationNameTextView = (TextView) convertView
					.findViewById(R.id.client_name);
			TextView emailNameTextView = (TextView) convertView
					.findViewById(R.id.client_email);
			// The email line is hidden once at inflation and never shown by this adapter.
			emailNameTextView.setVisibility(View.GONE);
			RelativeLayout locationItemLayout = (RelativeLayout) convertView
					.findViewById(R.id.contactItemRelativeLayout);
			CheckBox selectionImageView = (CheckBox) convertView
					.findViewById(R.id.selectionImageView);

			viewHolder = new ViewHolder(locationNameTextView, emailNameTextView, selectionImageView,
					locationItemLayout);
			convertView.setTag(viewHolder);

			// Attached only once per inflated row. It finds its client through the checkbox tag,
			// which getView rebinds every time, so a reused row acts on the client it now shows.
			viewHolder.getLocationItemLayout().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					final CheckBox cb = (CheckBox) v
							.findViewById(R.id.selectionImageView);
					// Toggle first, then write the new state to the model, then notify. The
					// listener always sees the state that was just stored.
					cb.setChecked(!cb.isChecked());
					final Client location = (Client) cb.getTag();
					location.setSelected(cb.isChecked());
					if(location.isSelected()){
						onClientSelectionListener.onClientSelected(location);
					}else{
						onClientSelectionListener.onClientDeselected(location);
					}
					
				}
			});
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Must be set on every bind, since the click listener above depends on it.
		viewHolder.getSelectionImageView().setTag(client);
		// Restored from the model because a recycled checkbox still shows the previous client's
		// state.
		viewHolder.getSelectionImageView().setChecked(client.isSelected());
		viewHolder.getLocationNameTextView().setText(locationName);
		return convertView;
	}
}
