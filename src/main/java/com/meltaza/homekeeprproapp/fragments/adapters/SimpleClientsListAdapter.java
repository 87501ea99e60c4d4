/*
 * Shows contact items as checkable rows with their display name, plus an email line when the item
 * has a database email. Tapping a row flips its checkbox, stores the state in the ContactItem and
 * tells the listener whether it was selected or unselected. The checkbox tag holds the row's
 * current item, and binding restores the checked state from ContactItem.isSelected.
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
import com.meltaza.homekeeprproapp.datamodels.entities.ContactItem;
import com.meltaza.homekeeprproapp.listeners.OnContactItemSelectionListener;

import java.util.List;

public class SimpleClientsListAdapter extends BaseAdapter {
	/**
	 * Held by reference; selection state lives in the ContactItem objects.
	 */
	private List<ContactItem> contactList;
	private LayoutInflater mLayoutInflater;
	private OnContactItemSelectionListener onClientSelectionListener;

	public SimpleClientsListAdapter(final List<ContactItem> clients,
			 OnContactItemSelectionListener onClientSelectionListener,
			final Context context) {
		this.contactList = clients;
		this.mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.onClientSelectionListener = onClientSelectionListener;
		
	}

	private static class ViewHolder {
		public TextView contactNameTextView;
		public TextView contactEmailTextView;
		public CheckBox selectionImageView;
		public RelativeLayout contactItem;

		public ViewHolder() {
		}

		public ViewHolder(final TextView contactNameTextView,
				final TextView contactEmailTextView,
				final CheckBox selectionImageView,
				final RelativeLayout locationItemLayout) {
			this.contactNameTextView = contactNameTextView;
			this.contactEmailTextView = contactEmailTextView;
			this.selectionImageView = selectionImageView;
			this.contactItem = locationItemLayout;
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

	@Override
	public int getCount() {
		return contactList.size();
	}

	@Override 
	public ContactItem getItem(final int position) {
		return contactList.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		String contactName = "";
		ViewHolder viewHolder;
		final ContactItem contactItem = getItem(position);
		contactName = contactItem.getmDisplayName();

		// The locals are filled from inflation or from the holder, so the email binding below
		// works on both paths.
		TextView contactNameTextView = null;
		TextView contactEmailTextView = null;
		CheckBox selectionImageView = null;
		RelativeLayout contactItemLayout = null;

		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.client_list_item, null);
			 contactNameTextView = (TextView) convertView
					.findViewById(R.id.client_name);
			 contactEmailTextView = (TextView) convertView
					.findViewById(R.id.client_email);
			 // This visibility is only a default; the binding below sets it again for every item.
			 contactEmailTextView.setVisibility(View.GONE);
			 selectionImageView = (CheckBox) convertView
					.findViewById(R.id.selectionImageView);
			 contactItemLayout = (RelativeLayout) convertView
					.findViewById(R.id.contactItemRelativeLayout);

			viewHolder = new ViewHolder(contactNameTextView,
					contactEmailTextView, selectionImageView, contactItemLayout);
			convertView.setTag(viewHolder);

			// Set up once per inflated row. The item is read from the checkbox tag, so the
			// listener follows whatever item the recycled row now shows.
			viewHolder.getContactItem().setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(final View v) {
							final CheckBox cb = (CheckBox) v
									.findViewById(R.id.selectionImageView);

							// The box is flipped before the item is read back. A checked box
							// becomes unchecked, sets selected to false and calls
							// onContactItemUnselected.
							cb.setChecked(!cb.isChecked());
							final ContactItem contactItem = (ContactItem) cb
									.getTag();
							contactItem.setSelected(cb.isChecked());
							if (contactItem.isSelected()) {
								onClientSelectionListener
								.onContactItemSelected(contactItem);
							} else {
								onClientSelectionListener
								.onContactItemUnselected(contactItem);
							}
							
						}
					});
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			contactNameTextView = viewHolder.getContactNameTextView();
			contactEmailTextView = viewHolder.getContactEmailTextView();
			selectionImageView = viewHolder.getSelectionImageView();
			contactItemLayout = viewHolder.getContactItem();

		}

		// Any non-null email shows the line, so an empty string gives a visible blank line. The
		// GONE branch is needed so a recycled row does not keep showing the previous item's email.
		if (contactItem.getDbEmail() != null) {
			contactEmailTextView.setVisibility(View.VISIBLE);
			contactEmailTextView.setText(contactItem.getDbEmail());
		} else {
			contactEmailTextView.setVisibility(View.GONE);
		}

		// Rebinding the tag every time keeps the click listener on the current item. setChecked
		// fires no selection callback because the listener is on the row click.
		viewHolder.getSelectionImageView().setTag(contactItem);
		viewHolder.getSelectionImageView().setChecked(contactItem.isSelected());
		viewHolder.getContactNameTextView().setText(contactName);
		return convertView;
	}

}
