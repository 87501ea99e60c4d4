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
 * This fragment contains the first screen of the overlay
 */
public class TutorialFragmentScreen1 extends Fragment {
    /**
     * Builds the first tutorial overlay page. It needs a logged-in user; without one it asks for
     * an app restart instead of filling the page.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The theme is set on the host activity before any view is inflated here.
        getActivity().setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        // The base Fragment returns null from this call, so the layout below is what normally gets
        // inflated.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view == null) {
            view = inflater.inflate(R.layout.userapp_tutorial_overlay_1, container, false);
        }

        // Get logged_in userDetails details
        LoginResponse loginResponse = ApplicationDataManager.getInstance().getLoggedUser();

        // If for some severe rasion the userDetails is not logged_in, emergency reset the app
        if (loginResponse == null) {
            // The view is still returned after the restart is requested.
            Utils.restartApp(getActivity());
        }
        return view;
    }
}
