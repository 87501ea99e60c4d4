/*
 * Supplies a pinned-section list of categories, where each map entry becomes a section whose
 * header shows the key and whose rows show category names. Sections are addressed by index into
 * the map's key and value arrays, so headers and rows line up because both come from the same map
 * in its iteration order. Tapping a row logs analytics, then either asks the user for a vendor or
 * pushes the category's VendorListFragment on the current tab.
 */
package com.meltaza.homekeepruserapp.fragments.tabfragments.directory.views;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltaza.homekeeprproapp.MeltaZaProApplication;
import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.utils.SectionedBaseAdapter;
import com.meltaza.homekeepruserapp.activities.BaseTabBarActivity;
import com.meltaza.homekeepruserapp.activities.tabnavigationframework.TabInfo;
import com.meltaza.homekeepruserapp.datamodels.entities.Category;
import com.meltaza.homekeepruserapp.datamodels.entities.Vendor;
import com.meltaza.homekeepruserapp.datasource.ApplicationDataManager;
import com.meltaza.homekeepruserapp.fragments.tabfragments.reminders.VendorListFragment;
import com.meltaza.homekeepruserapp.utils.FlurryUtility;
import com.meltaza.homekeepruserapp.utils.GAUtilsUser;
import com.meltaza.homekeepruserapp.utils.Utils;

import java.util.List;
import java.util.Map;

public class CategoryListAdapter extends SectionedBaseAdapter {
	private final Context context;
	private LayoutInflater mLayoutInflater;
	/**
	 * Section key mapped to its categories, held by reference as passed in.
	 */
	private Map<String,List<Category>> categoryList;
	private BaseTabBarActivity parentActivity;
	
	/**
	 * Shared by item rows and headers. An item holder fills only the name and container fields; a
	 * header holder fills only the header field.
	 */
	private static class ViewHolder{
	    public TextView categoryNameTextView;
	    public LinearLayout categoryContainer;
		public TextView categoryHeaderTextView;
	}

	public CategoryListAdapter(Map<String,List<Category>> remindersList, Context context, BaseTabBarActivity baseTabBarActivity) {
		super();
		this.categoryList = remindersList;
		this.parentActivity = baseTabBarActivity;
		mLayoutInflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        this.context = context;
    }

	
	/**
	 * Converts the map values to an array on each call and takes the list at the section index.
	 * Returns null when the map is null or empty.
	 */
	@Override
	public Category getItem(int section,int position) {
		Category category = null;
		if(categoryList != null && !categoryList.isEmpty()){
			List<Category> categories = (List<Category>)categoryList.values().toArray()[section];
			category = categories.get(position);
		}
		return category;
	}

	/**
	 * Uses the hash of the category id string as the row id. Returns -1 for a missing or empty
	 * map, position -1, or a null id.
	 */
	@Override
	public long getItemId(int section,int position) {
		int categoryId = -1;
        if(categoryList != null && !categoryList.isEmpty() && position != -1){
		List<Category> categories = (List<Category>)categoryList.values().toArray()[section];
        if(categories.get(position).getId() !=null) {
            categoryId = categories.get(position).getId().hashCode();
        }
		}
		return categoryId;
	}

	@Override
	public int getSectionCount() {
		return categoryList.size();
	}

	@Override
	public int getCountForSection(int section) {
		int count = 0;
		if(categoryList != null && !categoryList.isEmpty()){
			List<Category> categories = (List<Category>)categoryList.values().toArray()[section];
			count = categories.size();
		}
		return count;
	}

	/**
	 * Reuses the holder of a recycled row. The click listener is set again on every call, so a
	 * reused row opens the category it now shows, not the one it showed before.
	 */
	@Override
	public View getItemView(int section,int position, View childView, ViewGroup parent) {
		final Category category = getItem(section,position);
		String categoryName = category.getName();
        ViewHolder holder;
        if (childView == null) {
            childView = mLayoutInflater.inflate(R.layout.userapp_category_item_layout,null);
            holder = new ViewHolder();
            holder.categoryContainer = (LinearLayout) childView.findViewById(R.id.category_item_container);
            holder.categoryNameTextView = (TextView) childView.findViewById(R.id.category_name_text_view);
            childView.setTag(holder);
        } else {
            holder = (ViewHolder) childView.getTag();
        }
        holder.categoryNameTextView.setText(categoryName);
		
		holder.categoryContainer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getTracker().trackEvent("USERAPP_IN_PROAPP_DIRECTORY_ANDROID","User_Category_Click",getTracker().getUserDetailsPlusCategoryName(category) );
				FlurryUtility.logCategoryFlurryEvent("User_Category_Click", category.getNameSingular());
				openSelectedVendorListFragment(category);
			}
		});
		return childView;
	}

	/**
	 * Shows the ask-for-vendor dialog instead of the list in two cases: the category has min alert
	 * 1 and the user added no vendor to it, or it has no vendors at all. Example: min alert 1, id
	 * absent from the user-added map, 3 vendors → dialog. Min alert 0 with 2 vendors →
	 * VendorListFragment is pushed.
	 */
	private void openSelectedVendorListFragment(final Category category) {
		List<Vendor> vendors = Utils.getVendorsForCategory(category.getId(),category.getName());
		if((category.getMinAlert() == 1 && !ApplicationDataManager.getInstance().getCategoryHasUserAddedVendorMap().containsKey(category.getId())) || vendors == null || vendors.isEmpty()){
			Utils.showAskForVendorDialog(category,parentActivity);
        }else{
        	Bundle arguments = new Bundle();
			arguments.putString("CATEGORY_ID_KEY", category.getId());
		
			arguments.putString("CATEGORY_NAME_KEY", category.getName());
			VendorListFragment vendorListFragment = new VendorListFragment();
			vendorListFragment.setArguments(arguments);
			TabInfo tab = parentActivity.getCurrentTabInfo();
			parentActivity.pushFragment(tab, vendorListFragment);
		
		}
		
	}
	
	/**
	 * Header text is the map key at the same index that getItem uses for the section's rows.
	 */
	@Override
	public View getSectionHeaderView(int section,View headerView, ViewGroup parent) {
		String headerText = (String)categoryList.keySet().toArray()[section];
		ViewHolder holder ;
	    if (headerView == null) {
	        headerView = mLayoutInflater.inflate(R.layout.userapp_category_header_layout,
	                null);

	        holder = new ViewHolder();
	        holder.categoryHeaderTextView = (TextView) headerView.findViewById(R.id.category_header_text_view);
	        headerView.setTag(holder);
	    } else {
	        holder = (ViewHolder) headerView.getTag();

	    }
	    holder.categoryHeaderTextView.setText(headerText);


	    return headerView;
	}

    /**
     * Assumes the application object is a MeltaZaProApplication; the cast fails otherwise.
     */
    protected GAUtilsUser getTracker() {
        return ((MeltaZaProApplication) context.getApplicationContext()).getGaUtilsUser();
    }
    
	
}
