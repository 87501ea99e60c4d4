/*
 * Backs a sectioned list of contacts in which each map entry is a section, with its key as header
 * text and its list as rows, resolved by position in the map's iteration order. Each row shows the
 * contact's display name, plus a database email when one exists. A tap on a row toggles its check
 * box, writes the state into the ContactItem and tells the OnContactItemSelectionListener whether
 * the contact was selected or unselected. Binding reads that flag back, so selections persist
 * while rows are recycled.
 */
package com.meltaza.homekeeprproapp.fragments.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.datamodels.entities.ContactItem;
import com.meltaza.homekeeprproapp.listeners.OnContactItemSelectionListener;
import com.meltaza.homekeeprproapp.utils.SectionedBaseAdapter;

import java.util.List;
import java.util.Map;

public class ClientListAdapter extends SectionedBaseAdapter {

    /**
     * Section header text mapped to that section's contacts, held by reference rather than copied.
     */
    private Map<String, List<ContactItem>> contactList;
    private LayoutInflater mLayoutInflater;
    private OnContactItemSelectionListener onClientSelectionListener;

    public ClientListAdapter(Map<String, List<ContactItem>> contacts, OnContactItemSelectionListener listener, Context context) {
        this.contactList = contacts;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.onClientSelectionListener = listener;
    }

    @Override
    public ContactItem getItem(int section, int position) {
        ContactItem contactItem = null;
        if (contactList != null && !contactList.isEmpty()) {
            // Sections are picked by position in the values' iteration order; for {"A": [ann, al],
            // "B": [bob]}, getItem(1, 0) is bob and getItem(0, 1) is al.
            List<ContactItem> contactItems = (List<ContactItem>) contactList.values().toArray()[section];
            contactItem = contactItems.get(position);
        }
        return contactItem;
    }

    @Override
    public long getItemId(int section, int position) {
        // -1 is the fallback id: it is returned for an empty map, for position -1, or for a
        // contact whose id is 0, so an id of 0 is reported as -1.
        long categoryId = -1;

        if (contactList != null && !contactList.isEmpty() && position != -1) {
            List<ContactItem> contacts = (List<ContactItem>) contactList.values().toArray()[section];

            if (contacts.get(position).getmContactId() != 0) {
                categoryId = contacts.get(position).getmContactId();
            }
        }
        return categoryId;
    }

    @Override
    public int getSectionCount() {
        // This has no null guard, so the map must be set before sections are counted; an empty map
        // yields zero sections.
        return contactList.size();
    }

