/*
 * Shows the agent's locations in an alphabetically grouped list with pinned headers, lets the user
 * tick any number of them, and hands the choice back when the submit row is tapped. onCreateView
 * starts the location request with this fragment as listener and sends a started broadcast.
 * onGetAgentLocationsSuccess or onGetAgentLocationsError later sends the matching finished
 * broadcast. Tick and untick callbacks from the adapter keep two parallel lists of ids and names.
 * onClick turns those lists into a local broadcast and then navigates back.
 */
package com.meltaza.homekeeprproapp.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.activities.BaseActivity;
import com.meltaza.homekeeprproapp.bussinessobject.UserOperationsBusinessObject;
import com.meltaza.homekeeprproapp.datamodels.entities.Location;
import com.meltaza.homekeeprproapp.datamodels.entities.LocationIdsList;
import com.meltaza.homekeeprproapp.datamodels.response.LoginResponse;
import com.meltaza.homekeeprproapp.datasource.listeners.OnGetAgentLocationsListener;
import com.meltaza.homekeeprproapp.fragments.adapters.ChooseLocationListAdapter;
import com.meltaza.homekeeprproapp.listeners.OnLocationSelectedListener;
import com.meltaza.homekeeprproapp.utils.ApplicationDataManager;
import com.meltaza.homekeeprproapp.utils.PinnedHeaderListView;
import com.meltaza.homekeeprproapp.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseLocationsFragment extends BaseFragment implements OnLocationSelectedListener, View.OnClickListener, OnGetAgentLocationsListener {

    /**
     * Extra holding a LocationIdsList whose map keys are the positions "0", "1", ... in the order
     * the locations were ticked.
     */
    public static final String LOCATION_IDS_KEY = "location_ids";

    /**
     * Extra holding the selected names joined with ", ".
     */
    public static final String LOCATION_NAMES_KEY = "location_names";

    /**
     * Local broadcast action sent with the selected locations when they are submitted.
     */
    public static final String SUBMIT_SELECTED_LOCATIONS_INFO_EVENT = "submit_selected_locations_info";
    private ChooseLocationListAdapter chooseLocationListAdapter;
    /**
     * Parallel to selectedLocationsNames: a tick appends to both lists and an untick removes one
     * entry from each.
     */
    private List<String> selectedLocationsIds = new ArrayList<>();
    private List<String> selectedLocationsNames = new ArrayList<>();
    /**
     * Result of grouping the fetched locations alphabetically, used by the adapter for its
     * sections; set only when the fetch returns a non-empty list.
     */
    private Map<String, List<Location>> locationList;
    private PinnedHeaderListView locationListView;
    private UserOperationsBusinessObject userOperationsBusinessObject;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);
        LoginResponse loginResponse = ApplicationDataManager.getInstance().getLoggedInUser();
        // Without a logged-in user the app is restarted and no views are wired, so no request is
        // sent and no started broadcast goes out.
        if (loginResponse == null) {
            Utils.restartApp(getActivity());

        } else {
            locationListView = (PinnedHeaderListView) view.findViewById(R.id.category_list);
            LinearLayout selectLocationsLayout = (LinearLayout) view.findViewById(R.id.submit_category_layout);
            TextView addTextView = (TextView) view.findViewById(R.id.add_text_view);
            addTextView.setText(R.string.action_submit_locations);
            selectLocationsLayout.setOnClickListener(this);

            userOperationsBusinessObject = new UserOperationsBusinessObject(getActivity());
            // Asynchronous: the list view is filled later in onGetAgentLocationsSuccess, not here.
            userOperationsBusinessObject.getLocations(this);

            // Global broadcast through the Context, not LocalBroadcastManager; either result
            // callback sends the matching finished event.
            view.getContext().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_STARTED"));

        }
        return view;

    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.choose_category_layout;
    }

    @Override
    public String getTitleText() {
        return "Choose Locations";
    }

    @Override
    public BaseFragment getNextContentFragment() {
        return null;
    }

    @Override
    public boolean isActionRightEnabled() {
        return false;
    }

    @Override
    public int getActionRightLabelResourceId() {
        return 0;
    }

    @Override
    public boolean isActionLeftCancel() {
        return false;
    }

    @Override
    public boolean isActionLeftMenu() {
        return false;
    }

    @Override
    public boolean isActionLeftEnabled() {
        return false;
    }

    @Override
    public boolean isHomeActionBar() {
        return false;
    }

    @Override
    public boolean needAddContentFragment() {
        return true;
    }

    @Override
    public BaseFragment getRightActionView() {
        return null;
    }

    @Override
    public String getFragmentTag() {
        return getClass().getName();
    }

    @Override
    public boolean hasSpecificBackAction() {
        return false;
    }

    @Override
    public void executeSpecificBackAction() {

    }

    /**
     * Called by ChooseLocationListAdapter, which gets this fragment as its listener; entries are
     * appended without any duplicate check.
     */
    @Override
    public void onLocationSelected(Location location) {

        selectedLocationsIds.add(location.getId());
        selectedLocationsNames.add(location.getName());

    }

    @Override
    public void onLocationUnselected(Location location) {

        // List.remove(Object) drops only the first equal entry from each list, matching by value
        // rather than by position.
        selectedLocationsIds.remove(location.getId());
        selectedLocationsNames.remove(location.getName());

    }

    @Override
    public void onGetAgentLocationsSuccess(List<Location> locations) {

        // A null or empty result leaves the list without an adapter and leaves the cached agent
        // locations unchanged.
        if (locations != null && !locations.isEmpty()) {


            // The grouped map supplies the sections that the pinned-header list shows.
            locationList = Utils.groupLocationsAlphabetically(locations);

            chooseLocationListAdapter = new ChooseLocationListAdapter(locationList, this, getActivity());
            locationListView.setAdapter(chooseLocationListAdapter);

            // Cached by id in ApplicationDataManager; if two locations share an id, the later one
            // in the list wins.
            HashMap<String, Location> locationsHashMap = new HashMap<>();
            for (Location location : locations) {

                locationsHashMap.put(location.getId(), location);
            }

            ApplicationDataManager.getInstance().setAgentLocations(locationsHashMap);


        }
        // Sent on every outcome while attached so the started broadcast from onCreateView is matched.
        if (getActivity() != null) {
            getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
        }

    }

    @Override
    public void onGetAgentLocationsError(String errorMessage) {

        // Only closes the started/finished pair; no error text is shown to the user.
        if (getActivity() != null) {
            getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
        }
    }

    @Override
    public void onClick(View v) {

        Intent intent = new Intent(SUBMIT_SELECTED_LOCATIONS_INFO_EVENT);
        // With nothing selected no broadcast is sent, but the fragment still navigates back below.
        if (selectedLocationsIds != null && !selectedLocationsIds.isEmpty()) {

            HashMap<String, String> locationIds = new HashMap<>();
            int i = 0;
            // Keys are the position as a string, so selecting A and then B gives {"0": id of A,
            // "1": id of B}.
            for (String locationId : selectedLocationsIds) {

                locationIds.put(String.valueOf(i), locationId);
                i++;
            }

            LocationIdsList locationIdsList = new LocationIdsList(locationIds);

            intent.putExtra(LOCATION_IDS_KEY, locationIdsList);

            StringBuilder locationNames = new StringBuilder();
            i = 0;
            // The counter i is 1-based here, so the separator is skipped only after the last name:
            // names A, B and C give "A, B, C".
            for (String locationName : selectedLocationsNames) {
                i++;
                locationNames.append(locationName);
                if (i != selectedLocationsNames.size()) {
                    locationNames.append(", ");
                }

            }

            intent.putExtra(LOCATION_NAMES_KEY, locationNames.toString());

            // Sent through LocalBroadcastManager, so only receivers registered with it in this
            // process get the selection.
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        }

        ((BaseActivity) getActivity()).goBackAction();
    }
}
