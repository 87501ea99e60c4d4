/*
 * Supplies the account screen as this activity's content.
 */
package com.meltaza.homekeepruserapp.activities;

import com.meltaza.homekeepruserapp.fragments.BaseFragment;
import com.meltaza.homekeepruserapp.fragments.tabfragments.AccountFragment;

/**
 * Hosts AccountFragment, opened from the hamburger menu.
 */
public class AccountActivity extends BaseActivity {

	@Override
	protected BaseFragment getContentFragment() {
		// Fresh fragment on each call; intent extras are not passed on.
		return new AccountFragment();
	}

}
