/*
 * Adapts a category list for a spinner whose position 0 is a "Select Category" prompt with a null
 * item. Position i shows categories[i-1], so the count is one more than the list's size. Each call
 * inflates a fresh row and ignores the recycled view.
 */
package com.meltaza.homekeepruserapp.fragments.tabfragments.appliances;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeepruserapp.datamodels.entities.ApplianceCategory;

import java.util.ArrayList;

public class SpinnerCategoryAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final ArrayList<ApplianceCategory> categories;
    private final Context context;

    public SpinnerCategoryAdapter(Context applicationContext, ArrayList<ApplianceCategory> categories) {
        this.context = applicationContext;
        this.categories = categories;
        inflater = LayoutInflater.from(applicationContext);
    }

    public int getCount() {
        return categories.size() + 1;
    }

    public Object getItem(int i) {
        // With 3 categories, positions run 0..3: position 0 gives null and position 2 gives
        // categories.get(1).
        return i == 0 ? null : categories.get(i-1);
    }

    public long getItemId(int i) {
        return (long)i;
    }

    public View getView(int pos, View view, ViewGroup viewGroup) {
        View itemView = inflater.inflate(R.layout.spinner_category_item, null);
        TextView text = (TextView) itemView.findViewById(android.support.coreui.R.id.text);
        // Position 0 must take this branch, because its item is null and casting it to read a name
        // would throw.
        if (pos != 0) {
            text.setText(((ApplianceCategory) getItem(pos)).getName_singular());
        } else {
            text.setText("Select Category");
        }
        return itemView;
    }
}
