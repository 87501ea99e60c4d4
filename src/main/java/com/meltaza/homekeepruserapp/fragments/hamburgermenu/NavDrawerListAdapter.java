/*
 * Feeds an ExpandableListView with navigation drawer rows. Top-level items come from the list, and
 * each group's sub-items are looked up in the map under that group's item. Group and child rows
 * both inflate the same drawer_list_item layout, reusing convertView when the list supplies one,
 * and take their icon, title and click listener from the item. Group rows also set a title colour
 * and show an expand or collapse indicator when the group has children. The constructor stores the
 * caller's list and map as given.
 */
package com.meltaza.homekeepruserapp.fragments.hamburgermenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltaza.homekeeprproapp.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @class NavDrawerListAdapter 
 * Adapter for navigation drawer
 */
public class NavDrawerListAdapter extends BaseExpandableListAdapter {
    private Context context;
    private ArrayList<NavDrawerItem> navDrawerItems;
    /**
     * Child items per group, keyed by the group's NavDrawerItem itself, so lookups depend on that
     * item's equals and hashCode.
     */
    private HashMap<NavDrawerItem, ArrayList<NavDrawerItem>> childs;

    public NavDrawerListAdapter(Context context, ArrayList<NavDrawerItem> navDrawerItems, HashMap<NavDrawerItem, ArrayList<NavDrawerItem>> childs) {
        this.context = context;
        this.navDrawerItems = navDrawerItems;
        this.childs = childs;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getGroupCount() {
        return navDrawerItems.size();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        // A group with no entry in the map makes get return null, and the call on that null is
        // caught here and reported as zero children. An out-of-range groupPosition or a null map
        // is caught the same way.
        int chCount = 0;
        try {
            chCount = childs.get(navDrawerItems.get(groupPosition)).size();
        } catch (Exception e) {

        }
        return  chCount;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getGroup(int groupPosition) {
        return navDrawerItems.get(groupPosition);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Same lookup as getChildrenCount: a missing group entry or a bad position yields null
        // instead of an exception.
        NavDrawerItem child = null;
        try {
            child = childs.get(navDrawerItems.get(groupPosition)).get(childPosition);
        } catch (Exception e) {

        }
        return  child;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Packs both positions into one id, e.g. group 2, child 5 gives 2*100 + 5 = 205.
        return groupPosition*100 + childPosition;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasStableIds() {
        // Ids are derived from positions, so they change when items move; false tells the list not
        // to rely on them across data changes.
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        NavDrawerItem navDrawerItem = (NavDrawerItem) getGroup(groupPosition);
        // A recycled row still holds the previous item's icon, title, colour and listener, so each
        // of them is set again below on every call.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.drawer_list_item, null);
        }

        ImageView imgIcon = (ImageView) convertView
                .findViewById(android.support.coreui.R.id.icon);
        TextView txtTitle = (TextView) convertView.findViewById(android.support.coreui.R.id.title);
        ImageView indicator = (ImageView) convertView.findViewById(R.id.indicator);

        imgIcon.setImageResource(navDrawerItem.getIcon());
        txtTitle.setText(navDrawerItem.getTitle());

        View.OnClickListener listener = navDrawerItem.getOnClickListener();
        // Clearing the listener and clickability matters for recycled rows that last showed a
        // clickable item; without it a header with no action would still fire the old one.
        if (listener != null) {
            convertView.setOnClickListener(listener);
        } else {
            convertView.setOnClickListener(null);
            convertView.setClickable(false);
        }
        
        // Only the first group gets the orange title; every other group is white.
        if (groupPosition == 0) {
          txtTitle.setTextColor(context.getResources().getColor(R.color.color_orange));
        } else {
            txtTitle.setTextColor(context.getResources().getColor(R.color.white));
        }
        
        // INVISIBLE rather than GONE keeps the indicator's space, so titles line up whether or not
        // a group has children.
        if (getChildrenCount(groupPosition) == 0) {
            indicator.setVisibility(View.INVISIBLE);
        } else {
            indicator.setVisibility(View.VISIBLE);
            indicator.setImageResource(isExpanded ? R.drawable.collapse_icon : R.drawable.expand_icon);
        }
        return convertView;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        NavDrawerItem navDrawerItem = (NavDrawerItem) getChild(groupPosition, childPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.drawer_list_item, null);
        }

        ImageView imgIcon = (ImageView) convertView
                .findViewById(android.support.coreui.R.id.icon);
        TextView txtTitle = (TextView) convertView.findViewById(android.support.coreui.R.id.title);

        imgIcon.setImageResource(navDrawerItem.getIcon());
        // Child titles get a fixed prefix character before the item title so they read as
        // sub-items under their group.
        txtTitle.setText("\u2022 " + navDrawerItem.getTitle());

        // Unlike group rows, the listener is set unconditionally here, so a null listener simply
        // clears whatever a recycled row carried.
        convertView.setOnClickListener(navDrawerItem.getOnClickListener());
        
        return convertView;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
