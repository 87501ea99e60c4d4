/*
 * Backs a sectioned contact list that marks which contacts already have a vendor invitation and
 * lets the user pick the rest. Each map entry is a section, with the key as header text and the
 * list as rows, located by index in the map's iteration order. A single click listener, shared by
 * all rows, toggles the row's check box, stores the state in the ContactItem found in the check
 * box tag and reports only selections to the OnContactItemSelectionListener. Binding attaches that
 * listener only to rows whose contact has no invitation sent, and shows invited rows in grey with
 * a visible tick.
 */
package com.meltaza.homekeeprproapp.fragments.adapters;

import android.content.Context;
import android.graphics.Color;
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

public class ContactsListAdapter extends SectionedBaseAdapter {

    private Map<String, List<ContactItem>> contactList;
    private LayoutInflater mLayoutInflater;
    private OnContactItemSelectionListener onVendorSelectionListener;

    /**
     * One listener instance serves every row; it finds the contact through the check box tag set
     * at bind time, so it follows rows as they are recycled.
     */
    private final View.OnClickListener contactItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CheckBox cb = (CheckBox) v.findViewById(R.id.selectionImageView);
            cb.setChecked(!cb.isChecked());
            final ContactItem contactItem = (ContactItem) cb.getTag();
            contactItem.setSelected(cb.isChecked());

            // Only the selected case reaches the listener; unchecking only clears the model flag.
            if (contactItem.isSelected()) {
                onVendorSelectionListener.onContactItemSelected(contactItem);
            }
        }
    };

    public ContactsListAdapter(Map<String, List<ContactItem>> contacts, OnContactItemSelectionListener listener, Context context) {
        this.contactList = contacts;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.onVendorSelectionListener = listener;
    }

    @Override
    public ContactItem getItem(int section, int position) {
        ContactItem contactItem = null;

        if (contactList != null && !contactList.isEmpty()) {
            // Position n in the values' iteration order is section n; for {"A": [ann], "B": [bob,
            // bea]}, getItem(1, 1) is bea.
            List<ContactItem> contactItems = (List<ContactItem>) contactList.values().toArray()[section];
            contactItem = contactItems.get(position);
        }
        return contactItem;
    }

    @Override
    public long getItemId(int section, int position) {
        // Falls back to -1 for an empty map, for position -1, or for a contact id of 0, so an id
        // of 0 is never returned as such.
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
        // No null guard here, so the map must be non-null when sections are counted; an empty map
        // gives zero sections.
        return contactList.size();
    }

    @Override
    public int getCountForSection(int section) {
        int count = 0;

        if (contactList != null && !contactList.isEmpty()) {
            // Mirrors getItem's index mapping so each section's count matches its items.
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
            convertView = mLayoutInflater.inflate(R.layout.client_list_item, null);
            contactNameTextView = (TextView) convertView.findViewById(R.id.client_name);
            contactEmailTextView = (TextView) convertView.findViewById(R.id.client_email);
            contactEmailTextView.setVisibility(View.GONE);
            selectionImageView = (CheckBox) convertView.findViewById(R.id.selectionImageView);
            // The vendor check box drawable is set once per inflated row and kept through
            // recycling.
            selectionImageView.setButtonDrawable(R.drawable.vendors_custom_checkbox);
            contactItemLayout = (RelativeLayout) convertView.findViewById(R.id.contactItemRelativeLayout);
            final ViewHolder holder = new ViewHolder(contactNameTextView, contactEmailTextView, selectionImageView, contactItemLayout);
            convertView.setTag(holder);

            contactItemLayout.setOnClickListener(contactItemClickListener);
        } else {
            final ViewHolder holder = (ViewHolder) convertView.getTag();
            contactNameTextView = holder.getContactNameTextView();
            contactEmailTextView = holder.getContactEmailTextView();
            selectionImageView = holder.getSelectionImageView();
            contactItemLayout = holder.getContactItem();
        }
        // Tag first so the shared click listener resolves this row's contact.
        selectionImageView.setTag(contactItem);
        selectionImageView.setChecked(contactItem.isSelected());

        // Invited contacts get no click listener, so they cannot be toggled; otherwise the
        // listener is attached again because a recycled row may have had it removed.
        if (contactItem.isVendorInvitationSent()) {
            contactItemLayout.setOnClickListener(null);
        } else {
            contactItemLayout.setOnClickListener(contactItemClickListener);
        }
        // Colours follow the invitation flag: invited rows are grey with white text, others are
        // white with blue text.
        int bg_color = contactItem.isVendorInvitationSent() ? convertView.getContext().getResources().getColor(R.color.separator_grey_color) : Color.WHITE;
        contactItemLayout.setBackgroundColor(bg_color);
        int text_color = contactItem.isVendorInvitationSent() ? Color.WHITE : convertView.getContext().getResources().getColor(R.color.blue_text_color);
        contactNameTextView.setTextColor(text_color);
        contactEmailTextView.setTextColor(text_color);

        // This overrides the check state set from isSelected above: the tick shows only for
        // invited contacts, and uninvited rows are bound unchecked with the box hidden.
        if (contactItem.isVendorInvitationSent()) {
            selectionImageView.setChecked(true);
            selectionImageView.setVisibility(View.VISIBLE);
        } else {
            selectionImageView.setChecked(false);
            selectionImageView.setVisibility(View.INVISIBLE);
        }

        // The second line shows the phone number in the email view and is gone when there is none;
        // both branches set visibility for recycled rows.
        if (contactItem.getmPhone() != null) {
            contactEmailTextView.setText(contactItem.getmPhone());
            contactEmailTextView.setVisibility(View.VISIBLE);
        } else {
            contactEmailTextView.setVisibility(View.GONE);
        }
        contactNameTextView.setText(contactName);

        return convertView;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Header text is the key at the same index as the values, so keys and values must iterate
        // in the same order.
        String contactHeader = (String) contactList.keySet().toArray()[section];

        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.client_list_header, null);
            holder = new ViewHolder();
            // A header holder fills only the header text view; the item fields stay null.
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
     * Holder shared by item and header rows, each path using only its own fields.
     */
    private static class ViewHolder {
        public TextView contactNameTextView;
        public TextView contactEmailTextView;
        public TextView contactHeaderTextView;
        public CheckBox selectionImageView;
        public RelativeLayout contactItem;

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

        public TextView getContactEmailTextView() {
            return contactEmailTextView;
        }

        public CheckBox getSelectionImageView() {
            return selectionImageView;
        }

        public RelativeLayout getContactItem() {
            return contactItem;
        }
    }
}
