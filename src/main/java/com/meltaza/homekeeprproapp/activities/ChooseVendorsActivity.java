/*
 * Opens the vendor chooser fragment and forwards the caller's HERE_FROM_KEY extra as its argument,
 * or an empty string when the extra is missing.
 */
package com.meltaza.homekeeprproapp.activities;

import android.os.Bundle;

import com.meltaza.homekeeprproapp.fragments.BaseFragment;
import com.meltaza.homekeeprproapp.fragments.ChooseVendorsFromContactsFragment;

public class ChooseVendorsActivity extends BaseActivity {
    private String hereFrom = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getFrom();
    }

    private void getFrom() {
        if (getIntent() != null && getIntent().getExtras() != null
                && getIntent().getExtras().get("HERE_FROM_KEY") != null) {
            hereFrom = getIntent().getExtras().getString("HERE_FROM_KEY", "");
        }
    }

    @Override
    protected BaseFragment getContentFragment() {
        // The extra is read again because BaseActivity.onCreate asks for the fragment before this
        // class's onCreate calls getFrom.
        getFrom();
        ChooseVendorsFromContactsFragment chooseVendorsFromContactsFragment = new ChooseVendorsFromContactsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("HERE_FROM_KEY", hereFrom);
        chooseVendorsFromContactsFragment.setArguments(bundle);
        return chooseVendorsFromContactsFragment;
    }
}
