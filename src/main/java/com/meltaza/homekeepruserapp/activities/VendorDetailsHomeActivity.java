/*
 * Hosts a VendorDetailsHomeFragment as this activity's content and hands it the launching intent's
 * extras when they contain VENDOR_KEY.
 */
package com.meltaza.homekeepruserapp.activities;

import android.os.Bundle;

import com.meltaza.homekeepruserapp.fragments.BaseFragment;
import com.meltaza.homekeepruserapp.fragments.tabfragments.directory.VendorDetailsHomeFragment;

public class VendorDetailsHomeActivity extends BaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
    @Override
    protected BaseFragment getContentFragment() {
        VendorDetailsHomeFragment vendorDetailsFragment = new VendorDetailsHomeFragment();
        // Extras are forwarded only when VENDOR_KEY is present; otherwise the fragment gets no
        // arguments at all, so it must cope with getArguments() returning null.
        if(getIntent().getExtras() != null && getIntent().getExtras().containsKey("VENDOR_KEY"))
        {
            Bundle bundleEdit = getIntent().getExtras();
            vendorDetailsFragment.setArguments(bundleEdit);
        }
        return vendorDetailsFragment;
    }
}
