/*
 * Opens the contact chooser fragment, passing on the caller's HERE_FROM_KEY extra and, when
 * present, the selected_location extra as fragment arguments.
 */
package com.meltaza.homekeeprproapp.activities;

import android.os.Bundle;

import com.meltaza.homekeeprproapp.fragments.BaseFragment;
import com.meltaza.homekeeprproapp.fragments.ChooseContactsListFragment;

public class ChooseClientsActivity extends BaseActivity {
    private String hereFrom = "";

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

        // BaseActivity.onCreate calls getContentFragment before this class's onCreate reaches
        // getFrom, so the extra is read here too. Without this call, hereFrom would still be the
        // empty default.
        getFrom();
        Bundle bundle = new Bundle();

        // A missing HERE_FROM_KEY extra is passed on as an empty string, while selected_location
        // is added only when the intent carries it.
        bundle.putString("HERE_FROM_KEY", hereFrom);
        String selectedLocationIdString = null;

        if (getIntent().getStringExtra("selected_location") != null) {

            selectedLocationIdString = getIntent().getStringExtra("selected_location");

        }


        ChooseContactsListFragment chooseContactsListFragment = new ChooseContactsListFragment();


        if (selectedLocationIdString != null) {
            bundle.putString("selected_location", selectedLocationIdString);
        }


        chooseContactsListFragment.setArguments(bundle);

        return chooseContactsListFragment;

    }
}
