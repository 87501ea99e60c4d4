package com.meltaza.homekeeprproapp.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * The simple adapter interface for a ListView that has Sectioned Headers
 * with the Pinned-Section feature. In order to use the Pinned-Section
 * feature your adapter should implement this interface. This interface
 * does not extend ListAdapter, so you should still implement the ListAdapter
 * methods when implementing this interface.
 */
public interface PinnedSectionedHeaderAdapter {
    /**
     * This method should return a simple, integer identifier
     * for the view type of a given section in the list. This
     * could be as simple as 0 or 1, or it could reference
     * and inflated XML layout.
     */
    int getSectionHeaderViewType(int section);
    
    /**
     * This method should return true if the list item
     * at the given position is a sectioned header.
     */
    boolean isSectionHeader(int position);
    
    /**
     * This method should return an int indicating which
     * section the given position is in.
     */
    int getSectionForPosition(int position);
    
    /**
     * This method should return an inflated and bound
     * view for the given section. You can inflate this
     * view with the given parent (which is the list). If
     * the parent is null, do not attach parent=true.
     */
    View getSectionHeaderView(int section, View convertView, ViewGroup parent);
    
    /**
     * This method should return the number of sections
     * you have in your list.
     */
    int getCount();
}
