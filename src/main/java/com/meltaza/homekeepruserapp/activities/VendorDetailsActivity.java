/*
 * Hosts the vendor details screen by giving BaseActivity a VendorDetailsFragment whose arguments
 * are the launching intent's extras. When there is no vendor_id extra, HERE_FROM_KEY is also set
 * in the arguments, holding "" if the intent had no origin.
 */
package com.meltaza.homekeepruserapp.activities;

import android.os.Bundle;

import com.meltaza.homekeepruserapp.fragments.BaseFragment;
import com.meltaza.homekeepruserapp.fragments.vendors.VendorDetailsFragment;

public class VendorDetailsActivity extends BaseActivity{
	private String hereFrom = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        getFrom();
	}
    private void getFrom() {
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().get(TranslucentAddActivity.HERE_FROM_KEY) != null) {
            hereFrom = getIntent().getExtras().getString(TranslucentAddActivity.HERE_FROM_KEY, "");
        }
    }
	@Override
	protected BaseFragment getContentFragment() {
		// Reading the origin here as well means hereFrom is filled whether BaseActivity requests
		// the fragment before or after onCreate calls getFrom.
		getFrom();
		VendorDetailsFragment vendorDetailsFragment = new VendorDetailsFragment();
		// With a vendor_id the extras are passed unchanged; without one a fresh Bundle is used
		// when there are no extras, and HERE_FROM_KEY is added in either case.
		if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("vendor_id")) {
			Bundle bundleEdit = getIntent().getExtras();

			vendorDetailsFragment.setArguments(bundleEdit);
		} else {
            Bundle bundle = new Bundle();
            if (getIntent().getExtras() != null) {
                bundle = getIntent().getExtras();
            }
            bundle.putString(TranslucentAddActivity.HERE_FROM_KEY, hereFrom);
            vendorDetailsFragment.setArguments(bundle);
        }

		return vendorDetailsFragment;
	}

}
