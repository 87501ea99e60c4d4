/*
 * Backs the flat search-result list. It keeps the category list it is given by reference and reads
 * it on every call, so entries put into that list elsewhere show once the adapter is refreshed.
 * Each row shows a category name. A tap opens the category's vendor list or, for min-alert
 * categories, the ask-for-vendor dialog.
 */
package com.meltaza.homekeepruserapp.fragments.tabfragments.directory.views;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeepruserapp.activities.BaseActivity;
import com.meltaza.homekeepruserapp.activities.BaseTabBarActivity;
import com.meltaza.homekeepruserapp.activities.tabnavigationframework.TabInfo;
import com.meltaza.homekeepruserapp.datamodels.entities.Category;
import com.meltaza.homekeepruserapp.fragments.tabfragments.reminders.VendorListFragment;
import com.meltaza.homekeepruserapp.utils.Utils;

import java.util.List;

public class SimpleCategoryListAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	private List<Category> categories;
	private BaseActivity parentActivity;
    public static final String VENDOR_LIST_DISMISS_EVENT = "VENDOR_LIST_DISMISS_EVENT";

    private static class ViewHolder{
	    public TextView categoryNameTextView;
	}
	
	public SimpleCategoryListAdapter(List<Category> categories, Context context, BaseActivity baseTabBarActivity) {
		super();
		this.categories = categories;
		this.parentActivity = baseTabBarActivity;
		mLayoutInflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    }

	@Override
	public int getCount() {
		return categories.size();
	}

	@Override
	public Category getItem(int position) {
		return categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are row positions, so they shift whenever the result list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Category category = getItem(position);
		String categoryName = category.getName();
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.category_item_layout, null);
			holder.categoryNameTextView = (TextView)convertView.findViewById(R.id.category_name_text_view);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();  
		}
		holder.categoryNameTextView.setText(categoryName);
		
		// Set again on every bind, so a recycled row opens the category it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openSelectedVendorListFragment(category);
			}
		});
		
		return convertView;
	}

	/**
	 * Unlike CategoryListAdapter, only the min-alert value decides here. A value of 1 always shows
	 * the dialog; any other value pushes VendorListFragment without checking for vendors.
	 * parentActivity is cast to BaseTabBarActivity, so the activity given must be one.
	 */
	private void openSelectedVendorListFragment(Category category) {
        if(category.getMinAlert() != 1){
			Bundle arguments = new Bundle();
			arguments.putString("CATEGORY_ID_KEY", category.getId());
			arguments.putString("CATEGORY_NAME_KEY", category.getName());
			VendorListFragment vendorListFragment = new VendorListFragment();
			vendorListFragment.setArguments(arguments);
			TabInfo tab = ((BaseTabBarActivity) parentActivity).getCurrentTabInfo();
			((BaseTabBarActivity) parentActivity).pushFragment(tab, vendorListFragment);
	
		}else{
			Utils.showAskForVendorDialog(category,parentActivity);
    	}
	}
}
