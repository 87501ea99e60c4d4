/*
 * Shows the user's appliances in one pinned-header list with two switchable views: all appliances,
 * and only those with a manual link. initData rebuilds both category-keyed maps from the data
 * manager's cached appliance response and wraps them in two adapters. changeTabToDetails and
 * changeTabToManuals then highlight a button, store the choice and swap the list's adapter. The
 * choice survives recreation through the saved state. onResume and the details adapter's delete
 * callback rebuild the data and reattach the matching adapter. With no logged-in user, the view is
 * returned unbound after asking for an app restart.
 */
package com.meltaza.homekeepruserapp.fragments.tabfragments.appliances;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.utils.PinnedHeaderListView;
import com.meltaza.homekeepruserapp.activities.AddApplianceActivity;
import com.meltaza.homekeepruserapp.activities.BaseTabBarActivity;
import com.meltaza.homekeepruserapp.datamodels.entities.Appliance;
import com.meltaza.homekeepruserapp.datamodels.entities.ApplianceCategory;
import com.meltaza.homekeepruserapp.datamodels.entities.ApplianceServerResponse;
import com.meltaza.homekeepruserapp.datamodels.response.LoginResponse;
import com.meltaza.homekeepruserapp.datasource.ApplicationDataManager;
import com.meltaza.homekeepruserapp.fragments.BaseFragment;
import com.meltaza.homekeepruserapp.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

public class AppliancesFragment extends BaseFragment implements AppliancesAdapter.ApplianceDeletedListener {

    public static final String FRAGMENT_TAG = "AppliancesFragment";
    PinnedHeaderListView listView;
    View detailsButton;
    View manualsButton;

    /**
     * Both adapters stay null until initData finds at least one appliance. If later data is empty,
     * initData keeps whichever adapters were built before.
     */
    private AppliancesAdapter adapter;
    private AppliancesAdapter adapterManuals;

