/*
 * Shows one web page in an embedded WebView, chosen by an integer key in the fragment arguments.
 * getWebPageUrl maps that key to a fixed address and title, to the logged-in user's agent's
 * company site, or to an address the caller supplies. Both onCreateView and getTitleText call
 * getWebPageUrl, so either call refreshes titleString as a side effect. The WebView runs
 * JavaScript, keeps every link inside itself through SearchWebViewClient, and broadcasts started
 * and finished actions around each load. The back key steps through page history before the host's
 * back handling applies.
 */
package com.meltaza.homekeepruserapp.fragments.tabfragments.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.utils.Utils;
import com.meltaza.homekeepruserapp.datamodels.response.LoginResponse;
import com.meltaza.homekeepruserapp.datasource.ApplicationDataManager;
import com.meltaza.homekeepruserapp.fragments.BaseFragment;

public class WebPageLoadFragment extends BaseFragment {

    /**
     * Argument key holding one of the OPEN_* integers below. Key 6 also needs
     * SPECIFIC_WEB_PAGE_KEY to carry the address as a string.
     */
    public static final String WEB_PAGE_URL_KEY             = "web page url";
    public static final String SPECIFIC_WEB_PAGE_KEY        = "SPECIFIC_WEB_PAGE_KEY";
    public static final int    OPEN_COMPANY_WEB_PAGE_KEY    = 1;
    public static final int    OPEN_HOW_IT_WORKS_PAGE_KEY   = 2;
    public static final int    OPEN_FAQ_PAGE_KEY            = 3;
    public static final int    OPEN_TERMS_OF_SERVICE_PAGE_KEY            = 4;
    public static final int    OPEN_PRIVACY_POLICY_PAGE_KEY            = 5;
    public static final int    OPEN_SPECIFIC_WEB_PAGE            = 6;
    private static final String OPEN_HOW_IT_WORKS_PAGE_URL  = "https://www.vendor-site.example/how-it-works.html";
    private static final String OPEN_HOW_IT_WORKS_TITLE     = "How it Works";
    private static final String OPEN_FAQ_PAGE_URL           = "https://www.vendor-site.example/faq_homeowners.html";
    private static final String OPEN_FAQ_PAGE_TITLE         = "Frequently Asked Questions";
    private static final String OPEN_TERMS_OF_SERVICE_PAGE_URL  = "http://home.vendor-site.example/terms-of-service";
    private static final String OPEN_TERMS_OF_SERVICE_PAGE_TITLE = "Terms of Service";
    private static final String OPEN_PRIVACY_POLICY_PAGE_URL  = "http://home.vendor-site.example/privacy-policy";
    private static final String OPEN_PRIVACY_POLICY_PAGE_TITLE = "Privacy Policy";
    private WebView webview;
    /**
     * Starts empty and keeps whatever the last getWebPageUrl call set. A case that sets no title
     * leaves the earlier value in place.
     */
    private String titleString = "";

