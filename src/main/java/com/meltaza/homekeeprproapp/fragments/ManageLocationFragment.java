/*
 * Screen that lists the agent's locations and lets the user add one or rename the selected one.
 * onCreateView starts UserOperationsBusinessObject.getLocations, and onGetAgentLocationsSuccess
 * binds the list and stores the locations in ApplicationDataManager keyed by id. The list adapter
 * reports taps through onLocationSelected, which sets chosenLocation. getRightActionView opens the
 * same dialog as the add area, but in edit mode for that location. A successful add reloads the
 * whole list. A rename changes the Location object in place and restores the old name on error.
 * Each started operation ends with an ACTION_BUSINESS_OPERATION_FINISHED broadcast from a
 * callback, and an add stays open until its follow-up reload finishes.
 */
package com.meltaza.homekeeprproapp.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.bussinessobject.UserOperationsBusinessObject;
import com.meltaza.homekeeprproapp.datamodels.entities.Location;
import com.meltaza.homekeeprproapp.datamodels.response.LoginResponse;
import com.meltaza.homekeeprproapp.datasource.listeners.OnAddNewLocationListener;
import com.meltaza.homekeeprproapp.datasource.listeners.OnEditLocationListener;
import com.meltaza.homekeeprproapp.datasource.listeners.OnGetAgentLocationsListener;
import com.meltaza.homekeeprproapp.fragments.adapters.LocationListAdapter;
import com.meltaza.homekeeprproapp.listeners.OnLocationSelectedListener;
import com.meltaza.homekeeprproapp.utils.ApplicationDataManager;
import com.meltaza.homekeeprproapp.utils.Utils;

import java.util.HashMap;
import java.util.List;

