/*
 * Lets the logged-in user pick categories from a list fetched from the server and sends the chosen
 * ids and names back through a local broadcast. onCreateView starts the fetch and broadcasts a
 * started event for the progress overlay. onGetCategoriesSuccess groups the result, builds both
 * adapters and one search header that is shared by the grouped list and the search list. Either
 * result callback broadcasts the finished event. The adapters' selection callbacks keep two lists
 * of ids and names, which onClick turns into a numbered id map and a comma-separated name string,
 * while the lifecycle methods detach and reattach the shared header.
 */
package com.meltaza.homekeeprproapp.fragments;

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
import com.meltaza.homekeeprproapp.activities.BaseActivity;
import com.meltaza.homekeeprproapp.bussinessobject.UserOperationsBusinessObject;
import com.meltaza.homekeeprproapp.datamodels.entities.Category;
import com.meltaza.homekeeprproapp.datamodels.entities.CategoryHeader;
import com.meltaza.homekeeprproapp.datamodels.entities.CategoryIdsList;
import com.meltaza.homekeeprproapp.datamodels.response.LoginResponse;
import com.meltaza.homekeeprproapp.datasource.listeners.OnGetCategoriesListener;
import com.meltaza.homekeeprproapp.fragments.adapters.ChooseCategoryListAdapter;
import com.meltaza.homekeeprproapp.fragments.adapters.ChooseCategorySimpleListAdapter;
import com.meltaza.homekeeprproapp.listeners.OnCategorySelectionListener;
import com.meltaza.homekeeprproapp.utils.ApplicationDataManager;
import com.meltaza.homekeeprproapp.utils.CustomSearchEditText;
import com.meltaza.homekeeprproapp.utils.PinnedHeaderListView;
import com.meltaza.homekeeprproapp.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 *
 * Fragment for choosing categories.
 */
