/*
 * Hosts the sign-in screen by giving BaseActivity a SigningFragment from getContentFragment, with
 * the requested flow passed as boolean fragment arguments copied from the launching intent:
 * homeowner sign-up, agent sign-up, account edit or forgotten password. onCreate also asks for the
 * soft keyboard to stay visible.
 */
package com.meltaza.homekeepruserapp.activities;

import android.os.Bundle;
import android.view.WindowManager;

import com.meltaza.homekeepruserapp.fragments.BaseFragment;
import com.meltaza.homekeepruserapp.fragments.loginfragments.SigningFragment;

public class SigningActivity extends BaseActivity {

	
	public static final String SIGN_UP_HOMEOWNER_KEY = "sign_up_homeowner";
	public static final String SIGN_UP_AGENT_KEY = "sign_up_agent";
	public static final String EDIT_ACCOUNT_KEY = "edit_account";
	/**
	 * Request code that callers can use when they start this activity for an account edit.
	 */
	public static final int EDIT_ACCOUNT_REQUEST = 11;
	public static final String FORGOT_PASS_KEY = "forgot_pass";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	@Override
	protected BaseFragment getContentFragment() {
		SigningFragment signingFragment = new SigningFragment();
		Bundle bundle = new Bundle();
		
		// The two sign-up flags are copied only when they are true, so a false extra leaves the
		// key absent in the arguments.
		if (getIntent().getExtras() != null && getIntent().getBooleanExtra(SIGN_UP_HOMEOWNER_KEY, false)) {
			bundle.putBoolean(SIGN_UP_HOMEOWNER_KEY, true);
		}
    	
    	if (getIntent().getExtras() != null && getIntent().getBooleanExtra(SIGN_UP_AGENT_KEY, false)) {
			bundle.putBoolean(SIGN_UP_AGENT_KEY, true);
		}
    	
    	// Edit and forgot-password flags are copied whenever the key exists, so an explicit false
    	// reaches the fragment as false rather than missing.
    	if (getIntent().getExtras() != null && getIntent().hasExtra(EDIT_ACCOUNT_KEY)) {
			bundle.putBoolean(EDIT_ACCOUNT_KEY, getIntent().getBooleanExtra(EDIT_ACCOUNT_KEY, false));
		}
    	
    	if (getIntent().getExtras() != null && getIntent().hasExtra(FORGOT_PASS_KEY)) {
			bundle.putBoolean(FORGOT_PASS_KEY, getIntent().getBooleanExtra(FORGOT_PASS_KEY, false));
		}
    	
    	signingFragment.setArguments(bundle);
		return signingFragment;
	}

}
