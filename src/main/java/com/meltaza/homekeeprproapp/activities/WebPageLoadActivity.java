/*
 * Builds a WebPageLoadFragment whose arguments copy the launching intent's title and url extras; a
 * key missing from the intent is left out of the arguments rather than stored as null.
 */
package com.meltaza.homekeeprproapp.activities;

import android.os.Bundle;

import com.meltaza.homekeeprproapp.fragments.BaseFragment;
import com.meltaza.homekeeprproapp.fragments.WebPageLoadFragment;

public class WebPageLoadActivity extends BaseActivity {

	@Override
	protected BaseFragment getContentFragment() {

		WebPageLoadFragment webPageLoadFragment = new WebPageLoadFragment();

		Bundle extras = new Bundle();

		if (getIntent().getExtras() != null && getIntent().hasExtra("title")) {
			extras.putString("title", getIntent().getExtras().getString("title"));
		}

		if (getIntent().getExtras() != null && getIntent().hasExtra("url")) {
			extras.putString("url", getIntent().getExtras().getString("url"));
		}

		webPageLoadFragment.setArguments(extras);

		return webPageLoadFragment;
	}

}
