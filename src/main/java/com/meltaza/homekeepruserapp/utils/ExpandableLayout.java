package com.meltaza.homekeepruserapp.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Vertical layout whose first child is a header and whose other children are the content. The
 * content starts collapsed; a tap on the header shows or hides it and tells the listener.
 */
public class ExpandableLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Told after each tap on the header which way the content went.
     */
    public interface OnCollapseExpandListener {
        void onCollapse();
        void onExpand();
    }

    private OnCollapseExpandListener collapseExpandListener;
    private boolean expanded;

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            getChildAt(0).setOnClickListener(this);
        }
        setContentVisible(false);
    }

    public void setCollapseExpandListener(OnCollapseExpandListener collapseExpandListener) {
        this.collapseExpandListener = collapseExpandListener;
    }

    /**
     * Shows the content for good: the header, and with it the toggle, is hidden.
     */
    public void setAlwaysOpenedAndHideHeader() {
        if (getChildCount() > 0) {
            getChildAt(0).setVisibility(View.GONE);
        }
        setContentVisible(true);
    }

    @Override
    public void onClick(View v) {
        setContentVisible(!expanded);
        if (collapseExpandListener != null) {
            if (expanded) {
                collapseExpandListener.onExpand();
            } else {
                collapseExpandListener.onCollapse();
            }
        }
    }

    private void setContentVisible(boolean visible) {
        expanded = visible;
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
