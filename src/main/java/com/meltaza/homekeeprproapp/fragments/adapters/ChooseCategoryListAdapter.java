/*
 * Fills a sectioned checklist of categories grouped under CategoryHeader keys. Section i is the
 * i-th entry in the map's iteration order, found through values().toArray() for items and
 * keySet().toArray() for headers. Headers and items therefore line up only while that order is
 * stable. Tapping a row toggles its checkbox, stores the state in the Category's selected flag,
 * and reports the change to the OnCategorySelectionListener. Rows reuse the client list item
 * layout with the email line hidden.
 */
package com.meltaza.homekeeprproapp.fragments.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.datamodels.entities.Category;
import com.meltaza.homekeeprproapp.datamodels.entities.CategoryHeader;
import com.meltaza.homekeeprproapp.listeners.OnCategorySelectionListener;
import com.meltaza.homekeeprproapp.utils.SectionedBaseAdapter;

import java.util.List;
import java.util.Map;

public class ChooseCategoryListAdapter extends SectionedBaseAdapter {
    /**
     * Iteration order of this map defines section order, so it depends on the map implementation
     * the caller supplies.
     */
    private Map<CategoryHeader, List<Category>> categories;
    private LayoutInflater mLayoutInflater;
    private OnCategorySelectionListener onCategorySelectionListener;

    public ChooseCategoryListAdapter(Map<CategoryHeader, List<Category>> categories,
                                     OnCategorySelectionListener onCategorySelectionListener,
                                     Context context) {
        this.categories = categories;
        this.mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.onCategorySelectionListener = onCategorySelectionListener;
    }

    @Override
    public Category getItem(int section, int position) {
        Category category = null;
        if (categories != null && !categories.isEmpty()) {
            // Each call copies all values into a new array and then indexes by section. A null or
            // empty map returns null.
            List<Category> categoryList = (List<Category>) categories.values().toArray()[section];
            category = categoryList.get(position);
        }

        return category;
    }

    @Override
    public long getItemId(int section, int position) {
        // Stays -1 when the map is null or empty, when position is -1, or when the category has
        // neither id.
        long id = -1;

        if (categories != null && !categories.isEmpty() && position != -1) {
            List<Category> categoryList = (List<Category>) categories.values().toArray()[section];
            String idString;
            if (categoryList.get(position).getId() != null) {
                idString = categoryList.get(position).getId();
            } else {
                idString = categoryList.get(position).get_id();
            }
            if (idString != null) {
                // The id is the hash of the id string, for example "abc" gives 96354. Two
                // different ids can share a hash.
                id = idString.hashCode();
            }
        }

        return id;
    }

    @Override
    public int getSectionCount() {
        return categories.size();
    }

    @Override
    public int getCountForSection(int section) {
        int itemsInSection = 0;
        if (categories != null && !categories.isEmpty()) {
            // Same section lookup as getItem; a null or empty map gives zero rows.
            List<Category> categoryList = (List<Category>) categories.values().toArray()[section];
            itemsInSection = categoryList.size();
        }

        return itemsInSection;
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        final Category category = getItem(section, position);

        String categoryName = category.getName();

        ViewHolder holder;
        CheckBox selectionImageView;
        RelativeLayout clientItemLayout;
        TextView categoryNameTextView;
        TextView categoryEmailTextView;

        // The click listener is attached only when a row is inflated. It finds its category
        // through the checkbox tag, which every bind refreshes, so recycled rows act on the
        // category they show now.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.client_list_item, null);
            clientItemLayout = (RelativeLayout)convertView.findViewById(R.id.contactItemRelativeLayout);
            selectionImageView = (CheckBox)convertView.findViewById(R.id.selectionImageView);
            categoryNameTextView = (TextView)convertView.findViewById(R.id.client_name);
            categoryEmailTextView = (TextView)convertView.findViewById(R.id.client_email);
            // Category rows show only a name, so the email line of the shared layout is hidden.
            categoryEmailTextView.setVisibility(View.GONE);

            holder = new ViewHolder(categoryNameTextView, categoryEmailTextView,
                    selectionImageView, clientItemLayout);

            convertView.setTag(holder);
            clientItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // v is the row layout, so the checkbox is looked up inside it.
                    CheckBox cb = (CheckBox) v.findViewById(R.id.selectionImageView);
                    cb.setChecked(!cb.isChecked());
                    Category category = (Category) cb.getTag();
                    // The selection lives on the Category itself, so it survives row recycling;
                    // each bind restores the checkbox from it.
                    category.setSelected(cb.isChecked());

                    if (category.isSelected()) {
                        onCategorySelectionListener.onCategorySelected(category);
                    } else {
                        onCategorySelectionListener.onCategoryDeselected(category);
                    }
                }
            });
        } else {
            holder = (ViewHolder) convertView.getTag();
            categoryNameTextView = holder.getCategoryNameTextView();
            categoryEmailTextView = holder.getCategoryEmailTextView();
            selectionImageView = holder.getSelectionImageView();
            clientItemLayout = holder.getClientItemLayout();
        }

        // The tag must point at this row's category before any click, because the shared listener
        // reads it.
        selectionImageView.setTag(category);
        selectionImageView.setChecked(category.isSelected());

        categoryNameTextView.setText(categoryName);

        return convertView;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        // The header comes from keySet in the same iteration order the item lookups use on values.
        final CategoryHeader categoryName = (CategoryHeader) categories.keySet().toArray()[section];

        ViewHolder holder;

        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.client_list_header, null);
            // Header rows share the ViewHolder class but fill only the header text view.
            holder = new ViewHolder();
            holder.categoryHeaderTextView = (TextView)convertView.findViewById(R.id.contactHeaderText);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.categoryHeaderTextView.setText(categoryName.getHeaderName());

        return convertView;
    }

    /**
     * Shared by item rows and header rows. Item rows fill the name, email, checkbox and container,
     * and header rows fill only the header text; the getters serve the recycle path.
     */
    private static class ViewHolder {
        public TextView categoryNameTextView;
        public TextView categoryEmailTextView;
        public TextView categoryHeaderTextView;
        public CheckBox selectionImageView;
        public RelativeLayout clientItemLayout;

        public ViewHolder() {
        }

        public ViewHolder(TextView categoryNameTextView, TextView categoryEmailTextView,
                          CheckBox selectionImageView, RelativeLayout clientItemLayout) {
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
}
