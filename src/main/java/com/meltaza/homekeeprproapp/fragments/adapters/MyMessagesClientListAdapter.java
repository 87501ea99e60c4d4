/*
 * Adapts a list of notification message client data to rows that show only each client's name. The
 * name is the first name, a space, then the last name. Each row keeps its ViewHolder in its tag,
 * so a recycled row skips findViewById.
 */
package com.meltaza.homekeeprproapp.fragments.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.datamodels.entities.NotificationMessageClientData;

import java.util.List;

public class MyMessagesClientListAdapter extends BaseAdapter {
	/**
	 * Kept by reference and never modified here.
	 */
	private List<NotificationMessageClientData> clients;
	
	private LayoutInflater mLayoutInflater;
	
	public MyMessagesClientListAdapter(Context context, List<NotificationMessageClientData> clients) {

		this.clients = clients;
		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public int getCount() {

		// A null list counts as empty, so the list shows no rows and getItem is never asked for a
		// position.
		return (clients != null) ? clients.size(): 0;
	}

	public NotificationMessageClientData getItem(int position) {
		return clients.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		
		NotificationMessageClientData client = getItem(position);		
		// Unlike the clients adapter, this puts the first name first. Example: "Ann" and "Doe"
		// give "Ann Doe".
		String clientName = client.getFirst_name()+" "+client.getLast_name();
		
		if (convertView == null) {	
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.client_messages_item_layout, null);
			holder.clientNameTextView = (TextView) convertView.findViewById(R.id.clients_name_text_view);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.clientNameTextView.setText(clientName);
		
		return convertView;

	}

	private static class ViewHolder {
		public TextView clientNameTextView;

	}
}
