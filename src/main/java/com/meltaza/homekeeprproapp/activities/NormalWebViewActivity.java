/*
 * Builds a NormalWebviewFragment whose arguments copy the optional "title" and "url" extras from
 * the launching intent.
 */
package com.meltaza.homekeeprproapp.activities;

import android.os.Bundle;

import com.meltaza.homekeeprproapp.fragments.BaseFragment;
import com.meltaza.homekeeprproapp.fragments.NormalWebviewFragment;

public class NormalWebViewActivity extends BaseActivity{

	@Override
	protected BaseFragment getContentFragment() {
		NormalWebviewFragment webPageLoadFragment = new NormalWebviewFragment();
		Bundle bundle = new Bundle();
		// getExtras is null for an intent sent without extras, so it is checked first. The bundle
		// is attached even when empty, so the fragment always has arguments.
		if(getIntent().getExtras() != null && getIntent().hasExtra("title"))
		{
			bundle.putString("title", getIntent().getExtras().getString("title"));
		}
		if(getIntent().getExtras() != null && getIntent().hasExtra("url"))
		{
			bundle.putString("url", getIntent().getExtras().getString("url"));
		}
		webPageLoadFragment.setArguments(bundle);
		return webPageLoadFragment;
	}
	
	

}
