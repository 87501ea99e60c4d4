/*
 * Fills a list of vendor categories. Each row shows the category name, plus an exclamation marker
 * when ApplicationDataManager's category-has-min map holds true for the category's id. Tapping a
 * row logs a Flurry event and a GA event, calls Utils.getVendorsForCategory, and opens a
 * VendorsFragment given the category name and id. The context passed in must be a BaseActivity for
 * navigation, and its application context must be a MeltaZaProApplication for tracking.
 */
package com.meltaza.homekeeprproapp.fragments.adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltaza.homekeeprproapp.MeltaZaProApplication;
import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.activities.BaseActivity;
import com.meltaza.homekeeprproapp.datamodels.entities.Category;
import com.meltaza.homekeeprproapp.fragments.VendorsFragment;
import com.meltaza.homekeeprproapp.utils.ApplicationDataManager;
import com.meltaza.homekeeprproapp.utils.FlurryUtility;
import com.meltaza.homekeeprproapp.utils.GAUtilsPro;
import com.meltaza.homekeeprproapp.utils.Utils;

import java.util.List;

public class CategoryListAdapter extends BaseAdapter {

    private List<Category> categoryList;
    private LayoutInflater mLayoutInflater;
    /**
     * Kept for the BaseActivity cast used in navigation and for reaching the application's
     * tracker.
     */
    private Context context;

    public CategoryListAdapter(List<Category> categoryList, Context context) {
        this.context = context;
        this.categoryList = categoryList;
        this.mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return categoryList.size();
    }

    @Override
    public Category getItem(int position) {
        return categoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the categories
        // themselves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Category category = getItem(position);

        String categoryName = category.getName();

        ViewHolder holder;
        // Standard view recycling: views are looked up once per inflated row and cached in the
        // tag.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.category_item_layout, null);
            holder = new ViewHolder();
            holder.categoryContainer = (RelativeLayout)convertView.findViewById(R.id.category_item_container);
            holder.categoryNameTextView = (TextView)convertView.findViewById(R.id.category_name_text_view);
            holder.vendorExclamation = convertView.findViewById(R.id.vendor_exclamation);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.categoryNameTextView.setText(categoryName);
        // The listener is replaced on every bind, so a recycled row opens the category it shows
        // now.
        holder.categoryContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryUtility.logAgentCategoryFlurryEvent("Agent_Vendor_Category_Click", category.getNameSingular());
                openSelectedVendorListFragment(category);
            }
        });
        if (ApplicationDataManager.getInstance().getCategoryHasMinMap() != null) {
            String categoryIdString;
            // getId is preferred and get_id is the fallback, the same rule
            // openSelectedVendorListFragment uses to build its arguments.
            if (category.getId() != null) {
                categoryIdString = category.getId();
            } else {
                categoryIdString = category.get_id();
            }
            // The marker shows only when the id is in the map and maps to true. Every branch sets
            // visibility so a recycled row never keeps a stale marker.
            if (ApplicationDataManager.getInstance().getCategoryHasMinMap().containsKey(categoryIdString) &&
                    ApplicationDataManager.getInstance().getCategoryHasMinMap().get(categoryIdString)) {
                holder.vendorExclamation.setVisibility(View.VISIBLE);
            } else {
                holder.vendorExclamation.setVisibility(View.GONE);
            }
        } else {
            holder.vendorExclamation.setVisibility(View.GONE);
        }
        return convertView;
    }

    private static class ViewHolder {
        public RelativeLayout categoryContainer;
        public TextView categoryNameTextView;
        public View vendorExclamation;
    }

    /**
     * Tracks the category choice, calls Utils.getVendorsForCategory with the name, then navigates
     * to a VendorsFragment carrying the name and id.
     */
    private void openSelectedVendorListFragment(Category category) {
        getTracker().trackEvent("AGENTS_VENDORS_ANDROID",
                "Agent_Vendor_Category",
                getTracker().getCategoryAndUserDetails(category));
        Utils.getVendorsForCategory(category.getName());

        Bundle arguments = new Bundle();
        arguments.putString("CATEGORY_NAME_KEY", category.getName());
        String categoryIdString;
        if (category.getId() != null) {
            categoryIdString = category.getId();
        } else {
            categoryIdString = category.get_id();
        }
        arguments.putString("CATEGORY_ID_KEY", categoryIdString);
        VendorsFragment vendorsFragment = new VendorsFragment();
        vendorsFragment.setArguments(arguments);
        ((BaseActivity)context).goToView(vendorsFragment);
    }


    /**
     * The application context must be a MeltaZaProApplication.
     */
    protected GAUtilsPro getTracker() {
        return ((MeltaZaProApplication) context.getApplicationContext()).getGaUtilsPro();
    }
}
