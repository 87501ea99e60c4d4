/*
 * Opens vendor details by passing the caller's HERE_FROM_KEY string extra to a new
 * VendorDetailsFragment as an argument under the same key. When the extra is absent, the argument
 * is an empty string.
 */
package com.meltaza.homekeeprproapp.activities;

import android.os.Bundle;

import com.meltaza.homekeeprproapp.fragments.BaseFragment;
import com.meltaza.homekeeprproapp.fragments.VendorDetailsFragment;

public class VendorDetailsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getFrom();
	}

	private String hereFrom = "";

	private void getFrom() {
		if (getIntent() != null && getIntent().getExtras() != null
				&& getIntent().getExtras().get("HERE_FROM_KEY") != null) {

			hereFrom = getIntent().getExtras().getString("HERE_FROM_KEY", "");
		}
	}

	@Override
	protected BaseFragment getContentFragment() {
		// Re-reads the extra here so the argument does not depend on getFrom in onCreate having
		// run first.
		getFrom();
		VendorDetailsFragment vendorDetailsFragment = new VendorDetailsFragment();
		Bundle b = new Bundle();
		b.putString("HERE_FROM_KEY", hereFrom);
		vendorDetailsFragment.setArguments(b);
		return vendorDetailsFragment;
	}
}
