/*
 * Supplies BaseActivity with a new MyClientsFragment, without arguments, whenever
 * getContentFragment is called.
 */
package com.meltaza.homekeeprproapp.activities;

import com.meltaza.homekeeprproapp.fragments.BaseFragment;
import com.meltaza.homekeeprproapp.fragments.MyClientsFragment;

public class MyClientsActivity extends BaseActivity {

	@Override
	protected BaseFragment getContentFragment() { 
		return new MyClientsFragment();
	}

}
