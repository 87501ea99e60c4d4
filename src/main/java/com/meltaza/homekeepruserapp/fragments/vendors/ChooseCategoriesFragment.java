package com.meltaza.homekeepruserapp.fragments.vendors;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.datamodels.entities.CategoryHeader;
import com.meltaza.homekeeprproapp.utils.PinnedHeaderListView;
import com.meltaza.homekeepruserapp.activities.BaseActivity;
import com.meltaza.homekeepruserapp.businessobjects.UserOperationsBusinessObject;
import com.meltaza.homekeepruserapp.datamodels.entities.Category;
import com.meltaza.homekeepruserapp.datamodels.entities.CategoryIdsList;
import com.meltaza.homekeepruserapp.datamodels.response.LoginResponse;
import com.meltaza.homekeepruserapp.datasource.ApplicationDataManager;
import com.meltaza.homekeepruserapp.datasource.listeners.OnGetCategoriesListener;
import com.meltaza.homekeepruserapp.fragments.BaseFragment;
import com.meltaza.homekeepruserapp.fragments.adapters.ChooseCategoryListAdapter;
import com.meltaza.homekeepruserapp.fragments.adapters.ChooseCategorySimpleListAdapter;
import com.meltaza.homekeepruserapp.listeners.OnCategorySelectionListener;
import com.meltaza.homekeepruserapp.utils.CustomSearchEditText;
import com.meltaza.homekeepruserapp.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * This fragment is used to select categories
 */
