/*
 * Shows the vendors for one category, or for the currently open task, in a list with a search
 * header, and opens a vendor's details when one has just been added. retrieveArgumentsData reads
 * the fragment arguments and loads the vendors. initAdapter builds the adapters only when vendors
 * is already set, which in a fresh fragment happens only after getTitleText or
 * needAddContentFragment has run. Both adapters and the search field share one searchResults list,
 * and onResume and onVendorDeleted rebuild both lists from the same source. Flags in
 * ApplicationDataManager (added vendor, edited vendor, list changed) carry changes made elsewhere,
 * and a local broadcast closes the screen.
 */
package com.meltaza.homekeepruserapp.fragments.tabfragments.reminders;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.utils.Utils;
import com.meltaza.homekeepruserapp.activities.BaseActivity;
import com.meltaza.homekeepruserapp.activities.BaseTabBarActivity;
import com.meltaza.homekeepruserapp.activities.TranslucentAddActivity;
import com.meltaza.homekeepruserapp.activities.tabnavigationframework.TabInfo;
import com.meltaza.homekeepruserapp.datamodels.entities.Category;
import com.meltaza.homekeepruserapp.datamodels.entities.Task;
import com.meltaza.homekeepruserapp.datamodels.entities.Vendor;
import com.meltaza.homekeepruserapp.datamodels.response.LoginResponse;
import com.meltaza.homekeepruserapp.datasource.ApplicationDataManager;
import com.meltaza.homekeepruserapp.fragments.BaseFragment;
import com.meltaza.homekeepruserapp.fragments.tabfragments.directory.VendorDetailsHomeFragment;
import com.meltaza.homekeepruserapp.fragments.tabfragments.reminders.views.VendorsListAdapter;
import com.meltaza.homekeepruserapp.utils.CustomSearchEditText;

import java.util.ArrayList;
import java.util.List;

public class VendorListFragment extends BaseFragment implements VendorsListAdapter.DeleteVendorListener {


    /**
     * Returned by getFragmentTag and also used as the log tag.
     */
    private static final String FRAGMENT_TAG = "VendorListFragment";

    public static final String CATEGORY_ID_KEY = "CATEGORY_ID_KEY";

    public static final String CATEGORY_NAME_KEY = "CATEGORY_NAME_KEY";

    /**
     * Read as a boolean argument and passed to both adapters; openVendor always sets it false for
     * the details screen.
     */
    public static final String SHOW_SET_PREFERRED_SPECIALIST_KEY = "SHOW_SET_PREFERRED_SPECIALIST_KEY";

    public static final String TASK_ID_KEY = "TASK_ID_KEY";

    /**
     * Boolean argument for picking a vendor; when true, needAddContentFragment returns true, and
     * the adapters receive the inverted value.
     */
    public static final String SELECT_VENDOR_EVENT_KEY = "SELECT_VENDOR_EVENT_KEY";

    private boolean isSelectVendorEvent;

    private VendorsListAdapter vendorListAdapter;
    /**
     * Backs vendorsResultsListView and is given the same list object as searchResults each time
     * either is replaced, so the search field fills what this adapter shows.
     */
    private VendorsListAdapter afterSearchListAdapter;
    private ListView vendorsListView;
    private ListView vendorsResultsListView;

    private String categoryIdString;

    private String categoryNameString;

    private String titleString;

    /**
     * Full vendor list for the current source; stays null until retrieveArgumentsData, onResume or
     * onVendorDeleted loads it.
     */
    private List<Vendor> vendors;

    private Task currentDisplayedTask;

    /**
     * Singular label used by the adapters and for tracking; for a task it is the task name plus "
     * Specialist", so a task "Roof Repair" gives "Roof Repair Specialist".
     */
    private String currentCategory;

    private CustomSearchEditText<Vendor> searchEditText;

    private List<Vendor> searchResults = new ArrayList<Vendor>();

    /**
     * True only when TASK_ID_KEY was present; reloads then query by task instead of by category id
     * and name.
     */
    private boolean isOpenFromTask;

