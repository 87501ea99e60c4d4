package com.meltaza.homekeepruserapp.activities;

import com.meltaza.homekeepruserapp.fragments.BaseFragment;
import com.meltaza.homekeepruserapp.fragments.tabfragments.appliances.AddApplianceFragment;

/**
 * Hosts AddApplianceFragment. The extras are handed on when they carry KEY_APPLIANCE (edit);
 * without it the fragment gets no arguments and adds a new appliance.
 */
public class AddApplianceActivity extends BaseActivity {

	@Override
	protected BaseFragment getContentFragment() {
		AddApplianceFragment addApplianceFragment = new AddApplianceFragment();
		if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(AddApplianceFragment.KEY_APPLIANCE)) {
			addApplianceFragment.setArguments(getIntent().getExtras());
		}
		return addApplianceFragment;
	}

}