    /**
     * True while the manuals view is shown. It is also the value saved under SELECTED_MANUALS.
     */
    boolean selectedManuals;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        LoginResponse loginResponse = ApplicationDataManager.getInstance().getLoggedUser();
        if (loginResponse == null) {
            // In this branch no views are looked up, so listView and both buttons stay null.
            Utils.restartApp(getActivity());
        } else {
            listView = (PinnedHeaderListView) view.findViewById(R.id.listview);

            detailsButton = view.findViewById(R.id.details_button);
            detailsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The guard keeps a tap on the already active button from logging an event and
                    // resetting the adapter.
                    if(selectedManuals) {
                        getTracker().trackEvent("USERAPP_IN_PROAPP_APPLIANCES_ANDROID", "User_Details_List_Click", getTracker().getUsersDetailsString());
                        changeTabToDetails();
                    }
                }
            });

            manualsButton = view.findViewById(R.id.manuals_button);
            manualsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!selectedManuals) {
                        getTracker().trackEvent("USERAPP_IN_PROAPP_APPLIANCES_ANDROID", "User_Manuals_List_Click", getTracker().getUsersDetailsString());
                        changeTabToManuals();
                    }
                }
            });

            // Data is built before a tab is chosen, because both changeTabTo methods attach the
            // adapters that initData creates.
            initData(null);

            // The saved choice restores the manuals view after recreation. Without saved state the
            // field keeps its current value, which is false for a new fragment.
            if(savedInstanceState!=null && savedInstanceState.containsKey("SELECTED_MANUALS")){
                selectedManuals = savedInstanceState.getBoolean("SELECTED_MANUALS");
            }
            if(selectedManuals){
                changeTabToManuals();
            } else {
                changeTabToDetails();
            }
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds only when the data manager flags a change; initData then clears the flag.
        if(ApplicationDataManager.getInstance().isApplianceDataChanged()){
            initData(null);
            if(selectedManuals){
                changeTabToManuals();
            } else {
                changeTabToDetails();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("SELECTED_MANUALS", selectedManuals);
    }

    private void changeTabToDetails() {
        detailsButton.setActivated(true);
        manualsButton.setActivated(false);
        selectedManuals = false;
        listView.setAdapter(adapter);
    }

    private void changeTabToManuals() {
        detailsButton.setActivated(false);
        manualsButton.setActivated(true);
        selectedManuals = true;
        listView.setAdapter(adapterManuals);
    }

    /**
     * When deletedId is given, that appliance is removed through the iterator from the list
     * getAppliances returned, and it is left out of both maps.
     */
    private void initData(String deletedId) {
        ApplianceServerResponse applianceData = ApplicationDataManager.getInstance().getApplianceData();
        TreeMap<String, List<Appliance>> map = new TreeMap<>();
        TreeMap<String, List<Appliance>> mapManuals = new TreeMap<>();
        if (applianceData != null && applianceData.getAppliances() != null && applianceData.getAppliances().size() > 0) {
            ArrayList<Appliance> appliances = applianceData.getAppliances();
            Iterator<Appliance> iterator = appliances.iterator();
            while (iterator.hasNext()) {
                Appliance appliance = iterator.next();
                // An appliance without an id is never the deleted one.
                if(deletedId != null && deletedId.equals(appliance.getId())) {
                    iterator.remove();
                    continue;
                }
                // An appliance is added once per category. One in categories A and B therefore
                // appears under both headers, and one with no categories goes under "No Category".
                // Two categories with the same name put it twice under that header.
                if (appliance.getCategories() != null && appliance.getCategories().size() > 0) {
                    for (ApplianceCategory category : appliance.getCategories()) {
                        String applianceCategory = "No Category";
                        // If reading the name throws or gives none, the row falls back to "No
                        // Category".
                        try {
                            if (category.getName_singular() != null) {
                                applianceCategory = category.getName_singular();
                            }
                        } catch (Exception e) {
                            // keeps the default category
                        }
                        addOneApp(applianceCategory, appliance, map, mapManuals);
                    }
                } else {
                    addOneApp("No Category", appliance, map, mapManuals);
                }
            }
            // Only the details adapter reports deletions, because the manuals adapter turns the
            // long press off.
            adapter = new AppliancesAdapter(map, getActivity(), (BaseTabBarActivity) getActivity(), false);
            adapterManuals = new AppliancesAdapter(mapManuals, getActivity(), (BaseTabBarActivity) getActivity(), true);
            adapter.setApplianceDeletedListener(this);
        }
        // The flag is cleared even when there was no data, so onResume won't rebuild until the
        // manager marks a change again.
        ApplicationDataManager.getInstance().setApplianceDataChanged(false);

    }

    /**
     * Always adds the appliance to the all-appliances map. It adds it to the manuals map under the
     * same category only when the manual string is non-empty. A key's list is created the first
     * time that key is used.
     */
    private void addOneApp(String applianceCategory, Appliance appliance, TreeMap<String, List<Appliance>> map, TreeMap<String, List<Appliance>> mapManuals) {
        if(map.get(applianceCategory)!=null){
            List<Appliance> catApp = map.get(applianceCategory);
            catApp.add(appliance);
            map.put(applianceCategory, catApp);
        } else {
            List<Appliance> catApp = new ArrayList<>();
            catApp.add(appliance);
            map.put(applianceCategory, catApp);
        }
        if(appliance.getManual()!=null && !appliance.getManual().isEmpty()) {
            if (mapManuals.get(applianceCategory) != null) {
                List<Appliance> catApp = mapManuals.get(applianceCategory);
                catApp.add(appliance);
                mapManuals.put(applianceCategory, catApp);
            } else {
                List<Appliance> catApp = new ArrayList<>();
                catApp.add(appliance);
                mapManuals.put(applianceCategory, catApp);
            }
        }
    }

    @Override
    public int getTitleResourceId() {
        return R.string.appliances_title;
    }

    @Override
    public BaseFragment getNextContentFragment() {
        return null;
    }

    @Override
    public BaseFragment getRightActionView() {
        // Asking for the right action view starts the add-appliance screen as a side effect and
        // returns null.
        Intent startNewVendorActivity = new Intent(getActivity(), AddApplianceActivity.class);
        startActivity(startNewVendorActivity);
        getTracker().trackEvent("USERAPP_IN_PROAPP_APPLIANCES_ANDROID", "User_Add_Appliance", getTracker().getUsersDetailsString());
        return null;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.userapp_appliances_fragment;
    }

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    @Override
    public boolean isActionRightEnabled() {
        return true;
    }

    @Override
    public int getActionRightLabelResourceId() {
        return R.string.action_add_property;
    }

    @Override
    public boolean isActionLeftCancel() {
        return false;
    }

    @Override
    public boolean isActionLeftEnabled() {
        return false;
    }

    @Override
    public boolean isHomeActionBar() {
        return true;
    }

    @Override
    public String getTitleText() {
        return null;
    }

    @Override
    public boolean needAddContentFragment() {
        return true;
    }

    @Override
    public boolean hasSpecificBackAction() {
        return false;
    }

    @Override
    public void executeSpecificBackAction() {

    }

    @Override
    public boolean hasSpecificCancelAction() {
        return false;
    }

    @Override
    public void executeSpecificCancelAction() {

    }

    @Override
    public boolean isAddPropertyActionVisible() {
        return true;
    }

    @Override
    public void onApplianceDeletedListener(String applianceId) {
        // Rebuilding with the deleted id drops that appliance before the selected adapter is
        // reattached. New adapters are needed because the old ones still hold the old maps.
        initData(applianceId);
        if(selectedManuals){
            changeTabToManuals();
        } else {
            changeTabToDetails();
        }
    }
}
