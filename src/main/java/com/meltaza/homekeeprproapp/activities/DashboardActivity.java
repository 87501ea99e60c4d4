package com.meltaza.homekeeprproapp.activities;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.fragments.BaseFragment;
import com.meltaza.homekeeprproapp.fragments.DashboardFragment;

/**
 * Hosts DashboardFragment, creating a fresh instance on each call. Its options menu, also opened
 * by the action bar's menu button, leads to the locations, the account screen and the client app
 * preview.
 */
public class DashboardActivity extends BaseActivity {

	private static final int MY_LOCATIONS_ITEM_ID = Menu.FIRST;
	private static final int ACCOUNT_ITEM_ID = Menu.FIRST + 1;
	private static final int CLIENT_APP_ITEM_ID = Menu.FIRST + 2;

	@Override
	protected BaseFragment getContentFragment() {
		return new DashboardFragment();
	}

	@Override
	protected void executeMenuTitleBarViewAction() {
		openOptionsMenu();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, MY_LOCATIONS_ITEM_ID, Menu.NONE, R.string.my_locations_menu_text);
		menu.add(Menu.NONE, ACCOUNT_ITEM_ID, Menu.NONE, R.string.account_menu_text);
		menu.add(Menu.NONE, CLIENT_APP_ITEM_ID, Menu.NONE, R.string.client_app_menu_text);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case MY_LOCATIONS_ITEM_ID:
				startActivity(new Intent(this, MyLocationsActivity.class));
				return true;
			case ACCOUNT_ITEM_ID:
				startActivity(new Intent(this, OnBoardingActivity.class).putExtra(OnBoardingActivity.LOGOUT_KEY, true));
				return true;
			case CLIENT_APP_ITEM_ID:
				startActivity(new Intent(this, HomeUserAppActivity.class));
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
