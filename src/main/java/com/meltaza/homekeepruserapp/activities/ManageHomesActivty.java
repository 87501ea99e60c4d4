/*
 * Supplies BaseActivity with a new MyHomesFragment each time getContentFragment is called, as this
 * screen's content.
 */
package com.meltaza.homekeepruserapp.activities;

import com.meltaza.homekeepruserapp.fragments.BaseFragment;
import com.meltaza.homekeepruserapp.fragments.tabfragments.home.MyHomesFragment;

public class ManageHomesActivty extends BaseActivity {
	
	@Override
	protected BaseFragment getContentFragment() {
		
		return new MyHomesFragment();
		
	}

}
