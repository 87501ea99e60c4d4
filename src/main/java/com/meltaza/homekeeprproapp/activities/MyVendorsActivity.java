/*
 * Supplies BaseActivity with a new MyVendorsCategoriesFragment, without arguments, whenever
 * getContentFragment is called by it.
 */
package com.meltaza.homekeeprproapp.activities;

import com.meltaza.homekeeprproapp.fragments.BaseFragment;
import com.meltaza.homekeeprproapp.fragments.MyVendorsCategoriesFragment;

public class MyVendorsActivity extends BaseActivity{

	@Override
	protected BaseFragment getContentFragment() {
		MyVendorsCategoriesFragment fragment = new MyVendorsCategoriesFragment();	
		return fragment;
	}

	
	
}
