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
 * This fragment contains the 3rd screen of the overlay
 */
public class TutorialFragmentScreen3 extends Fragment {
    /**
     * Builds the third overlay page. Without a logged-in user it asks for an app restart and still
     * returns the view.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The theme is set on the host activity before inflating, as on the other overlay pages.
        getActivity().setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view == null) {
            view = inflater.inflate(R.layout.userapp_tutorial_overlay_3, container, false);
        }

        // Get logged_in userDetails details
        LoginResponse loginResponse = ApplicationDataManager.getInstance().getLoggedUser();

        // If for some severe rasion the userDetails is not logged_in, emergency reset the app
        if (loginResponse == null) {
            // Nothing on this page depends on the user, so only the restart check uses it.
            Utils.restartApp(getActivity());
        }
        return view;
    }
}
