/*
 * Shows a four-page swipeable intro carousel while a licence check runs, and after a passed check
 * tries to sign the user in again with stored credentials. onCreate starts the check, registers
 * two broadcast receivers and builds the pager; the licence callback's allow path calls
 * refreshView, which checks Play Services, starts push registration when no id is stored, and
 * calls autoLogin. A successful login chains client-type, country, profile-picture and
 * company-logo steps before opening the dashboard, and the two lookups continue even on error; a
 * login error opens the sign-in screen instead. Broadcast actions drive the shared progress dialog
 * and the connection-lost handling.
 */
package com.meltaza.homekeeprproapp.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.ServerManagedPolicy;
import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.bussinessobject.UserOperationsBusinessObject;
import com.meltaza.homekeeprproapp.datamodels.entities.Country;
import com.meltaza.homekeeprproapp.datamodels.response.LoginResponse;
import com.meltaza.homekeeprproapp.datasource.listeners.GetListOfStringsListener;
import com.meltaza.homekeeprproapp.datasource.listeners.OnCountriesGotListener;
import com.meltaza.homekeeprproapp.datasource.listeners.OnLoginListener;
import com.meltaza.homekeeprproapp.fragments.InfoCarouselScreen1Fragment;
import com.meltaza.homekeeprproapp.fragments.InfoCarouselScreen2Fragment;
import com.meltaza.homekeeprproapp.fragments.InfoCarouselScreen3Fragment;
import com.meltaza.homekeeprproapp.fragments.InfoCarouselScreen4Fragment;
import com.meltaza.homekeeprproapp.fragments.LoadingScreenFragment;
import com.meltaza.homekeeprproapp.listeners.ConnectivityReceiver;
import com.meltaza.homekeeprproapp.listeners.OnImageSavedListener;
import com.meltaza.homekeeprproapp.utils.ApplicationDataManager;
import com.meltaza.homekeeprproapp.utils.BitmapWorkerTask;
import com.meltaza.homekeeprproapp.utils.DepthPageTransformer;
import com.meltaza.homekeeprproapp.utils.Utils;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the OnLoginListener for the login it starts itself in autoLogin, so onLoginSuccess and
 * onLoginError are the continuation of that call.
 */
