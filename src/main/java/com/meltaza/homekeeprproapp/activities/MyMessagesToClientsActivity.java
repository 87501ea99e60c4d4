/*
 * Supplies BaseActivity with a new MyMessagesToClientsFragment, without arguments, whenever
 * getContentFragment is called.
 */
package com.meltaza.homekeeprproapp.activities;

import com.meltaza.homekeeprproapp.fragments.BaseFragment;
import com.meltaza.homekeeprproapp.fragments.MyMessagesToClientsFragment;

public class MyMessagesToClientsActivity extends BaseActivity {

	@Override
	protected BaseFragment getContentFragment() {
		 return  new MyMessagesToClientsFragment();
	}
	

}
