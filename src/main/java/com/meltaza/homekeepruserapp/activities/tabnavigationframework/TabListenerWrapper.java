/*
 * Adapter that makes sure the wrapped tab listener always gets a usable FragmentTransaction. When
 * the action bar passes null, it opens a transaction on the given manager, runs the delegate and
 * commits. A non-null transaction is passed through untouched and left for the caller to commit.
 */
package com.meltaza.homekeepruserapp.activities.tabnavigationframework;

import android.app.ActionBar;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

public class TabListenerWrapper implements ActionBar.TabListener {
    private final ActionBar.TabListener delegate;
    private final FragmentManager manager;

    public TabListenerWrapper(FragmentManager manager, ActionBar.TabListener delegate) {
        this.delegate = delegate;
        this.manager = manager;
    }

    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
        // A null ft would leave the delegate nothing to record changes in; the same branch shape
        // repeats in the other two callbacks.
        if(ft == null) {
            FragmentTransaction transaction = this.manager.beginTransaction();
            this.delegate.onTabReselected(tab, transaction);
            transaction.commit();
        } else {
            this.delegate.onTabReselected(tab, ft);
        }

    }

    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        if(ft == null) {
            FragmentTransaction transaction = this.manager.beginTransaction();
            this.delegate.onTabSelected(tab, transaction);
            transaction.commit();
        } else {
            this.delegate.onTabSelected(tab, ft);
        }

    }

    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
        if(ft == null) {
            FragmentTransaction transaction = this.manager.beginTransaction();
            this.delegate.onTabUnselected(tab, transaction);
            transaction.commit();
        } else {
            this.delegate.onTabUnselected(tab, ft);
        }

    }
}