    /**
     * Pops this fragment through the activity's back handling whenever a local
     * VENDOR_LIST_DISMISS_EVENT broadcast arrives while the view exists.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ((BaseActivity)getActivity()).onBackPressed();
            Log.i(FRAGMENT_TAG, "VENDOR_LIST_DISMISS_EVENT");
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Clear the added vendor so that onResume knows whether we came back here from adding a vendor
        ApplicationDataManager.getInstance().setAddedVendor(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View resultView = super.onCreateView(inflater, container, savedInstanceState);

        // The receiver is registered with each view and unregistered in onDestroyView.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,
                new IntentFilter("VENDOR_LIST_DISMISS_EVENT"));

        LoginResponse loginResponse = ApplicationDataManager.getInstance().getLoggedUser();
        // Without a logged-in user the app is restarted and the lists are never set up.
        if(loginResponse == null) {
            Utils.restartApp(getActivity());
        } else {
            initView(resultView);

        }

        return resultView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // The flag is set elsewhere when vendors change and is cleared after the reload, so later
        // resumes skip the work.
        if(ApplicationDataManager.getInstance().isVendorCategoryListChanged()) {
            vendors = isOpenFromTask ? com.meltaza.homekeepruserapp.utils.Utils.getVendorsForTask(currentDisplayedTask)
                    : com.meltaza.homekeepruserapp.utils.Utils.getVendorsForCategory(categoryIdString, categoryNameString);
            vendorListAdapter.setVendors(vendors);

            // A fresh results list replaces the old one in both the results adapter and the search
            // field, so they keep sharing a single list and old matches are dropped.
            searchResults = new ArrayList<Vendor>();
            afterSearchListAdapter.setVendors(searchResults);

            searchEditText.reloadData(vendors, searchResults, vendorsListView,
                    vendorsResultsListView, afterSearchListAdapter);
            searchEditText.reloadSearch();

            ApplicationDataManager.getInstance().setVendorCategoryListChanged(false);
        }

        // A vendor that was just added, and not merely edited, is opened straight away in the
        // details screen.
        if(ApplicationDataManager.getInstance().getAddedVendor() != null && !ApplicationDataManager.getInstance().isEditedVendor()) {
            openVendor(ApplicationDataManager.getInstance().getAddedVendor());
        }
        // The id is used once, opened or not, so an edited vendor is not opened by a later resume.
        ApplicationDataManager.getInstance().setAddedVendor(null);

        ApplicationDataManager.getInstance().setEditedVendor(false);
    }

    private void openVendor(String resultId) {
        Bundle arguments = new Bundle();

        // The details screen gets the vendor id, the category name and a false
        // SHOW_SET_PREFERRED_SPECIALIST_KEY flag.
        arguments.putString("VENDOR_KEY", resultId);
        arguments.putBoolean(SHOW_SET_PREFERRED_SPECIALIST_KEY, false);
        arguments.putString(VendorListFragment.CATEGORY_NAME_KEY, categoryNameString);

        VendorDetailsHomeFragment vendorDetailsFragment = new VendorDetailsHomeFragment();
        vendorDetailsFragment.setArguments(arguments);

        // The details fragment is pushed onto whichever tab is currently shown.
        TabInfo tab = ((BaseTabBarActivity)getActivity()).getCurrentTabInfo();

        ((BaseTabBarActivity)getActivity()).pushFragment(tab, vendorDetailsFragment);
    }
    private void initView(View view) {
        vendorsListView = (ListView)view.findViewById(R.id.vendorsListView);
        vendorsResultsListView = (ListView)view.findViewById(R.id.vendorsResultsListView);

        try {
            vendorsListView.removeAllViews();
        } catch (Exception e) {
            //No views to remove in list view
        }

        try {
            vendorsResultsListView.removeAllViews();
        } catch (Exception e) {
            //No views to remove in list view
        }

        initAdapter();
    }

    private void initAdapter() {
        // Does nothing while vendors is null, so retrieveArgumentsData has to have run before the
        // view is built.
        if(vendors != null) {

            // getArguments() must be non-null here, since the preferred-specialist flag is read
            // from it for each adapter.
            vendorListAdapter = new VendorsListAdapter(currentCategory, vendors, getActivity(), (BaseActivity) getActivity(), !isSelectVendorEvent, getArguments().getBoolean(SHOW_SET_PREFERRED_SPECIALIST_KEY));
            vendorListAdapter.setIsOpenFromTask(isOpenFromTask);
            vendorListAdapter.setVendorDeletedListener(this);

            afterSearchListAdapter = new VendorsListAdapter(currentCategory, searchResults, getActivity(), (BaseActivity) getActivity(), !isSelectVendorEvent,  getArguments().getBoolean(SHOW_SET_PREFERRED_SPECIALIST_KEY));

            afterSearchListAdapter.setVendorDeletedListener(this);

            afterSearchListAdapter.setIsOpenFromTask(isOpenFromTask);

            // The search field receives the full list, the shared results list, both list views
            // and the results adapter, and is then added as header to both lists.
            searchEditText = new CustomSearchEditText<Vendor>(getActivity(), vendors, searchResults,
                    vendorsListView, vendorsResultsListView,
                    afterSearchListAdapter);
            vendorsListView.addHeaderView(searchEditText);
            vendorsResultsListView.addHeaderView(searchEditText);

            vendorsListView.setAdapter(vendorListAdapter);
            vendorsResultsListView.setAdapter(afterSearchListAdapter);

            // The adapters were just built from current data, so a pending change flag would only
            // cause a second, redundant reload in onResume.
            ApplicationDataManager.getInstance().setVendorCategoryListChanged(false);
        }
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.userapp_vendors_list_layout;
    }

    @Override
    public int getTitleResourceId() {
        return 0;
    }

    /**
     * Re-reads the arguments, which also reloads the vendor list, then returns the title set
     * there; it stays null when there are no arguments or neither key is present.
     */
    @Override
    public String getTitleText() {
        retrieveArgumentsData();

        return titleString;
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
        return R.string.action_add_property;
    }

