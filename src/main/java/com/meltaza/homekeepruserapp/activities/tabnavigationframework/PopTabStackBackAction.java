/*
 * Back action that pops the tab activity's fragment stack and finishes the activity when it
 * reports no more fragments.
 */
package com.meltaza.homekeepruserapp.activities.tabnavigationframework;

import com.meltaza.homekeepruserapp.activities.BaseTabBarActivity;

public class PopTabStackBackAction implements BackButtonAction {
    private final BaseTabBarActivity tabStackNavigation;
    public final int index;

    public PopTabStackBackAction(BaseTabBarActivity tabStackNavigation, int index) {
        this.tabStackNavigation = tabStackNavigation;
        this.index = index;
    }

    public void back() {
        if (!this.tabStackNavigation.hasMoreFragments()) {
            this.tabStackNavigation.finish();
        }

        // The pop runs in both cases, straight after finish() when no fragments remained.
        this.tabStackNavigation.popFragment();
    }
}
