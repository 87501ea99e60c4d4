/*
 * Supplies BaseActivity with a new ResetPasswordFragment, without arguments, whenever
 * getContentFragment is called by it.
 */
package com.meltaza.homekeeprproapp.activities;

import com.meltaza.homekeeprproapp.fragments.BaseFragment;
import com.meltaza.homekeeprproapp.fragments.ResetPasswordFragment;

public class ResetPasswordActivty extends BaseActivity {

	@Override
	protected BaseFragment getContentFragment() {
		ResetPasswordFragment resetPasswordFragment = new ResetPasswordFragment();
		return resetPasswordFragment;
	}

}
