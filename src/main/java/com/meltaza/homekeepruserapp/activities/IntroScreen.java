/*
 * Opening screen that either offers sign-in and sign-up buttons or, when credentials are stored,
 * logs in automatically and preloads the user's data. The automatic path is a chain of
 * asynchronous callbacks: login, then questionnaire, categories, notifications, properties,
 * vendors and appliances, with most steps started from the previous step's success or error
 * callback. Results are saved in the user-app ApplicationDataManager singleton, while stored
 * credentials and the registration id come from the pro-app one. A broadcast receiver registered
 * in onCreate and unregistered in onDestroy shows or hides a progress dialog and a connection
 * error alert. When the chain completes it opens either the questionnaire for a first property or
 * the tabbed home screen, then finishes this activity.
 */
package com.meltaza.homekeepruserapp.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.meltaza.homekeeprproapp.MeltaZaProApplication;
import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.utils.ApplicationDataManager;
import com.meltaza.homekeepruserapp.businessobjects.ApplianceReceiptRequestModel;
import com.meltaza.homekeepruserapp.businessobjects.PropertyOperationsBusinessObject;
import com.meltaza.homekeepruserapp.businessobjects.ReminderOperationBusinessObject;
import com.meltaza.homekeepruserapp.businessobjects.UserOperationsBusinessObject;
import com.meltaza.homekeepruserapp.datamodels.entities.Category;
import com.meltaza.homekeepruserapp.datamodels.entities.NotificationMessage;
import com.meltaza.homekeepruserapp.datamodels.entities.Questionnaire;
import com.meltaza.homekeepruserapp.datamodels.entities.Vendor;
import com.meltaza.homekeepruserapp.datamodels.response.AgentVendorListResponse;
import com.meltaza.homekeepruserapp.datamodels.response.LoginResponse;
import com.meltaza.homekeepruserapp.datamodels.response.QuestionServerResponse;
import com.meltaza.homekeepruserapp.datamodels.response.UserDetailsResponse;
import com.meltaza.homekeepruserapp.datamodels.response.UserPropertyResponse;
import com.meltaza.homekeepruserapp.datasource.listeners.OnGetCategoriesListener;
import com.meltaza.homekeepruserapp.datasource.listeners.OnGetQuestionnaireListener;
import com.meltaza.homekeepruserapp.datasource.listeners.OnGetUserMessagesListener;
import com.meltaza.homekeepruserapp.datasource.listeners.OnGetUserPropertiesListener;
import com.meltaza.homekeepruserapp.datasource.listeners.OnGetVendorsForAgentListener;
import com.meltaza.homekeepruserapp.datasource.listeners.OnGetVendorsForZipCodesListener;
import com.meltaza.homekeepruserapp.datasource.listeners.OnLoginListener;
import com.meltaza.homekeepruserapp.datasource.listeners.OnUserDetailsReceivedListener;
import com.meltaza.homekeepruserapp.utils.Utils;

import java.util.List;

/**
 * Acts as the listener for every server call it starts, so each callback below decides the next
 * request.
 */
