package com.meltaza.homekeepruserapp.activities;

import android.os.Bundle;

import com.meltaza.homekeepruserapp.fragments.BaseFragment;
import com.meltaza.homekeepruserapp.fragments.tabfragments.home.WebPageLoadFragment;

public class WebPageLoadActivity extends BaseActivity
{
    public static final String OPEN_WEB_PAGE_KEY = "OPEN_WEB_PAGE_KEY";
    @Override
    protected BaseFragment getContentFragment() {
        WebPageLoadFragment webPageLoadFragment = new WebPageLoadFragment();
        Bundle bundle = new Bundle();
        // Only values 1 to 6 are copied under "web page url"; a missing extra or any other value
        // reads as 0 and leaves the bundle empty.
        if(getIntent().getExtras() != null && getIntent().getIntExtra(OPEN_WEB_PAGE_KEY, 0) == 1)
        {
            bundle.putInt("web page url", 1);
        }
        if(getIntent().getExtras() != null && getIntent().getIntExtra(OPEN_WEB_PAGE_KEY, 0) == 3)
        {
            bundle.putInt("web page url", 3);
        }
        if(getIntent().getExtras() != null && getIntent().getIntExtra(OPEN_WEB_PAGE_KEY, 0) == 2)
        {
            bundle.putInt("web page url", 2);
        }
        if(getIntent().getExtras() != null && getIntent().getIntExtra(OPEN_WEB_PAGE_KEY, 0) == 5)
        {
            bundle.putInt("web page url", 5);
        }
        if(getIntent().getExtras() != null && getIntent().getIntExtra(OPEN_WEB_PAGE_KEY, 0) == 4)
        {
            bundle.putInt("web page url", 4);
        }
        // Value 6 also forwards SPECIFIC_WEB_PAGE_KEY, which is null when the intent lacks it.
        if(getIntent().getExtras() != null && getIntent().getIntExtra(OPEN_WEB_PAGE_KEY, 0) == 6)
        {
            bundle.putInt("web page url", 6);
            bundle.putString("SPECIFIC_WEB_PAGE_KEY", getIntent().getStringExtra("SPECIFIC_WEB_PAGE_KEY"));
        }
        // Arguments are always set, even empty, so the fragment never sees null arguments from
        // here.
        webPageLoadFragment.setArguments(bundle);
        return webPageLoadFragment;
    }
}