public class ManageLocationFragment extends BaseFragment implements View.OnClickListener,
        OnGetAgentLocationsListener, OnLocationSelectedListener, OnAddNewLocationListener, OnEditLocationListener {


    private static final String TITLE = "Manage Location";
    public static final String SELECTED_LOCATION_KEY = "selected_location";
    private ListView locationsListView;
    private LocationListAdapter locationListAdapter;
    /**
     * Set only through onLocationSelected. It stays null until the user taps a row, and while it
     * is null editing only shows a toast.
     */
    private Location chosenLocation;
    private List<Location> locationList;
    private UserOperationsBusinessObject userOperationsBusinessObject;
    /**
     * Together with editedLocationPreviousName, holds the object renamed in place and its old
     * name, so onEditLocationError can put the name back.
     */
    private Location editedLocation;
    private String editedLocationPreviousName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        LoginResponse loginResponse = ApplicationDataManager.getInstance().getLoggedInUser();
        if (loginResponse == null) {
            Utils.restartApp(getActivity());
        } else {
            locationsListView = (ListView) view.findViewById(R.id.location_list);
            // Single choice mode lets the list mark at most one row as checked at a time.
            locationsListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            LinearLayout addNewLocationLayout = (LinearLayout) view.findViewById(R.id.add_new_location_layout);
            addNewLocationLayout.setOnClickListener(this);

            userOperationsBusinessObject = new UserOperationsBusinessObject(getActivity());
            // The request is started before the STARTED broadcast is sent. The FINISHED broadcast
            // comes from either getLocations callback.
            userOperationsBusinessObject.getLocations(this);
            getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_STARTED"));

        }

        return view;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.locations_layout;
    }

    @Override
    public String getTitleText() {
        return TITLE;
    }

    @Override
    public BaseFragment getNextContentFragment() {
        return null;
    }

    @Override
    public boolean isActionRightEnabled() {
        return true;
    }

    @Override
    public int getActionRightLabelResourceId() {
        return R.string.action_edit;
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

    /**
     * Opens the edit dialog when a location is chosen and otherwise only shows a toast. It returns
     * null in both cases, so no view is supplied for the right action.
     */
    @Override
    public BaseFragment getRightActionView() {
        if (chosenLocation != null) {
            showNewLocationDialog(true);
        } else {
            Toast.makeText(getActivity(), "Please choose location first", Toast.LENGTH_SHORT).show();
        }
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_new_location_layout:
                showNewLocationDialog(false);
                break;
        }
    }

    /**
     * One dialog serves both modes: isEdit picks the title and the positive button text and, when
     * a location is chosen, fills in its current name.
     */
    private void showNewLocationDialog(final boolean isEdit) {
        View promptsView = LayoutInflater.from(getActivity()).inflate(R.layout.add_location_item, null);
        final EditText userInput = (EditText) promptsView.findViewById(R.id.add_location_edit_text);
        if (isEdit && chosenLocation != null) {
            userInput.setText(chosenLocation.getName());
        }


        Dialog licenseDialog = new AlertDialog.Builder(getActivity())
                .setView(promptsView)
                .setTitle(isEdit ? R.string.edit_location_text : R.string.enter_new_location_text)
                .setPositiveButton(isEdit ? R.string.save_text: R.string.action_add,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                String location = userInput.getText().toString();
                                if (isEdit) {
                                    // Empty input sends no request, and the AlertDialog's positive
                                    // button still closes the dialog.
                                    if (location != null && !location.isEmpty()) {
                                        // The name is changed on the shared Location before the
                                        // server answers; the object and its old name are kept so
                                        // an error can restore the name.
                                        editedLocation = chosenLocation;
                                        editedLocationPreviousName = chosenLocation.getName();
                                        chosenLocation.setName(location);
                                        getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_STARTED"));
                                        userOperationsBusinessObject.editLocation(chosenLocation, ManageLocationFragment.this);
                                    }
                                } else {
                                    if (location != null && !location.isEmpty()) {
                                        getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_STARTED"));
                                        // The owner id is the agent id when one is set, otherwise
                                        // the user's own id. For example, a user with a non-null
                                        // agent_id adds the location under that agent's id.
                                        String ownerId = ApplicationDataManager.getInstance().getLoggedInUser().getAgent_id() != null ?
                                                        ApplicationDataManager.getInstance().getLoggedInUser().getAgent_id() :
                                                        ApplicationDataManager.getInstance().getLoggedInUser().getId();
                                        userOperationsBusinessObject.addLocation(
                                                location,
                                                 ownerId,
                                                ManageLocationFragment.this);
                                    }
                                }
                            }
                        })
                .setNegativeButton(R.string.action_cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        })
                .create();
        licenseDialog.show();
    }

    @Override
    public void onGetAgentLocationsSuccess(List<Location> locations) {
        getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
        // Every load builds a new adapter, replacing the previous one and the row it showed as
        // selected. chosenLocation is not cleared, so it may still point to an object from the
        // previous list.
        locationList = locations;
        locationListAdapter = new LocationListAdapter(locationList, getActivity(), this);
        locationsListView.setAdapter(locationListAdapter);

        // Ids are the map keys, so when two locations share an id the later one wins. The new map
        // replaces whatever ApplicationDataManager held before.
        HashMap<String, Location> locationsHashMap = new HashMap<>();
        for (Location location : locations) {
            locationsHashMap.put(location.getId(), location);
        }

        ApplicationDataManager.getInstance().setAgentLocations(locationsHashMap);
    }

    @Override
    public void onGetAgentLocationsError(String error) {
        // This only ends the running operation; the list keeps its earlier content, or stays empty
        // if no load has succeeded yet.
        getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
    }

    @Override
    public void onLocationSelected(Location location) {
        chosenLocation = location;
    }

    @Override
    public void onLocationUnselected(Location location) {

    }

    @Override
    public void onAddNewLocationSuccess(Location result) {
        // No FINISHED broadcast is sent here; the reload's callbacks send it, which closes the
        // operation started for the add.
        userOperationsBusinessObject.getLocations(this);
    }

    @Override
    public void onAddNewLocationError(String error) {
        getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
        Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onEditLocationSuccess(Location location) {
        for (Location location1 : locationList) {
            if (location1.getId().equals(location.getId())) {
            }
        }
        // The edited location is put under its id in the map returned by getAgentLocations,
        // replacing any entry with that id.
        HashMap<String, Location> locationsHashMap = ApplicationDataManager.getInstance().getAgentLocations();
        if (locationsHashMap == null) {
            locationsHashMap = new HashMap<>();
        }
        locationsHashMap.put(location.getId(), location);
        // The redraw shows the name change that was made in place on the Location object.
        locationListAdapter.notifyDataSetChanged();
        getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
    }

    @Override
    public void onEditLocationError(String error) {
        getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
        // The rollback runs only while a rename is pending, and clearing editedLocation marks it
        // as done.
        if (editedLocation != null) {
            editedLocation.setName(editedLocationPreviousName);
            editedLocation = null;
            // The adapter is null if no location load has succeeded yet.
            if (locationListAdapter != null) {
                locationListAdapter.notifyDataSetChanged();
            }
        }
        Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
    }
}
