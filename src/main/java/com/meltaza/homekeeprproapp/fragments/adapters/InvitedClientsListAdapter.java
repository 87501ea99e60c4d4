/*
 * Backs a read-only sectioned list of invited clients, one section per map entry, with the key as
 * header and the list as rows, located by index in the map's iteration order. Each row shows the
 * client's first and last name and, when the client carries a non-empty error message, that
 * message in a status line. No listener is taken and no click handling is attached to any row.
 */
package com.meltaza.homekeeprproapp.fragments.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.datamodels.entities.Client;
import com.meltaza.homekeeprproapp.utils.SectionedBaseAdapter;

import java.util.List;
import java.util.Map;

public class InvitedClientsListAdapter extends SectionedBaseAdapter {

    /**
     * Section header text mapped to its clients, held by reference.
     */
    private Map<String, List<Client>> clientList;
    private LayoutInflater mLayoutInflater;

    public InvitedClientsListAdapter(Map<String, List<Client>> invitedClientsMap, Context context) {
        this.clientList = invitedClientsMap;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Client getItem(int section, int position) {
        Client client = null;
        if (clientList != null && !clientList.isEmpty()) {
            // Section n is the nth value in iteration order; for {"Pending": [c1], "Failed": [c2,
            // c3]}, getItem(1, 1) is c3.
            List<Client> clients = (List<Client>) clientList.values().toArray()[section];
            client = clients.get(position);
        }
        return client;
    }

    @Override
    public long getItemId(int section, int position) {
        // Returns the hashCode of a non-null id, and -1 for an empty map, position -1 or a null
        // id; distinct ids with equal hashes share a row id.
        long categoryId = -1;
        if (clientList != null && !clientList.isEmpty() && position != -1) {
            List<Client> clients = (List<Client>) clientList.values().toArray()[section];
            if (clients.get(position).getId() != null) {
                categoryId = clients.get(position).getId().hashCode();
            }
        }
        return categoryId;
    }

    @Override
    public int getSectionCount() {
        // No null guard, so the map must be set whenever sections are counted; an empty map gives
        // zero sections.
        return clientList.size();
    }

    @Override
    public int getCountForSection(int section) {
        int count = 0;

        // return list size
        if (clientList != null && !clientList.isEmpty()) {
            List<Client> categories = (List<Client>) clientList.values().toArray()[section];
            count = categories.size();
        }
        return count;
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        final Client client = getItem(section, position);
        // Name is first and last name joined by one space, e.g. "Jane" and "Doe" give "Jane Doe".
        String clientName = client.getFirst_name() + " " + client.getLast_name();
        String clientError = client.getError_message();
        ViewHolder holder;

        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.my_clients_list_item, null);
            holder = new ViewHolder();
            holder.contactNameTextView = (TextView) convertView.findViewById(R.id.client_name);
            holder.statusTextView = (TextView) convertView.findViewById(R.id.client_status);
            holder.goToImageView = (ImageView) convertView.findViewById(R.id.go_to_image_view);
            // The arrow image is hidden once at inflation and never shown again in this adapter.
            holder.goToImageView.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.contactNameTextView.setText(clientName);

        // Null and empty messages both hide the status line; both branches set visibility because
        // recycled rows keep the previous client's state.
        if (clientError != null && !clientError.isEmpty()) {
            holder.statusTextView.setVisibility(View.VISIBLE);
            holder.statusTextView.setText(clientError);
        } else {
            holder.statusTextView.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Header text comes from the keys at the same index as the values, relying on matching
        // iteration order.
        String contactHeader = (String) clientList.keySet().toArray()[section];

        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.client_list_header, null);
            holder = new ViewHolder();
            holder.contactHeaderTextView = (TextView)
                    convertView.findViewById(R.id.contactHeaderText);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.contactHeaderTextView.setText(contactHeader);
        return convertView;
    }

    /**
     * Plain field holder shared by item rows (name, status, arrow) and header rows (header text
     * only).
     */
    private static class ViewHolder {
        public TextView contactNameTextView;
        public TextView contactHeaderTextView;
        public TextView statusTextView;
        public ImageView goToImageView;
    }
}
