/*
 * Shows the vendors of one category, named in the fragment arguments, in a list with a search
 * header, and opens a detail screen for a tapped vendor. onCreateView reads the category and
 * builds two adapters, one for the full list and one for search results, which share one
 * CustomSearchEditText. It also registers a local receiver. A "vendor_deleted" or
 * "vendor_invitation_sent" broadcast makes the receiver request the agent's vendors again. The
 * success callback stores the response, rebuilds the category list and then requests the user
 * profile. The profile callbacks and the vendor error callback send
 * "ACTION_BUSINESS_OPERATION_FINISHED", ending the loading started by the receiver.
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
import android.widget.LinearLayout;
import android.widget.ListView;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.activities.BaseActivity;
import com.meltaza.homekeeprproapp.activities.TranslucentAddActivity;
import com.meltaza.homekeeprproapp.bussinessobject.UserOperationsBusinessObject;
import com.meltaza.homekeeprproapp.datamodels.entities.Category;
import com.meltaza.homekeeprproapp.datamodels.entities.CategoryIdsList;
import com.meltaza.homekeeprproapp.datamodels.entities.Location;
import com.meltaza.homekeeprproapp.datamodels.entities.LocationIdsList;
import com.meltaza.homekeeprproapp.datamodels.entities.Vendor;
import com.meltaza.homekeeprproapp.datamodels.response.AgentVendorListResponse;
import com.meltaza.homekeeprproapp.datamodels.response.LoginResponse;
import com.meltaza.homekeeprproapp.datasource.listeners.OnGetAgentVendorsListener;
import com.meltaza.homekeeprproapp.datasource.listeners.OnGetProfileReceivedListener;
import com.meltaza.homekeeprproapp.fragments.adapters.MyVendorsListAdapter;
import com.meltaza.homekeeprproapp.listeners.OnVendorSelectionListener;
import com.meltaza.homekeeprproapp.utils.ApplicationDataManager;
import com.meltaza.homekeeprproapp.utils.CustomSearchEditText;
import com.meltaza.homekeeprproapp.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VendorsFragment extends BaseFragment implements
		OnVendorSelectionListener, OnGetAgentVendorsListener,
		OnGetProfileReceivedListener, View.OnClickListener {
	
	/**
	 * Bundle keys that onVendorSelected uses to hand a vendor's fields to VendorDetailsFragment;
	 * the detail screen must read the same strings.
	 */
	public static final String LOCATION_NAMES_KEY = "location_names";
	public static final String CATEGORY_NAMES_KEY = "category_names";
	public static final String CATEGORY_IDS_KEY = "category_ids";
	public static final String LOCATION_IDS_KEY = "location_ids";
	public static final String BUSSINESS_NAME_KEY = "bussiness_name";
	public static final String DISCOUNT_KEY = "discount";
	public static final String WEBSITE_KEY = "website";
	
	/**
	 * Key for the vendor id, which onVendorSelected always puts, unlike the optional fields.
	 */
	public static final String VENDOR_ID_KEY = "vendor_id";
	
	/**
	 * Search header that receives the full list, the result list, both list views and the search
	 * adapter; it is built only when a category name is present.
	 */
	private CustomSearchEditText<Vendor> customSearchEditText;
	
	/**
	 * Stays null when the arguments lack CATEGORY_NAME_KEY; then neither onCreateView nor
	 * onGetAgentVendorsSuccess builds any list.
	 */
	private String categoryName;
	
	/**
	 * Only forwarded to the add-vendor activity in onClick.
	 */
	private String categoryId;

	/**
	 * Filled by Utils.getVendorsForCategory and replaced by a new list on each successful reload.
	 */
	private List<Vendor> vendors;
	
	/**
	 * A new empty list on each load; it backs searchListAdapter.
	 */
	private List<Vendor> searchResultsList;

	private ListView vendorsListView;
	
	private ListView searchVendorListView;

	/**
	 * Last known context, set in onCreateView and by the receiver; the FINISHED broadcasts fall
	 * back to it when getActivity() returns null after the fragment is detached.
	 */
	private Context context;
	
	private MyVendorsListAdapter myVendorsListAdapter;
	
	private MyVendorsListAdapter searchListAdapter;
	
	/**
	 * Used both as the argument key read here and as the extra key passed to
	 * TranslucentAddActivity.
	 */
	public static final String CATEGORY_NAME_KEY = "CATEGORY_NAME_KEY";

	public static final String CATEGORY_ID_KEY = "CATEGORY_ID_KEY";

	private UserOperationsBusinessObject userOperationsBusinessObject;

	/**
	 * Registered with LocalBroadcastManager in onCreateView and unregistered in onDestroy.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context appContext, Intent intent) {

			// Keeping the receiver's context lets the later callbacks broadcast FINISHED even if
			// the fragment has lost its activity by then.
			context = appContext;

			if (intent.getAction().equals("vendor_deleted")
					|| intent.getAction().equals("vendor_invitation_sent")) {

				// onCreateView normally creates the business object; this recreates it if the
				// field is null.
				if (userOperationsBusinessObject == null) {
					userOperationsBusinessObject = new UserOperationsBusinessObject(
							getActivity());
				}

				// The result comes back through onGetAgentVendorsSuccess or onGetAgentVendorsError
				// on this fragment.
				userOperationsBusinessObject.getVendorsForAgent(VendorsFragment.this);

				// Sent with Context.sendBroadcast, not the local manager; the matching FINISHED
				// uses the same kind of call, from the profile callbacks or the vendor error
				// callback.
				appContext.sendBroadcast(new Intent(
						"ACTION_BUSINESS_OPERATION_STARTED"));

			}

		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		userOperationsBusinessObject = new UserOperationsBusinessObject(
				getActivity());

		IntentFilter filter = new IntentFilter(
				"vendor_deleted");

		filter.addAction("vendor_invitation_sent");

		// Unregistering first means a second onCreateView on the same instance does not leave two
		// registrations, which would reload twice per broadcast.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
				mMessageReceiver);

		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
				mMessageReceiver, filter);

		Bundle arguments = getArguments();
		if (arguments != null && arguments.containsKey(CATEGORY_NAME_KEY)) {
			categoryName = arguments.getString(CATEGORY_NAME_KEY);
		}
		
		if (arguments != null && arguments.containsKey(CATEGORY_ID_KEY)) {
			categoryId = arguments.getString(CATEGORY_ID_KEY);
		}

		// Views below are looked up in the view returned by the base class.
		View view = super.onCreateView(inflater, container, savedInstanceState);
		
		
		
		LinearLayout inviteClientsLayout = (LinearLayout) view
				.findViewById(R.id.add_vendor_layout);
		
		inviteClientsLayout.setOnClickListener(this);

		// If no logged-in user is cached, the app is restarted and the view is returned without
		// any list.
		LoginResponse loginResponse = ApplicationDataManager.getInstance().getLoggedInUser();
		
		if (loginResponse == null) {
			
			Utils.restartApp(getActivity());
			
		} else {

			// retrieve appropriate vendors list
			if (categoryName != null) {

				vendors = Utils
						.getVendorsForCategory(categoryName);

				searchResultsList = new ArrayList<Vendor>();

				vendorsListView = (ListView) view.findViewById(R.id.vendorsListview);
				
				searchVendorListView = (ListView) view.findViewById(R.id.searchVendorsListview);

				// Both adapters get this fragment as listener and the same dummy_view, so a tap in
				// either list reaches onVendorSelected.
				myVendorsListAdapter = new MyVendorsListAdapter(vendors, this,
						getActivity(), view.findViewById(R.id.dummy_view));
				
				searchListAdapter = new MyVendorsListAdapter(searchResultsList, this,
						getActivity(), view.findViewById(R.id.dummy_view));

				customSearchEditText = new CustomSearchEditText<Vendor>(getActivity(), vendors, searchResultsList, vendorsListView, searchVendorListView, searchListAdapter);
				
				// Both adapters receive the header's edit text.
				searchListAdapter.setSearchTextView(customSearchEditText.getSearchEditText());
				
				myVendorsListAdapter.setSearchTextView(customSearchEditText.getSearchEditText());

				vendorsListView
						.addHeaderView(customSearchEditText);
				
				searchVendorListView
				.addHeaderView(customSearchEditText);
				
				// A null or empty list hides the search header and the result list; otherwise the
				// header is shown.
				if(vendors != null && vendors.size() > 0) {
					
					customSearchEditText.setVisibility(View.VISIBLE);
					
				} else {
					
					customSearchEditText.setVisibility(View.GONE);
					
					searchVendorListView.setVisibility(View.GONE);
				}
				

				// The header is added before setAdapter, which older ListView versions require.
				vendorsListView.setAdapter(myVendorsListAdapter);

			}

			context = getActivity();
			
		}

		return view;
	}

	@Override
	public void onDestroy() {

		super.onDestroy();

		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
				mMessageReceiver);
	}

	@Override
	public int getLayoutResourceId() {

		return R.layout.my_vendors_layout;
	}

	@Override
	public String getTitleText() {

		// Reads the arguments itself instead of relying on the field set in onCreateView, so the
		// title is right whichever runs first; it returns null if the key is absent.
		Bundle arguments = getArguments();
		if (arguments != null && arguments.containsKey(CATEGORY_NAME_KEY)) {
			categoryName = arguments.getString(CATEGORY_NAME_KEY);
		}

		return categoryName;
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
	public void onVendorSelected(Vendor vendor) {
		
		// Builds the arguments for VendorDetailsFragment in edit mode; optional fields are put
		// only when non-null, so the detail screen sees missing keys for unknown values.
		Bundle bundle = new Bundle();
		bundle.putBoolean("is_edit_vendor", true);

		VendorDetailsFragment vendorDetailsFragment = new VendorDetailsFragment();
		
		bundle.putString(VendorsFragment.VENDOR_ID_KEY, vendor.getId()); 

		if (vendor.getContactName() != null) {

			bundle.putString("contact_name", vendor.getContactName());
		}

		if (vendor.getEmail() != null) {

			bundle.putString("email_address", vendor.getEmail());
		}

		if (vendor.getPhoneNumber() != null) {

			bundle.putString("phone", vendor.getPhoneNumber());
		}

		if (vendor.getName() != null) {

			bundle.putString(VendorsFragment.BUSSINESS_NAME_KEY, vendor.getName());
		}

		if (vendor.getDiscountText() != null) {

			bundle.putString(VendorsFragment.DISCOUNT_KEY, vendor.getDiscountText());
		}

		if (vendor.getWebsiteUrl() != null) {

			bundle.putString(VendorsFragment.WEBSITE_KEY, vendor.getWebsiteUrl());
		}
		
		// Category names are joined with ", " and ids go into a map keyed by position. For
		// example, categories A (getId "x") and B (getId null, get_id "y") give "A, B" and
		// {"0":"x","1":"y"}.
		if(vendor.getCategories() != null && !vendor.getCategories().isEmpty()) {
			
			int i = 0;
			
			StringBuilder builder = new StringBuilder();
			
			HashMap <String, String> categoryIds = new HashMap <String, String> ();
			
			
			for(Category category : vendor.getCategories()) {
				
				String id;
				
				// Uses get_id() when getId() is null.
				if(category.getId() != null) {
					
					id = category.getId();
					
				} else {
					
					id = category.get_id();
				}
				
				categoryIds.put(String.valueOf(i), id);
				
				i++;
				
				builder.append(category.getName());
				
				// i is incremented before this check, so the separator is skipped only after the
				// last element.
				if(i != vendor.getCategories().size()) {
					
					builder.append(", ");
				}
				
			}
			
			CategoryIdsList categoryIdsList = new CategoryIdsList(categoryIds);
			
			bundle.putString(CATEGORY_NAMES_KEY, builder.toString());
			
			bundle.putSerializable(CATEGORY_IDS_KEY, categoryIdsList);
			
		}
		
		// Same scheme for locations, but the id always comes from getId() and may be put as null.
		if(vendor.getLocationList() != null && !vendor.getLocationList().isEmpty()) {
			
			int i = 0;
			
			StringBuilder builder = new StringBuilder();
			
			HashMap <String, String> locationIds = new HashMap <String, String> ();
			
			for(Location location : vendor.getLocationList()) {
				
				builder.append(location.getName());
				
				locationIds.put(String.valueOf(i), location.getId());
				
				i++;
				
				if(i != vendor.getLocationList().size()) {
					
					builder.append(", ");
				}
				
			}
			
			LocationIdsList locationsIdsList = new LocationIdsList(locationIds);
			
			bundle.putString(LOCATION_NAMES_KEY, builder.toString());
			
			bundle.putSerializable(LOCATION_IDS_KEY, locationsIdsList);
			
		}

		// Navigation casts the host to BaseActivity, so this fragment must be hosted by one.
		vendorDetailsFragment.setArguments(bundle);

		((BaseActivity) getActivity()).goToView(vendorDetailsFragment);

	}

	@Override
	public void onVendorUnselected(Vendor vendor) {

	}

	/**
	 * Stores the response globally, rebuilds both adapters on fresh lists, reloads the search
	 * header, then requests the profile. The loading indicator is cleared only in the profile
	 * callbacks, not here.
	 */
	@Override
	public void onGetAgentVendorsSuccess(AgentVendorListResponse vendorsResponse) {

		/*
		 * retrieve vendors list for category and populate with new results
		 */
		
		ApplicationDataManager.getInstance().setAgentVendorsResponse(vendorsResponse);
		
		if (categoryName != null) {

			vendors = Utils
					.getVendorsForCategory(categoryName);

			searchResultsList = new ArrayList<Vendor>();

			myVendorsListAdapter = new MyVendorsListAdapter(vendors, this,
					getActivity(), getView().findViewById(R.id.dummy_view));
			
			searchListAdapter = new MyVendorsListAdapter(searchResultsList, this,
					getActivity(), getView().findViewById(R.id.dummy_view));

			// The result list is hidden before the header is reloaded with the new lists.
			searchVendorListView.setVisibility(View.GONE);
			
			customSearchEditText.reloadData(vendors, searchResultsList, vendorsListView, searchVendorListView, searchListAdapter);
			
			customSearchEditText.reloadSearch();
			
			searchListAdapter.setSearchTextView(customSearchEditText.getSearchEditText());
			
			myVendorsListAdapter.setSearchTextView(customSearchEditText.getSearchEditText());

			if(vendors != null && vendors.size() > 0) {
				
				customSearchEditText.setVisibility(View.VISIBLE);
				
			} else {
				
				customSearchEditText.setVisibility(View.GONE);
				
				searchVendorListView.setVisibility(View.GONE);
			}
			

			vendorsListView.setAdapter(myVendorsListAdapter);

		}

		// get user profile
		userOperationsBusinessObject.getDetails(this);

	}

	/**
	 * Clears the loading state the receiver started; it uses the stored context when the fragment
	 * is detached.
	 */
	@Override
	public void onGetAgentVendorsError(String errorMessage) {

		// stop business op loading
		if (getActivity() == null) {

			context.sendBroadcast(new Intent(
					"ACTION_BUSINESS_OPERATION_FINISHED"));

		} else {

			getActivity().sendBroadcast(
					new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
		}

	}

	/**
	 * Caches the fresh profile as the logged-in user, then ends the loading state begun by the
	 * vendor reload.
	 */
	@Override
	public void onGetProfileSuccess(LoginResponse loginResponse) {

		ApplicationDataManager.getInstance().setLoggedInUser(loginResponse);

		if (getActivity() == null) {

			context.sendBroadcast(new Intent(
					"ACTION_BUSINESS_OPERATION_FINISHED"));

		} else {

			getActivity().sendBroadcast(
					new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
		}

	}

	@Override
	public void onGetProfileError(String errorMessage) {

		// stop business op loading
		if (getActivity() == null) {

			context.sendBroadcast(new Intent(
					"ACTION_BUSINESS_OPERATION_FINISHED"));

		} else {

			getActivity().sendBroadcast(
					new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
		}

	}

	/**
	 * Records a tracking event, then opens TranslucentAddActivity in vendor mode, passing the
	 * current category name and id.
	 */
	@Override
	public void onClick(View v) {
		
		// track the add vendor event
		getTracker().trackEvent(
				"AGENTS_VENDORS_ANDROID",
				"Agent_Add_Vendors",
				getTracker().getUsersDetailsString());
				
		
		
		Intent startAddNewClientIntent = new Intent(getActivity(),
				TranslucentAddActivity.class);
		
		startAddNewClientIntent.putExtra("is_vendor", true);
		
		startAddNewClientIntent.putExtra("HERE_FROM_KEY", "HERE_FROM_MY_VENDORS");
		
		startAddNewClientIntent.putExtra(CATEGORY_NAME_KEY, categoryName);
		
		startAddNewClientIntent.putExtra(CATEGORY_ID_KEY, categoryId);

		startActivity(startAddNewClientIntent);
		
	}

}