public class ChooseCategoriesFragment extends BaseFragment implements OnCategorySelectionListener, View.OnClickListener,
        OnGetCategoriesListener {

    /**
     * The broadcast event via which the categories selection info is brought to the fragment
     */
    public static final String SUBMIT_SELECTED_CATEGORIES_INFO_EVENT = "submit_selected_categories_info";

    /**
     * Category ids key
     */
    public static final String CATEGORY_IDS_KEY = "category_ids";

    /**
     * Category names key
     */
    public static final String CATEGORY_NAMES_KEY = "category_names";

    /**
     * The list of selected cateegories ids
     */
    private List<String> selectedCatgoriesIds = new ArrayList<>();

    /**
     * The list of selected cateegories names
     */
    private List<String> selectedCategoriesNames = new ArrayList<>();

    // The list of search categories
    private List<Category> searchResultCategories = new ArrayList<>();

    // This class contains the sections available and the categories in each section
    private Map<CategoryHeader, List<Category>> categoryList;

    // This is the custom adapter used to display the categories in each section
    private ChooseCategoryListAdapter categoryListAdapter;

    // This is the custom adapter used to display the categories that were proffered by the users as search string
    private ChooseCategorySimpleListAdapter searchCategoriesListAdapter;

    // This object is used to search for the matching categories to what the user typed
    private CustomSearchEditText<Category> customSearchEditText;

    // The list view that displays all the categories into their sections
    private PinnedHeaderListView categoryListView;

    // This is the list view used to display the search categories list
    private ListView searchCategoryListView;

    // This business object is used to get users categories from the backend
    private UserOperationsBusinessObject userOperationsBusinessObject;

    /**
     * The base class supplies the view. Categories are then requested, and the result arrives in
     * onGetCategoriesSuccess or onGetCategoriesError.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // Inflate the view for the fragment based on layout XML
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Get logged_in userDetails details
        LoginResponse loginResponse = ApplicationDataManager.getInstance().getLoggedUser();
        // If for some severe rasion the userDetails is not logged_in, emergency reset the app
        if (loginResponse == null) {
            // With no logged-in user, none of the list views or the submit listener are wired up.
            Utils.restartApp(getActivity());
        } else {
            // Get the reference for the list view containing all the categories
            categoryListView = (PinnedHeaderListView) view.findViewById(R.id.category_list);
            searchCategoryListView = (ListView) view.findViewById(R.id.search_category_list);
            LinearLayout selectCategoriesLayout = (LinearLayout) view.findViewById(R.id.submit_category_layout);
            // The whole submit layout acts as the button; taps are handled by onClick.
            selectCategoriesLayout.setOnClickListener(this);
            userOperationsBusinessObject = new UserOperationsBusinessObject(this.getActivity());
            userOperationsBusinessObject.getCategories(this);
            // This started event is paired with ACTION_BUSINESS_OPERATION_FINISHED from the two
            // callbacks. These progress events use the system-wide sendBroadcast, not the
            // LocalBroadcastManager used for the selection result.
            view.getContext().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_STARTED"));
        }
        return view;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.choose_category_layout;
    }

    @Override
    public int getTitleResourceId() {
        return 0;
    }

    @Override
    public String getTitleText() {
        return "Choose Categories";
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
    public boolean hasSpecificCancelAction() {
        return false;
    }

    @Override
    public void executeSpecificCancelAction() {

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
        // The class name is used as the fragment tag.
        return this.getClass().getName();
    }

    @Override
    public boolean hasSpecificBackAction() {
        return false;
    }

    @Override
    public void executeSpecificBackAction() {

    }

    @Override
    public boolean isAddPropertyActionVisible() {
        return false;
    }

    /**
     * Ids and names are kept in two parallel lists in selection order. Selecting the same category
     * twice adds it twice.
     */
    @Override
    public void onCategorySelected(final Category category) {
        String categoryId = category.getId() != null ? category.getId() : category.getId();
        selectedCatgoriesIds.add(categoryId);
        selectedCategoriesNames.add(category.getName());
    }

    @Override
    public void onCategoryDeselected(final Category category) {
        String categoryId = category.getId() != null ? category.getId() : category.getId();
        // List.remove(Object) drops only the first equal entry. Names are removed by value, so two
        // categories sharing a name both match the first one.
        selectedCatgoriesIds.remove(categoryId);
        selectedCategoriesNames.remove(category.getName());
    }

    /**
     * Each successful load rebuilds both adapters and the search header from scratch. A null or
     * empty list changes nothing but still sends the finished broadcast.
     */
    @Override
    public void onGetCategoriesSuccess(final List<Category> categories) {

        if (categories != null && !categories.isEmpty()) {

            // The fetched list is stored in ApplicationDataManager before the lists here are
            // built.
            ApplicationDataManager.getInstance().setCategoryListResponse(categories);
            categoryList = Utils.groupCategories(categories);
            // Remove and search bar or other headers that where previously attached to the adapter
            categoryListView.removeHeaderView(customSearchEditText);
            searchCategoryListView.removeHeaderView(customSearchEditText);
            // Search results start empty on every load.
            searchResultCategories = new ArrayList<>();

            // The search field gets copies, so it works on its own lists rather than the one
            // passed in.
            List<Category> categoriess = new LinkedList<>(categories);
            // The same searchCategories list is handed to both the adapter and the search field,
            // so both see the same entries.
            List<Category> searchCategories = new LinkedList<>(searchResultCategories);
            searchCategoriesListAdapter = new ChooseCategorySimpleListAdapter(searchCategories, this,
                    getActivity());

            categoryListAdapter = new ChooseCategoryListAdapter(categoryList, this,
                    getActivity());
            // Add the custom search field as a header to the category list view
            customSearchEditText = new CustomSearchEditText<>(getActivity(), categoriess, searchCategories,
                    categoryListView, searchCategoryListView, searchCategoriesListAdapter);

            // The header is added before setAdapter. Older Android list views reject addHeaderView
            // once an adapter is set.
            categoryListView.addHeaderView(customSearchEditText);
            categoryListView.setAdapter(categoryListAdapter);

            searchCategoryListView.addHeaderView(customSearchEditText);
        }
        // Sent on every path; the error callback sends the same event.
        getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
    }

    @Override
    public void onGetCategoriesError(final String errorMessage) {
        getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
    }

    /**
     * Method that determines how the component will react to the click action on a component and
     * what should be done with the clicked component
     *
     * @param v The clicked component
     */
    @Override
    public void onClick(final View v) {

        // At least one selected category is required; otherwise a toast is shown and nothing is
        // broadcast.
        if (selectedCatgoriesIds != null && !selectedCatgoriesIds.isEmpty()) {
            Intent intent = new Intent();
            intent.setAction(ChooseCategoriesFragment.SUBMIT_SELECTED_CATEGORIES_INFO_EVENT);
            HashMap<String, String> categoriesHashMap = new HashMap<>();
            // Ids are keyed by their position as strings; three selections give keys "0", "1" and
            // "2".
            int j = 0;

            for (String selectedCategoryId : selectedCatgoriesIds) {
                categoriesHashMap.put(String.valueOf(j), selectedCategoryId);
                j++;
            }
            CategoryIdsList categoryIdsList = new CategoryIdsList(categoriesHashMap);
            // Concatenate the selected category names
            StringBuilder categoryNames = new StringBuilder();
            int i = 0;

            for (String categoryName : selectedCategoriesNames) {
                i++;
                categoryNames.append(categoryName);

                // The separator goes after every name except the last. For example, names Plumbing
                // and Roofing become "Plumbing, Roofing".
                if (i != selectedCategoriesNames.size()) {
                    categoryNames.append(", ");
                }
            }
            // Attach the selected ids of the categories
            intent.putExtra(ChooseCategoriesFragment.CATEGORY_IDS_KEY, categoryIdsList);
            // Attach the selected names of the categories
            intent.putExtra(ChooseCategoriesFragment.CATEGORY_NAMES_KEY, categoryNames.toString());
            // Broadcast an event advising that the categories selection process is completed
            // and also sending the selected categories info
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
            // Go back to the previous screen
            ((BaseActivity) getActivity()).goBackAction();
        } else {
            // Display a meesage saying the user needs to select at least one category
            Toast.makeText(getActivity(), "Please select at least one category", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Headers are detached on start and on pause. onResume attaches them again once the search
     * field exists; a successful category load also attaches them.
     */
    @Override
    public void onStart() {
        // Remove and search bar or other headers that where previously attached to the adapter
        categoryListView.removeHeaderView(customSearchEditText);
        searchCategoryListView.removeHeaderView(customSearchEditText);
        // The headers are removed before the superclass call.
        super.onStart();
    }

    @Override
    public void onPause() {
        // Remove and search bar or other headers that where previously attached to the adapter
        categoryListView.removeHeaderView(customSearchEditText);
        searchCategoryListView.removeHeaderView(customSearchEditText);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-attaches what onPause removed; removing first avoids a second copy.
        if (customSearchEditText != null) {
            categoryListView.removeHeaderView(customSearchEditText);
            searchCategoryListView.removeHeaderView(customSearchEditText);
            categoryListView.addHeaderView(customSearchEditText);
            searchCategoryListView.addHeaderView(customSearchEditText);
        }
    }
}
