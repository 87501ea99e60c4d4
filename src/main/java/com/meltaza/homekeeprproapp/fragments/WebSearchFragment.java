/*
 * Shows an image search in a WebView for the logged-in user and lets them save one result as their
 * profile picture or their company logo. onCreateView builds the query from the user's name and
 * company and wires long-press and back-key handling. A long press on an image, or the right
 * action button, opens showSaveAlertDialog. Yes broadcasts a start intent and passes the image to
 * a BitmapWorkerTask, with this fragment as its OnImageSavedListener. onImageSavedSuccess then
 * broadcasts the finish intent and goes back. The webview and context fields are set only when a
 * user is logged in, and the later callbacks read both.
 */
package com.meltaza.homekeeprproapp.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.activities.BaseActivity;
import com.meltaza.homekeeprproapp.datamodels.response.LoginResponse;
import com.meltaza.homekeeprproapp.listeners.OnImageSavedListener;
import com.meltaza.homekeeprproapp.utils.ApplicationDataManager;
import com.meltaza.homekeeprproapp.utils.BitmapWorkerTask;
import com.meltaza.homekeeprproapp.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class WebSearchFragment extends BaseFragment implements OnImageSavedListener {

    /**
     * Argument key. onCreateView only checks that the key is present and never reads its value.
     */
    public static final String IS_PROFILE_PICTURE_SEARCH_KEY = "is_profile_search";
    private WebView webview;
    /**
     * Set when the fragment was opened with IS_PROFILE_PICTURE_SEARCH_KEY. It picks the save
     * destination: the profile picture path when true, the company logo path when false.
     */
    private boolean isProfileImageSearch;
    /**
     * Taken from the inflated view in onCreateView and null until then. It is used to send the
     * start and finish broadcasts, and as the BaseActivity fallback in onImageSavedSuccess.
     */
    private Context context;

    /**
     * The lint warning is suppressed because JavaScript is enabled on the search WebView below.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        View view = super.onCreateView(inflater, container, savedInstanceState);
        LoginResponse loggedUser = ApplicationDataManager.getInstance().getLoggedInUser();
        if (loggedUser == null) {
            // no logged-in user in memory, so the app is restarted
            Utils.restartApp(getActivity());
        } else {
            String searchText;
            // Everything below runs only with a logged-in user; on the restart branch the view is
            // returned with no search loaded.
            context = view.getContext();
            String name = ApplicationDataManager.getInstance().getLoggedInUser().getFirst_name() + " "
                    + ApplicationDataManager.getInstance().getLoggedInUser().getLast_name();
            String company = ApplicationDataManager.getInstance().getLoggedInUser().getCompany_name();

            if (arguments != null && arguments.containsKey(IS_PROFILE_PICTURE_SEARCH_KEY)) {
                // Profile search query, for example first name "Ann", last name "Lee", company
                // "Acme" gives "Ann Lee Acme". A null company gives "Ann Lee " with a trailing
                // space.
                searchText = name + " " + (company == null ? "" : company);
                isProfileImageSearch = true;
            } else {
                // Logo search query, for example "Acme" gives "Acme logo", and a null company
                // gives " logo".
                searchText = (company == null ? "" : company) + " logo";
            }
            // Uri.encode escapes every reserved character except those in the allow string, so
            // spaces stay as literal spaces. The query asks for image results (tbm=isch) with safe
            // search on.
            String url = "https://www.google.com/search?safe=on&site=imghp&tbm=isch&q=" + Uri.encode(searchText, " ");

            webview = (WebView) view.findViewById(R.id.searchResultsWebView);
            webview.getSettings().setJavaScriptEnabled(true);
            // This client keeps link navigation inside this WebView.
            webview.setWebViewClient(new SearchWebViewClient());

            webview.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The hit test describes the element last touched. Only the two image types
                    // carry an image URL in getExtra.
                    WebView.HitTestResult hr = webview.getHitTestResult();
                    if (hr.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                            hr.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                        String url = hr.getExtra();
                        showSaveAlertDialog(true, url);
                    }
                    // Returning false leaves the long press unconsumed, so the WebView's own
                    // long-press handling still runs.
                    return false;
                }
            });

            webview.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean result = false;
                    // While the page has history, Back steps back inside the WebView. Both the
                    // down and the up event are consumed, so goBack runs once, on ACTION_UP. With
                    // no history it returns false and Back reaches the activity.
                    if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            webview.goBack();
                        }
                        result = true;
                    }
                    return result;
                }
            });
            webview.loadUrl(url);
        }
        return view;
    }

    /**
     * Asks whether to save the image at url. Yes chooses between a data-URI payload and a
     * downloaded URL. The isLongClick flag is not read here.
     */
    private void showSaveAlertDialog(boolean isLongClick, final String url) {
        Dialog licenseDialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.save_picture_title)
                .setPositiveButton(R.string.yes_text, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Sent before the task starts; onImageSavedSuccess sends the matching
                        // finished broadcast.
                        context.sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_STARTED"));

                        String urlAfterDecode = null;
                        try {
                            // data URI: save the raw base64 payload
                            String base64 = url.substring(url.indexOf(";base64,")).replace(";base64,", "");
                            BitmapWorkerTask task = new BitmapWorkerTask(WebSearchFragment.this, BitmapWorkerTask.ImageUriType.RAW_DATA);
                            // The target path is keyed by the logged-in user's email. It is the
                            // profile picture path for a profile search and the company logo path
                            // otherwise.
                            task.execute(base64, isProfileImageSearch ?
                                    ApplicationDataManager.getInstance().getCurrentProfilePicPath(ApplicationDataManager.getInstance().getLoggedUserEmail(getActivity()))
                                    : ApplicationDataManager.getInstance().getCurrentCompanyLogoPicturePath(ApplicationDataManager.getInstance().getLoggedUserEmail(getActivity()))
                            );
                        } catch (Exception e) {
                            // not a data URI: load the image from the decoded URL
                            try {
                                // Undoes percent-encoding, for example "%2F" becomes "/", and
                                // URLDecoder also turns "+" into a space. If decoding throws,
                                // urlAfterDecode stays null and is still passed to the task.
                                urlAfterDecode = URLDecoder.decode(url, "UTF-8");
                            } catch (UnsupportedEncodingException e1) {
                                e1.printStackTrace();
                            }
                            BitmapWorkerTask task = new BitmapWorkerTask(WebSearchFragment.this, BitmapWorkerTask.ImageUriType.URL);
                            task.execute(urlAfterDecode, isProfileImageSearch ?
                                    ApplicationDataManager.getInstance().getCurrentProfilePicPath(ApplicationDataManager.getInstance().getLoggedUserEmail(getActivity()))
                                    : ApplicationDataManager.getInstance().getCurrentCompanyLogoPicturePath(ApplicationDataManager.getInstance().getLoggedUserEmail(getActivity()))
                            );
                        }
                    }
                })
                .setNegativeButton(R.string.no_text, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .create();
        licenseDialog.show();
    }

    /**
     * Shown when the save action is pressed without an image under the last touch.
     */
    private void showSelectImageAlertDialog() {
        Dialog licenseDialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.save_picture_message)
                .setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .create();
        licenseDialog.show();
    }

    /**
     * Loading the URL in the same view and returning true keeps navigation inside the app instead
     * of handing it to another app.
     */
    private class SearchWebViewClient extends WebViewClient {
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.web_search_layout;
    }

    @Override
    public boolean isActionRightEnabled() {
        return true;
    }

    /**
     * Handles the right "save" action. The last hit test decides between asking to save the
     * touched image and telling the user to pick one first. It always returns null.
     */
    @Override
    public BaseFragment getRightActionView() {
        WebView.HitTestResult hr = webview.getHitTestResult();
        if (hr == null || (hr.getType() != WebView.HitTestResult.IMAGE_TYPE &&
                hr.getType() != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
            // Save image with no image selected
            showSelectImageAlertDialog();
        } else {
            // Save selected image
            String url = hr.getExtra();
            showSaveAlertDialog(false, url);
        }
        return null;
    }

    @Override
    public boolean isActionLeftCancel() {
        return false;
    }

    @Override
    public boolean isActionLeftEnabled() {
        return false;
    }

    @Override
    public boolean isHomeActionBar() {
        return false;
    }

    @Override
    public BaseFragment getNextContentFragment() {
        return null;
    }

    @Override
    public boolean needAddContentFragment() {
        return true;
    }

    @Override
    public int getActionRightLabelResourceId() {
        return R.string.action_save;
    }

    @Override
    public String getTitleText() {
        return "Web Search";
    }

    @Override
    public boolean isActionLeftMenu() {
        return false;
    }

    @Override
    public String getFragmentTag() {
        // The fully qualified class name serves as the fragment tag.
        return this.getClass().getName();
    }

    @Override
    public boolean hasSpecificBackAction() {
        return false;
    }

    @Override
    public void executeSpecificBackAction() {

    }

    /**
     * Called through OnImageSavedListener after a save. It ends the operation started in
     * showSaveAlertDialog and navigates back.
     */
    @Override
    public void onImageSavedSuccess() {
        context.sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
        // When the fragment is detached, getActivity() is null, so navigation falls back to the
        // stored context, which must then be a BaseActivity.
        if ((BaseActivity)getActivity() != null) {
            ((BaseActivity) getActivity()).goBackAction();
        } else {
            ((BaseActivity)context).goBackAction();
        }
    }
}
