/*
 * Picks which onboarding screen to show from flag keys in the launching intent, and for two keys
 * forwards extra fields as fragment arguments. Keys are tested in a fixed chain, so the first
 * match wins. For example, an intent with both MY_INFO_KEY and PREVIEW yields MyInfoFragment. With
 * no extras or no matching key, the email sign-up fragment is returned with no arguments.
 */
package com.meltaza.homekeeprproapp.activities;

import android.os.Bundle;

import com.meltaza.homekeeprproapp.fragments.BaseFragment;
import com.meltaza.homekeeprproapp.fragments.BuildVendorListFragment;
import com.meltaza.homekeeprproapp.fragments.LinkedInSignUpFragment;
import com.meltaza.homekeeprproapp.fragments.LogoutFragment;
import com.meltaza.homekeeprproapp.fragments.MyInfoFragment;
import com.meltaza.homekeeprproapp.fragments.PreviewScreenFragment;
import com.meltaza.homekeeprproapp.fragments.SignInFragment;
import com.meltaza.homekeeprproapp.fragments.SimpleEmailSignUpFragment;

public class OnBoardingActivity extends BaseActivity 
{
	/**
	 * Callers put these keys in the intent. Only their presence is tested through hasExtra, never
	 * their values. MY_INFO_INCOMPLETE_KEY is read only together with MY_INFO_KEY.
	 */
	public final static String LINKEDIN_SIGN_UP_KEY = "linkedIn_sign_up";
	public final static String CREATE_ACCOUNT_KEY = "create_account";
	public final static String SIGN_IN_WITH_EMAIL_KEY = "sign_in_with_email";
	public static final String MY_INFO_KEY = "my_info";
	public static final String MY_INFO_INCOMPLETE_KEY = "my_info_incomplete";
	public static final String PREVIEW = "preview";
	public static final String STEP_4 = "step_4";
	public static final String LOGOUT_KEY = "logout";
	
	@Override
	protected BaseFragment getContentFragment() 
	{
		// The default fragment is built up front so the create-account branch can give it
		// arguments without replacing it.
		SimpleEmailSignUpFragment signUpFragment = new SimpleEmailSignUpFragment();
		BaseFragment fragment = signUpFragment;
		
		// Only the LinkedIn and create-account branches fill this bundle. The other branches leave
		// it unused.
		Bundle arg = new Bundle();
		
		if(getIntent().getExtras() != null && getIntent().hasExtra(LINKEDIN_SIGN_UP_KEY))
		{
			LinkedInSignUpFragment linkedInSignupFragment = new LinkedInSignUpFragment();
			arg.putBoolean(LINKEDIN_SIGN_UP_KEY, true);
			// Each profile field is copied by name. A field missing from the extras is stored as
			// null, since getString returns null for an absent key.
			arg.putString("profile_id", getIntent().getExtras().getString("profile_id"));
			arg.putString("email", getIntent().getExtras().getString("email"));
			arg.putString("first_name", getIntent().getExtras().getString("first_name"));
			arg.putString("last_name", getIntent().getExtras().getString("last_name"));
			arg.putString("phone", getIntent().getExtras().getString("phone"));
			arg.putString("company_name", getIntent().getExtras().getString("company_name"));
			arg.putString("company_website", getIntent().getExtras().getString("company_website"));
			arg.putString("company_zip", getIntent().getExtras().getString("company_zip"));
			linkedInSignupFragment.setArguments(arg);
			fragment = linkedInSignupFragment;
		}
		else if(getIntent().getExtras() != null && getIntent().hasExtra(CREATE_ACCOUNT_KEY))
		{
			// Same sign-up fragment as the default, but flagged as account creation and carrying
			// the email.
			arg.putBoolean(CREATE_ACCOUNT_KEY, true);
			arg.putString("email", getIntent().getExtras().getString("email"));
			signUpFragment.setArguments(arg);
		}
		else if(getIntent().getExtras() != null && getIntent().hasExtra(SIGN_IN_WITH_EMAIL_KEY))
		{
			SignInFragment signInFragment = new SignInFragment();
			fragment = signInFragment;
		}
		else if(getIntent().getExtras() != null && getIntent().hasExtra(MY_INFO_KEY))
		{
			MyInfoFragment myInfoFragment = new MyInfoFragment();
			// Without the incomplete flag, MyInfoFragment gets no arguments at all.
			if(getIntent().hasExtra(OnBoardingActivity.MY_INFO_INCOMPLETE_KEY))
			{
				Bundle myInfoIncompleteBundle = new Bundle();
				myInfoIncompleteBundle.putBoolean(OnBoardingActivity.MY_INFO_INCOMPLETE_KEY, true);
				myInfoFragment.setArguments(myInfoIncompleteBundle);
			}
			fragment = myInfoFragment;
		}
		else if(getIntent().getExtras() != null && getIntent().hasExtra(PREVIEW))
		{
			PreviewScreenFragment previewScreenFragment = new PreviewScreenFragment();
			fragment = previewScreenFragment;
		}
		else if(getIntent().getExtras() != null && getIntent().hasExtra(STEP_4))
		{
			BuildVendorListFragment buildListFragment = new BuildVendorListFragment();
			fragment = buildListFragment;
		}
		else if(getIntent().getExtras() != null && getIntent().hasExtra(LOGOUT_KEY))
		{
			LogoutFragment logoutFragment = new LogoutFragment();
			fragment = logoutFragment;
		}
		return fragment;
}

}
