package com.meltaza.homekeepruserapp.fragments.tutorial;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.utils.Utils;
import com.meltaza.homekeepruserapp.datamodels.response.LoginResponse;
import com.meltaza.homekeepruserapp.datasource.ApplicationDataManager;

/**
 * This fragment contains the 7th screen of the overlay
 */
public class TutorialFragmentsScreen7 extends Fragment {
    /**
     * Builds the seventh overlay page. This one inflates tutorial_overlay_8, which has no userapp_
     * prefix.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The theme is set on the host activity before any view is inflated.
        getActivity().setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view == null) {
            view = inflater.inflate(R.layout.tutorial_overlay_8, container, false);
        }

        // Get logged_in userDetails details
        LoginResponse loginResponse = ApplicationDataManager.getInstance().getLoggedUser();

        // If for some severe rasion the userDetails is not logged_in, emergency reset the app
        if (loginResponse == null) {
            // The inflated view is returned after the restart request.
            Utils.restartApp(getActivity());
        }
        return view;
    }
}
