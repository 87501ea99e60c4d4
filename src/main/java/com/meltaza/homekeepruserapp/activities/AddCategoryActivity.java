/*
 * Supplies the add-category screen as this activity's content via getContentFragment.
 */
package com.meltaza.homekeepruserapp.activities;

import com.meltaza.homekeepruserapp.fragments.BaseFragment;
import com.meltaza.homekeepruserapp.fragments.tabfragments.appliances.AddCategoryFragment;

/**
 * Hosts AddCategoryFragment, opened from the add-appliance screen.
 */
public class AddCategoryActivity extends BaseActivity {

	@Override
	protected BaseFragment getContentFragment() {
		// No arguments are set, so intent extras never reach the fragment.
		return new AddCategoryFragment();
	}

}
