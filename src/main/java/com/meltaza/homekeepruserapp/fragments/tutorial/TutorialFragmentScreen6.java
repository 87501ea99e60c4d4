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
 * This fragment contains the 6th screen of the overlay
 */
public class TutorialFragmentScreen6 extends Fragment {
    /**
     * Builds the sixth overlay page from userapp_tutorial_overlay_7. Without a logged-in user it
     * asks for an app restart.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The translucent, untitled theme is set on the host activity before inflating.
        getActivity().setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view == null) {
            view = inflater.inflate(R.layout.userapp_tutorial_overlay_7, container, false);
        }

        // Get logged_in userDetails details
        LoginResponse loginResponse = ApplicationDataManager.getInstance().getLoggedUser();

        // If for some severe rasion the userDetails is not logged_in, emergency reset the app
        if (loginResponse == null) {
            // The view is returned even when a restart was requested.
            Utils.restartApp(getActivity());
        }
        return view;
    }
}