public class ChooseCategoriesFragment extends BaseFragment implements OnCategorySelectionListener,
        View.OnClickListener, OnGetCategoriesListener {

    /**
     * Action of the local broadcast sent from onClick; its extras are a CategoryIdsList under
     * CATEGORY_IDS_KEY and a comma-separated String under CATEGORY_NAMES_KEY.
     */
    public static final String SUBMIT_SELECTED_CATEGORIES_INFO_EVENT = "submit_selected_categories_info";
    public static final String CATEGORY_IDS_KEY = "category_ids";
    public static final String CATEGORY_NAMES_KEY = "category_names";

    /**
     * Built only when a non-empty category list arrives, so it is null before then, and the
     * removeHeaderView calls in onStart and onPause are passed null.
     */
    private CustomSearchEditText<Category> customSearchEditText;
    /**
     * Ids in selection order; this list and the names list are each edited by value, not by index,
     * so they are not linked position by position.
     */
    private List<String> selectedCatgoriesIds = new ArrayList<>();
    private List<String> selectedCategoriesNames = new ArrayList<>();
    private ListView searchCategoryListView;

    private UserOperationsBusinessObject userOperationsBusinessObject;
    /**
     * Replaced by a fresh empty list on every successful fetch; the search adapter receives a copy
     * of it, not this instance.
     */
    private List<Category> searchResultCategories;

    private PinnedHeaderListView categoryListView;
    private Map<CategoryHeader, List<Category>> categoryList;

    private ChooseCategoryListAdapter categoryListAdapter;
    private ChooseCategorySimpleListAdapter searchCategoriesListAdapter;

    public ChooseCategoriesFragment() {
        searchResultCategories = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        final LoginResponse loginResponse = ApplicationDataManager.getInstance().getLoggedInUser();
        // Without a logged-in user the app is restarted and the bare view is returned, with no
        // click listener and no fetch.
        if (loginResponse != null) {

            //get the category list view
            categoryListView = (PinnedHeaderListView) view.findViewById(R.id.category_list);
            searchCategoryListView = (ListView) view.findViewById(R.id.search_category_list);
            LinearLayout selectCategoriesLayout = (LinearLayout) view.findViewById(R.id.submit_category_layout);
            selectCategoriesLayout.setOnClickListener(this);
            //initialize the businessobject for UserOperations
            userOperationsBusinessObject = new UserOperationsBusinessObject(getActivity());
            // This fragment is the listener, so the result arrives in onGetCategoriesSuccess or
            // onGetCategoriesError.
            userOperationsBusinessObject.getCategories(this);

            //notify activity to display the progress overlay
            final Intent businessOperationStarted = new Intent("ACTION_BUSINESS_OPERATION_STARTED");
            // Context.sendBroadcast is a global broadcast, unlike the local one in onClick; both
            // result callbacks send the matching finished event.
            view.getContext().sendBroadcast(businessOperationStarted);

        } else {
            Utils.restartApp(getActivity());
        }

        return view;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.choose_category_layout;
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

    @Override
    public void onCategorySelected(Category item) {
        String categoryId;
        // A Category may carry its id in either field; getId wins when non-null, e.g. getId null
        // and get_id "x" gives "x".
        if (item.getId() != null) {
            categoryId = item.getId();
        } else {
            categoryId = item.get_id();
        }
        // Duplicates are not checked, so a repeated selection callback for one item adds its id
        // and name twice.
        selectedCatgoriesIds.add(categoryId);
        selectedCategoriesNames.add(item.getName());
    }

    @Override
    public void onCategoryDeselected(Category item) {
        String categoryId;
        if (item.getId() != null) {
            categoryId = item.getId();
        } else {
            categoryId = item.get_id();
        }
        // List.remove(Object) drops only the first equal entry and does nothing when the value is
        // absent.
        selectedCatgoriesIds.remove(categoryId);
        selectedCategoriesNames.remove(item.getName());
    }

    @Override
    public void onGetCategoriesSuccess(List<Category> response) {
        // On a null or empty response the earlier lists and header stay as they were; only the
        // finished broadcast goes out, so the overlay is still hidden.
        if (response != null && !response.isEmpty()) {
            //save response to application manager
            ApplicationDataManager.getInstance().setCategoryListResponse(response);

            //group the categories by header
            categoryList = Utils.groupCategories(response);

            //first remove the old views
            categoryListView.removeHeaderView(customSearchEditText);
            // The old header is detached from both lists before it is replaced, so a repeated
            // fetch does not leave a stale header in either list.
            searchCategoryListView.removeHeaderView(customSearchEditText);

            //clear search results
            searchResultCategories = new ArrayList<>();

            //create customized adapter
            List<Category> searchCategoriesList = new LinkedList<Category>(response);
            // This one list instance is given both to the search adapter and to the search header,
            // while the header gets its own copy of the full response to search through.
            List<Category> searchResultsList = new LinkedList<>(searchResultCategories);
            searchCategoriesListAdapter = new ChooseCategorySimpleListAdapter(searchResultsList, this, getActivity());
            categoryListAdapter = new ChooseCategoryListAdapter(categoryList, this, getActivity());
            customSearchEditText = new CustomSearchEditText<>(getActivity(), searchCategoriesList,
                    searchResultsList, categoryListView, searchCategoryListView, searchCategoriesListAdapter);

            //add header - with search region to listview
            categoryListView.addHeaderView(customSearchEditText);
            // Headers are added before setAdapter, because on older Android versions ListView
            // rejects addHeaderView once an adapter is set.
            categoryListView.setAdapter(categoryListAdapter);
            searchCategoryListView.addHeaderView(customSearchEditText);
        }

        final Intent businessOperationFinished = new Intent("ACTION_BUSINESS_OPERATION_FINISHED");
        // The fragment may already be detached when the result arrives; in that case no broadcast
        // is sent.
        if (getActivity() != null) {
            getActivity().sendBroadcast(businessOperationFinished);
        }
    }

    @Override
    public void onGetCategoriesError(String message) {
        //notify activity to hide the progress overlay
        final Intent businessOperationFinished = new Intent("ACTION_BUSINESS_OPERATION_FINISHED");
        if (getActivity() != null) {
            getActivity().sendBroadcast(businessOperationFinished);
        }
    }

    @Override
    public void onClick(View v) {

        // Submitting with nothing selected only shows a toast and stays on the screen.
        if (selectedCatgoriesIds == null || selectedCatgoriesIds.isEmpty()) {
            Toast.makeText(getActivity(), "Please select at least one category", Toast.LENGTH_SHORT).show();
            return;
        }

        final Intent submitChooseCategoriesIntent = new Intent(SUBMIT_SELECTED_CATEGORIES_INFO_EVENT);
        HashMap<String, String> ids = new HashMap<>();
        // Ids are keyed by their position as strings, e.g. selection ["a","b"] gives
        // {"0":"a","1":"b"}.
        int id = 0;
        for (String categoryId : selectedCatgoriesIds) {
            ids.put(String.valueOf(id), categoryId);
            id++;
        }

        CategoryIdsList categoryIdsList = new CategoryIdsList(ids);

        StringBuilder categoryNamesList = new StringBuilder();
        // The counter leaves out the separator after the last name, e.g. ["Roof","Pool"] gives
        // "Roof, Pool".
        int i = 0;
        for (String name : selectedCategoriesNames) {
            i++;
            categoryNamesList.append(name);
            if (i != selectedCategoriesNames.size()) {
                categoryNamesList.append(", ");
            }
        }
        submitChooseCategoriesIntent.putExtra(CATEGORY_IDS_KEY, categoryIdsList);
        submitChooseCategoriesIntent.putExtra(CATEGORY_NAMES_KEY, categoryNamesList.toString());
        // The result goes out as a local broadcast before the fragment leaves through
        // goBackAction.
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(submitChooseCategoriesIntent);
        ((BaseActivity) getActivity()).goBackAction();
    }

    @Override
    public void onStart() {
        // The header is detached from both lists on start and on pause. onResume or a later
        // onGetCategoriesSuccess adds it back.
        categoryListView.removeHeaderView(customSearchEditText);
        searchCategoryListView.removeHeaderView(customSearchEditText);
        super.onStart();
    }

    @Override
    public void onPause() {
        categoryListView.removeHeaderView(customSearchEditText);
        searchCategoryListView.removeHeaderView(customSearchEditText);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (customSearchEditText != null) {
            categoryListView.removeHeaderView(customSearchEditText);
            searchCategoryListView.removeHeaderView(customSearchEditText);
            // Removing before adding leaves exactly one header per list, whatever state onStart or
            // onPause left behind.
            categoryListView.addHeaderView(customSearchEditText);
            searchCategoryListView.addHeaderView(customSearchEditText);
        }
    }

}
