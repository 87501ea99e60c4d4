/*
 * Supplies BaseActivity with a new ManageLocationFragment, without arguments, whenever
 * getContentFragment is called.
 */
package com.meltaza.homekeeprproapp.activities;

import com.meltaza.homekeeprproapp.fragments.BaseFragment;
import com.meltaza.homekeeprproapp.fragments.ManageLocationFragment;

public class MyLocationsActivity extends BaseActivity {

	@Override
	protected BaseFragment getContentFragment() {
		 return  new ManageLocationFragment();
	}

}
