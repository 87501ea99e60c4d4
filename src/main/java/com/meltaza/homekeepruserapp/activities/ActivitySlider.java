package com.meltaza.homekeepruserapp.activities;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Side menu of an activity: the menu fragment sits in a panel at the left edge of the window,
 * under the activity's own content. Showing the menu slides that content right by the panel's
 * width, uncovering the panel; hiding it slides the content back.
 */
public class ActivitySlider {

    private final Activity activity;
    private Fragment menuFragment;
    private FrameLayout menuContainer;

    public ActivitySlider(Activity activity) {
        this.activity = activity;
    }

    public boolean hasMenuFragment() {
        return menuFragment != null;
    }

    public void setMenuFragment(Fragment fragment) {
        menuFragment = fragment;
        if (menuContainer == null) {
            menuContainer = new FrameLayout(activity);
            menuContainer.setId(View.generateViewId());
            menuContainer.setVisibility(View.GONE);
            // Index 0 keeps the panel below the content, which covers it until it slides away.
            getContentParent().addView(menuContainer, 0, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        activity.getFragmentManager().beginTransaction().replace(menuContainer.getId(), fragment).commit();
    }

    public boolean isMenuVisible() {
        return menuContainer != null && menuContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * @param width panel width in dp
     */
    public void showMenu(int width) {
        if (menuContainer == null) {
            return;
        }
        int widthPx = Math.round(width * activity.getResources().getDisplayMetrics().density);
        menuContainer.getLayoutParams().width = widthPx;
        menuContainer.setVisibility(View.VISIBLE);
        menuContainer.requestLayout();
        getContent().setTranslationX(widthPx);
    }

    public void hideMenu() {
        if (menuContainer == null) {
            return;
        }
        menuContainer.setVisibility(View.GONE);
        getContent().setTranslationX(0);
    }

    private ViewGroup getContentParent() {
        return (ViewGroup) activity.findViewById(android.R.id.content);
    }

    /**
     * The activity's own layout: the last child of the window's content frame.
     */
    private View getContent() {
        ViewGroup parent = getContentParent();
        return parent.getChildAt(parent.getChildCount() - 1);
    }
}
