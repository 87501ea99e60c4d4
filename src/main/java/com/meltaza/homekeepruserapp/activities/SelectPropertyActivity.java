/*
 * Supplies BaseActivity with a new SelectPropertyFragment each time getContentFragment is called,
 * as this screen's content.
 */
package com.meltaza.homekeepruserapp.activities;

import com.meltaza.homekeepruserapp.fragments.BaseFragment;
import com.meltaza.homekeepruserapp.fragments.tabfragments.reminders.SelectPropertyFragment;

public class SelectPropertyActivity extends BaseActivity {
	
	@Override
	protected BaseFragment getContentFragment() {
		
		return new SelectPropertyFragment();
		
	}

}
