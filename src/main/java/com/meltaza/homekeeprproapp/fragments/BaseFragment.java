/*
 * Defines the abstract base for the app's content fragments: it inflates each subclass's layout
 * and declares the hooks a hosting activity queries for the title, action-bar buttons, next
 * fragment, tag and back handling. getTracker gives subclasses a GAUtilsPro instance for event
 * tracking, taken from the activity's application or, failing that, from a static application
 * reference.
 */
package com.meltaza.homekeeprproapp.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meltaza.homekeeprproapp.MeltaZaProApplication;
import com.meltaza.homekeeprproapp.utils.GAUtilsPro;

public abstract class BaseFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The plain Fragment.onCreateView returns null, so the subclass layout is inflated here,
        // unattached, because the container adds the returned view itself.
        if (view == null)
            view = inflater.inflate(getLayoutResourceId(), container, false);

        return view;
    }

    public abstract String getTitleText();

    public abstract int getLayoutResourceId();

    public abstract BaseFragment getNextContentFragment();

    public abstract boolean isActionRightEnabled();

    public abstract int getActionRightLabelResourceId();

    public abstract BaseFragment getRightActionView();

    public abstract boolean isActionLeftMenu();

    public abstract boolean isActionLeftEnabled();

    public abstract boolean isActionLeftCancel();

    public abstract boolean isHomeActionBar();

    public abstract boolean needAddContentFragment();

    public abstract String getFragmentTag();

    public abstract boolean hasSpecificBackAction();

    public abstract void executeSpecificBackAction();

    protected GAUtilsPro getTracker() {
        GAUtilsPro tracker = null;
        try {
            // getActivity() is null once detached, which raises the NullPointerException swallowed
            // below.
            tracker = ((MeltaZaProApplication) getActivity().getApplication()).getGaUtilsPro();
        } catch(NullPointerException e) {
        }
        // Fall back to the application-wide instance when the fragment is detached
        if(tracker == null)
            tracker = MeltaZaProApplication.sContext.getGaUtilsPro();

        return tracker;
    }
}
