package com.meltaza.homekeepruserapp.fragments.tutorial;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeepruserapp.datamodels.response.LoginResponse;
import com.meltaza.homekeepruserapp.datasource.ApplicationDataManager;
import com.meltaza.homekeepruserapp.utils.Utils;

/**
 * This fragment contains the screen receipts of the overlay
 */
public class TutorialFragmentsScreenReceipts extends Fragment {
    /**
     * Builds the receipts overlay page. Utils here comes from the homekeepruserapp package, not
     * homekeeprproapp as on the numbered screens.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The theme is set on the host activity before inflating.
        getActivity().setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view == null) {
            view = inflater.inflate(R.layout.userapp_tutorial_overlay_receipts, container, false);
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
