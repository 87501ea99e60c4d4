/*
 * Builds an overlay page whose swipe label names the agent's first name. As on the other pages, it
 * applies the translucent theme, inflates when the parent gives no view, and requests a restart
 * without a logged-in user. The label is filled only when both the user and the agent are present.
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
 * This fragment contains the 5nd screen of the overlay
 */
public class TutorialFragmentScreen5 extends Fragment {
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        getActivity().setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view == null) {
            view = inflater.inflate(R.layout.userapp_tutorial_overlay_6, container, false);
        }
        // Get logged_in userDetails details
        LoginResponse loginResponse = ApplicationDataManager.getInstance().getLoggedUser();
        // If for some severe rasion the userDetails is not logged_in, emergency reset the app
        if (loginResponse == null) {
            Utils.restartApp(getActivity());
        } else if (ApplicationDataManager.getInstance().getLoggedUser().getAgent() != null) {
            // The label is looked up only on this branch. With no agent, it keeps its text from
            // the layout.
            final TextView swipeLabel = (TextView) view.findViewById(R.id.swipe_text);
            // The first name fills the placeholder in the format string.
            swipeLabel.setText(String.format(getString(R.string.company_logo_swipe_text),
                    ApplicationDataManager.getInstance().getLoggedUser().getAgent().getFirstName()));
        }
        // The view is returned on every path, including after a restart request.
        return view;
    }
}
