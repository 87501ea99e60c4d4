/*
 * Shows contacts in a sectioned list, where each section is headed by its map key and lists that
 * key's ContactItem rows. Section i takes its header from the i-th key and its rows from the i-th
 * value list, so header and rows line up only through the map's iteration order. Rows are inflated
 * once, cached in a ViewHolder tag and rebound on each call. Their colours, clickability and
 * checkbox visibility depend on whether a vendor invitation was already sent. Tapping an open row
 * toggles its ContactItem and reports it to the OnContactItemSelectionListener when it ends up
 * selected.
 */
package com.meltaza.homekeepruserapp.fragments.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltaza.homekeeprproapp.utils.SectionedBaseAdapter;
import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeepruserapp.datamodels.entities.ContactItem;
import com.meltaza.homekeepruserapp.listeners.OnContactItemSelectionListener;

import java.util.List;
import java.util.Map;

public class ContactsListAdapter extends SectionedBaseAdapter {

    private Map<String, List<ContactItem>> contactList;
    private LayoutInflater mLayoutInflater;
    private OnContactItemSelectionListener onVendorSelectionListener;

    public ContactsListAdapter(Map<String, List<ContactItem>> phoneContacts, OnContactItemSelectionListener onVendorSelectionListener, Context context) {
        this.contactList = phoneContacts;
        mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.onVendorSelectionListener = onVendorSelectionListener;
    }


    @Override
    public ContactItem getItem(int section, int position) {
        ContactItem contactItem = null;

        if (contactList != null && !contactList.isEmpty()) {
            List<ContactItem> contactItems = (List<ContactItem>) contactList.values().toArray()[section];
            contactItem = contactItems.get(position);
        }

        return contactItem;
    }

    @Override
    public long getItemId(int section, int position) {
        // Returns the contact's id when it is non-zero; returns -1 when the map is null or empty,
        // when position is -1, or when the id is 0.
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
        return contactList.size();
    }

    @Override
    public int getCountForSection(int section) {
        int count = 0;

        // Zero rows when the map is null or empty.
        if (contactList != null && !contactList.isEmpty()) {
            List<ContactItem> categories = (List<ContactItem>) contactList.values().toArray()[section];
            count = categories.size();
        }

        return count;
    }

    @Override
    public View getItemView(final int section, final int position, View convertView, ViewGroup parent) {
        final ContactItem contactItem = getItem(section, position);
        String contactName = contactItem.getmDisplayName();

        TextView contactNameTextView;
        TextView contactEmailTextView;
        final CheckBox selectionImageView;
        RelativeLayout contactItemLayout;

        if (convertView == null) {
            // The child lookups, the custom checkbox drawable and the click listener are set up
            // only when a row is inflated, and they stay with the row when it is reused.
            convertView = mLayoutInflater.inflate(R.layout.client_list_item, null);

            contactNameTextView = (TextView) convertView.findViewById(R.id.client_name);
            contactEmailTextView = (TextView) convertView.findViewById(R.id.client_email);
            contactEmailTextView.setVisibility(View.GONE);

            selectionImageView = (CheckBox) convertView.findViewById(R.id.selectionImageView);
            selectionImageView.setButtonDrawable(R.drawable.vendors_custom_checkbox);
            contactItemLayout = (RelativeLayout) convertView.findViewById(R.id.contactItemRelativeLayout);

            ViewHolder holder = new ViewHolder(contactNameTextView, contactEmailTextView, selectionImageView, contactItemLayout);
            convertView.setTag(holder);

            // Reads the ContactItem from the checkbox tag at click time, since the row may have
            // been rebound to another contact after the listener was attached.
            contactItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox cb = (CheckBox) v.findViewById(R.id.selectionImageView);
                    // Only a toggle that ends checked reaches the listener; unchecking just clears
                    // the selected flag on the ContactItem. Example: one click on an unchecked row
                    // selects it and fires onContactItemSelected, and a second click sets selected
                    // to false with no callback.
                    cb.setChecked(!cb.isChecked());

                    ContactItem contactItem = (ContactItem) cb.getTag();
                    contactItem.setSelected(cb.isChecked());

                    if (contactItem.isSelected()) {
                        onVendorSelectionListener.onContactItemSelected(contactItem);
                    }
                }
            });

        } else {
            ViewHolder holder = (ViewHolder) convertView.getTag();

            contactNameTextView = holder.getContactNameTextView();
            contactEmailTextView = holder.getContactEmailTextView();
            selectionImageView = holder.getSelectionImageView();
            contactItemLayout = holder.getContactItem();
        }

        // The tag must be rebound on every call so the shared click listener acts on the contact
        // now shown.
        selectionImageView.setTag(contactItem);
        selectionImageView.setChecked(contactItem.isSelected());

        // Rows whose invitation was already sent stop taking clicks, so their selection cannot be
        // toggled from this list.
        if (contactItem.isVendorInvitationSent()) {
            contactItemLayout.setClickable(false);
        } else {
            contactItemLayout.setClickable(true);
        }
        // Sent rows get a grey background with white text; all other rows get a white background
        // with blue text.
        contactItemLayout.setBackgroundColor(contactItem.isVendorInvitationSent() ? convertView.getContext().getResources().getColor(R.color.separator_grey_color) : Color.WHITE);
        contactNameTextView.setTextColor(contactItem.isVendorInvitationSent() ? Color.WHITE : convertView.getContext().getResources().getColor(R.color.blue_text_color));
        contactEmailTextView.setTextColor(contactItem.isVendorInvitationSent() ? Color.WHITE : convertView.getContext().getResources().getColor(R.color.blue_text_color));

        // This overrides the checked state set from isSelected above. Sent rows always show a
        // visible checked box, and every other row gets an unchecked, invisible box, so a
        // selection made by tapping is kept only in the ContactItem.
        if (contactItem.isVendorInvitationSent()) {
            selectionImageView.setChecked(true);
            selectionImageView.setVisibility(View.VISIBLE);
        } else {
            selectionImageView.setChecked(false);
            selectionImageView.setVisibility(View.INVISIBLE);
        }

        // The phone number reuses the email line; it is shown when present and removed from layout
        // when null, which overrides the hide done at inflation.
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
        // The section'th key is the header text, paired with the section'th value list used for
        // the rows.
        String headerText = (String) contactList.keySet().toArray()[section];
        ViewHolder holder;

        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.client_list_header, null);
            holder = new ViewHolder();
            holder.contactHeaderTextView = (TextView) convertView.findViewById(R.id.contactHeaderText);
            convertView.setTag(holder);
        } else {
            // A recycled view here is assumed to carry a ViewHolder whose header text view was set
            // when it was inflated as a header.
            holder = (ViewHolder) convertView.getTag();
        }
        holder.contactHeaderTextView.setText(headerText);

        return convertView;
    }

    /**
     * Row holders fill name, email, checkbox and layout; header holders, made with the no-argument
     * constructor, fill only contactHeaderTextView.
     */
    private static class ViewHolder {
        public TextView contactNameTextView;
        public TextView contactEmailTextView;
        public TextView contactHeaderTextView;
        public CheckBox selectionImageView;
        public RelativeLayout contactItem;

        public ViewHolder(TextView contactNameTextView, TextView contactEmailTextView, CheckBox selectionImageView, RelativeLayout contactItem) {
            this.contactNameTextView = contactNameTextView;
            this.contactEmailTextView = contactEmailTextView;
            this.selectionImageView = selectionImageView;
            this.contactItem = contactItem;
        }

        public ViewHolder() {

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
