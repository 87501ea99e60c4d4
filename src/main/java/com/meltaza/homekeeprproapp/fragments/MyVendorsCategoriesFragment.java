/*
 * Shows the agent's vendors grouped into categories, with a search bar in the list header, and
 * reloads them each time the fragment resumes or a vendor-deleted local broadcast arrives. A
 * reload runs as a chain of asynchronous callbacks on this fragment. First the vendors are
 * fetched, then the categories if none are cached, then the profile. Only after that does
 * setAdapter build the lists from the vendor response stored in ApplicationDataManager. The host
 * activity gets a start broadcast when a reload begins and a finish broadcast when it ends,
 * whether it succeeds or fails.
 */
package com.meltaza.homekeeprproapp.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.activities.BaseActivity;
import com.meltaza.homekeeprproapp.activities.TranslucentAddActivity;
import com.meltaza.homekeeprproapp.bussinessobject.UserOperationsBusinessObject;
import com.meltaza.homekeeprproapp.datamodels.entities.Category;
import com.meltaza.homekeeprproapp.datamodels.response.AgentVendorListResponse;
import com.meltaza.homekeeprproapp.datamodels.response.LoginResponse;
import com.meltaza.homekeeprproapp.datasource.listeners.OnGetAgentVendorsListener;
import com.meltaza.homekeeprproapp.datasource.listeners.OnGetCategoriesListener;
import com.meltaza.homekeeprproapp.datasource.listeners.OnGetProfileReceivedListener;
import com.meltaza.homekeeprproapp.fragments.adapters.CategoryListAdapter;
import com.meltaza.homekeeprproapp.utils.ApplicationDataManager;
import com.meltaza.homekeeprproapp.utils.CustomSearchEditText;
import com.meltaza.homekeeprproapp.utils.FlurryUtility;
import com.meltaza.homekeeprproapp.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyVendorsCategoriesFragment extends BaseFragment implements OnGetAgentVendorsListener, View.OnClickListener, OnGetProfileReceivedListener, OnGetCategoriesListener {
	
	/**
	 * Action name of the local broadcast that makes mMessageReceiver fetch the vendors again.
	 */
	public static final String VENDOR_DELETED = "vendor_deleted";
	
	private ListView vendorListView;

	/**
	 * List Adapter for the Category List
	 */
	private CategoryListAdapter categoryListAdapter;
	
	/**
	 * Wraps searchResultCategories and is handed to the search bar, which shows it in
	 * searchVendorListView.
	 */
	private CategoryListAdapter searchCategoriesListAdapter;

	/**
	 * Custom Search Bar which we send to the ListView's Header 
	 */
	private CustomSearchEditText<Category> customSearchEditText;

	/**
	 * Its asynchronous requests report back to this fragment through the listener interfaces it
	 * implements.
	 */
	private UserOperationsBusinessObject userOperationsBusinessObject;
	
	private ListView searchVendorListView;
	
	/**
	 * One instance for the fragment's whole life, shared by every search adapter and search bar
	 * that setAdapter creates.
	 */
	private List<Category>searchResultCategories = new ArrayList<Category>();
	
	/**
	 * Rebuilt by each setAdapter or setMostCommonCategoryAdapter call, and backs the main list's
	 * adapter.
	 */
	private List<Category> vendorsCategoriesList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// To prevent onscreen keyboard to show up automatically
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		userOperationsBusinessObject = new UserOperationsBusinessObject(getActivity());

		// Registered here and unregistered in onDestroy, so a deletion broadcast triggers a reload
		// even while the fragment is paused.
		IntentFilter filter = new IntentFilter(VENDOR_DELETED);
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, filter);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container,
				savedInstanceState);
		LoginResponse loggedUser = ApplicationDataManager.getInstance().getLoggedInUser();
		if (loggedUser == null) {
			// Without a logged-in user the app is restarted and the list views stay unset.
			Utils.restartApp(getActivity());
		}
		else {
			vendorListView = (ListView) view.findViewById(R.id.vendorsListview);
			searchVendorListView = (ListView) view.findViewById(R.id.searchVendorsListview);
			LinearLayout inviteClientsLayout = (LinearLayout) view.findViewById(R.id.add_vendor_layout);
			// Taps on the add-vendor row go to this fragment's onClick.
			inviteClientsLayout.setOnClickListener(this);
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Starts the reload chain on every resume, which rebuilds the search header that onPause
		// removed. The start broadcast is matched by a finish broadcast from setAdapter or
		// onGetAgentVendorsError.
		userOperationsBusinessObject.getVendorsForAgent(this);
		getActivity().sendBroadcast(new Intent(
				"ACTION_BUSINESS_OPERATION_STARTED"));
	}

	@Override
	public int getLayoutResourceId() {

		return R.layout.my_vendors_categories_layout;
	}

	@Override
	public String getTitleText() {
		return "Vendors";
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
		return true;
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
		// The tag is the fully qualified class name.
		return this.getClass().getName();
	}

	@Override
	public boolean hasSpecificBackAction() {
		return false;
	}

	@Override
	public void executeSpecificBackAction() {
		// nothing here because we did not overload hasSpecificBackAction()
	}

	@Override
	public void onGetAgentVendorsSuccess(
			AgentVendorListResponse vendorsResponse) {
		ApplicationDataManager.getInstance().setAgentVendorsResponse(vendorsResponse);
		// The cached category list is fetched only when it is missing. The chain then continues in
		// onGetCategoriesSuccess or onGetCategoriesError, which both reach initAdapter.
		if (ApplicationDataManager.getInstance().getCategoryListResponse() != null) {
			initAdapter(vendorsResponse);
		}
		else {
			userOperationsBusinessObject = new UserOperationsBusinessObject(
					getActivity());
			userOperationsBusinessObject.getCategories(this);
		}
	}
	
	private void initAdapter(AgentVendorListResponse vendorsResponse) {
		// The argument is not used here. The profile callbacks call setAdapter with the vendor
		// response stored in onGetAgentVendorsSuccess.
		userOperationsBusinessObject.getDetails(this);
	}

	private void setAdapter(AgentVendorListResponse vendorsResponse) {
		// A detached fragment has no screen to fill and sends no FINISHED broadcast.
		if (getActivity() == null) {
			return;
		}
		if (vendorsResponse.getVendors() != null
				&& !vendorsResponse.getVendors().isEmpty()) {
			// The new search box starts empty, so the full list shows and the search list
			// waits for text.
			searchVendorListView.setVisibility(View.GONE);
			vendorListView.setVisibility(View.VISIBLE);
			// A null result is replaced by an empty list, so the most-common merge below can add
			// to it.
			vendorsCategoriesList =  Utils
					.getVendorCategories(vendorsResponse.getVendors());
			if (vendorsCategoriesList == null) {
				vendorsCategoriesList = new ArrayList<Category>();
			}
			// Each most-common category whose key (id, or _id when id is null) is not in the list
			// yet is appended. For example, vendor categories {A, B} plus common {B, C} give {A,
			// B, C}.
			List<Category> mostCommon = Utils.getMostCommon();
			if (mostCommon != null && mostCommon.size() > 0) {
				for (Category commonCategory : mostCommon) {
					boolean found = false;
					for (Category vCategory : vendorsCategoriesList) {
						String vCategoryId = vCategory.getId()!=null?vCategory.getId():vCategory.get_id();
						if (vCategoryId.equals(commonCategory.getId()!=null?commonCategory.getId():commonCategory.get_id())) {
							found = true;
							break;
						}
					}
					if (found == false) {
						vendorsCategoriesList.add(commonCategory);
					}
				}
			}
			// Sorting after the merge places the appended common categories among the vendor
			// categories by name.
			Collections.sort(vendorsCategoriesList, Utils.categoryNameComparator);
			categoryListAdapter = new CategoryListAdapter(
					vendorsCategoriesList, getActivity());
			
			searchCategoriesListAdapter = new CategoryListAdapter(searchResultCategories, getActivity());
			
			// The previous search bar is removed first, so a reload without an onPause between
			// doesn't leave two headers.
			vendorListView.removeHeaderView(customSearchEditText);
			searchVendorListView.removeHeaderView(customSearchEditText);
			customSearchEditText = new CustomSearchEditText<Category>(getActivity(), 
					vendorsCategoriesList, searchResultCategories, vendorListView, searchVendorListView, searchCategoriesListAdapter);
			
			// The search bar is added as a header here and removed in onPause or by the next
			// reload, so each view holds one.
			vendorListView.addHeaderView(customSearchEditText);
			searchVendorListView.addHeaderView(customSearchEditText);
			
			// The title counts vendors from the response, not the categories in the list.
			vendorListView.setAdapter(categoryListAdapter);
			((BaseActivity)getActivity()).setActionBarTitle(vendorsResponse.getCount() + " Vendors");
		} else {
			searchVendorListView.setVisibility(View.GONE);
			// With no vendors, the list shows only the most-common categories and no new search
			// bar is built.
			setMostCommonCategoryAdapter();
		}
		if (getActivity() != null) {
			getActivity().sendBroadcast(
					new Intent(
							"ACTION_BUSINESS_OPERATION_FINISHED"));
		}

	}

	@Override
	public void onGetAgentVendorsError(String errorMessage) {
		// On failure only the finish broadcast is sent, and the list keeps whatever it showed
		// before.
		if (getActivity() != null) {
			getActivity().sendBroadcast(
					new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
		}

	}

	@Override
	public void onGetProfileSuccess(LoginResponse loginResponse) {
		ApplicationDataManager.getInstance().setLoggedInUser(loginResponse);
		// Profile success and profile error both end in setAdapter. Success also stores the new
		// user first.
		setAdapter(ApplicationDataManager.getInstance()
				.getAgentVendorsResponse());
	}

	@Override
	public void onGetProfileError(String errorMessage) {
		setAdapter(ApplicationDataManager.getInstance()
				.getAgentVendorsResponse());
	}

	@Override
	public void onClick(View v) {
    	// Opens the add screen in vendor mode, and the extras tell it that it came from this list.
    	getTracker().trackEvent("AGENTS_VENDORS_ANDROID", "Agent_Add_Vendors", getTracker().getUsersDetailsString());
    	FlurryUtility.logAgentFlurryEvent("Agent_Add_Vendors_Inside_My_Vendors");
    	Intent startAddNewClientIntent = new Intent(getActivity(), TranslucentAddActivity.class);
    	startAddNewClientIntent.putExtra("is_vendor", true);
    	startAddNewClientIntent.putExtra("HERE_FROM_KEY", "HERE_FROM_MY_VENDORS");
    	startActivity(startAddNewClientIntent);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);

	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the header additions in setAdapter, and onResume puts the header back through
		// a fresh reload.
		vendorListView.removeHeaderView(customSearchEditText);
		searchVendorListView.removeHeaderView(customSearchEditText);
	}
	
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver is registered only for this action. It restarts the vendor fetch and
            // the progress broadcast just as onResume does.
            if(intent.getAction().equals(VENDOR_DELETED)){
            	if(userOperationsBusinessObject == null){
            		userOperationsBusinessObject = new UserOperationsBusinessObject(getActivity());
            	}
				userOperationsBusinessObject.getVendorsForAgent(MyVendorsCategoriesFragment.this);
				getActivity().sendBroadcast(
						new Intent(
								"ACTION_BUSINESS_OPERATION_STARTED"));

            }
        }
    };

	@Override
	public void onGetCategoriesSuccess(List<Category> categories) {
		ApplicationDataManager.getInstance().setCategoryListResponse(categories);
		initAdapter(ApplicationDataManager.getInstance().getAgentVendorsResponse());
	}

	@Override
	public void onGetCategoriesError(String errorMessage) {
		initAdapter(ApplicationDataManager.getInstance().getAgentVendorsResponse());
	}
	
	private void setMostCommonCategoryAdapter(){
		// Unlike setAdapter, this path builds no search adapter or search bar for the list.
		vendorsCategoriesList = Utils.getMostCommon();
		if(vendorsCategoriesList == null){
			vendorsCategoriesList = new ArrayList<Category>();
		}
		categoryListAdapter = new CategoryListAdapter(
				vendorsCategoriesList, getActivity());
		vendorListView.setAdapter(categoryListAdapter);
		((BaseActivity)getActivity()).setActionBarTitle("0 Vendors");
	}

}
