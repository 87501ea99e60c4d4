/*
 * Opens the vendor chooser that picks from contacts and passes the launching intent's optional
 * HERE_FROM_KEY string on to that fragment as an argument.
 */
package com.meltaza.homekeepruserapp.activities;

import android.os.Bundle;

import com.meltaza.homekeepruserapp.fragments.BaseFragment;
import com.meltaza.homekeepruserapp.fragments.ChooseVendorsFromContactsFragment;

public class ChooseVendorsActivity extends BaseActivity {
    /**
     * Empty by default, so the fragment gets an empty string when the intent has no such extra.
     */
    private String hereFrom = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getFrom();
    }

    private void getFrom(){
        if(getIntent() != null &&
                getIntent().getExtras() != null &&
                getIntent().getExtras().get("HERE_FROM_KEY") != null){
            hereFrom = getIntent().getExtras().getString("HERE_FROM_KEY", "");
        }
    }

    @Override
    protected BaseFragment getContentFragment() {
        // The base onCreate calls this before the getFrom call in this class's onCreate runs, so
        // the extra has to be read here as well.
        getFrom();
        ChooseVendorsFromContactsFragment chooseVendorsFromContactsFragment = new ChooseVendorsFromContactsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("HERE_FROM_KEY", hereFrom);
        chooseVendorsFromContactsFragment.setArguments(bundle);
        return chooseVendorsFromContactsFragment;
    }
}
