/*
 * The list registers itself as its own scroll listener and passes each callback on to the caller's
 * listener. On every scroll, onScroll picks the header view for the section under the top row,
 * measures it and works out how far the next section header pushes it up. dispatchDraw then paints
 * that view over the rows. The three fields carry this state between scrolls, and setAdapter
 * clears it.
 */
package com.meltaza.homekeeprproapp.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that keeps the header of the topmost section drawn at its top while the list scrolls.
 * The next section's header pushes it up as it arrives. Header views added with addHeaderView
 * scroll normally, and nothing is pinned while one of them is visible. Adapters that are not a
 * PinnedSectionedHeaderAdapter give a plain list.
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Caller's listener. The list itself stays the real scroll listener and forwards each callback
     * here.
     */
    private OnScrollListener onScrollListener;
    /**
     * Drawn over the rows, but it is not a child of the list; null means nothing is pinned.
     */
    private View pinnedHeader;
    /**
     * Type of pinnedHeader. The view is offered back for reuse only when the next section's header
     * has the same type; -1 differs from SectionedBaseAdapter's header type 0.
     */
    private int pinnedHeaderType = -1;
    /**
     * Zero or negative vertical shift applied when drawing, so the pinned header slides up.
     */
    private float pinnedHeaderOffset;

    public PinnedHeaderListView(Context context) {
        // Calls the superclass setter because this class's override only stores a forwarding
        // target.
        super(context);
        super.setOnScrollListener(this);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(this);
    }

    /**
     * A new adapter builds its own header view instead of reusing the old adapter's one.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        pinnedHeader = null;
        pinnedHeaderType = -1;
        super.setAdapter(adapter);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // Not handed to ListView, which would replace this list as the scroll listener and stop
        // the header updates.
        onScrollListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (onScrollListener != null) onScrollListener.onScrollStateChanged(view, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (onScrollListener != null)
            onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

        ListAdapter adapter = getAdapter();
        // When header or footer views are added, ListView wraps the adapter, so it is unwrapped to
        // find the sectioned one.
        if (adapter instanceof HeaderViewListAdapter) adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        // Turns a list row into an adapter position. With 2 header views and firstVisibleItem 5,
        // position is 3; while a header view is visible it is negative.
        int position = firstVisibleItem - getHeaderViewsCount();
        if (!(adapter instanceof PinnedSectionedHeaderAdapter) || position < 0 || position >= adapter.getCount()
                || visibleItemCount == 0) {
            pinnedHeader = null;
            invalidate();
            return;
        }
        PinnedSectionedHeaderAdapter sectionedAdapter = (PinnedSectionedHeaderAdapter) adapter;
        int section = sectionedAdapter.getSectionForPosition(position);
        int viewType = sectionedAdapter.getSectionHeaderViewType(section);
        // The old view is reused only when its type matches; otherwise the adapter builds a new
        // one.
        pinnedHeader = sectionedAdapter.getSectionHeaderView(section,
                viewType == pinnedHeaderType ? pinnedHeader : null, this);
        pinnedHeaderType = viewType;
        // Must run before the offset loop, which reads the header's height.
        measurePinnedHeader();

        // The next section's header, once it reaches the pinned one, pushes it up.
        pinnedHeaderOffset = 0;
        // Starts at 1 because child 0 is the row under the pinned header, and stops at the first
        // visible section header; getChildAt(i) is the row at position + i.
        for (int i = 1; i < visibleItemCount; i++) {
            int nextPosition = position + i;
            if (nextPosition < adapter.getCount() && sectionedAdapter.isSectionHeader(nextPosition)) {
                View nextHeader = getChildAt(i);
                if (nextHeader != null && nextHeader.getTop() < pinnedHeader.getHeight()) {
                    // Example: with a 40px pinned header and the next header's top at 25, the
                    // offset is -15, so the pinned one is drawn 15px higher; at 40 or more it
                    // stays 0.
                    pinnedHeaderOffset = nextHeader.getTop() - pinnedHeader.getHeight();
                }
                break;
            }
        }
        // Redraws so that dispatchDraw uses the new header and offset.
        invalidate();
    }

    private void measurePinnedHeader() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        ViewGroup.LayoutParams params = pinnedHeader.getLayoutParams();
        // A fixed positive height from the layout params is used exactly; otherwise the header
        // takes its own height.
        int heightSpec = params != null && params.height > 0
                ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        pinnedHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        // Laid out at the origin; dispatchDraw moves the canvas to the padding and the offset.
        pinnedHeader.layout(0, 0, width, pinnedHeader.getMeasuredHeight());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The rows are drawn first, so the pinned header covers them.
        super.dispatchDraw(canvas);
        if (pinnedHeader != null) {
            // The saved state is restored after drawing so that the translation does not affect
            // later drawing.
            int saveCount = canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop() + pinnedHeaderOffset);
            pinnedHeader.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }
}
