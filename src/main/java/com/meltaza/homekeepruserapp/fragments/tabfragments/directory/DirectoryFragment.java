/*
 * Shows the user's service categories as an alphabetically sectioned list, with a search field
 * wired to a second, flat list. From the fragment, the user can open a category's vendors or a
 * newly added vendor. On view creation, the available categories are merged with the most common
 * ones, grouped into sections and sorted into one flat list. initializeHeader then builds both
 * adapters and the search field around those lists, and populateCategoriesList shows the sectioned
 * list. The vendor id held in ApplicationDataManager is cleared on create and after every resume,
 * so a vendor added elsewhere opens on the next resume unless it is flagged as edited.
 */
package com.meltaza.homekeepruserapp.fragments.tabfragments.directory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.utils.PinnedHeaderListView;
import com.meltaza.homekeeprproapp.utils.Utils;
import com.meltaza.homekeepruserapp.activities.BaseActivity;
import com.meltaza.homekeepruserapp.activities.BaseTabBarActivity;
import com.meltaza.homekeepruserapp.activities.TranslucentAddActivity;
import com.meltaza.homekeepruserapp.activities.tabnavigationframework.TabInfo;
import com.meltaza.homekeepruserapp.datamodels.entities.Agent;
import com.meltaza.homekeepruserapp.datamodels.entities.Category;
import com.meltaza.homekeepruserapp.datamodels.response.LoginResponse;
import com.meltaza.homekeepruserapp.datasource.ApplicationDataManager;
import com.meltaza.homekeepruserapp.fragments.BaseFragment;
import com.meltaza.homekeepruserapp.fragments.tabfragments.directory.views.CategoryListAdapter;
import com.meltaza.homekeepruserapp.fragments.tabfragments.directory.views.SimpleCategoryListAdapter;
import com.meltaza.homekeepruserapp.utils.CustomSearchEditText;
import com.meltaza.homekeepruserapp.utils.FlurryUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DirectoryFragment extends BaseFragment {

    public static final String FRAGMENT_TAG = "DirectoryFragment";
    /**
     * Section title mapped to the categories in it, as built by
     * Utils.groupCategoriesAlphabetically. It stays null until generateGroupedListOfTasks finds
     * available categories.
     */
    private Map<String, List<Category>> currentGroupedCategories;
    private PinnedHeaderListView categoriesListView;
    private ListView simpleCategoriesListView;
    private CategoryListAdapter categoriesListAdapter;
    private SimpleCategoryListAdapter simpleListAdapter;
    private CustomSearchEditText<Category> customSearchEditText;
    /**
     * Every merged category in comparator order, handed to the search field as its full source
     * list.
     */
    private List<Category> allCategories;
    /**
     * Created once and only cleared, never reassigned, because this same object goes to
     * SimpleCategoryListAdapter, which keeps and reads that reference.
     */
    private List<Category> searchResultCategories = new ArrayList<Category>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops any vendor id set before this fragment was created, so onResume only reacts to a
        // vendor added afterwards.
        ApplicationDataManager.getInstance().setAddedVendor(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Opens details only for a newly added vendor; an id flagged as edited is skipped here.
        if (ApplicationDataManager.getInstance().getAddedVendor() != null && !ApplicationDataManager.getInstance().isEditedVendor()) {
            openVendor(ApplicationDataManager.getInstance().getAddedVendor());
        }
        // The id is used once, opened or not, so an edited vendor is not opened by a later resume.
        ApplicationDataManager.getInstance().setAddedVendor(null);
        ApplicationDataManager.getInstance().setEditedVendor(false);

    }

    /**
     * Pushes the vendor's details onto the current tab's stack with the set-preferred-specialist
     * option hidden. The host activity must be a BaseTabBarActivity or the cast throws
     * ClassCastException.
     */
    private void openVendor(String id) {
        Bundle arguments = new Bundle();
        arguments.putString(
                "VENDOR_KEY", id);
        arguments.putBoolean(
                "SHOW_SET_PREFERRED_SPECIALIST_KEY", false);
        VendorDetailsHomeFragment vendorDetailsFragment = new VendorDetailsHomeFragment();
        vendorDetailsFragment.setArguments(arguments);
        TabInfo tab = ((BaseTabBarActivity)getActivity()).getCurrentTabInfo();
        ((BaseTabBarActivity)getActivity()).pushFragment(tab, vendorDetailsFragment );
    }

    @Override
    public void onStart() {

        // Logged on every start of the fragment, not only the first.
        FlurryUtility.logClientFlurryEvent("User_Directory_Tab");
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        LoginResponse loginResponse = ApplicationDataManager.getInstance().getLoggedUser();
        // Without a logged-in user the app is restarted and the bare root is returned, with no
        // lists set up.
        if (loginResponse == null) {
            Utils.restartApp(getActivity());
        } else {

            // Must run before initializeHeader, which hands the grouped map and both category
            // lists to the adapters and the search field.
            generateGroupedListOfTasks();
            categoriesListView = (PinnedHeaderListView) root.findViewById(R.id.header_directoryListView);
            simpleCategoriesListView = (ListView) root.findViewById(R.id.simple_directoryListview);
            // Header and adapters are only built when vendor categories are loaded; otherwise
            // neither list view gets a header or adapter here.
            if (ApplicationDataManager.getInstance().getCurrentVendorsCategories() != null) {
                // initializeHeader runs first so the header is attached before
                // populateCategoriesList calls setAdapter; older ListView versions reject
                // addHeaderView after an adapter is set.
                initializeHeader();
                populateCategoriesList();
            }
        }
        return root;
    }

    /**
     * Merges the available categories with the most common ones, keyed by name, with an available
     * entry winning on a clash. Example: available {Plumbing→A} plus common [Plumbing B, Roofing
     * C] gives {Plumbing→A, Roofing→C}. That result is grouped into sections and copied into
     * allCategories, sorted by Utils.categoryComparator. If no available categories are loaded, or
     * the merge is empty, the fields keep their earlier values.
     */
    private void generateGroupedListOfTasks() {


        // A new map, so adding common categories leaves the map held by ApplicationDataManager
        // unchanged.
        Map<String, Category> currentAvCategories = new HashMap<String, Category>();
        if (ApplicationDataManager.getInstance().getCurrentAvailableCategories() != null) {
            currentAvCategories.putAll(ApplicationDataManager.getInstance().getCurrentAvailableCategories());
            List<Category> mostCommonCategories = com.meltaza.homekeepruserapp.utils.Utils.getMostCommonCategories();
            if (mostCommonCategories != null && !mostCommonCategories.isEmpty()) {
                for (Category category : mostCommonCategories) {
                    if (currentAvCategories.get(category.getName()) == null) {
                        currentAvCategories.put(category.getName(), category);
                    }
                }
            }
            if (currentAvCategories != null && !currentAvCategories.values().isEmpty()) {
                currentGroupedCategories = com.meltaza.homekeepruserapp.utils.Utils.groupCategoriesAlphabetically(new ArrayList<Category>(currentAvCategories.values()));

                allCategories = new ArrayList<Category>();
                allCategories.addAll(new ArrayList<Category>(currentAvCategories.values()));
                // Earlier search hits are dropped, since they came from the previous category set.
                searchResultCategories.clear();
                Collections.sort(allCategories, com.meltaza.homekeepruserapp.utils.Utils.categoryComparator);
            }
        }
    }

    /**
     * For an agent first named Ann, the title is "Ann's " followed by the directory_menu_text
     * string. With no user or agent, it is just that string.
     */
    private String getCustomActionBarTitle() {
        String result = "";
        LoginResponse loggedUser = ApplicationDataManager.getInstance().getLoggedUser();
        if (loggedUser == null || loggedUser.getAgent() == null) {
            result = getResources().getString(R.string.directory_menu_text);
        } else {
            Agent agent = loggedUser.getAgent();
            result = agent.getFirstName() + "'s " + getResources().getString(R.string.directory_menu_text);
        }
        return result;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only a BaseActivity host offers setActionBarTitle; any other host keeps its own title.
        if (((activity instanceof BaseActivity))) {
            ((BaseActivity) activity).setActionBarTitle(getCustomActionBarTitle());
        }

    }

    private void populateCategoriesList() {
        // With no groups, neither list's visibility nor its adapter is touched.
        if (currentGroupedCategories != null && !currentGroupedCategories.isEmpty()) {
            simpleCategoriesListView.setVisibility(View.GONE);
            categoriesListView.setVisibility(View.VISIBLE);
            categoriesListView.setAdapter(categoriesListAdapter);
        }
    }

    /**
     * Builds the header that holds the search field and creates both adapters. categoriesListView
     * and simpleCategoriesListView must already be found, since both are passed to the search
     * field.
     */
    private void initializeHeader() {

        LinearLayout header = (LinearLayout) ((LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(

                R.layout.userapp_header_container, null);

        categoriesListAdapter = new CategoryListAdapter(currentGroupedCategories, getActivity(), (BaseTabBarActivity) getActivity());
        // Backed by searchResultCategories, which is empty right after generateGroupedListOfTasks.
        simpleListAdapter = new SimpleCategoryListAdapter(searchResultCategories, getActivity(), (BaseTabBarActivity) getActivity());

        customSearchEditText = new CustomSearchEditText<>(getActivity(), allCategories, searchResultCategories, categoriesListView, simpleCategoriesListView, simpleListAdapter);

        header.addView(customSearchEditText);

        categoriesListView.addHeaderView(header);
        simpleCategoriesListView.addHeaderView(header);

    }

    @Override
    public int getTitleResourceId() {
        return R.string.directory_menu_text;
    }

    @Override
        public BaseFragment getNextContentFragment() {
            return null;
        }

        @Override
        public BaseFragment getRightActionView() {

            // A tap on the right action logs the tap, then opens TranslucentAddActivity in vendor
            // mode, marked as coming from the dashboard. It returns null because no fragment
            // results from this action.
            getTracker().trackEvent("USERAPP_IN_PROAPP_DIRECTORY_ANDROID", "User_Add_Vendor", getTracker().getUsersDetailsString());

            // starts here from dashboard
            Intent startAddNewVendorIntent = new Intent(getActivity(), TranslucentAddActivity.class);
            startAddNewVendorIntent.putExtra("is_vendor", true);
            startAddNewVendorIntent.putExtra("HERE_FROM_KEY","HERE_FROM_DASHBOARD");
            startActivity(startAddNewVendorIntent);
            return null;
        }

        @Override
        public int getLayoutResourceId() {
            return R.layout.userapp_directory_layout;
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

    /**
     * No custom back or cancel handling, which is why the two execute methods below are empty.
     */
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
    public boolean isAddPropertyActionVisible(){
        return true;
    }
}