    @Override
    public int getCountForSection(int section) {
        int count = 0;

        // return list size
        if (contactList != null && !contactList.isEmpty()) {
            // Uses the same index mapping as getItem, keeping row counts aligned with items and
            // headers.
            List<ContactItem> categories = (List<ContactItem>) contactList.values().toArray()[section];
            count = categories.size();
        }
        return count;
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        ContactItem contactItem = getItem(section, position);
        // Binding expects getItem to return a contact, which holds only while the map is
        // non-empty.
        String contactName = contactItem.getmDisplayName();
        TextView contactNameTextView;
        TextView contactEmailTextView;
        CheckBox selectionImageView;
        RelativeLayout contactItemLayout;

        if (convertView == null) {
            // Inflate once and cache the child views in a holder so recycled rows skip the
            // lookups.
            convertView = mLayoutInflater.inflate(R.layout.client_list_item, null);
            contactNameTextView = (TextView) convertView.findViewById(R.id.client_name);
            contactEmailTextView = (TextView) convertView.findViewById(R.id.client_email);
            // Hidden at first; the binding below decides visibility for each contact.
            contactEmailTextView.setVisibility(View.GONE);
            selectionImageView = (CheckBox) convertView.findViewById(R.id.selectionImageView);
            contactItemLayout = (RelativeLayout) convertView.findViewById(R.id.contactItemRelativeLayout);
            final ViewHolder holder = new ViewHolder(contactNameTextView, contactEmailTextView, selectionImageView, contactItemLayout);
            convertView.setTag(holder);
            // Set only on a newly inflated row and reused afterwards, so it finds its contact
            // through the check box tag rather than capturing one.
            contactItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox cb = (CheckBox) v.findViewById(R.id.selectionImageView);
                    // Toggle first, then store the new state in the model before choosing which
                    // callback to fire, so both agree.
                    cb.setChecked(!cb.isChecked());
                    final ContactItem contactItem = (ContactItem) cb.getTag();
                    contactItem.setSelected(cb.isChecked());
                    if (contactItem.isSelected()) {
                        onClientSelectionListener.onContactItemSelected(contactItem);
                    } else {
                        onClientSelectionListener.onContactItemUnselected(contactItem);
                    }
                }
            });

        } else {
            final ViewHolder holder = (ViewHolder) convertView.getTag();
            contactNameTextView = holder.getContactNameTextView();
            contactEmailTextView = holder.getContactEmailTextView();
            selectionImageView = holder.getSelectionImageView();
            contactItemLayout = holder.getContactItem();
        }

        // The tag must point at the current contact before any click, and the check state comes
        // from the model because a recycled row may still show an earlier contact's state.
        selectionImageView.setTag(contactItem);
        selectionImageView.setChecked(contactItem.isSelected());
        contactNameTextView.setText(contactName);

        // Both branches set visibility because a recycled row may carry the email line from a
        // contact that had one.
        if (contactItem.getDbEmail() != null) {
            contactEmailTextView.setVisibility(View.VISIBLE);
            contactEmailTextView.setText(contactItem.getDbEmail());
        } else {
            contactEmailTextView.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Header text comes from the keys at the same index used for values, so it relies on keys
        // and values iterating in the same order.
        String contactHeader = (String) contactList.keySet().toArray()[section];

        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.client_list_header, null);
            // A header holder gets only its header view, set through the setter; the item fields
            // stay null.
            holder = new ViewHolder();
            holder.setContactHeaderTextView((TextView)
                    convertView.findViewById(R.id.contactHeaderText));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.getContactHeaderTextView().setText(contactHeader);
        return convertView;
    }

    /**
     * Shared by item and header rows: the four-argument constructor fills the item views, and the
     * header path uses only the header view.
     */
    private static class ViewHolder {
        public TextView contactNameTextView;
        public TextView contactEmailTextView;
        public TextView contactHeaderTextView;
        public CheckBox selectionImageView;
        public RelativeLayout contactItem;
        private long contactId;

        public ViewHolder() {
        }

        public ViewHolder(TextView contactNameTextView, TextView contactEmailTextView, CheckBox selectionImageView, RelativeLayout contactItem) {
            this.contactNameTextView = contactNameTextView;
            this.contactEmailTextView = contactEmailTextView;
            this.selectionImageView = selectionImageView;
            this.contactItem = contactItem;
        }

        public TextView getContactNameTextView() {
            return contactNameTextView;
        }

        public void setContactNameTextView(TextView contactNameTextView) {
            this.contactNameTextView = contactNameTextView;
        }

        public TextView getContactEmailTextView() {
            return contactEmailTextView;
        }

        public void setContactEmailTextView(TextView contactEmailTextView) {
            this.contactEmailTextView = contactEmailTextView;
        }

        public TextView getContactHeaderTextView() {
            return contactHeaderTextView;
        }

        public void setContactHeaderTextView(TextView contactHeaderTextView) {
            this.contactHeaderTextView = contactHeaderTextView;
        }

        public CheckBox getSelectionImageView() {
            return selectionImageView;
        }

        public void setSelectionImageView(CheckBox selectionImageView) {
            this.selectionImageView = selectionImageView;
        }

        public RelativeLayout getContactItem() {
            return contactItem;
        }

        public void setContactItem(RelativeLayout contactItem) {
            this.contactItem = contactItem;
        }

        public long getContactId() {
            return contactId;
        }

        public void setContactId(long contactId) {
            this.contactId = contactId;
        }
    }
}
