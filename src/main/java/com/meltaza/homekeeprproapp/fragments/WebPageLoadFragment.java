/*
 * Shows the page at the URL given under URL_KEY in a WebView, titled from TITLE_KEY. It requires a
 * cached logged-in user and otherwise restarts the app. Links load inside the same WebView. The
 * back key steps through the WebView's history before leaving the screen. Each page start, finish
 * or error sends a loading broadcast.
 */
package com.meltaza.homekeeprproapp.fragments;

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
import com.meltaza.homekeeprproapp.datamodels.response.LoginResponse;
import com.meltaza.homekeeprproapp.utils.ApplicationDataManager;
import com.meltaza.homekeeprproapp.utils.Utils;

public class WebPageLoadFragment extends BaseFragment {

	private String titleString;

	public static final String TITLE_KEY = "title";
	
	public static final String URL_KEY = "url";

	private String urlString;

	/**
	 * Turns on JavaScript (the lint warning is suppressed) and sets a fixed mobile-browser
	 * user-agent string; overview mode with a wide viewport fits the page to the screen width.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		Bundle arguments = getArguments();

		if (arguments != null && arguments.containsKey(TITLE_KEY)) {

			titleString = arguments.getString(TITLE_KEY);
		}
		
		if (arguments != null && arguments.containsKey(URL_KEY)) {

			urlString = arguments.getString(URL_KEY);
		}

		View view = super.onCreateView(inflater, container, savedInstanceState);
		
		LoginResponse loginResponse = ApplicationDataManager.getInstance().getLoggedInUser();
		
		if (loginResponse == null) {
			
			Utils.restartApp(getActivity());
			
		} else {
			
			// Null when URL_KEY was absent from the arguments.
			String query = urlString;

			final WebView webview = (WebView) view.findViewById(R.id.searchResultsWebView);

			webview.getSettings().setJavaScriptEnabled(true);

			webview.getSettings()
					.setUserAgentString(
							"Mozilla/5.0 (iPhone; U; CPU like Mac OS X; en)AppleWebKit/420+ (KHTML, like Gecko) Version/3.0 Mobile/1A543a Safari/419.3");

			webview.getSettings().setLoadWithOverviewMode(true);

			webview.getSettings().setUseWideViewPort(true);

			webview.setWebViewClient(new SearchWebViewClient());

			// Consumes back only on ACTION_DOWN and only when history exists; returning false
			// otherwise leaves back to the fragment and activity handling.
			webview.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {

					if ((keyCode == KeyEvent.KEYCODE_BACK)
							&& event.getAction() == KeyEvent.ACTION_DOWN
							&& webview.canGoBack()) {
						webview.goBack();
						return true;
					}

					return false;
				}
			});

			webview.loadUrl(query);

		}

		return view;
	}

	/**
	 * Loading each requested URL itself and returning true keeps every link inside this WebView.
	 */
	private class SearchWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(final WebView view,
				String url) {

			view.loadUrl(url);

			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			super.onPageStarted(view, url, favicon);

			// Start and finish of each page load drive the app-wide loading indicator. The WebView's
			// context is used because getActivity() is null once the fragment is detached, and the
			// finished broadcast must still reach every activity that counted the start.
			view.getContext().sendBroadcast(
					new Intent("ACTION_BUSINESS_OPERATION_STARTED"));

		}

		@Override
		public void onPageFinished(WebView view, String url) {

			super.onPageFinished(view, url);

			view.getContext().sendBroadcast(
					new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
		}

		/**
		 * Sends FINISHED so that a failed load still clears the loading state started in
		 * onPageStarted.
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {

			super.onReceivedError(view, errorCode, description, failingUrl);

			view.getContext().sendBroadcast(
					new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
		}

	}

	@Override
	public int getLayoutResourceId() {

		return R.layout.web_search_layout;
	}

	@Override
	public String getTitleText() {

		// Re-reads the arguments so the title does not depend on onCreateView having run.
		Bundle arguments = getArguments();

		if (arguments != null && arguments.containsKey(TITLE_KEY)) {

			titleString = arguments.getString(TITLE_KEY);
		}

		return titleString;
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

	@Override
	public boolean isActionLeftCancel() {

		return false;
	}

	@Override
	public boolean isActionLeftMenu() {

		return false;
	}

	@Override
	public boolean isActionLeftEnabled() {

		return true;
	}

	@Override
	public boolean isHomeActionBar() {

		return false;
	}

	@Override
	public boolean needAddContentFragment() {

		return true;
	}

	@Override
	public BaseFragment getRightActionView() {

		return null;
	}

	@Override
	public String getFragmentTag() {

		return this.getClass().getName();
	}

	@Override
	public boolean hasSpecificBackAction() {

		return false;
	}

	@Override
	public void executeSpecificBackAction() {
		
	}

}
