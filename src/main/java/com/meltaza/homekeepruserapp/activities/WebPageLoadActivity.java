/*
 * Turns the integer page selector in the launching intent into arguments for a
 * WebPageLoadFragment, which this activity hosts as its content; only the specific-page case also
 * forwards a string.
 */
package com.meltaza.homekeepruserapp.activities;

import android.os.Bundle;

import com.meltaza.homekeepruserapp.fragments.BaseFragment;
import com.meltaza.homekeepruserapp.fragments.tabfragments.home.WebPageLoadFragment;

public class WebPageLoadActivity extends BaseActivity
{
    /**
     * Intent extra key holding an int that is compared with WebPageLoadFragment's page constants.
     */
    public static final String OPEN_WEB_PAGE_KEY = "OPEN_WEB_PAGE_KEY";
    @Override
    protected BaseFragment getContentFragment() {
        WebPageLoadFragment webPageLoadFragment = new WebPageLoadFragment();
        // The bundle is always attached, even when empty, so the fragment receives non-null
        // arguments; if no constant matches, WEB_PAGE_URL_KEY is simply absent from it.
        Bundle bundle = new Bundle();
        // getIntExtra falls back to 0 when the key is missing, and each check runs on its own, so
        // the selector is copied into WEB_PAGE_URL_KEY by whichever branch its value equals.
        if(getIntent().getExtras() != null && getIntent().getIntExtra(OPEN_WEB_PAGE_KEY, 0) == WebPageLoadFragment.OPEN_COMPANY_WEB_PAGE_KEY)
        {
            bundle.putInt(WebPageLoadFragment.WEB_PAGE_URL_KEY, WebPageLoadFragment.OPEN_COMPANY_WEB_PAGE_KEY);
        }
        if(getIntent().getExtras() != null && getIntent().getIntExtra(OPEN_WEB_PAGE_KEY, 0) == WebPageLoadFragment.OPEN_FAQ_PAGE_KEY)
        {
            bundle.putInt(WebPageLoadFragment.WEB_PAGE_URL_KEY, WebPageLoadFragment.OPEN_FAQ_PAGE_KEY);
        }
        if(getIntent().getExtras() != null && getIntent().getIntExtra(OPEN_WEB_PAGE_KEY, 0) == WebPageLoadFragment.OPEN_HOW_IT_WORKS_PAGE_KEY)
        {
            bundle.putInt(WebPageLoadFragment.WEB_PAGE_URL_KEY, WebPageLoadFragment.OPEN_HOW_IT_WORKS_PAGE_KEY);
        }
        if(getIntent().getExtras() != null && getIntent().getIntExtra(OPEN_WEB_PAGE_KEY, 0) == WebPageLoadFragment.OPEN_PRIVACY_POLICY_PAGE_KEY)
        {
            bundle.putInt(WebPageLoadFragment.WEB_PAGE_URL_KEY, WebPageLoadFragment.OPEN_PRIVACY_POLICY_PAGE_KEY);
        }
        if(getIntent().getExtras() != null && getIntent().getIntExtra(OPEN_WEB_PAGE_KEY, 0) == WebPageLoadFragment.OPEN_TERMS_OF_SERVICE_PAGE_KEY)
        {
            bundle.putInt(WebPageLoadFragment.WEB_PAGE_URL_KEY, WebPageLoadFragment.OPEN_TERMS_OF_SERVICE_PAGE_KEY);
        }
        if(getIntent().getExtras() != null && getIntent().getIntExtra(OPEN_WEB_PAGE_KEY, 0) == WebPageLoadFragment.OPEN_SPECIFIC_WEB_PAGE)
        {
            bundle.putInt(WebPageLoadFragment.WEB_PAGE_URL_KEY, WebPageLoadFragment.OPEN_SPECIFIC_WEB_PAGE);
            // The URL string is read from the extra literally named SPECIFIC_WEB_PAGE_KEY and
            // stored under the fragment's own SPECIFIC_WEB_PAGE_KEY constant; it is null if the
            // caller did not supply it.
            bundle.putString(WebPageLoadFragment.SPECIFIC_WEB_PAGE_KEY, getIntent().getStringExtra("SPECIFIC_WEB_PAGE_KEY"));
        }
        webPageLoadFragment.setArguments(bundle);
        return webPageLoadFragment;
    }
}
