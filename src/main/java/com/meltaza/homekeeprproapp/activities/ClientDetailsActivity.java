/*
 * Opens the client details fragment, forwarding the caller's HERE_FROM_KEY extra and, when
 * present, the selected_location extra as fragment arguments.
 */
package com.meltaza.homekeeprproapp.activities;

import android.os.Bundle;

import com.meltaza.homekeeprproapp.fragments.BaseFragment;
import com.meltaza.homekeeprproapp.fragments.ClientDetailsFragment;

public class ClientDetailsActivity extends BaseActivity {

    private String hereFrom = "";
    /**
     * Set only from the selected_location extra inside getContentFragment. It stays null when the
     * extra is missing, and then no location argument is added.
     */
    private String selectedLocationIdString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getFrom();
    }

    private void getFrom() {

        if (getIntent() != null && getIntent().getExtras() != null &&
                getIntent().getExtras().get("HERE_FROM_KEY") != null) {

            hereFrom = getIntent().getExtras().getString("HERE_FROM_KEY", "");


        }
    }

    @Override
    protected BaseFragment getContentFragment() {
        // The extra is read again here because BaseActivity.onCreate requests the fragment before
        // this class's onCreate calls getFrom.
        getFrom();
        Bundle bundle = new Bundle();

        if (getIntent().getStringExtra("selected_location") != null) {

            selectedLocationIdString = getIntent().getStringExtra("selected_location");

        }


        ClientDetailsFragment clientDetailsFragment = new ClientDetailsFragment();


        if (selectedLocationIdString != null) {
            bundle.putString("selected_location", selectedLocationIdString);
        }


        bundle.putString("HERE_FROM_KEY",hereFrom);

        clientDetailsFragment.setArguments(bundle);

        return clientDetailsFragment;
    }
}
