/*
 * Adapts a vendor list for a spinner whose position 0 is a prompt read from the related string
 * resource, with a null item. Position i shows vendors[i-1], so the count is one more than the
 * list's size. Each call inflates a fresh row and ignores the recycled view.
 */
package com.meltaza.homekeepruserapp.fragments.tabfragments.appliances;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeepruserapp.datamodels.entities.Vendor;

import java.util.List;

public class SpinnerVendorAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<Vendor> vendors;
    private final Context context;

    public SpinnerVendorAdapter(Context applicationContext, List<Vendor> vendors) {
        this.context = applicationContext;
        this.vendors = vendors;
        inflater = LayoutInflater.from(applicationContext);
    }

    public int getCount() {
        return vendors.size() + 1;
    }

    public Object getItem(int i) {
        // With 2 vendors, positions run 0..2: position 0 gives null and position 2 gives
        // vendors.get(1).
        return i == 0 ? null : vendors.get(i - 1);
    }

    public long getItemId(int i) {
        return (long)i;
    }

    public View getView(int pos, View view, ViewGroup viewGroup) {
        View itemView = inflater.inflate(R.layout.spinner_category_item, null);
        TextView text = (TextView) itemView.findViewById(android.support.coreui.R.id.text);
        // Position 0 is kept off the vendor path, because its null item has no name to read.
        if (pos != 0) {
            text.setText(((Vendor) getItem(pos)).getName());
        } else {
            text.setText(context.getResources().getString(R.string.related));
        }
        return itemView;
    }
}
