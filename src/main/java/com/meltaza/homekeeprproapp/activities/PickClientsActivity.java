package com.meltaza.homekeeprproapp.activities;

import com.meltaza.homekeeprproapp.fragments.BaseFragment;
import com.meltaza.homekeeprproapp.fragments.PickClientsForMessageFragment;

public class PickClientsActivity extends BaseActivity {

	@Override
	protected BaseFragment getContentFragment() {
		return new PickClientsForMessageFragment();
	}

}