    @SuppressLint("SetJavaScriptEnabled")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        LoginResponse userProfile = ApplicationDataManager.getInstance().getLoggedUser();
        // Without a logged-in user the WebView is never looked up and stays null, which onStop
        // checks for.
        if (userProfile == null) {
            Utils.restartApp(getActivity());
        } else {
            String searchUrl = getWebPageUrl();

            webview = (WebView) v.findViewById(R.id.searchResultsWebView);

            webview.getSettings().setJavaScriptEnabled(true);
            // A fixed user-agent string replaces the WebView's default, so sites respond as they
            // would to that browser.
            webview.getSettings().setUserAgentString("Mozilla/5.0 (iPhone; U; CPU like Mac OS X; en)AppleWebKit/420+ (KHTML, like Gecko) Version/3.0 Mobile/1A543a Safari/419.3");

            // Together these two settings let a page laid out for a wide viewport open zoomed out
            // to fit the screen.
            webview.getSettings().setLoadWithOverviewMode(true);
            webview.getSettings().setUseWideViewPort(true);

            webview.setWebViewClient(new SearchWebViewClient());

            // Back key navigates the web history before leaving the page
            webview.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {

                    boolean handled = false;

                    // Only the key-down half of a back press is consumed, and only when there is
                    // history. Otherwise false lets the host handle back as usual.
                    if ((keyCode == KeyEvent.KEYCODE_BACK)
                            && event.getAction() == KeyEvent.ACTION_DOWN
                            && webview.canGoBack()) {

                        webview.goBack();
                        handled = true;
                    }

                    return handled;
                }
            });

            webview.loadUrl(searchUrl);

            // Visibility is set again here because onStop hides the WebView.
            webview.setVisibility(View.VISIBLE);

        }
        return v;
    }

    public int getLayoutResourceId() {
        return R.layout.web_search_layout;
    }

    public int getTitleResourceId() {
        return 0;
    }

    @Override
    public String getTitleText() {
        // Called only to refresh titleString from the arguments; the returned URL is discarded.
        getWebPageUrl();
        return this.titleString;
    }

    @Override
    public BaseFragment getNextContentFragment() {
        return null;
    }

    @Override
    public boolean isActionRightEnabled() {
        return false;
    }

    @Override
    public int getActionRightLabelResourceId() {
        return 0;
    }

    public boolean isActionLeftCancel() {
        return false;
    }

    public boolean isActionLeftEnabled() {
        return true;
    }

    public boolean isHomeActionBar() {
        return false;
    }


    public boolean needAddContentFragment() {
        return true;
    }

    public BaseFragment getRightActionView() {
        return null;
    }

    public String getFragmentTag() {
        // The full class name serves as the tag, unlike the fixed literal MyHomesFragment returns.
        return this.getClass().getName();
    }

    public boolean hasSpecificBackAction() {
        return false;
    }

    public void executeSpecificBackAction() {
    }

    public boolean hasSpecificCancelAction() {
        return false;
    }

    public void executeSpecificCancelAction() {
    }

    public void onStop() {
        // Null when onCreateView found no logged-in user.
        if (webview != null) {
            webview.setVisibility(View.GONE);
        }
        super.onStop();
    }

    // Resolves the page to show from the arguments and updates the title as a side effect
    private String getWebPageUrl() {
        Bundle args = this.getArguments();
        String urlString = "";
        if (args != null && args.containsKey(WEB_PAGE_URL_KEY)) {
            int url = args.getInt(WEB_PAGE_URL_KEY);
            switch(url) {
                case OPEN_FAQ_PAGE_KEY:
                    this.titleString = OPEN_FAQ_PAGE_TITLE;
                    urlString = OPEN_FAQ_PAGE_URL;


                    break;
                case OPEN_HOW_IT_WORKS_PAGE_KEY:
                    this.titleString = OPEN_HOW_IT_WORKS_TITLE;
                    urlString = OPEN_HOW_IT_WORKS_PAGE_URL;
                    break;
                case OPEN_COMPANY_WEB_PAGE_KEY:
                    LoginResponse user = ApplicationDataManager.getInstance().getLoggedUser();
                    if (user != null && user.getAgent() != null) {
                        this.titleString = user.getAgent().getFirstName() + "'s website";
                        // Reads the logged-in user from the manager again rather than reusing
                        // user.
                        urlString = ApplicationDataManager.getInstance().getLoggedUser().getAgent().getCompanyWebsite();
                    }

                    break;
                case OPEN_SPECIFIC_WEB_PAGE:
                    // Null when the caller left SPECIFIC_WEB_PAGE_KEY out; that null skips the
                    // prefix step and is returned as is. Otherwise the address itself becomes the
                    // title.
                    urlString = args.getString(SPECIFIC_WEB_PAGE_KEY);
                    // Without an address the title stays "", as BaseActivity looks up resource 0
                    // for a null title.
                    if (urlString != null) {
                        this.titleString = urlString;
                    }
                    break;
                case OPEN_TERMS_OF_SERVICE_PAGE_KEY:
                    this.titleString = OPEN_TERMS_OF_SERVICE_PAGE_TITLE;
                    urlString = OPEN_TERMS_OF_SERVICE_PAGE_URL;
                    break;
                case OPEN_PRIVACY_POLICY_PAGE_KEY:
                    this.titleString = OPEN_PRIVACY_POLICY_PAGE_TITLE;
                    urlString = OPEN_PRIVACY_POLICY_PAGE_URL;
                
                    break;
            }

            if(urlString != null && !urlString.contains("http://") && !urlString.contains("https://")) {
                urlString = "http://" + urlString;
            }
        }

        return urlString;
    }

    @Override
    public boolean isAddPropertyActionVisible() {
        return false;
    }

    /**
     * Loads every clicked link inside the same WebView and reports the start and end of each load
     * by broadcast.
     */
    private class SearchWebViewClient extends WebViewClient {

        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true after loading the URL here keeps the system from handing the link to
            // an outside browser.
            view.loadUrl(url);
            return true;
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // These action strings are the same ones MyHomesListAdapter broadcasts around a
            // property deletion.
            view.getContext().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_STARTED"));
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            view.getContext().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
        }

        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // A failed load also ends with the finished broadcast.
            view.getContext().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
        }
    }

}
