/*
 * Shows a home screen under an action bar with four custom tabs, and a later tab pick pops an info
 * dialog with that tab's own message. onCreate switches the bar to tab mode, sets the shared
 * isFirstSelect flag and then builds the tabs. Each tab listener reads and clears that flag, so
 * the selection the action bar makes by itself when the first tab is added shows nothing. The
 * screen's content always comes from getContentFragment, whichever tab is picked.
 */
package com.meltaza.homekeeprproapp.activities;

import android.app.ActionBar;
import android.app.ActionBar.Tab;
import android.app.ActionBar.TabListener;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Bundle;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.fragments.BaseFragment;
import com.meltaza.homekeeprproapp.fragments.HomeFragment;

public class HomeUserAppActivity extends BaseActivity {

	/**
	 * True only until the first onTabSelected call. It is reset in onCreate before the tabs are
	 * added so that the automatic selection of the first tab is absorbed.
	 */
	private boolean isFirstSelect;
	private ActionBar mActionBar;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme has to be set before super.onCreate, or views inflated there would not use it.
		this.setTheme(R.style.AppTheme);
		super.onCreate(savedInstanceState);
		mActionBar = getActionBar();

		mActionBar.setHomeButtonEnabled(false);
		mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		isFirstSelect = true;
		// The action bar keeps no tabs across a restore, so they are built on every create.
		createTabs();

	}

	@Override
	protected BaseFragment getContentFragment() {
		return  new HomeFragment();
	}

	/**
	 * The add order here is the left-to-right tab order: my homes, reminders, directory, account.
	 * Each tab is paired with the string its dialog shows.
	 */
	private void createTabs() {
		Tab tab = mActionBar
				.newTab()
				.setCustomView(R.layout.my_homes_tab_layout);
		addTab(tab, R.string.user_app_my_homes_text);

		tab = mActionBar
				.newTab()
				.setCustomView(R.layout.reminders_tab_layout);
		addTab(tab, R.string.user_app_reminder_text);

		tab = mActionBar
				.newTab()
				.setCustomView(R.layout.directory_tab_layout);
		addTab(tab, R.string.user_app_directory_text);

		tab = mActionBar
				.newTab()
				.setCustomView(R.layout.account_tab_layout);
		addTab(tab, R.string.user_app_account_text);
	}

	/**
	 * The listener is attached before the tab is added because adding the first tab selects it at
	 * once, and that first onTabSelected must already see the flag.
	 */
	private void addTab(Tab tab, final int messageResourceId) {
		tab.setTabListener(new TabListener() {
			@Override
			public void onTabUnselected(Tab arg0,
					FragmentTransaction arg1) {
			}

			@Override
			public void onTabSelected(Tab arg0,
					FragmentTransaction arg1) {
				// The first select, the automatic one, only clears the flag. Every later fresh
				// pick shows the dialog, while reselecting or leaving a tab does nothing.
				if (!isFirstSelect) {
					showClickActionAlertDialog(messageResourceId);
				} else {
					isFirstSelect = false;
				}
			}

			@Override
			public void onTabReselected(Tab arg0,
					FragmentTransaction arg1) {
			}
		});

		mActionBar.addTab(tab);
	}
	
	/**
	 * The dialog can be cancelled with back, and OK simply dismisses it.
	 */
	private void showClickActionAlertDialog(int stringResourceId) {
		Dialog licenseDialog = new AlertDialog.Builder(this)
		.setCancelable(true)
		.setTitle(R.string.info_text)
		.setMessage(stringResourceId)
		.setPositiveButton(android.R.string.ok, new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create();
		licenseDialog.show();
	}

}
