/*
 * Supplies BaseActivity with a new SetupCompleteFragment each time getContentFragment is called,
 * as this screen's content.
 */
package com.meltaza.homekeepruserapp.activities;

import com.meltaza.homekeepruserapp.fragments.BaseFragment;
import com.meltaza.homekeepruserapp.fragments.loginfragments.SetupCompleteFragment;

public class SetupCompleteActivity extends BaseActivity {
	
	@Override
	protected BaseFragment getContentFragment() {
		
		return new SetupCompleteFragment();
		
	}

}
