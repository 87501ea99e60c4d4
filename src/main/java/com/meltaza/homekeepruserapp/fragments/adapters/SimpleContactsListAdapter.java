/*
 * Binds a list of ContactItem objects to rows that show each contact's name, its phone number when
 * present, and a checkbox. Rows are recycled through a ViewHolder stored as the row view's tag.
 * getView either inflates a row and caches its children, or reuses the cached children. It then
 * attaches the current ContactItem to the checkbox, so the shared click listener acts on the
 * contact now shown in that row. Rows whose vendor invitation was sent get no click listener and
 * are drawn grey with a visible checked box.
 */
package com.meltaza.homekeepruserapp.fragments.adapters;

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
import com.meltaza.homekeepruserapp.datamodels.entities.ContactItem;
import com.meltaza.homekeepruserapp.listeners.OnContactItemSelectionListener;

import java.util.List;

public class SimpleContactsListAdapter extends BaseAdapter {
    /**
     * Held by reference and not copied, so setSelected in the click listener writes into the
     * caller's items.
     */
    private List<ContactItem> contactList;
    private LayoutInflater mLayoutInflater;
    private OnContactItemSelectionListener onClientSelectionListener;

    // Toggles the row's checkbox and reports newly selected contacts
    private final View.OnClickListener contactItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // v is the clicked row layout; the checkbox is looked up inside it, and its tag is the
            // ContactItem set in getView.
            CheckBox cb = v.findViewById(R.id.selectionImageView);
            cb.setChecked(!cb.isChecked());
            ContactItem contactItem = (ContactItem) cb.getTag();
            contactItem.setSelected(cb.isChecked());
            // Only a newly selected item is reported; unchecking updates the item's flag but never
            // calls the listener.
            if(contactItem.isSelected()){
                onClientSelectionListener.onContactItemSelected(contactItem);
            }
        }
    };

    public SimpleContactsListAdapter(List<ContactItem> contactList, OnContactItemSelectionListener onClientSelectionListener,Context context) {
        this.contactList=contactList;
        // Taken once from the supplied context and reused for every row that has to be inflated.
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.onClientSelectionListener = onClientSelectionListener;
    }

    @Override
    public int getCount() {
        return contactList.size();
    }

    @Override
    public ContactItem getItem(int position) {
        return contactList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a row slot rather than a particular
        // contact.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A ViewHolder keeps references to children views to avoid uneccessary calls
        // to findViewById() on each row.
        final ContactItem contactItem = getItem(position);
        final TextView contactNameTextView, contactEmailTextView;

        String contactName = contactItem.getmDisplayName();
        CheckBox selectionImageView ;

        RelativeLayout contactItemLayout;
        // When convertView is not null, we can reuse it directly, there is no need
        // to re-inflate it. We only inflate a new View when the view supplied by ListView is null.
        if (convertView == null) {
            // With a null parent, the layout params of the row XML's root are not applied against
            // the list.
            convertView = mLayoutInflater.inflate(R.layout.client_list_item, null);

            // Creates a ViewHolder and store references to the children views
            // we want to bind data to.
            contactNameTextView = (TextView) convertView.findViewById(R.id.client_name);
            contactEmailTextView = (TextView) convertView.findViewById(R.id.client_email);
            contactEmailTextView.setVisibility(View.GONE);
            selectionImageView =   (CheckBox) convertView.findViewById(R.id.selectionImageView);
            selectionImageView.setButtonDrawable(R.drawable.vendors_custom_checkbox);
            contactItemLayout = (RelativeLayout) convertView.findViewById(R.id.contactItemRelativeLayout);

            // The holder goes into the view's tag so the else branch can recover the children when
            // this row is reused.
            convertView.setTag(new ViewHolder(contactNameTextView, contactEmailTextView, selectionImageView,contactItemLayout));
            contactItemLayout.setOnClickListener(contactItemClickListener);
        } else {
            final ViewHolder holder = (ViewHolder) convertView.getTag();
            contactNameTextView = holder.getContactNameTextView();
            contactEmailTextView = holder.getContactEmailTextView();
            selectionImageView = holder.getSelectionImageView();
            contactItemLayout = holder.getContactItem();


        }
        // The tag must be reset on every bind, because a recycled row still carries its previous
        // contact and a click would otherwise change that contact.
        selectionImageView.setTag(contactItem);
        // This checked state is replaced further down by one based on the invitation state.
        selectionImageView.setChecked(contactItem.isSelected());

        // The listener is set or cleared on every bind because recycled rows keep whatever was set
        // last. For example, a row reused from an invited contact would otherwise stay
        // unclickable.
        if(contactItem.isVendorInvitationSent()){
            contactItemLayout.setOnClickListener(null);
        }else{
            contactItemLayout.setOnClickListener(contactItemClickListener);
        }

        // Contacts that were already invited are greyed out
        contactItemLayout.setBackgroundColor(contactItem.isVendorInvitationSent()?
         convertView.getContext().getResources().getColor(R.color.separator_grey_color):Color.WHITE);
        contactNameTextView.setTextColor(contactItem.isVendorInvitationSent()?
                Color.WHITE:convertView.getContext().getResources().getColor(R.color.blue_text_color));
        contactEmailTextView.setTextColor(contactItem.isVendorInvitationSent()?
                Color.WHITE:convertView.getContext().getResources().getColor(R.color.blue_text_color));
        // Invited contacts show a checked box. For the others the box is INVISIBLE rather than
        // GONE, so it keeps its space and the rows stay aligned.
        if(contactItem.isVendorInvitationSent()){
            selectionImageView.setChecked(true);
            selectionImageView.setVisibility(View.VISIBLE);
        }else{
            selectionImageView.setChecked(false);
            selectionImageView.setVisibility(View.INVISIBLE);
        }

        // The email view is reused to show the phone number. Setting its visibility on each bind
        // hides a number left over from the row's previous contact.
        if(contactItem.getmPhone()!=null) {//Phone no shown when available
            contactEmailTextView.setText(contactItem.getmPhone());
            contactEmailTextView.setVisibility(View.VISIBLE);
        }else{
            contactEmailTextView.setVisibility(View.GONE);
        }
        // Bind the data efficiently with the holder.

        contactNameTextView.setText(contactName);
        return convertView;
    }

    /**
     * The ViewHolder class keeps references to children views to avoid uneccessary calls
     * to findViewById() on each row.
     */
    private static class ViewHolder{
        public TextView contactNameTextView;
        public TextView contactEmailTextView;
        public CheckBox selectionImageView;
        /**
         * Despite the name, this is the row's clickable RelativeLayout, not a ContactItem.
         */
        public RelativeLayout contactItem;
        public ViewHolder(TextView contactNameTextView, TextView contactEmailTextView, CheckBox selectionImageView,RelativeLayout contactItem) {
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
