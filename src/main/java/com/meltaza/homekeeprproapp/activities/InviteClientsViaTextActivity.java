/*
 * Supplies BaseActivity with a new InviteClientsViaTextFragment, without arguments, whenever
 * getContentFragment is called.
 */
package com.meltaza.homekeeprproapp.activities;

import com.meltaza.homekeeprproapp.fragments.BaseFragment;
import com.meltaza.homekeeprproapp.fragments.InviteClientsViaTextFragment;

public class InviteClientsViaTextActivity extends BaseActivity {

	@Override
	protected BaseFragment getContentFragment() {		
		 return  new InviteClientsViaTextFragment();
	}

}