public class IntroScreen extends Activity implements View.OnClickListener, OnLoginListener,
		OnGetQuestionnaireListener, OnGetUserPropertiesListener,
		OnUserDetailsReceivedListener, OnGetVendorsForAgentListener,
		OnGetVendorsForZipCodesListener, OnGetCategoriesListener,
		OnGetUserMessagesListener {

	/**
	 * Request code passed to SigningActivity; onActivityResult only reacts to results carrying it.
	 */
	private final static int SIGN_IN_REQUEST_CODE = 11;

	/**
	 * Read from storage in refreshView; both this and the password must be non-null for the
	 * automatic login to run.
	 */
	private String loggedEmail;

	private String loggedUserPass;

	/**
	 * Created lazily on the first started broadcast and reused afterwards.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Kept so onDestroy can unregister the same instance registered in onCreate.
	 */
	private BusinessOperationReceiver businessOperationReceiver;

	/**
	 * The three business objects are only created when stored credentials exist, so the callback
	 * methods rely on the automatic login path.
	 */
	private UserOperationsBusinessObject userOperationsBusinessObject;

	private PropertyOperationsBusinessObject propertyOperationsBusinessObject;

	private ReminderOperationBusinessObject reminderOperationBusinessObject;

	/**
	 * Remaining retries for the user properties request; reset to 3 after notifications load, so a
	 * failing request is sent at most four times in a row.
	 */
	int retryCount =3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registered before the login starts so the started broadcast sent by autoLogin already
		// reaches the receiver.
		registerBusinessOperationReceiver();

		// Must run before setContentView, as the platform rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.hide();
		}
		setContentView(R.layout.userapp_onboarding_introscreen);

		refreshView();
	}

	/**
	 * Initialize views
	 */
	private void refreshView() {
		// Both fields are reloaded from storage on every call.
		loggedEmail = ApplicationDataManager.getInstance().getLoggedUserEmail(
				this);
		loggedUserPass = ApplicationDataManager.getInstance().getLoggedUserPass(
				this);

		LinearLayout signingContainerLayout = (LinearLayout) findViewById(R.id.signingButtonsContainer);

		// Either credential missing means no saved login, so the sign buttons stay visible and
		// clickable.
		if (loggedEmail == null || loggedUserPass == null) {
			Button signUpHomeOwnerButton = (Button) findViewById(R.id.signUpHomeownerButton);
			signUpHomeOwnerButton.setOnClickListener(this);
			Button signUpAgentButton = (Button) findViewById(R.id.signUpAgentButton);
			signUpAgentButton.setOnClickListener(this);
			Button signInButton = (Button) findViewById(R.id.signInButton);
			signInButton.setOnClickListener(this);
		} else {
			// Buttons are hidden while logging in automatically; onSigningSuccess shows them again
			// if the server returns no session id.
			signingContainerLayout.setVisibility(View.GONE);
			userOperationsBusinessObject = new UserOperationsBusinessObject(
					this);
			propertyOperationsBusinessObject = new PropertyOperationsBusinessObject(
					this);
			reminderOperationBusinessObject = new ReminderOperationBusinessObject(
					this);

			autoLogin();
		}
	}

	private void autoLogin() {
		// Goes through the receiver to show the progress dialog before the login request is sent.
		sendBroadcast(new Intent(
				"ACTION_BUSINESS_OPERATION_STARTED"));
		// Sends the stored registration id along with the credentials; the result arrives in
		// onLoginSuccess or onLoginError.
		userOperationsBusinessObject.login(loggedEmail, loggedUserPass,
				ApplicationDataManager.getInstance().getRegistrationId(this),
				this);
	}

	/**
	 * Take click action depending on clicked button <b>
	 * signInButton</b> home owner wants to sign In <b> signUpHomeownerButton</b> home
	 * owner wants to sign Up <b> signUpAgentButton</b> agent wants to sign Up
	 */
	@Override
	public void onClick(View v) {
		// Sign-in opens SigningActivity with no extra, the homeowner button adds the sign-up flag,
		// and the agent button leaves the app for a store page; both sign-up clicks are first
		// tracked as analytics events.
		switch (v.getId()) {
		case R.id.signInButton:
			startSigningActivity(false, false);
			break;
		case R.id.signUpAgentButton:
			MeltaZaProApplication meltaZaApplication = ((MeltaZaProApplication) getApplication());
			meltaZaApplication.getGaUtilsUser().trackEvent(
					"USERAPP_IN_PROAPP_LANDING_PAGE_ANDROID",
					"User_For_RE_Pros_Click");
			startSigningActivity(false, true);
			break;
		case R.id.signUpHomeownerButton:
			MeltaZaProApplication application = ((MeltaZaProApplication) getApplication());
			application.getGaUtilsUser().trackEvent(
					"USERAPP_IN_PROAPP_LANDING_PAGE_ANDROID",
					"User_For_Homeowners_Click");
			startSigningActivity(true, false);
			break;
		default:
			break;
		}
	}

	/**
	 * Start {@link SigningActivity}, or open the store page of the pro app
	 * when an agent wants to sign up
	 * 
	 * @param isHomeOwnerSignUp
	 *            boolean, true if home owner wants to Sign Up
	 * @param isAgentSignUp
	 *            boolean, true if agent wants to Sign Up
	 */
	private void startSigningActivity(boolean isHomeOwnerSignUp,
			boolean isAgentSignUp) {
		// Homeowner sign-up wins if both flags are true.
		if (isHomeOwnerSignUp) {
			Intent startSignIntent = new Intent(this, SigningActivity.class);
			startSignIntent.putExtra(
					"sign_up_homeowner", true);
			startActivityForResult(startSignIntent, SIGN_IN_REQUEST_CODE);
		} else if (isAgentSignUp) {
			// Agents are sent to the store listing of the pro app instead of a sign-up form, and
			// no result is awaited.
			Intent marketIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://market.android.com/details?id=com.meltaza.homekeeprproapp"));
			startActivity(marketIntent);

		} else {
			Intent startSignIntent = new Intent(this, SigningActivity.class);
			startActivityForResult(startSignIntent, SIGN_IN_REQUEST_CODE);
		}

	}

	/**
	 * Finish this screen once signing completed successfully
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SIGN_IN_REQUEST_CODE:
			// Any other result, such as the user backing out, leaves this screen open.
			if (resultCode == RESULT_OK) {
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * {@link OnLoginListener}. If login success, get user Details
	 */
	@Override
	public void onLoginSuccess(LoginResponse loginResponse, Context context) {

		onSigningSuccess(loginResponse);
	}

	@Override
	public void onLoginError(String errorMessage) {
		// A failed automatic login opens the sign-in form, clears the stored user, hides the
		// progress dialog and finishes this screen.
		Toast.makeText(this, R.string.sign_in_error, Toast.LENGTH_SHORT).show();
		startSigningActivity(false, false);
		com.meltaza.homekeepruserapp.datasource.ApplicationDataManager.getInstance().logoutCurrentUser(this);
		sendBroadcast(new Intent(
				"ACTION_BUSINESS_OPERATION_FINISHED"));
		finish();
	}

	private void onSigningSuccess(LoginResponse loginResponse) {
		String sessionId = loginResponse.getSessionId();

		// A response without a session id is treated as a rejected login, not as an error
		// callback.
		if (sessionId != null) {
			com.meltaza.homekeepruserapp.datasource.ApplicationDataManager.getInstance().setSessionId(sessionId);

			com.meltaza.homekeepruserapp.datasource.ApplicationDataManager.getInstance().setLoggedUser(loginResponse);
			
			com.meltaza.homekeepruserapp.datasource.ApplicationDataManager.sendUpdateBadgesIfNeeded(this, loginResponse);
			
			// Details and questionnaire are requested together; only the questionnaire callback
			// continues the chain, while the details callback just stores its result.
			userOperationsBusinessObject.getDetails(this);
			propertyOperationsBusinessObject.getQuestionnaire(this);
				
		} else {
			// Hides the progress dialog and restores the sign buttons with their click listeners,
			// which refreshView skipped on this path.
			sendBroadcast(new Intent(
					"ACTION_BUSINESS_OPERATION_FINISHED"));
			Toast.makeText(this, "Email and password combination don't exist",
					Toast.LENGTH_SHORT).show();
			findViewById(R.id.signingButtonsContainer).setVisibility(View.VISIBLE);
			findViewById(R.id.signUpHomeownerButton).setOnClickListener(this);
			findViewById(R.id.signUpAgentButton).setOnClickListener(this);
			findViewById(R.id.signInButton).setOnClickListener(this);
		}

	}

	@Override
	public void onGetQuestionnaireSuccess(List<QuestionServerResponse> responses) {
		// Caches the questionnaire; QuestionnaireActivity falls back to this copy when its own
		// request fails.
		com.meltaza.homekeepruserapp.datasource.ApplicationDataManager
				.getInstance()
				.setQuestionnaire(
						new Questionnaire(
								responses));
		// Next step of the chain: categories, then notifications.
		reminderOperationBusinessObject.getCategories(this);
	}

	@Override
	public void onGetQuestionnaireError(String errorMessage) {
		// Only shows the message; no further request is made from here.
		Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onGetUserPropertiesSuccess(
			List<UserPropertyResponse> userPropertiesResponse) {

		// A null or empty list means the user has no property yet, so the questionnaire opens to
		// add one; otherwise properties are saved and vendors fetched.
		if (userPropertiesResponse != null && !userPropertiesResponse.isEmpty()) {
			com.meltaza.homekeepruserapp.datasource.ApplicationDataManager.getInstance().saveCurrentPropertiesData(
					userPropertiesResponse, this);
			requestVendorList();
		} else {
			// false opens the questionnaire for a new property rather than editing one.
			startQuestionnaireActivity(false);
		}
	}

	@Override
	public void onGetCategoriesSuccess(List<Category> categories) {
		com.meltaza.homekeepruserapp.datasource.ApplicationDataManager.getInstance().setCurrentCategories(categories);

		// Notifications are requested whether categories load or fail, so a category error does
		// not stop the chain.
		userOperationsBusinessObject.getNotifications(this);
	}

	@Override
	public void onGetCategoriesError(String errorMessage) {

		userOperationsBusinessObject.getNotifications(this);
	}

	@Override
	public void onGetNotificationMessagesSuccess(
			List<NotificationMessage> notifications) {
		com.meltaza.homekeepruserapp.datasource.ApplicationDataManager.getInstance().saveCurrentMessagesData(
				notifications, this);

		// Success here restores the full property retry budget before the properties request.
		retryCount = 3;
		propertyOperationsBusinessObject.getUserProperties(this);
	}

	@Override
	public void onGetNotificationMessagesError(String errorMessage) {
		// A notification failure still moves on to properties.
		propertyOperationsBusinessObject.getUserProperties(this);

	}

	private void requestVendorList() {
		// The result arrives in onGetVendorsForAgentSuccess or onGetVendorsForAgentError, and
		// either one leads to getAppliances.
		reminderOperationBusinessObject.getVendorsForAgent(this, null);
	}

	@Override
	public void onGetVendorsForAgentSuccess(
			AgentVendorListResponse agentVendorListResponse) {
		// On error nothing is saved and the chain goes straight to appliances.
		Utils.saveVendorsData(agentVendorListResponse);
		getAppliances();
	}

	@Override
	public void onGetVendorsForAgentError(String errorMessage) {
		getAppliances();

	}

	@Override
	public void onGetVendorsForZipCodesSuccess(List<Vendor> vendors) {
		// Wraps the zip-code vendor list in the agent response type so it is saved the same way.
		AgentVendorListResponse agentVendorListResponse = new AgentVendorListResponse(
				vendors);
		Utils.saveVendorsData(agentVendorListResponse);
		getAppliances();

	}

	@Override
	public void onGetVendorsForZipCodesError(String errorMessage) {
		getAppliances();

	}

	private void getAppliances() {
		// The home screen opens only when ApplianceReceiptRequestModel reports that appliances and
		// receipts have finished loading.
		ApplianceReceiptRequestModel applianceReceiptRequestModel = new ApplianceReceiptRequestModel(
				reminderOperationBusinessObject,
				new ApplianceReceiptRequestModel.OnReceiptAppliancesDataListener() {

					@Override
					public void onReceiptAppliacesDataListenerFinished() {
						startMyHomesActivity();
					}
				});
		applianceReceiptRequestModel.getAllAppliancesAndReceipts();
	}

	@Override
	public void onGetUserPropertiesError(String errorMessage) {
		// Example: with retryCount 3 the first error resends and leaves 2; after three resends it
		// is 0, so the next error shows the connection dialog and continues to appliances without
		// property data.
		if(retryCount>0){
			propertyOperationsBusinessObject.getUserProperties(this);
			retryCount--;
		}else{
			Utils.showInternetConnectionDialog(this);
			getAppliances();
		}
	}

	/**
	 * Start {@link QuestionnaireActivity}
	 * 
	 * @param isEditProperty
	 *            boolean, true if an existing property is edited
	 */
	private void startQuestionnaireActivity(boolean isEditProperty) {
		Intent startSignIntent = new Intent(this, QuestionnaireActivity.class);
		// Clears activities above an existing QuestionnaireActivity, and this screen finishes so
		// back does not return to it.
		startSignIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startSignIntent.putExtra("edit_property", isEditProperty);
		startActivity(startSignIntent);
		finish();
	}
	/**
	 * Start {@link BaseTabBarActivity}
	 * 
	 */
	private void startMyHomesActivity() {
		Intent startSignIntent = new Intent(this, BaseTabBarActivity.class);
		startSignIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(startSignIntent);
		finish();
	}

	@Override
	public void onGetUserDetailsSuccess(UserDetailsResponse userDetailsResponse) {
		// Only stores the details; the chain is driven by the questionnaire callback.
		com.meltaza.homekeepruserapp.datasource.ApplicationDataManager.getInstance().setLoggedUserDetails(
				userDetailsResponse);

	}

	/**
	 * Errors loading details are ignored and do not affect the chain.
	 */
	@Override
	public void onGetUserDetailsError(String errorMessage) {

	}

	/**
	 * Register business operation receiver in order to know every time when
	 * server operation started and when ends
	 * 
	 * <p>
	 * ACTION_BUSINESS_OPERATION_STARTED, when
	 * sever communication started
	 * <p>
	 * ACTION_BUSINESS_OPERATION_FINISHED , when
	 * server communication finished
	 * <p>
	 * ACTION_CONNECTION_ERROR , when server
	 * connection is refused
	 */
	private void registerBusinessOperationReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("ACTION_BUSINESS_OPERATION_STARTED");
		intentFilter
				.addAction("ACTION_BUSINESS_OPERATION_FINISHED");
		intentFilter.addAction("ACTION_CONNECTION_ERROR");
		businessOperationReceiver = new BusinessOperationReceiver();
		// Registration goes through a pro-app helper, while onDestroy unregisters directly on this
		// activity.
		com.meltaza.homekeeprproapp.utils.Utils.registerAppReceiver(this, businessOperationReceiver, intentFilter);
	}

	private class BusinessOperationReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Each action is checked on its own: started shows the dialog, finished hides it, and
			// a connection error opens an alert.
			if ("ACTION_BUSINESS_OPERATION_STARTED"
					.equals(action)) {
				showProgressDialog();
			}
			if ("ACTION_BUSINESS_OPERATION_FINISHED"
					.equals(action)) {
				hideProgressDialog();
			}
			if ("ACTION_CONNECTION_ERROR".equals(action)) {
				showConnectionErrorAlertDialog();
			}

		}

	}

	/**
	 * Show progress dialog while a server operation is running
	 */
	private void showProgressDialog() {
		// Built once and kept, so repeated started broadcasts reuse the same dialog; the user
		// cannot cancel it, only a finished broadcast or onDestroy hides it.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.please_wait));
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCancelable(false);
		}

		// Avoids showing the dialog again when started broadcasts overlap.
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	/**
	 * Hide Progress Dialog
	 */
	private void hideProgressDialog() {
		// Does nothing when no dialog was ever created or it is already hidden.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; any exception while dismissing the dialog
		// afterwards is ignored.
		unregisterReceiver(businessOperationReceiver);
		try {
			hideProgressDialog();
		} catch (Exception e) {
		}

	}

	/**
	 * Show an alert dialog when the device cannot connect to server
	 */
	private void showConnectionErrorAlertDialog() {
		// A new alert is built for each connection error broadcast, and OK only dismisses it.
		Dialog licenseDialog = new AlertDialog.Builder(this).setTitle(
				R.string.connection_dialog_error).setMessage(
				R.string.server_connection_refused).setPositiveButton(
				android.R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		licenseDialog.show();
	}
}