    @Override
    public boolean isActionLeftCancel() {
        return false;
    }

    @Override
    public boolean isActionLeftEnabled() {
        return true;
    }

    @Override
    public boolean isHomeActionBar() {
        return false;
    }

    @Override
    public boolean needAddContentFragment() {
        // retrieveArgumentsData runs first so that isSelectVendorEvent reflects the arguments
        // before it is tested.
        retrieveArgumentsData();

        return isSelectVendorEvent || getArguments().containsKey("IS_EDIT_REMINDER_KEY");
    }

    /**
     * Returns early without arguments. The two key checks are independent: when both keys are
     * present the task branch runs last, so its vendors, title, label and isOpenFromTask = true
     * win, while categoryIdString and categoryNameString keep the category values.
     */
    private void retrieveArgumentsData() {
        if(getArguments() == null) {
            return;
        }

        if(getArguments().containsKey(CATEGORY_ID_KEY)) {
            isSelectVendorEvent = getArguments().getBoolean(SELECT_VENDOR_EVENT_KEY);

            categoryIdString = getArguments().getString(CATEGORY_ID_KEY);
            categoryNameString = getArguments().getString(CATEGORY_NAME_KEY);

            vendors = com.meltaza.homekeepruserapp.utils.Utils.getVendorsForCategory(categoryIdString, categoryNameString);

            Category category = com.meltaza.homekeepruserapp.utils.Utils.getCategoryForId(categoryIdString, categoryNameString);
            // An id with no matching category falls back to the current open task's category for
            // both title and label.
            if(category == null){
                titleString = ApplicationDataManager.getInstance().getCurrentOpenTask().getCategory().getName();
                currentCategory = ApplicationDataManager.getInstance().getCurrentOpenTask().getCategory().getNameSingular();
            }else{
                titleString = category.getName();
                currentCategory = category.getNameSingular();
            }

            isOpenFromTask = false;
        }

        if(getArguments().containsKey(TASK_ID_KEY)) {
            isSelectVendorEvent = getArguments().getBoolean(SELECT_VENDOR_EVENT_KEY);

            currentDisplayedTask = ApplicationDataManager.getInstance().getCurrentOpenTask();
            currentCategory = currentDisplayedTask.getName() + " Specialist";
            vendors = com.meltaza.homekeepruserapp.utils.Utils.getVendorsForTask(currentDisplayedTask);
            titleString = currentDisplayedTask.getName();

            isOpenFromTask = true;
        }
    }

    /**
     * Starts the add-vendor activity with the category id and name, logs the event, and returns
     * null instead of a fragment.
     */
    @Override
    public BaseFragment getRightActionView() {
        Intent startAddNewVendorIntent = new Intent(getActivity(), TranslucentAddActivity.class);
        startAddNewVendorIntent.putExtra("is_vendor", true);
        startAddNewVendorIntent.putExtra("HERE_FROM_KEY",
                "HERE_FROM_CATEGORY");
        startAddNewVendorIntent.putExtra("CATEGORY_NAME_KEY", categoryNameString);
        startAddNewVendorIntent.putExtra("CATEGORY_ID_KEY", categoryIdString);

        startActivity(startAddNewVendorIntent);

        getTracker().trackEvent("USERAPP_IN_PROAPP_DIRECTORY_ANDROID", "User_Add_Vendor", getTracker().getUserDetailsPlusCategoryName(currentCategory));

        return null;
    }

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    @Override
    public boolean hasSpecificBackAction() {
        return false;
    }

    @Override
    public void executeSpecificBackAction() {

    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Repeats the unregister done in onDestroyView, pairing with the registration in
        // onCreateView.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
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

    /**
     * Called by either adapter after a delete; rebuilds the lists exactly as onResume does, but
     * without checking the change flag.
     */
    @Override
    public void onVendorDeleted() {
        vendors = isOpenFromTask ? com.meltaza.homekeepruserapp.utils.Utils.getVendorsForTask(currentDisplayedTask)
                : com.meltaza.homekeepruserapp.utils.Utils.getVendorsForCategory(categoryIdString, categoryNameString);
        vendorListAdapter.setVendors(vendors);

        searchResults = new ArrayList<Vendor>();
        afterSearchListAdapter.setVendors(searchResults);

        searchEditText.reloadData(vendors, searchResults, vendorsListView,
                vendorsResultsListView, afterSearchListAdapter);
        searchEditText.reloadSearch();
    }
}
