package com.meltaza.homekeeprproapp.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * List adapter for rows grouped in sections. Each section is one header row followed by its
 * items, and subclasses answer by (section, position in section).
 * Example: sections of 2 and 3 items give rows H0 I0 I1 H1 I0 I1 I2.
 */
public abstract class SectionedBaseAdapter extends BaseAdapter implements PinnedSectionedHeaderAdapter {

    private static final int HEADER_VIEW_TYPE = 0;
    private static final int ITEM_VIEW_TYPE = 1;

    public abstract Object getItem(int section, int position);

    /**
     * position is -1 for the section's header row.
     */
    public abstract long getItemId(int section, int position);

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    @Override
    public int getCount() {
        int count = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            count += getCountForSection(section) + 1;
        }
        return count;
    }

    @Override
    public int getSectionForPosition(int position) {
        return locate(position)[0];
    }

    /**
     * Position inside the section of a list row, -1 for the header row.
     */
    private int positionInSection(int position) {
        return locate(position)[1];
    }

    private int[] locate(int position) {
        int sectionStart = 0;
        int sectionCount = getSectionCount();
        for (int section = 0; section < sectionCount; section++) {
            int sectionEnd = sectionStart + getCountForSection(section) + 1;
            if (position < sectionEnd) {
                return new int[]{section, position - sectionStart - 1};
            }
            sectionStart = sectionEnd;
        }
        throw new IndexOutOfBoundsException("No row at position " + position);
    }

    @Override
    public boolean isSectionHeader(int position) {
        return positionInSection(position) == -1;
    }

    /**
     * Null for header rows.
     */
    @Override
    public Object getItem(int position) {
        int[] location = locate(position);
        return location[1] == -1 ? null : getItem(location[0], location[1]);
    }

    @Override
    public long getItemId(int position) {
        int[] location = locate(position);
        return getItemId(location[0], location[1]);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeader(position) ? HEADER_VIEW_TYPE : ITEM_VIEW_TYPE;
    }

    @Override
    public int getSectionHeaderViewType(int section) {
        return HEADER_VIEW_TYPE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] location = locate(position);
        if (location[1] == -1) {
            return getSectionHeaderView(location[0], convertView, parent);
        }
        return getItemView(location[0], location[1], convertView, parent);
    }
}
