/*
 * Backs a sectioned list of locations in which each map entry becomes one section: the key is the
 * header text and the value list supplies the rows. The base adapter's count, item and view
 * callbacks all find a section by turning the map's values or keys into an array and indexing it,
 * so section order is the map's iteration order. Tapping a row flips its check box, copies the new
 * state into the Location itself and reports it to the OnLocationSelectedListener. Each rebind
 * reads that stored flag back, so selections survive row recycling.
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
import com.meltaza.homekeeprproapp.datamodels.entities.Location;
import com.meltaza.homekeeprproapp.listeners.OnLocationSelectedListener;
import com.meltaza.homekeeprproapp.utils.SectionedBaseAdapter;

import java.util.List;
import java.util.Map;

public class ChooseLocationListAdapter extends SectionedBaseAdapter {

    /**
     * Maps a section title to its locations; it is held by reference, so the caller's map is what
     * the list reads on every callback.
     */
    private Map<String, List<Location>> locations;
    private LayoutInflater mLayoutInflater;
    private OnLocationSelectedListener onLocationSelectedListener;

    public ChooseLocationListAdapter(Map<String, List<Location>> locations, OnLocationSelectedListener listener, Context context) {
        this.locations = locations;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.onLocationSelectedListener = listener;
    }

    @Override
    public Location getItem(int section, int position) {
        Location location = null;
        if (locations != null && !locations.isEmpty()) {
            // Section index n maps to the nth value in iteration order; for {"Kitchen": [a, b],
            // "Garage": [c]} in that order, getItem(1, 0) yields c. Each call builds a fresh array
            // of all values.
            List<Location> locationList = (List<Location>) locations.values().toArray()[section];
            location = locationList.get(position);
        }
        return location;
    }

    @Override
    public long getItemId(int section, int position) {
        // -1 means no id: it is returned for an empty map, for position -1, or for a location
        // whose id is null.
        long locationId = -1;

        if (locations != null && !locations.isEmpty() && position != -1) {
            List<Location> locationList = (List<Location>) locations.values().toArray()[section];

            if (locationList.get(position).getId() != null) {
                // The id is reduced to its hashCode, so two distinct ids with equal hash codes
                // give the same row id.
                locationId = locationList.get(position).getId().hashCode();
            }
        }
        return locationId;
    }

    @Override
    public int getSectionCount() {
        // This has no null guard, so the map must be non-null whenever sections are counted; an
        // empty map gives zero sections.
        return locations.size();
    }

    @Override
    public int getCountForSection(int section) {
        int count = 0;

        // return list size
        if (locations != null && !locations.isEmpty()) {
            // Uses the same index-to-value mapping as getItem, so row counts line up with the
            // items and headers of each section.
            List<Location> locationList = (List<Location>) locations.values().toArray()[section];
            count = locationList.size();
        }
        return count;
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        Location location = getItem(section, position);
        // getItem returns null only for an empty map, so binding a row expects the map to hold
        // this section.
        String locationName = location.getName();
        TextView locationNameTextView;
        TextView emailTextView;
        CheckBox selectionImageView;
        RelativeLayout locationItemLayout;

        if (convertView == null) {
            // Fresh row: look up the child views once and keep them in the holder so later rebinds
            // skip findViewById.
            convertView = mLayoutInflater.inflate(R.layout.client_list_item, null);
            locationNameTextView = (TextView) convertView.findViewById(R.id.client_name);
            emailTextView = (TextView) convertView.findViewById(R.id.client_email);
            // This list never shows the secondary line; it stays gone on every row built here.
            emailTextView.setVisibility(View.GONE);
            locationItemLayout = (RelativeLayout) convertView.findViewById(R.id.contactItemRelativeLayout);
            selectionImageView = (CheckBox) convertView.findViewById(R.id.selectionImageView);
            final ViewHolder holder = new ViewHolder(locationNameTextView, emailTextView, selectionImageView, locationItemLayout);
            convertView.setTag(holder);

            // Attached only when the row is first inflated and kept through recycling, so it must
            // not capture location; it reads the row's current item from the check box tag
            // instead.
            locationItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox cb = (CheckBox) v.findViewById(R.id.selectionImageView);

                    // Toggle first, then copy the check box state into the model and notify, so
                    // the model and the callback both see the new state.
                    cb.setChecked(!cb.isChecked());
                    final Location location = (Location) cb.getTag();
                    location.setSelected(cb.isChecked());

                    if (location.isSelected()) {
                        onLocationSelectedListener.onLocationSelected(location);
                    } else {
                        onLocationSelectedListener.onLocationUnselected(location);
                    }
                }
            });
        } else {
            final ViewHolder holder = (ViewHolder) convertView.getTag();
            locationNameTextView = holder.getLocationNameTextView();
            emailTextView = holder.getEmailFieldTextView();
            selectionImageView = holder.getSelectionImageView();
            locationItemLayout = holder.getLocationItemLayout();
        }
        // The tag is replaced with the current location on every bind, and the check state is
        // restored from the model because a recycled row still shows its previous item's state.
        selectionImageView.setTag(location);
        selectionImageView.setChecked(location.isSelected());

        locationNameTextView.setText(locationName);

        return convertView;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Keys are indexed like values, relying on the map iterating its keys and values in the
        // same order so each header matches its rows.
        String locationSectionName = (String) locations.keySet().toArray()[section];

        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.client_list_header, null);
            // Header rows use the same holder type but fill only the header text view.
            holder = new ViewHolder();
            holder.locationHeaderTextView = (TextView)
                    convertView.findViewById(R.id.contactHeaderText);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.getLocationHeaderTextView().setText(locationSectionName);

        return convertView;
    }

    /**
     * One holder type serves both item rows and header rows; each path sets and reads only its own
     * fields.
     */
    private static class ViewHolder {
        public TextView locationNameTextView;
        public TextView emailFieldTextView;
        public TextView locationHeaderTextView;
        public CheckBox selectionImageView;
        public RelativeLayout locationItemLayout;

        public ViewHolder() {
        }

        public ViewHolder(TextView locationName, TextView emailTextView, CheckBox selectionImageView, RelativeLayout locationItemLayout) {
            this.locationNameTextView = locationName;
            this.emailFieldTextView = emailTextView;
            this.selectionImageView = selectionImageView;
            this.locationItemLayout = locationItemLayout;
        }

        public TextView getLocationNameTextView() {
            return locationNameTextView;
        }

        public TextView getEmailFieldTextView() {
            return emailFieldTextView;
        }

        public TextView getLocationHeaderTextView() {
            return locationHeaderTextView;
        }

        public CheckBox getSelectionImageView() {
            return selectionImageView;
        }

        public RelativeLayout getLocationItemLayout() {
            return locationItemLayout;
        }

    }
}
