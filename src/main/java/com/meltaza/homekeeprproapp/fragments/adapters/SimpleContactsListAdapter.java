/*
 * Feeds a list of ContactItem objects to a ListView, one row per contact, showing the display name
 * and, when present, the phone number. Rows are inflated once and then recycled through a
 * ViewHolder stored in the row's tag. Each bind re-colours the row and sets its check box from
 * whether a vendor invitation was already sent. Tapping a row toggles its check box, copies the
 * new state into the ContactItem held in the check box tag, and reports the contact to the
 * selection listener only when it becomes selected.
 */
package com.meltaza.homekeeprproapp.fragments.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.datamodels.entities.ContactItem;
import com.meltaza.homekeeprproapp.listeners.OnContactItemSelectionListener;

import java.util.List;

public class SimpleContactsListAdapter extends BaseAdapter {

	/**
	 * Held by reference; getCount and getItem read it directly, so its size and order define the
	 * rows.
	 */
	private List<ContactItem> contactList;
	private LayoutInflater mLayoutInflater;
	/**
	 * Called only when a tap leaves a contact selected; deselection is not reported.
	 */
	private OnContactItemSelectionListener onClientSelectionListener;

	public SimpleContactsListAdapter(List<ContactItem> contactList,
                                     OnContactItemSelectionListener onClientSelectionListener, Context context) {
		this.contactList = contactList;
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.onClientSelectionListener = onClientSelectionListener;
	}

	@Override
	public int getCount() {
		return this.contactList.size();
	}

	@Override
	public ContactItem getItem(int position) {
		return contactList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the row position rather than the
		// contact.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		TextView contactNameTextView;
		TextView contactEmailTextView;
		CheckBox selectionImageView;
        RelativeLayout contactItemLayout;

		ViewHolder viewHolder;
		final ContactItem contactItem = this.getItem(position);
		final String contactName = contactItem.getmDisplayName();

		if (convertView == null) {

			convertView = mLayoutInflater.inflate(R.layout.client_list_item,
					null);

			contactNameTextView = (TextView) convertView
					.findViewById(R.id.client_name);
			contactEmailTextView = (TextView) convertView
					.findViewById(R.id.client_email);
            // Hidden until the bind below finds a phone number.
            contactEmailTextView.setVisibility(View.GONE);

			selectionImageView = (CheckBox) convertView
					.findViewById(R.id.selectionImageView);
            selectionImageView.setButtonDrawable(R.drawable.vendors_custom_checkbox);

            contactItemLayout = (RelativeLayout) convertView.findViewById(R.id.contactItemRelativeLayout);

			convertView.setTag(new ViewHolder(contactNameTextView,
					contactEmailTextView, selectionImageView, contactItemLayout));

            // Attached once per inflated row. Because it reads the contact from the check box tag,
            // which every bind resets, a recycled row reports its current contact rather than the
            // one it was first built for.
            contactItemLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // v is the row layout, so the check box is found among its children.
                    CheckBox cb = (CheckBox) v.findViewById(R.id.selectionImageView);
                    cb.setChecked(!cb.isChecked());

                    ContactItem contactItem = (ContactItem) cb.getTag();
                    contactItem.setSelected(cb.isChecked());

                    if (contactItem.isSelected()) {

                        onClientSelectionListener
                                .onContactItemSelected(contactItem);
                    }
                }
            });

		} else {

			// Recycled row: reuse the views cached when it was inflated instead of searching the
			// layout again.
			viewHolder = (ViewHolder) convertView.getTag();
			contactNameTextView = viewHolder.getContactNameTextView();
			contactEmailTextView = viewHolder.getContactEmailTextView();
			selectionImageView = viewHolder.getSelectionImageView();
            contactItemLayout = viewHolder.getContactItem();
		}

		// Must run on every bind so the click handler above sees this position's contact.
		selectionImageView.setTag(contactItem);
		selectionImageView.setChecked(contactItem.isSelected());

        // Rows whose invitation is already sent are shown disabled, with a grey background and
        // white text instead of a white background and blue text.
        contactItemLayout.setEnabled(!contactItem.isVendorInvitationSent());

        contactItemLayout.setBackgroundColor(contactItem.isVendorInvitationSent() ? convertView.getContext().getResources().getColor(R.color.separator_grey_color) : Color.WHITE);
        contactNameTextView.setTextColor(contactItem.isVendorInvitationSent() ? Color.WHITE : convertView.getContext().getResources().getColor(R.color.blue_text_color));
        contactEmailTextView.setTextColor(contactItem.isVendorInvitationSent() ? Color.WHITE : convertView.getContext().getResources().getColor(R.color.blue_text_color));

        // The final check box state comes from the invitation flag: checked and visible once an
        // invitation was sent, unchecked and invisible otherwise.
        if (contactItem.isVendorInvitationSent()) {
            selectionImageView.setChecked(true);
            selectionImageView.setVisibility(View.VISIBLE);
        } else {
            selectionImageView.setChecked(false);
            selectionImageView.setVisibility(View.INVISIBLE);
        }

		// The phone number is shown in the view named for email; a null phone hides it, so a
		// recycled row does not keep the previous contact's number.
		if (contactItem.getmPhone() != null) {

			contactEmailTextView.setText(contactItem.getmPhone());
            contactEmailTextView.setVisibility(View.VISIBLE);
		} else {
            contactEmailTextView.setVisibility(View.GONE);
		}

		contactNameTextView.setText(contactName);

		return convertView;
	}

	/**
	 * Caches the four views found in a row so recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		public TextView contactNameTextView;
		public TextView contactEmailTextView;
		public CheckBox selectionImageView;
        public RelativeLayout contactItem;

		public ViewHolder(TextView contactNameTextView,
				TextView contactEmailTextView, CheckBox selectionImageView, RelativeLayout contactItem) {

			this.contactNameTextView = contactNameTextView;
			this.contactEmailTextView = contactEmailTextView;
			this.selectionImageView = selectionImageView;
            this.contactItem = contactItem;
		}

		public TextView getContactNameTextView() {
			return this.contactNameTextView;
		}

		public TextView getContactEmailTextView() {
			return this.contactEmailTextView;
		}

		public CheckBox getSelectionImageView() {
			return this.selectionImageView;
		}

        public RelativeLayout getContactItem() { return this.contactItem; }
	}
}
