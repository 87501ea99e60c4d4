/*
 * Builds one page of the tutorial overlay. It applies a translucent, title-less theme to the host
 * activity and inflates the page layout when the parent creates no view. It then fills the swipe
 * label with the agent's first name. When no logged-in user is stored, it asks for an app restart
 * instead and leaves the label untouched.
 */
package com.meltaza.homekeepruserapp.fragments.tutorial;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.utils.Utils;
import com.meltaza.homekeepruserapp.datamodels.response.LoginResponse;
import com.meltaza.homekeepruserapp.datasource.ApplicationDataManager;

/**
 * This fragment contains the 2nd screen of the overlay
 */
public class TutorialFragmentScreen2 extends Fragment {
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        getActivity().setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        // The base Fragment returns null here, so the layout is normally inflated just below.
        // Passing false leaves attaching the view to the fragment system.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view == null) {
            view = inflater.inflate(R.layout.userapp_tutorial_overlay_2, container, false);
        }

        // Get logged_in userDetails details
        LoginResponse loginResponse = ApplicationDataManager.getInstance().getLoggedUser();

        // If for some severe rasion the userDetails is not logged_in, emergency reset the app
        if (loginResponse == null) {
            Utils.restartApp(getActivity());
        } else {
            final TextView swipeLabel = (TextView) view.findViewById(R.id.swipe_text);
            // With an agent, its first name becomes the format argument; without one, a separate
            // disconnected text is shown instead.
            if (ApplicationDataManager.getInstance().getLoggedUser().getAgent() != null) {
                swipeLabel.setText(String.format(getString(R.string.directory_swipe_text), ApplicationDataManager.getInstance().getLoggedUser().getAgent().getFirstName()));
            } else {
                swipeLabel.setText(getString(R.string.directory_swipe_text_disconnected));
            }
        }
        return view;
    }
}
