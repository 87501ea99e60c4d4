/*
 * Keeps one action-bar tab's fragment stack and shows or hides the stack's top fragment as the tab
 * is selected or unselected, using view helpers on the owning BaseTabBarActivity. The activity's
 * fragmentWasAdded map, which every TabInfo shares, decides whether a fragment is added for the
 * first time or merely reattached. An optional listener is told of selection and reselection by
 * tag.
 */
package com.meltaza.homekeepruserapp.activities.tabnavigationframework;

import android.app.ActionBar;
import android.app.FragmentTransaction;

import com.meltaza.homekeepruserapp.activities.BaseTabBarActivity;
import com.meltaza.homekeepruserapp.fragments.BaseFragment;

import java.util.Stack;

public class TabInfo implements ActionBar.TabListener {
    public ActionBar.Tab tab;
    public Stack<BaseFragment> stack;
    public Integer tag;
    private final BaseTabBarActivity tabStackNavigation;
    private OnTabSelectedListener listener;

    public TabInfo(BaseTabBarActivity tabStackNavigation) {
        this.tabStackNavigation = tabStackNavigation;
        this.stack = new Stack<>();
    }

    public void attachFragment(BaseFragment castedFragment) {
        // The first display adds the fragment under the tab's tag as a string and records it in
        // the map, and later displays only reattach it; if tag was never set, String.valueOf
        // yields "null".
        if(this.tabStackNavigation.fragmentWasAdded.containsKey(castedFragment)) {
            this.tabStackNavigation.attachFragmentToView(castedFragment);
        } else {
            this.tabStackNavigation.fragmentWasAdded.put(castedFragment, Boolean.valueOf(true));
            this.tabStackNavigation.addFragmentToView(castedFragment, String.valueOf(this.tag));
        }

    }

    public void detachFragment(BaseFragment castedFragment) {
        if(!castedFragment.isDetached()) {
            this.tabStackNavigation.detachFragmentFromView(castedFragment);
        }

    }

    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction transaction) {
        if(this.listener != null) {
            this.listener.onTabReselected(this.tag);
        }

    }

    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction transaction) {
        if(this.listener != null) {
            this.listener.onTabSelected(this.tag);
        }

        // The stack must be non-empty here and on unselect, because Stack.peek throws
        // EmptyStackException on an empty stack.
        this.attachFragment(this.stack.peek());
    }

    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction transaction) {
        this.detachFragment(this.stack.peek());
    }

    public void setTabSelectedListener(OnTabSelectedListener listener)
    {
        this.listener = listener;
    }

    public interface OnTabSelectedListener {
        public void onTabSelected(Integer tabIndex);
        public void onTabReselected(Integer tabIndex);

    }
}
