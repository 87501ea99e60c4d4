/*
 * Shows categories grouped under headers in a sectioned list, where each row is a checkable
 * category. The map passed in supplies both levels. Section i takes its header from the i-th key
 * and its rows from the i-th value list, so both lookups depend on the map iterating keys and
 * values in the same order. Row views are inflated once, cached in a ViewHolder tag and rebound on
 * reuse. Tapping a row flips its checkbox, writes the new state into the Category and reports a
 * selection or deselection to the OnCategorySelectionListener.
 */
package com.meltaza.homekeepruserapp.fragments.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltaza.homekeeprproapp.utils.SectionedBaseAdapter;
import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.datamodels.entities.CategoryHeader;
import com.meltaza.homekeepruserapp.datamodels.entities.Category;
import com.meltaza.homekeepruserapp.listeners.OnCategorySelectionListener;

import java.util.List;
import java.util.Map;

public class ChooseCategoryListAdapter extends SectionedBaseAdapter {

    /**
     * Section order follows this map's iteration order; every section lookup turns the keys or
     * values into an array and indexes it by section number.
     */
    private Map<CategoryHeader, List<Category>> categories;
    private LayoutInflater mLayoutInflater;
    private OnCategorySelectionListener onCategorySelectionListener;


    public ChooseCategoryListAdapter(Map<CategoryHeader, List<Category>> categories, OnCategorySelectionListener onCategorySelectionListener, Context context) {
        this.categories = categories;
        mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.onCategorySelectionListener = onCategorySelectionListener;
    }


    @Override
    public Category getItem(int section, int position) {
        // Stays null when the map is null or empty.
        Category category = null;

        if (categories != null && !categories.isEmpty()) {
            // The values are copied to an array on each call to reach the section'th list;
            // position must lie within that list or get throws.
            List<Category> categoryList = (List<Category>) categories.values().toArray()[section];
            category = categoryList.get(position);
        }

        return category;
    }

    @Override
    public long getItemId(int section, int position) {
        // Returns -1 when the map is null or empty, when position is -1, or when the category has
        // no id; otherwise it returns the id string's hashCode, so two different ids can yield the
        // same value.
        long categoryId = -1;
        if (categories != null && !categories.isEmpty() && position != -1) {
            List<Category> categoryList = (List<Category>) categories.values().toArray()[section];
            String id;

            if (categoryList.get(position).getId() != null) {
                id = categoryList.get(position).getId();
            } else {
                id = categoryList.get(position).getId();
            }

            if (id != null) {
                categoryId = id.hashCode();
            }
        }

        return categoryId;
    }

    @Override
    public int getSectionCount() {
        return categories.size();
    }

    @Override
    public int getCountForSection(int section) {
        // Zero rows when the map is null or empty; otherwise the size of the section'th value
        // list.
        int count = 0;

        if (categories != null && !categories.isEmpty()) {
            List<Category> categoryList = (List<Category>) categories.values().toArray()[section];
            count = categoryList.size();
        }

        return count;
    }

    @Override
    public View getItemView(final int section, final int position, View convertView, ViewGroup parent) {
        final Category category = getItem(section, position);
        String categoryName = category.getName();

        TextView categoryNameTextView;
        TextView categoryEmailTextView;
        final CheckBox selectionImageView;
        RelativeLayout clientItemLayout;


        // A row is inflated only when no recycled view is offered; its child lookups and click
        // listener are set up once here and kept for every later reuse.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.client_list_item, null);

            clientItemLayout = (RelativeLayout) convertView.findViewById(R.id.contactItemRelativeLayout);
            selectionImageView = (CheckBox) convertView.findViewById(R.id.selectionImageView);
            categoryNameTextView = (TextView) convertView.findViewById(R.id.client_name);
            categoryEmailTextView = (TextView) convertView.findViewById(R.id.client_email);
            // Category rows use only the name line of the shared row layout.
            categoryEmailTextView.setVisibility(View.GONE);

            ViewHolder viewHolder = new ViewHolder(categoryNameTextView, categoryEmailTextView, selectionImageView, clientItemLayout);
            convertView.setTag(viewHolder);

            // The listener is attached once per inflated row, so it reads the Category from the
            // checkbox tag at click time rather than capturing the one bound now.
            clientItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox cb = (CheckBox) v.findViewById(R.id.selectionImageView);
                    // The box is toggled first and the new checked state is then copied into the
                    // model, so the listener receives a Category whose selected flag already
                    // matches the box. Example: an unchecked row becomes checked,
                    // setSelected(true) runs and onCategorySelected fires.
                    cb.setChecked(!cb.isChecked());

                    Category category = (Category) cb.getTag();
                    category.setSelected(cb.isChecked());

                    if (category.isSelected()) {
                        onCategorySelectionListener.onCategorySelected(category);
                    } else {
                        onCategorySelectionListener.onCategoryDeselected(category);
                    }
                }
            });
        } else {
            ViewHolder holder = (ViewHolder) convertView.getTag();

            categoryNameTextView = holder.getCategoryNameTextView();
            categoryEmailTextView = holder.getCategoryEmailTextView();
            selectionImageView = holder.getSelectionImageView();
            clientItemLayout = holder.getClientItemLayout();
        }

        // Rebinding the tag on every call keeps the recycled row's click listener pointed at the
        // category now shown, and restoring the box from the model stops a reused row from
        // carrying over another item's check.
        selectionImageView.setTag(category);
        selectionImageView.setChecked(category.isSelected());

        categoryNameTextView.setText(categoryName);
        return convertView;
    }

    /**
     * Caches a row's child views; item rows fill name, email, checkbox and layout, while header
     * rows fill only categoryHeaderTextView and leave the rest null.
     */
    private static class ViewHolder {
        public TextView categoryNameTextView;
        public TextView categoryEmailTextView;
        public TextView categoryHeaderTextView;
        public CheckBox selectionImageView;
        public RelativeLayout clientItemLayout;

        public ViewHolder() {
        }

        public ViewHolder(TextView categoryNameTextView, TextView categoryEmailTextView, CheckBox selectionImageView, RelativeLayout clientItemLayout) {
            this.categoryNameTextView = categoryNameTextView;
            this.categoryEmailTextView = categoryEmailTextView;
            this.selectionImageView = selectionImageView;
            this.clientItemLayout = clientItemLayout;
        }

        public TextView getCategoryNameTextView() {
            return categoryNameTextView;
        }

        public TextView getCategoryEmailTextView() {
            return categoryEmailTextView;
        }

        public TextView getCategoryHeaderTextView() {
            return categoryHeaderTextView;
        }

        public CheckBox getSelectionImageView() {
            return selectionImageView;
        }

        public RelativeLayout getClientItemLayout() {
            return clientItemLayout;
        }
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        // The header is the section'th key, matching the section'th value list used for that
        // section's rows.
        final CategoryHeader header = (CategoryHeader) categories.keySet().toArray()[section];
        ViewHolder holder;

        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.client_list_header, null);
            holder = new ViewHolder();
            holder.categoryHeaderTextView = (TextView) convertView.findViewById(R.id.contactHeaderText);
            convertView.setTag(holder);
        } else {
            // A recycled view here is assumed to be a header view whose tag holds a ViewHolder
            // with its header text view set.
            holder = (ViewHolder) convertView.getTag();
        }
        holder.categoryHeaderTextView.setText(header.getHeaderName());

        return convertView;
    }
}
