/*
 * Lists categories in a single flat list, where each row is a checkable category name with its
 * group appended in parentheses when one exists. getView inflates a row only when no recycled view
 * is given, caches its child views in a ViewHolder tag and rebinds the current Category on every
 * call. Tapping a row toggles the checkbox, stores the new state on the Category and tells the
 * OnCategorySelectionListener whether it was selected or deselected.
 */
package com.meltaza.homekeepruserapp.fragments.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeepruserapp.datamodels.entities.Category;
import com.meltaza.homekeepruserapp.listeners.OnCategorySelectionListener;

import java.util.List;

public class ChooseCategorySimpleListAdapter extends BaseAdapter {

    /**
     * Assigned directly from the constructor argument; the adapter reads it on each call and
     * writes selection state into its Category objects.
     */
    private List<Category> categories;
    private LayoutInflater mLayoutInflater;
    private OnCategorySelectionListener onCategorySelectionListener;


    public ChooseCategorySimpleListAdapter(List<Category> categories, OnCategorySelectionListener onCategorySelectionListener, Context context) {
        this.categories = categories;
        mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.onCategorySelectionListener = onCategorySelectionListener;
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
        // The row position doubles as the id, so ids are not tied to a category and shift if the
        // list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Category category = getItem(position);
        String categoryName = category.getName();

        // Example: a category named Plumbing in group Home shows as "Plumbing (Home)"; with a null
        // group only the name is shown.
        if (category.getGroup() != null) {
            categoryName = categoryName + " (" + category.getGroup() + ")";
        }

        TextView categoryNameTextView;
        TextView categoryEmailTextView;
        final CheckBox selectionImageView;
        RelativeLayout clientItemLayout;


        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.client_list_item, null);

            clientItemLayout = (RelativeLayout) convertView.findViewById(R.id.contactItemRelativeLayout);
            selectionImageView = (CheckBox) convertView.findViewById(R.id.selectionImageView);
            categoryNameTextView = (TextView) convertView.findViewById(R.id.client_name);
            categoryEmailTextView = (TextView) convertView.findViewById(R.id.client_email);
            // Only the name line of the shared row layout is used, so the email line is hidden
            // once at inflation.
            categoryEmailTextView.setVisibility(View.GONE);

            ViewHolder viewHolder = new ViewHolder(categoryNameTextView, categoryEmailTextView, selectionImageView, clientItemLayout);
            convertView.setTag(viewHolder);

            // Set once per inflated row; the category acted on is read from the checkbox tag at
            // click time, so it follows whatever item the row currently shows.
            clientItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox cb = (CheckBox) v.findViewById(R.id.selectionImageView);
                    // The box is flipped before the model is updated, so the listener sees the
                    // Category's new selected flag; checked leads to onCategorySelected, unchecked
                    // to onCategoryDeselected.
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

        // Rebinding the tag and checked state on each call stops a recycled row from keeping the
        // previous item's category or check mark.
        selectionImageView.setTag(category);
        selectionImageView.setChecked(category.isSelected());

        categoryNameTextView.setText(categoryName);
        return convertView;
    }

    /**
     * Cache of a row's child views; categoryHeaderTextView is never set in this adapter.
     */
    private static class ViewHolder {
        public TextView categoryNameTextView;
        public TextView categoryEmailTextView;
        public TextView categoryHeaderTextView;
        public CheckBox selectionImageView;
        public RelativeLayout clientItemLayout;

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

        public CheckBox getSelectionImageView() {
            return selectionImageView;
        }

        public RelativeLayout getClientItemLayout() {
            return clientItemLayout;
        }
    }
}
