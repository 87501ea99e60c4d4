/*
 * A dialog that lists locations in the order set by Utils.locationComparator and reports the one
 * the user taps. The list comes from the constructor argument or, when none was given, from the
 * agent locations held by ApplicationDataManager. Tapping a row stores that location in
 * selectedLocation and dismisses the dialog. onDismiss then sends a local broadcast whose action
 * is DIALOG_DISMISSED_INTENT_KEY, with the location id in an extra keyed by
 * SELECTED_LOCATION_INTENT_KEY. Closing the dialog without tapping a row sends nothing.
 */
package com.meltaza.homekeeprproapp.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.datamodels.entities.Location;
import com.meltaza.homekeeprproapp.datamodels.response.LoginResponse;
import com.meltaza.homekeeprproapp.utils.ApplicationDataManager;
import com.meltaza.homekeeprproapp.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocationPickerFragment extends DialogFragment {

    public static final String SELECTED_LOCATION_INTENT_KEY = "SELECTED_LOCATION_INTENT_KEY";
    public static final String DIALOG_DISMISSED_INTENT_KEY = "DIALOG_DISMISSED_INTENT_KEY";
    private ListView locationListView;
    private List<Location> locationList;
    private Location selectedLocation;

    /**
     * The system builds a restored dialog with this constructor; onCreateView then lists the
     * agent's locations.
     */
    public LocationPickerFragment() {
        super();
    }

    /**
     * The list passed here is not stored in the fragment arguments, so it lasts only as long as
     * this instance. The annotation silences lint's warning about a fragment with a non-default
     * constructor.
     */
    @SuppressLint("ValidFragment")
    public LocationPickerFragment(List<Location> locationList) {
        this.locationList = locationList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.select_location_list_layout, container);
        LoginResponse loginResponse = ApplicationDataManager.getInstance().getLoggedInUser();
        if (loginResponse == null) {
            Utils.restartApp(getActivity());
        } else {
            locationListView = (ListView) view.findViewById(R.id.locationListView);
            // The list is filled only when the constructor gave none. The stored map's values come
            // in no defined order, and the sort below fixes that order.
            if (locationList == null) {
                locationList = new ArrayList<>(ApplicationDataManager.getInstance().getAgentLocations().values());
            }
            // Collections.sort works in place, so a list handed to the constructor is also
            // reordered for its caller.
            Collections.sort(locationList, Utils.locationComparator);
            locationListView.setAdapter(new LocationListAdapter(locationList, getActivity()));
        }
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setTitle(R.string.select_location);

        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Only a row tap sets selectedLocation, so dismissing with back or an outside touch
        // broadcasts nothing.
        if(selectedLocation != null) {
            Intent intent = new Intent(DIALOG_DISMISSED_INTENT_KEY);
            // Only the id goes into the Intent, not the Location object itself.
            intent.putExtra(SELECTED_LOCATION_INTENT_KEY, selectedLocation.getId());
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        }

        super.onDismiss(dialog);
    }

    /**
     * Keeps each recycled row's name view, so getView calls findViewById only when it inflates a
     * new row.
     */
    private static class ViewHolder {
        public TextView locationNameTextView;
    }

    /**
     * Declared as an inner class, not static, so row clicks can set the dialog's selectedLocation
     * and call its dismiss().
     */
    private class LocationListAdapter extends BaseAdapter {

        private List<Location> locationList;
        private LayoutInflater mLayoutInflater;

        public LocationListAdapter(List<Location> locationList, Context context) {
            super();
            this.locationList = locationList;
            mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }


        @Override
        public int getCount() {
            return locationList.size();
        }

        @Override
        public Location getItem(int position) {
            return locationList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, so ids are not stable if the list changes.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Location location = getItem(position);
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.select_location_item_layout, null);
                viewHolder.locationNameTextView = (TextView) convertView.findViewById(R.id.location_name_text_view);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.locationNameTextView.setText(location.getName());
            // A new listener is attached on every bind because a recycled row may have shown
            // another location. The captured final location ties each click to this position's
            // item.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedLocation = location;
                    dismiss();
                }
            });

            return convertView;
        }
    }
}
