/*
 * Shows a web page in a WebView, using the title and URL passed in the fragment arguments. The
 * page is loaded in onCreateView, and only when a user is logged in. Otherwise the app is
 * restarted. JavaScript is on, the user agent is replaced, and the page is scaled to fit the
 * screen. The back key walks the WebView's history until it is empty.
 */
package com.meltaza.homekeeprproapp.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.datamodels.response.LoginResponse;
import com.meltaza.homekeeprproapp.utils.ApplicationDataManager;
import com.meltaza.homekeeprproapp.utils.Utils;

/**
 * Fragment which is responsible to display the search results inside a webview. 
 */
public class NormalWebviewFragment extends BaseFragment {

	/**
	 * Set from the TITLE_KEY argument in onCreateView or in getTitleText, whichever runs first.
	 */
	private String titleString;

	/**
	 * Set from the URL_KEY argument and loaded once in onCreateView.
	 */
	private String urlString;

	public static final String TITLE_KEY = "title";

	public static final String URL_KEY = "url";

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Arguments are read before super.onCreateView, so the fields are filled before the base
		// class builds the view.
		Bundle arguments = getArguments();
		if (arguments != null) {
			if (arguments.containsKey(TITLE_KEY)) {
				titleString = arguments.getString(TITLE_KEY);
			}
			if (arguments.containsKey(URL_KEY)) {
				urlString = arguments.getString(URL_KEY);
			}
		}
		View view = super.onCreateView(inflater, container, savedInstanceState);
		LoginResponse loggedUser = ApplicationDataManager.getInstance()
				.getLoggedInUser();
		if (loggedUser == null) {
			Utils.restartApp(getActivity());
		} else {

			String searchUrl = urlString;
			final WebView ratingsWebView = (WebView) view
					.findViewById(R.id.searchResultsWebView);
			ratingsWebView.getSettings().setJavaScriptEnabled(true);
			// This user agent string replaces the default and is sent with every request the
			// WebView makes.
			ratingsWebView
					.getSettings()
					.setUserAgentString(
							"Mozilla/5.0 (iPhone; U; CPU like Mac OS X; en)AppleWebKit/420+ (KHTML, like Gecko) Version/3.0 Mobile/1A543a Safari/419.3");
			// Together these settings lay the page out at its own viewport width, then zoom it out
			// to fit the screen.
			ratingsWebView.getSettings().setLoadWithOverviewMode(true);
			ratingsWebView.getSettings().setUseWideViewPort(true);
			ratingsWebView.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					boolean handled = false;
					// Only the key-down event is acted on, so one press steps back once. With no
					// history it returns false, and the back press is handled elsewhere.
					if ((keyCode == KeyEvent.KEYCODE_BACK)
							&& event.getAction() == KeyEvent.ACTION_DOWN
							&& ratingsWebView.canGoBack()) {
						ratingsWebView.goBack();
						handled = true;
					}
					return handled;
				}
			});
			ratingsWebView.loadUrl(searchUrl);
		}
		return view;
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.web_search_layout;
	}

	@Override
	public String getTitleText() {
		// The arguments are read again here because this can run before onCreateView has set
		// titleString.
		Bundle arguments = getArguments();
		if (arguments == null) {
			return titleString;
		} else {
			if (arguments.containsKey(TITLE_KEY)) {
			titleString = arguments.getString(TITLE_KEY);
			}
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
		// nothing here because we did not overload hasSpecificBackAction()
	}

}
