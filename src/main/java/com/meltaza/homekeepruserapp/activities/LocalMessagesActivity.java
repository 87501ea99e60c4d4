/*
 * Supplies BaseActivity with a new MyMessagesToClientsFragment each time getContentFragment is
 * called, as this screen's content.
 */
package com.meltaza.homekeepruserapp.activities;

import com.meltaza.homekeepruserapp.fragments.BaseFragment;
import com.meltaza.homekeepruserapp.fragments.tabfragments.messages.MyMessagesToClientsFragment;

public class LocalMessagesActivity extends BaseActivity {
	
	@Override
	protected BaseFragment getContentFragment() {
		
		return new MyMessagesToClientsFragment();
		
	}

}