public class InfoCarouselActivity extends FragmentActivity implements
        OnLoginListener {

    /**
     * Request code used by all three startActivityForResult calls below; onActivityResult finishes
     * this activity for it and for any other code.
     */
    public static final int REQUEST_SIGN_IN = 122;
    public static final String EXTRA_MESSAGE = "message";
    /**
     * Public key handed to LicenseChecker in isLicensed together with the salt and device id.
     */
    private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
    // Generate 20 random bytes, and put them here.
    private static final byte[] SALT = new byte[]{0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    private static final String TAG = "InfoCarouselActivity";
    /**
     * Passed to the Play Services error dialog; a result returned under this code lands in
     * onActivityResult's default branch, which finishes the activity.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * The pager widget, which handles animation and allows swiping horizontally
     * to access previous and next wizard steps.
     */
    private ViewPager mPager;
    /**
     * The pager adapter, which provides the pages to the view pager widget.
     */
    private PagerAdapter mPagerAdapter;
    private Handler mHandler;
    private LicenseCheckerCallback mLicenseCheckerCallback;
    private LicenseChecker mChecker;
    /**
     * Set true only by the allow callback and false by every other licence outcome and at the
     * start of each check.
     */
    private boolean isLicenseValid;
    /**
     * previousState and currentState hold the last two scroll states, recorded only while the
     * pager sits on page 0 or page 3.
     */
    private int previousState;
    private int currentState;
    private List<Fragment> pagerFragments;
    /**
     * Sender id passed to gcm.register in registerInBackground.
     */
    private String SENDER_ID = "YOUR_SENDER_ID";
    private GoogleCloudMessaging gcm;
    private Context context;
    private String regid;
    /**
     * loggedEmail and loggedUserPass are loaded from storage in refreshView and reused by
     * autoLogin; both must be non-empty for a login to start.
     */
    private String loggedEmail;
    private String loggedUserPass;
    private UserOperationsBusinessObject userOperationsBusinessObject;
    /**
     * Created lazily by showProgressDialog and reused for every later show and hide.
     */
    private ProgressDialog progressDialog;
    private BusinessOperationReceiver businessOperationReceiver;

    /**
     * Reacts to the connection-lost action by logging the stored user out, showing the error
     * dialog and a toast; this activity sends that action itself from onCreate and autoLogin when
     * no network is found.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("CONNECTION_LOST_ACTION")) {
                ApplicationDataManager.getInstance().logoutCurrentUser(context);
                showConnectionErrorAlertDialog();
                Toast.makeText(context, "Your Internet connection has been lost!", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Steps run in a fixed order: the window feature and theme go before super.onCreate and
     * setContentView, and the receivers are registered before the offline check so its broadcast
     * reaches connectivityReceiver. The boolean from isLicensed is not used; the licence outcome
     * arrives later through MyLicenseCheckerCallback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setTheme(android.R.style.Theme_DeviceDefault);
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        isLicensed();
        registerBusinessOperationReceiver();
        setViewComponents();
        if (!ConnectivityReceiver.haveNetworkConnection(this))
            sendBroadcast(new Intent("CONNECTION_LOST_ACTION"));
    }

    /**
     * One-button dialog whose OK only dismisses it; the activity stays on the carousel.
     */
    private void showConnectionErrorAlertDialog() {
        Dialog licenseDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.connection_dialog_error)
                .setMessage(R.string.server_connection_refused)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                    }
                }).create();
        licenseDialog.show();
    }

    /**
     * Two filters because two receivers: one for the start and finish of business operations, one
     * for the connection-lost action. Both are unregistered in onDestroy.
     */
    private void registerBusinessOperationReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_BUSINESS_OPERATION_STARTED");
        intentFilter.addAction("ACTION_BUSINESS_OPERATION_FINISHED");
        IntentFilter connectionLostFilter = new IntentFilter();
        connectionLostFilter.addAction("CONNECTION_LOST_ACTION");
        businessOperationReceiver = new BusinessOperationReceiver();
        Utils.registerAppReceiver(this, businessOperationReceiver, intentFilter);
        Utils.registerAppReceiver(this, connectivityReceiver, connectionLostFilter);
    }

    /**
     * Not cancelable by the user, so it stays until hideProgressDialog runs; the isShowing check
     * lets the start broadcast and autoLogin both call this without stacking dialogs.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
        }
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Does nothing when the dialog was never created or is already hidden, so onDestroy and each
     * navigation path can call it unconditionally.
     */
    private void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * The fragment list must be built before the adapter, which keeps a reference to that list;
     * setContentView must precede findViewById.
     */
    private void setViewComponents() {
        initializePagerFragments();
        setContentView(R.layout.activity_screen_slide);
        userOperationsBusinessObject = new UserOperationsBusinessObject(this);

        mPager = (ViewPager) findViewById(R.id.pager);
        mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager(), pagerFragments);
        mPager.setPageTransformer(true, new DepthPageTransformer());
        // A limit of 4 is at least the page count minus one, so all four pages stay attached while
        // swiping.
        mPager.setOffscreenPageLimit(4);
        mPager.setAdapter(mPagerAdapter);
        // Only scroll-state changes are acted on; the selected and scrolled callbacks are empty.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                InfoCarouselActivity.this.onPageScrollStateChanged(state);
            }
        });
    }

    // Wraps the carousel around when the user drags past the first or last page
    private void onPageScrollStateChanged(int state) {
        int currentItem = mPager.getCurrentItem();
        // A normal swipe ends with SETTLING then IDLE, so no wrap happens. Dragging past an end
        // moves nowhere and goes straight from DRAGGING to IDLE: on page 3 that pair jumps to page
        // 0, on page 0 it jumps to page 3. Index 3 matches the last of the four pages built in
        // initializePagerFragments.
        if (currentItem == 3 || currentItem == 0) {
            previousState = currentState;
            currentState = state;
            if (previousState == ViewPager.SCROLL_STATE_DRAGGING
                    && currentState == ViewPager.SCROLL_STATE_IDLE) {
                // false makes the jump instant instead of animating across the middle pages.
                mPager.setCurrentItem(currentItem == 0 ? 3 : 0, false);
            }
        }
    }

    /**
     * Resets the flag, creates the handler used by displayResult, builds a fresh LicenseChecker
     * and starts the check. The returned value is whatever the flag holds when doCheck returns.
     * The retry dialog calls this again, building a new checker each time.
     */
    private boolean isLicensed() {
        isLicenseValid = false;
        mHandler = new Handler();

        // Try to use more data here. ANDROID_ID is a single point of attack.
        String deviceId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);

        //Library calls this when it's done.
        mLicenseCheckerCallback = new MyLicenseCheckerCallback();
        //Construct the LicenseChecker with a policy.
        mChecker = new LicenseChecker(this, new ServerManagedPolicy(this,
                new AESObfuscator(SALT, getPackageName(), deviceId)), BASE64_PUBLIC_KEY);
        doCheck();
        return isLicenseValid;
    }

    private void doCheck() {
        // The indeterminate progress indicator turned on here is turned off again by
        // displayResult.
        setProgressBarIndeterminateVisibility(true);
        mChecker.checkAccess(mLicenseCheckerCallback);
    }

    /**
     * Runs only from the allow callback, so push registration and auto-login happen only after a
     * passed licence check.
     */
    private void refreshView() {
        // Check device for Play Services APK.
        if (checkPlayServices()) {

            gcm = GoogleCloudMessaging.getInstance(this);
            regid = ApplicationDataManager.getInstance().getRegistrationId(this);
            // An empty stored id starts registration in the background; login below does not wait
            // for it.
            if (regid.isEmpty()) {
                registerInBackground();
            }
            loggedEmail = ApplicationDataManager.getInstance().getLoggedUserEmail(this);
            loggedUserPass = ApplicationDataManager.getInstance().getLoggedUserPass(this);
            // Without a stored email and password the user simply stays on the carousel.
            if (loggedEmail == null
                    || loggedEmail.isEmpty()
                    || loggedUserPass == null
                    || loggedUserPass.isEmpty())
                return;

            // Replaces the instance made in setViewComponents before the login call.
            userOperationsBusinessObject = new UserOperationsBusinessObject(this);
            autoLogin();

        } else {
            Log.i(TAG, "No valid Google Play Services APK found.");
        }
    }

    /**
     * Offline, the broadcast makes connectivityReceiver log out and show the error dialog. Online,
     * the registration id is read again from storage rather than from regid, and the result comes
     * back through onLoginSuccess or onLoginError.
     */
    private void autoLogin() {
        if ( ! ConnectivityReceiver.haveNetworkConnection(this)) {
            sendBroadcast(new Intent("CONNECTION_LOST_ACTION"));
        }
        else {
            showProgressDialog();
            userOperationsBusinessObject.login(loggedEmail, loggedUserPass, ApplicationDataManager
                    .getInstance().getRegistrationId(this), Utils.getDeviceInfo(), this);
        }
    }

    /**
     * Re-checks Play Services on each resume so a missing or outdated install shows its dialog
     * again, or finishes the activity when unrecoverable; the boolean is not used here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        checkPlayServices();
    }

    /**
     * Three outcomes: success returns true; a user-recoverable error shows the Play Services
     * dialog and returns false; any other error logs and finishes the activity, also returning
     * false.
     */
    private boolean checkPlayServices() {
        boolean checkResult = false;
        int resultCode = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported.");
                finish();
            }
        } else
            checkResult = true;
        return checkResult;
    }

    /**
     * gcm.register is a blocking network call, so it runs in doInBackground off the main thread.
     * On success the id is both kept in regid and persisted, so the next refreshView finds it and
     * skips registration; an IOException only produces an error message and stores nothing.
     */
    private void registerInBackground() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg;
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(context);
                    }
                    regid = gcm.register(SENDER_ID);
                    msg = "Device registered, registration ID=" + regid;

                    // Persist the regID - no need to register again.
                    ApplicationDataManager.getInstance().storeRegistrationId(
                            InfoCarouselActivity.this, regid);

                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
            }
        }.execute(null, null, null);
    }

    @Override
    public void onBackPressed() {
        // Page 0 is the only page where back leaves the activity, even when the user arrived there
        // by wrapping from page 3.
        if (mPager.getCurrentItem() == 0) {
            // If the user is currently looking at the first step, allow the
            // system to handle the
            // Back button. This calls finish() on this activity and pops the
            // back stack.
            super.onBackPressed();
        } else {
            // Otherwise, select the previous step.
            mPager.setCurrentItem(mPager.getCurrentItem() - 1);
        }
    }

    /**
     * The add order sets the page indices: the loading screen is page 0 and the three info screens
     * are pages 1 to 3, matching the index 3 used for wrap-around.
     */
    private void initializePagerFragments() {
        pagerFragments = new ArrayList<Fragment>();
        LoadingScreenFragment loadingScreenFragment = new LoadingScreenFragment();
        pagerFragments.add(loadingScreenFragment);

        InfoCarouselScreen1Fragment infoCarouselScreen1Fragment = new InfoCarouselScreen1Fragment();
        pagerFragments.add(infoCarouselScreen1Fragment);

        InfoCarouselScreen2Fragment infoCarouselScreen2Fragment = new InfoCarouselScreen2Fragment();
        pagerFragments.add(infoCarouselScreen2Fragment);

        InfoCarouselScreen3Fragment infoCarouselScreen3Fragment = new InfoCarouselScreen3Fragment();
        pagerFragments.add(infoCarouselScreen3Fragment);
    }

    /**
     * Hands back the pre-built fragment instances from the shared list instead of creating new
     * ones per position; the count is the list size.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> infoCarouselFragments;

        public ScreenSlidePagerAdapter(FragmentManager fm,
                                       List<Fragment> infoCarouselFragments) {
            super(fm);
            this.infoCarouselFragments = infoCarouselFragments;
        }

        @Override
        public Fragment getItem(int position) {
            return infoCarouselFragments.get(position);
        }

        @Override
        public int getCount() {
            return infoCarouselFragments.size();
        }
    }

    private class MyLicenseCheckerCallback implements LicenseCheckerCallback {
        public void allow(int reason) {
            if (isFinishing()) {
                // Don't update UI if Activity is finishing.
                return;
            }
            // Starts the push registration and auto-login chain before hiding the spinner.
            refreshView();
            // Should allow user access.
            displayResult(getString(R.string.allow));
            isLicenseValid = true;
        }

        public void dontAllow(int reason) {
            if (isFinishing()) {
                // Don't update UI if Activity is finishing.
                return;
            }
            // Reason 291 offers a retry; any other reason offers the buy page. Both dialogs quit
            // the activity through their negative button or any key press.
            if (reason == 291) {
                showRetryDialog();
            } else showBuyDialog();
            isLicenseValid = false;
        }

        /**
         * Codes 1 to 6 are replaced by their constant names; any other code keeps the formatted
         * resource string. Every code ends with the retry dialog and a false flag.
         */
        public void applicationError(int errorCode) {
            Log.d("LICENSE", "error: " + errorCode);

            if (isFinishing()) {
                // Don't update UI if Activity is finishing.
                return;
            }
            // This is a polite way of saying the developer made a mistake
            // while setting up or calling the license checker library.
            // Please examine the error code and fix the error.
            String result = String.format(
                    getString(R.string.application_error), errorCode);

            switch (errorCode) {
                case 1: {
                    result = "ERROR_INVALID_PACKAGE_NAME";
                    break;
                }
                case 2: {
                    result = "ERROR_NON_MATCHING_UID";
                    break;
                }
                case 3: {
                    result = "ERROR_NOT_MARKET_MANAGED";
                    break;
                }
                case 4: {
                    result = "ERROR_CHECK_IN_PROGRESS";
                    break;
                }
                case 5: {
                    result = "ERROR_INVALID_PUBLIC_KEY";
                    break;
                }
                case 6: {
                    result = "ERROR_MISSING_PERMISSION";
                    break;
                }
            }
            showRetryDialog();
            displayResult(result);
            isLicenseValid = false;
        }

        /**
         * Recreates the handler when onDestroy has set it to null, then posts the step that hides
         * the progress indicator started in doCheck.
         */
        private void displayResult(final String result) {
            if (mHandler == null)
                mHandler = new Handler();
            mHandler.post(new Runnable() {
                public void run() {
                    setProgressBarIndeterminateVisibility(false);
                }
            });
        }
    }

    /**
     * The buy button opens the store page built from this app's package name and then finishes the
     * activity.
     */
    private void showBuyDialog() {
        Dialog dialog = createDialog(R.string.unlicensed_dialog_title,
                R.string.unlicensed_dialog_body, R.string.buy_button,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://market.android.com/details?id="
                                        + getPackageName()));
                        startActivity(marketIntent);
                        finish();
                    }
                });
        dialog.show();
    }

    /**
     * The retry button runs the whole licence check again through isLicensed.
     */
    private void showRetryDialog() {
        Dialog dialog = createDialog(R.string.retry_dialog_title,
                R.string.retry_dialog_body, R.string.retry_button,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface rdialog, int arg1) {
                        isLicensed();
                    }
                });
        dialog.show();
    }

    /**
     * The dialog can't be cancelled by touching outside it. The key listener finishes the activity
     * on any key event, back included, so the user must pick retry or buy, or the activity closes.
     */
    private Dialog createDialog(int titleId, int messageId, int positiveTextId,
                                DialogInterface.OnClickListener positiveListener) {
        String message = getResources().getString(messageId);
        return new AlertDialog.Builder(this)
                .setTitle(getResources().getString(titleId)).setMessage(message)
                .setPositiveButton(positiveTextId, positiveListener)
                .setNegativeButton(R.string.quit_button,
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialogInterface, int i) {
                                finish();
                            }
                        }).setCancelable(false)
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        Log.d("License", "Key Listener");
                        finish();
                        return true;
                    }
                }).create();
    }

    /**
     * The handler is set to null, so a late displayResult creates a new one. The checker is
     * destroyed and the progress dialog hidden before the two receivers from onCreate are
     * unregistered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler = null;
        if (mChecker != null)
            mChecker.onDestroy();
        hideProgressDialog();
        unregisterReceiver(businessOperationReceiver);
        unregisterReceiver(connectivityReceiver);
    }

    /**
     * Stores the session and user right away, then fetches client types; success and error both
     * continue to getCountries, so a failed lookup does not stop the sign-in.
     */
    @Override
    public void onLoginSuccess(final LoginResponse loginResponse, Context context) {
        String sessionId = loginResponse.getAgent_session_id();
        ApplicationDataManager.getInstance().setSessionId(sessionId);
        ApplicationDataManager.getInstance().setLoggedInUser(loginResponse);
        userOperationsBusinessObject.getClientTypes(new GetListOfStringsListener() {
            @Override
            public void onGetListOfStringsSucces(List<String> clientTypes) {
                ApplicationDataManager.getInstance().setListOfClientTypes(clientTypes);
                getCountries(loginResponse);
            }

            @Override
            public void onGetListOfStringsError(String errorMessage) {
                getCountries(loginResponse);
            }
        });
    }

    /**
     * Keeps only each country's name. As with client types, success and error both move on to
     * onSigningSuccess.
     */
    private void getCountries(final LoginResponse loginResponse) {
        userOperationsBusinessObject.getCountries(new OnCountriesGotListener() {
            @Override
            public void onCountriesGotSuccess(List<Country> countries) {
                List<String> countryNames = new ArrayList<String>();
                for (Country country : countries)
                    countryNames.add(country.getName());
                ApplicationDataManager.getInstance().setCountries(countryNames);
                onSigningSuccess(loginResponse);
            }

            @Override
            public void onCountriesGotError(String errorMessage) {
                onSigningSuccess(loginResponse);
            }
        });
    }

    @Override
    public void onLoginError(String errorMessage) {
        // The progress dialog is hidden first, then the email sign-in screen opens with an
        // explanatory toast.
        hideProgressDialog();
        openSignInScreen();
        Toast.makeText(this, "There was an error with your E-Mail/Password combination.  " + "Please try again.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Session and user are stored again from the same response. A null session id restarts the
     * intro screen. Otherwise the profile picture, if present, is downloaded before the dashboard;
     * with no picture the dashboard opens at once.
     */
    private void onSigningSuccess(final LoginResponse loginResponse) {
        String sessionId = loginResponse.getAgent_session_id();
        if (sessionId != null) {
            ApplicationDataManager.getInstance().setSessionId(sessionId);
            ApplicationDataManager.getInstance().setLoggedInUser(loginResponse);
            if (loginResponse.getProfile_picture() != null)
                getProfilePic(loginResponse);
            else openDashboardActivity();
        } else openIntroScreen();
    }

    /**
     * Saves the picture from its URL to a path keyed by the logged-in email. Once it is saved, the
     * company logo is fetched next if present, else the dashboard opens.
     */
    private void getProfilePic(final LoginResponse loginResponse) {
        BitmapWorkerTask bitmapWorkerTask = new BitmapWorkerTask(new OnImageSavedListener() {
            @Override
            public void onImageSavedSuccess() {
                if (loginResponse.getCompany_logo() != null)
                    getCompanyLogo(loginResponse);
                else
                    openDashboardActivity();
            }
        }, BitmapWorkerTask.ImageUriType.URL);
        bitmapWorkerTask.execute(loginResponse.getProfile_picture(), ApplicationDataManager.getInstance().getCurrentProfilePicPath(ApplicationDataManager.getInstance().getLoggedUserEmail(this)));

    }

    /**
     * Saves the logo to its email-keyed path, then opens the dashboard.
     */
    private void getCompanyLogo(LoginResponse loginResponse) {
        BitmapWorkerTask bitmapWorkerTask = new BitmapWorkerTask(new OnImageSavedListener() {
            @Override
            public void onImageSavedSuccess() {
                openDashboardActivity();
            }
        }, BitmapWorkerTask.ImageUriType.URL);
        bitmapWorkerTask.execute(loginResponse.getCompany_logo(), ApplicationDataManager.getInstance().getCurrentCompanyLogoPicturePath(ApplicationDataManager.getInstance().getLoggedUserEmail(this)));
    }

    /**
     * NEW_TASK with CLEAR_TASK starts the dashboard in a cleared task, and finish removes this
     * activity too.
     */
    private void openDashboardActivity() {
        hideProgressDialog();
        Intent startDashboardIntent = new Intent(this, DashboardActivity.class);
        startDashboardIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivityForResult(startDashboardIntent, REQUEST_SIGN_IN);
        finish();
    }

    /**
     * Starts a fresh copy of this activity in a cleared task and finishes the current one.
     */
    private void openIntroScreen() {
        hideProgressDialog();
        Intent introScreenIntent = new Intent(this, InfoCarouselActivity.class);
        introScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivityForResult(introScreenIntent, REQUEST_SIGN_IN);
        finish();
    }

    /**
     * Opens the onboarding screen in email sign-in mode, in a cleared task. Unlike the other two
     * navigation methods it does not call finish itself.
     */
    private void openSignInScreen() {
        setResult(RESULT_OK);
        Intent emailSignUpIntent = new Intent(this, OnBoardingActivity.class);
        emailSignUpIntent.putExtra("sign_in_with_email", true);
        emailSignUpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivityForResult(emailSignUpIntent, REQUEST_SIGN_IN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both branches finish, so any result returned to this activity closes it.
        switch (requestCode) {
            case REQUEST_SIGN_IN:
                finish();
                break;
            default:
                finish();
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            // The current page is cast to InfoCarouselScreen4Fragment so the intent can be
            // forwarded to it; any exception from the lookup or cast is caught and dropped.
            Fragment fragment = (pagerFragments.get(mPager.getCurrentItem()));

            if (fragment != null) {
                InfoCarouselScreen4Fragment infoCarouselScreen4Fragment = (InfoCarouselScreen4Fragment) fragment;
                infoCarouselScreen4Fragment.onNewIntent(intent);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Jumps straight to the loading page, page 0, without animation.
     */
    public void moveToFirstPagerPage() {
        mPager.setCurrentItem(0, false);
    }

    /**
     * The start action shows the shared progress dialog and the finish action hides it; the two
     * checks are independent, so other actions do nothing.
     */
    private class BusinessOperationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("ACTION_BUSINESS_OPERATION_STARTED".equals(action))
                showProgressDialog();
            if ("ACTION_BUSINESS_OPERATION_FINISHED".equals(action))
                hideProgressDialog();
        }
    }
}
