/*
 * Draws a row of page dots sized from radius and the pager adapter's page count, and slides the
 * filled dot between them as the pager reports scroll offsets. setViewPager registers this view as
 * the pager's page change listener, and onPageScrolled keeps currentPage and pageOffset, which
 * onDraw reads with the paints and radius. setViewPager must come before setCurrentItem, which
 * uses the pager directly.
 */
package com.meltaza.homekeepruserapp.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot per page of the bound ViewPager, with a filled dot that follows the current page as it
 * is swiped. Page changes are passed on to the listener set with setOnPageChangeListener.
 */
public class CirclePageIndicator extends View implements PageIndicator {

    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius;
    private boolean centered;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;
    private float pageOffset;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Default radius is 3dp in pixels, e.g. 6px at density 2; page dots start fully
        // transparent, so only the light gray 1px outline shows until setPageColor.
        radius = 3 * getResources().getDisplayMetrics().density;
        pagePaint.setColor(0x00000000);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(0xFFDDDDDD);
        strokePaint.setStrokeWidth(1);
        fillPaint.setColor(0xFFFFFFFF);
    }

    public void setRadius(float radius) {
        this.radius = radius;
        // Radius changes the measured size, so layout is redone, not just a redraw.
        requestLayout();
    }

    public void setPageColor(int color) {
        pagePaint.setColor(color);
        invalidate();
    }

    public void setFillColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    /**
     * 0 draws no outline.
     */
    public void setStrokeWidth(float width) {
        strokePaint.setStrokeWidth(width);
        invalidate();
    }

    public void setCentered(boolean centered) {
        this.centered = centered;
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view) {
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        // Starts the fill dot on the pager's current page before any scroll event arrives.
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
        currentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Position is the page at the left of the scroll and positionOffset the fraction past it,
        // so page 1 at 0.5 puts the fill halfway between dots 1 and 2.
        currentPage = position;
        pageOffset = positionOffset;
        invalidate();
        if (listener != null) listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        // Only forwarded: currentPage is updated by onPageScrolled, not here.
        if (listener != null) listener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) listener.onPageScrollStateChanged(state);
    }

    private int getPageCount() {
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // Max keeps zero pages from subtracting a gap, and +1 makes up for the int cast
        // truncating. Four pages at radius 6 with no padding: 48 + 18 + 1 = 67.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + Math.max(count - 1, 0) * radius) + 1;
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius) + 1;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) return;
        // Dots are 2 radii wide with 1 radius between them.
        float spacing = 3 * radius;
        float firstX = getPaddingLeft() + radius;
        if (centered) {
            // Centering uses the whole view width and ignores padding: width 100, four dots,
            // spacing 18 gives centers 23, 41, 59 and 77.
            firstX = (getWidth() - (count - 1) * spacing) / 2f;
        }
        float y = getPaddingTop() + radius;
        for (int i = 0; i < count; i++) {
            float x = firstX + i * spacing;
            canvas.drawCircle(x, y, radius, pagePaint);
            if (strokePaint.getStrokeWidth() > 0) {
                // Shrinking by half the stroke width keeps the outline inside the dot's radius.
                canvas.drawCircle(x, y, radius - strokePaint.getStrokeWidth() / 2f, strokePaint);
            }
        }
        // Drawn last so it covers the outlines; between pages it sits at the fractional position.
        canvas.drawCircle(firstX + (currentPage + pageOffset) * spacing, y, radius, fillPaint);
    }
}
