/*
 * Fills a flat checklist of categories. Each row shows the name, with the group in parentheses
 * when there is one. Tapping a row toggles its checkbox, stores the state in the Category's
 * selected flag, and reports selection or deselection to the OnCategorySelectionListener. Rows
 * reuse the client list item layout with the email line hidden.
 */
package com.meltaza.homekeeprproapp.fragments.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.datamodels.entities.Category;
import com.meltaza.homekeeprproapp.listeners.OnCategorySelectionListener;

import java.util.List;

public class ChooseCategorySimpleListAdapter extends BaseAdapter {

    private List<Category> categories;
    private LayoutInflater mLayoutInflater;
    private OnCategorySelectionListener onCategorySelectionListener;

    public ChooseCategorySimpleListAdapter(List<Category> categories,
                                           OnCategorySelectionListener onCategorySelectionListener,
                                           Context context) {
        this.categories = categories;
        this.mLayoutInflater = (LayoutInflater) context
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
        // The position doubles as the id, so ids follow list order rather than the categories.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Category category = getItem(position);

        String categoryName = category.getName();
        // Example: name "Plumber" with group "Home" shows "Plumber (Home)". With a null group only
        // the name is shown.
        if (category.getGroup() != null) {
            categoryName += " (" + category.getGroup() + ")";
        }

        ViewHolder holder;
        CheckBox selectionImageView;
        RelativeLayout clientItemLayout;
        TextView categoryNameTextView;
        TextView categoryEmailTextView;

        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.client_list_item, null);
            clientItemLayout = (RelativeLayout)convertView.findViewById(R.id.contactItemRelativeLayout);
            selectionImageView = (CheckBox)convertView.findViewById(R.id.selectionImageView);
            categoryNameTextView = (TextView)convertView.findViewById(R.id.client_name);
            categoryEmailTextView = (TextView)convertView.findViewById(R.id.client_email);
            // Only the name is shown, so the email line of the shared layout is hidden.
            categoryEmailTextView.setVisibility(View.GONE);

            holder = new ViewHolder(categoryNameTextView, categoryEmailTextView,
                    selectionImageView, clientItemLayout);

            convertView.setTag(holder);
            // The listener is attached only when a row is inflated. It finds its category through
            // the checkbox tag set on every bind, so recycled rows act on their current category.
            clientItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox cb = (CheckBox) v.findViewById(R.id.selectionImageView);
                    cb.setChecked(!cb.isChecked());
                    Category category = (Category) cb.getTag();
                    // The selection is stored on the Category so it survives row recycling; each
                    // bind restores the checkbox from it.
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

    /**
     * Caches the row's views, filled once at inflation and read back through the getters when a
     * row is reused.
     */
    private static class ViewHolder {
        public TextView categoryNameTextView;
        public TextView categoryEmailTextView;
        public TextView categoryHeaderTextView;
        public CheckBox selectionImageView;
        public RelativeLayout clientItemLayout;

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

        public CheckBox getSelectionImageView() {
            return selectionImageView;
        }

        public RelativeLayout getClientItemLayout() {
            return clientItemLayout;
        }
    }
}
