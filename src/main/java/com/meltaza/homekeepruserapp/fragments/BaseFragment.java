package com.meltaza.homekeepruserapp.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meltaza.homekeeprproapp.MeltaZaProApplication;
import com.meltaza.homekeepruserapp.utils.GAUtilsUser;

/**
 * Base class for implementing the fragments subclass that display data
 * for the contents on the right side of the navigation drawer.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Subclasses answer these to set their title, action buttons, back and cancel handling, layout
     * and tag.
     */
    public abstract String getTitleText();
    public abstract BaseFragment getNextContentFragment();
    public abstract boolean isActionRightEnabled();
    public abstract int getTitleResourceId();
    public abstract boolean isActionLeftEnabled();
    public abstract boolean isHomeActionBar();
    public abstract boolean needAddContentFragment();
    public abstract int getActionRightLabelResourceId();
    public abstract boolean isActionLeftCancel();
    public abstract boolean hasSpecificCancelAction();
    public abstract void executeSpecificCancelAction();
    public abstract BaseFragment getRightActionView();
    public abstract int getLayoutResourceId();
    public abstract boolean isAddPropertyActionVisible();
    public abstract boolean hasSpecificBackAction();
    public abstract void executeSpecificBackAction();
    public abstract String getFragmentTag();

    /**
     * Returns the custom {@link GAUtilsUser} object.
     * @return the tracker, taken from the application context if the activity is unavailable
     */
    protected GAUtilsUser getTracker() {
        GAUtilsUser gaUtils = null;
        try {
            // getActivity() is null when the fragment is detached, which raises the
            // NullPointerException caught below.
            gaUtils = ((MeltaZaProApplication) getActivity().getApplication()).getGaUtilsUser();
        } catch (NullPointerException nex) {
            // no activity attached; fall back to the application context below
        }
        // Also covers an attached activity whose application returns no tracker.
        if (gaUtils == null) {
            gaUtils = MeltaZaProApplication.sContext.getGaUtilsUser();
        }
        return gaUtils;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Fragment's default onCreateView returns null, so the subclass layout is inflated
        // instead. attachToRoot is false because the container adds the view itself.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if(view == null) {
            int layoutResourceId = getLayoutResourceId();
            view = inflater.inflate(layoutResourceId, container, false);
        }
        return view;
    }

}
