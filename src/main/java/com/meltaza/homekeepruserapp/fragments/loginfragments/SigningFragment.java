/*
 * Runs one of five account forms (sign-in, forgot password, homeowner sign-up, agent sign-up or
 * edit account), chosen by boolean fragment arguments, and sends the validated input through the
 * user business object. A successful sign-in or sign-up stores the session and then runs a chain
 * of requests, where each callback starts the next: questionnaire, then categories, then
 * notification messages, then user properties, then vendors, then appliances and receipts, and at
 * the end the tab bar activity. Most failures in the chain are skipped so the next step still
 * runs. The context passed into the success callbacks is kept in mContext and used by every later
 * step and by the activity start methods. Each operation opens with an
 * ACTION_BUSINESS_OPERATION_STARTED broadcast, and the paths that end it send
 * ACTION_BUSINESS_OPERATION_FINISHED.
 */
package com.meltaza.homekeepruserapp.fragments.loginfragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeepruserapp.activities.BaseActivity;
import com.meltaza.homekeepruserapp.activities.BaseTabBarActivity;
import com.meltaza.homekeepruserapp.activities.QuestionnaireActivity;
import com.meltaza.homekeepruserapp.activities.SetupCompleteActivity;
import com.meltaza.homekeepruserapp.activities.SigningActivity;
import com.meltaza.homekeepruserapp.businessobjects.ApplianceReceiptRequestModel;
import com.meltaza.homekeepruserapp.businessobjects.PropertyOperationsBusinessObject;
import com.meltaza.homekeepruserapp.businessobjects.ReminderOperationBusinessObject;
import com.meltaza.homekeepruserapp.businessobjects.UserOperationsBusinessObject;
import com.meltaza.homekeepruserapp.datamodels.entities.Category;
import com.meltaza.homekeepruserapp.datamodels.entities.NotificationMessage;
import com.meltaza.homekeepruserapp.datamodels.entities.NotifySettings;
import com.meltaza.homekeepruserapp.datamodels.entities.Questionnaire;
import com.meltaza.homekeepruserapp.datamodels.entities.Vendor;
import com.meltaza.homekeepruserapp.datamodels.response.AgentVendorListResponse;
import com.meltaza.homekeepruserapp.datamodels.response.LoginResponse;
import com.meltaza.homekeepruserapp.datamodels.response.QuestionServerResponse;
import com.meltaza.homekeepruserapp.datamodels.response.ResetPasswordResponse;
import com.meltaza.homekeepruserapp.datamodels.response.UserDetailsResponse;
import com.meltaza.homekeepruserapp.datamodels.response.UserPropertyResponse;
import com.meltaza.homekeepruserapp.datasource.ApplicationDataManager;
import com.meltaza.homekeepruserapp.datasource.listeners.OnAgentSignUpListener;
import com.meltaza.homekeepruserapp.datasource.listeners.OnEditInfoListener;
import com.meltaza.homekeepruserapp.datasource.listeners.OnGetCategoriesListener;
import com.meltaza.homekeepruserapp.datasource.listeners.OnGetQuestionnaireListener;
import com.meltaza.homekeepruserapp.datasource.listeners.OnGetUserMessagesListener;
import com.meltaza.homekeepruserapp.datasource.listeners.OnGetUserPropertiesListener;
import com.meltaza.homekeepruserapp.datasource.listeners.OnGetVendorsForAgentListener;
import com.meltaza.homekeepruserapp.datasource.listeners.OnGetVendorsForZipCodesListener;
import com.meltaza.homekeepruserapp.datasource.listeners.OnHomeownerSignUpListener;
import com.meltaza.homekeepruserapp.datasource.listeners.OnLoginListener;
import com.meltaza.homekeepruserapp.datasource.listeners.OnResetPasswordListener;
import com.meltaza.homekeepruserapp.datasource.listeners.OnUserDetailsReceivedListener;
import com.meltaza.homekeepruserapp.fragments.BaseFragment;
import com.meltaza.homekeepruserapp.utils.Utils;

import java.util.List;

/**
 * This class implements a {@link BaseFragment} to handle displaying sign in,
 * forgot password, sign up and edit account fragment pages.
 *
 */
public class SigningFragment extends BaseFragment implements OnLoginListener,
        OnHomeownerSignUpListener, OnGetQuestionnaireListener,
        OnGetUserPropertiesListener, OnAgentSignUpListener,
        OnResetPasswordListener, OnEditInfoListener,
        OnUserDetailsReceivedListener, OnGetVendorsForAgentListener,
        OnGetVendorsForZipCodesListener, OnGetCategoriesListener,
        OnGetUserMessagesListener {

    /**
     * Returned by getFragmentTag.
     */
    private static final String FRAGMENT_TAG = "SigningFragment";

    /**
     * Built in onCreate around the hosting activity. This fragment passes itself as the listener,
     * so results come back through the callbacks it implements.
     */
    private UserOperationsBusinessObject userOperationsBusinessObject;

    private PropertyOperationsBusinessObject propertyOperationsBusinessObject;

    private ReminderOperationBusinessObject reminderOperationBusinessObject;

    /**
     * The mode flags are assigned only in onCreate, from the arguments. With none set the fragment
     * is in sign-in mode. If several are set, each check below applies its own precedence (see
     * getTitleResourceId).
     */
    private boolean isEditAccount;

    private boolean isAgentSignUp;

    private boolean isHomeOwnerSignUp;

    private EditText emailEditText;

    private EditText passwordEditText;

    private EditText confirmPasswordEditText;

    private EditText firstNameEditText;

    private EditText lastNameEditText;

    private boolean isForgotPass;

    /**
     * Null until a sign-in, sign-up or edit success callback stores the context it receives. The
     * later chain callbacks and the start-activity methods dereference it, and some of them cast
     * it to SigningActivity or Activity.
     */
    private Context mContext;

    private boolean isSignIn;

    /**
     * How many more times onGetUserPropertiesError may reissue the properties request. It is set
     * to 3 only in onCreate, so the count is per fragment instance.
     */
    private int retryCount;

    /**
     * Bound only in homeowner sign-up mode. isDataValid reads it only when isHomeOwnerSignUp is
     * true, so it is never read while null.
     */
    private CheckBox termsOfServiceBox;

    /**
     * Maps the "sign_up_agent", "sign_up_homeowner", "edit_account" and "forgot_pass" argument
     * booleans onto the mode flags. With null arguments every flag stays false, which means
     * sign-in mode.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle args = getArguments();

        if (args != null && args.getBoolean("sign_up_agent")) {
            isAgentSignUp = true;
        }

        if (args != null && args.getBoolean("sign_up_homeowner")) {
            isHomeOwnerSignUp = true;
        }

        if (args != null && args.getBoolean("edit_account")) {
            isEditAccount = true;
        }

        if (args != null && args.getBoolean("forgot_pass")) {
            isForgotPass = true;
        }

        super.onCreate(savedInstanceState);

        // Allows 1 initial properties request plus 3 retries, so at most 4 calls before the error
        // is shown.
        retryCount = 3;

        userOperationsBusinessObject = new UserOperationsBusinessObject(
                getActivity());
        propertyOperationsBusinessObject = new PropertyOperationsBusinessObject(
                getActivity());
        reminderOperationBusinessObject = new ReminderOperationBusinessObject(
                getActivity());
    }

    /**
     * Shows or hides parts of the shared layout by mode and wires the submit and reset-password
     * actions.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        int visibility;

        // Must run before prepopulateViewComponents, which writes into the edit texts bound here.
        initializeViewComponents(view);

        if ((isAgentSignUp || isHomeOwnerSignUp || isEditAccount) && isAgentSignUp
                && !isHomeOwnerSignUp) {
        }

        // The name fields are shown for both sign-up modes and for edit account. Sign-in and
        // forgot password keep the layout's default visibility.
        if (isAgentSignUp || isHomeOwnerSignUp || isEditAccount) {
            LinearLayout signUpDetailsContainer = (LinearLayout) view
                    .findViewById(R.id.signUpDetailContainer);
            signUpDetailsContainer.setVisibility(View.VISIBLE);
        }

        if (isEditAccount) {
            prepopulateViewComponents();
        }

        LinearLayout termsOfServiceContainer = (LinearLayout) view
                .findViewById(R.id.termsOfServiceContainer);
        // Terms of service appear only for homeowner sign-up. Agent sign-up skips both the terms
        // box and the terms check.
        termsOfServiceContainer
                .setVisibility(isHomeOwnerSignUp ? View.VISIBLE : View.GONE);

        if (isHomeOwnerSignUp) {
            termsOfServiceBox = (CheckBox) view
                    .findViewById(R.id.agree_check_box);

            TextView termsTextView = (TextView) view
                    .findViewById(R.id.agree_terms_text_view);

            // Makes links in the terms text clickable.
            termsTextView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        Button submitButton = (Button) view.findViewById(R.id.submit_button);
        if (isEditAccount) {
            submitButton.setText(getResources().getString(R.string.save));
        } else {
            submitButton.setText(getResources().getString(
                    R.string.userapp_submit_text));
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode the submit button saves the details. Every other mode goes through
                // login(), which branches on the mode flags itself.
                if (isEditAccount) {
                    getTracker().trackEvent(
                            "USERAPP_IN_PROAPP_ACCOUNT_ANDROID",
                            "User_Account_Save",
                            getTracker().getUsersDetailsString());

                    sendEditDetailsRequest();
                } else {
                    login();
                }
            }
        });

        ImageView resetPassImageView = (ImageView) view
                .findViewById(R.id.info_icon);

        // The reset-password icon shows only in plain sign-in mode. For example, with forgot_pass
        // set it is GONE, so the forgot-password page cannot open itself again.
        visibility = (isAgentSignUp || isHomeOwnerSignUp || isEditAccount
                || isForgotPass ? View.GONE : View.VISIBLE);

        resetPassImageView.setVisibility(visibility);

        // When the reset password icon is pressed, open the forgot password page
        resetPassImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTracker().trackEvent("USERAPP_IN_PROAPP_LOGIN_ANDROID",
                        "User_Forgot_Password");

                // Opens a new SigningActivity in forgot-password mode rather than switching this
                // fragment's mode in place.
                Intent forgotPassIntent = new Intent(v.getContext(),
                        SigningActivity.class);
                forgotPassIntent.putExtra("forgot_pass", true);
                startActivity(forgotPassIntent);
            }
        });

        return view;
    }

    @Override
    public int getTitleResourceId() {
        // Precedence is edit, then homeowner, then agent, then forgot password, then sign-in. For
        // example, with both sign_up_agent and forgot_pass set, the title is the agent sign-up
        // text.
        return isEditAccount ? R.string.edit_account_text : isHomeOwnerSignUp ? R.string.sign_up_ho_button_text
                : (isAgentSignUp ? R.string.sign_up_ag_button_text
                        : (isForgotPass ? R.string.forgot_pass_text
                                : R.string.sign_in_button_text));
    }

    @Override
    public BaseFragment getNextContentFragment() {
        return null;
    }

    @Override
    public BaseFragment getRightActionView() {
        return null;
    }

    /**
     * Tracks the account creation, then stores the callback context before onSigningSuccess,
     * because that method's failure branches use mContext.
     */
    @Override
    public void onHomeownerSignUpSuccess(LoginResponse loginResponse,
            Context context) {
        getTracker().trackEvent("USERAPP_IN_PROAPP_ACCT_CREATE_ANDROID",
                "User_Account_Create",
                getTracker().getAccountCreateString(loginResponse));

        mContext = context;

        onSigningSuccess(loginResponse, true);
    }

    @Override
    public void onHomeownerSignUpError(String errorMessage) {
        // Tracks the failed creation with a null response, then ends the progress state begun in
        // login().
        getTracker().trackEvent("USERAPP_IN_PROAPP_ACCT_CREATE_ANDROID",
                "User_Account_Create",
                getTracker().getAccountCreateString(null));

        getActivity().sendBroadcast(
                new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));

        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLoginSuccess(LoginResponse loginResponse, Context context) {
        mContext = context;
        onSigningSuccess(loginResponse, false);

        isSignIn = true;
    }

    /**
     * Shows a fixed sign-in error instead of the received message, ends the progress state, and
     * logs out the current user through ApplicationDataManager.
     */
    @Override
    public void onLoginError(String errorMessage) {
        Toast.makeText(getActivity(), R.string.sign_in_error,
                Toast.LENGTH_SHORT).show();

        getActivity().sendBroadcast(
                new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));

        ApplicationDataManager.getInstance().logoutCurrentUser(getActivity());
    }

    /**
     * A null session ID counts as a refusal even in a success callback. Sign-up and sign-in then
     * show different messages, and the progress state ends there. A non-null ID stores the
     * session, the response and the credentials, and then starts the data chain.
     */
    private void onSigningSuccess(LoginResponse loginResponse,
            boolean isSignUp) {
        String sessionId = loginResponse.getSessionId();
        if (sessionId != null) {
            // Save session ID in ApplicationDataManager
            ApplicationDataManager.getInstance().setSessionId(sessionId);
            ApplicationDataManager.getInstance().setLoggedUser(loginResponse);

            // The credentials are read from the edit texts when the response arrives, so the saved
            // values are whatever the fields hold at that moment.
            ApplicationDataManager.getInstance().saveUserCredentials(
                    emailEditText.getText().toString(),
                    passwordEditText.getText().toString(), mContext);

            ApplicationDataManager.sendUpdateBadgesIfNeeded(getActivity(),
                    loginResponse);

            // Two requests are issued back to back. Only the questionnaire callbacks continue the
            // chain; the details callbacks just store and track, and the chain never waits for
            // them.
            userOperationsBusinessObject.getDetails(SigningFragment.this);
            propertyOperationsBusinessObject
                    .getQuestionnaire(SigningFragment.this);
        } else if (isSignUp) {
            mContext.sendBroadcast(new Intent(
                    "ACTION_BUSINESS_OPERATION_FINISHED"));

            Toast.makeText(mContext,
                    mContext.getString(R.string.create_account_refused),
                    Toast.LENGTH_SHORT).show();
        } else {
            mContext.sendBroadcast(new Intent(
                    "ACTION_BUSINESS_OPERATION_FINISHED"));

            Toast.makeText(mContext,
                    "Email and password combination don't exist",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Binds the edit texts and sets their visibility and keyboard actions by mode. The editor
     * listeners set here may be replaced later by prepopulateViewComponents.
     */
    private void initializeViewComponents(View view) {
        emailEditText = (EditText) view.findViewById(R.id.email_edit_text);

        passwordEditText = (EditText) view.findViewById(R.id.password_edit_text);
        // Forgot-password mode hides the password field. login() still reads it, but that mode
        // only validates the email.
        int visibility = isForgotPass ? View.GONE : View.VISIBLE;
        passwordEditText.setVisibility(visibility);

        confirmPasswordEditText = (EditText) view
                .findViewById(R.id.confirm_password_edit_text);
        // The single | still evaluates to true if any of the three flags is set, the same as ||.
        visibility = isAgentSignUp | isHomeOwnerSignUp | isEditAccount ? View.VISIBLE
                : View.GONE;
        confirmPasswordEditText.setVisibility(visibility);

        // In forgot-password mode the keyboard action on the email field submits, because the
        // password field is hidden.
        if (isForgotPass) {
            emailEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId,
                        KeyEvent event) {
                    login();
                    return false;
                }
            });
        }

        firstNameEditText = (EditText) view
                .findViewById(R.id.first_name_edit_text);

        lastNameEditText = (EditText) view.findViewById(R.id.last_name_text);

        // In edit mode this listener on the confirm field is replaced in
        // prepopulateViewComponents, which runs afterwards, so the keyboard action there sends the
        // edit request instead.
        if (isEditAccount) {
            confirmPasswordEditText
                    .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId,
                                KeyEvent event) {
                            login();

                            return false;
                        }
                    });
        } else {
            passwordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId,
                        KeyEvent event) {
                    // A soft-keyboard action arrives with a null event. A hardware Enter key sends
                    // both down and up events, so checking for ACTION_DOWN submits once per press.
                    // Returning true consumes the action.
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        login();
                    }

                    return true;
                }
            });
        }

    }

    /**
     * In case of updating the account, prepopulate the edit texts with the
     * corresponding user details.
     */
    private void prepopulateViewComponents() {
        // The logged user details must already be cached, because their fields are dereferenced
        // directly.
        UserDetailsResponse userDetailsResponse = ApplicationDataManager
                .getInstance().getLoggedUserDetails();

        emailEditText.setText(userDetailsResponse.getEmail());
        firstNameEditText.setText(userDetailsResponse.getFirstName());
        lastNameEditText.setText(userDetailsResponse.getLastName());

        // Replaces the confirm-field listener set in initializeViewComponents, since a view keeps
        // only one editor action listener.
        confirmPasswordEditText
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                            KeyEvent event) {
                        sendEditDetailsRequest();
                        return false;
                    }
                });
    }

    /**
     * Show a alert dialog for connection problems
     */
    private void showConnectionErrorAlertDialog() {
        // Used by login() when Utils reports no network. The dialog only closes itself.
        Dialog licenseDialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.connection_dialog_error)
                .setMessage(R.string.internet_please_check)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();
                            }
                        }).create();

        licenseDialog.show();
    }

    /**
     * Validates the fields by mode and, if they pass, sends ACTION_BUSINESS_OPERATION_STARTED and
     * the matching request. The result comes back through the sign-in, sign-up or reset-password
     * callbacks.
     */
    private void login() {
        // Check for Network
        if (!Utils.isNetworkAvailable(getActivity())) {
            showConnectionErrorAlertDialog();
        } else {
            String email = emailEditText.getText().toString();
            String password = passwordEditText.getText().toString();
            String confirmPassword = confirmPasswordEditText.getText()
                    .toString();
            // The names stay null except in sign-up modes, and isDataValid checks names only when
            // a sign-up or edit flag is set.
            String firstName = null;
            String lastName = null;

            boolean isDataValid;
            if (isAgentSignUp || isHomeOwnerSignUp) {
                firstName = firstNameEditText.getText().toString();
                lastName = lastNameEditText.getText().toString();

                isDataValid = isDataValid(firstName, lastName, email, password,
                        confirmPassword);
            } else if (isForgotPass) {
                // Just need to validate email
                boolean isValid;
                // The same email rule as isDataValid, with the same message. An empty field or one
                // that Utils.isEmailValid rejects blocks the reset request.
                if ((email == null || email.equals(""))
                        || (!Utils.isEmailValid(email))) {
                    isValid = false;

                    Toast.makeText(getActivity(), R.string.email_empty,
                            Toast.LENGTH_SHORT).show();
                } else {
                    isValid = true;
                }

                isDataValid = isValid;
            } else {
                // Sign-in passes null names. With no sign-up or edit flag set, isDataValid skips
                // the name checks and the password-match check.
                isDataValid = isDataValid(null, null, email, password,
                        confirmPassword);
            }

            if (isDataValid) {
                getActivity().sendBroadcast(
                        new Intent("ACTION_BUSINESS_OPERATION_STARTED"));

                // Call sign up or sign in respectively.
                if (isHomeOwnerSignUp) {
                    // The registration ID comes from the ApplicationDataManager in the
                    // homekeeprproapp utils package, which is a different class from the imported
                    // one used elsewhere here.
                    String gcmId = com.meltaza.homekeeprproapp.utils.ApplicationDataManager.getInstance()
                            .getRegistrationId(getActivity());

                    userOperationsBusinessObject.signUpUser(email, password,
                            firstName, lastName, gcmId, SigningFragment.this);
                } else if (isAgentSignUp) {
                    String gcmId = com.meltaza.homekeeprproapp.utils.ApplicationDataManager.getInstance()
                            .getRegistrationId(getActivity());

                    userOperationsBusinessObject.signUpAgent(email, password,
                            firstName, lastName, gcmId, SigningFragment.this);
                } else if (isForgotPass) {
                    // Call resetPass method
                    userOperationsBusinessObject.resetPassword(email,
                            SigningFragment.this);
                } else {
                    String gcmId = com.meltaza.homekeeprproapp.utils.ApplicationDataManager.getInstance()
                            .getRegistrationId(getActivity());

                    // Call sign in
                    userOperationsBusinessObject.login(email, password, gcmId,
                            SigningFragment.this);
                }
            }
        }
    }

    /**
     * Send a request for editing a user details to the server
     */
    private void sendEditDetailsRequest() {
        // Reads every form field. Here the confirm field is passed to validation, so a new
        // password must match it.
        String email = emailEditText.getText().toString();
        String password = passwordEditText.getText().toString();
        String firstName = firstNameEditText.getText().toString();
        String lastName = lastNameEditText.getText().toString();
        String confPassword = confirmPasswordEditText.getText().toString();

        // With isEditAccount set, the names are required, and an empty password passes when the
        // confirm field is also empty, which sends an empty password to editInfo.
        boolean isDataValid = isDataValid(firstName, lastName, email,
                password, confPassword);

        // The current notification settings are sent unchanged with the edit; missing settings go
        // out as off. This dereferences the logged user details, so they must be loaded before the
        // account can be edited.
        NotifySettings notifySettings = ApplicationDataManager.getInstance()
                .getLoggedUserDetails().getNotifySettings();
        boolean notifyPush = notifySettings != null && notifySettings.getNotifyPush();
        boolean notifyEmail = notifySettings != null && notifySettings.getNotifyEmail();

        // Invalid input only shows the toast from isDataValid; no request is sent and no progress
        // broadcast goes out.
        if (isDataValid) {
            getActivity().sendBroadcast(
                    new Intent("ACTION_BUSINESS_OPERATION_STARTED"));

            userOperationsBusinessObject.editInfo(firstName, lastName, email,
                    password, notifyPush, notifyEmail, SigningFragment.this);
        }
    }

    /**
     * Validate all edit text view components
     * 
     * @return true if data is valid, false otherwise.
     */
    private boolean isDataValid(String firstName, String lastName,
            String email, String password, String confPassword) {
        boolean isValid = false;

        if (isAgentSignUp || isHomeOwnerSignUp || isEditAccount) {
            if (firstName == null || firstName.equals("")) {
                Toast.makeText(getActivity(), R.string.first_name_empty,
                        Toast.LENGTH_SHORT).show();

                return isValid;
            }

            if (lastName == null || lastName.equals("")) {
                Toast.makeText(getActivity(), R.string.last_name_empty,
                        Toast.LENGTH_SHORT).show();

                return isValid;
            }
        }

        // The email check runs for every mode that reaches this method, after the name checks.
        if (email == null || email.equals("") || !Utils.isEmailValid(email)) {
            Toast.makeText(getActivity(), R.string.email_empty,
                    Toast.LENGTH_SHORT).show();
        } else {
            if (password == null) {
                password = "";
            }

            if (confPassword == null) {
                confPassword = "";
            }

            // An empty password skips the length minimum. In sign-up or edit mode, an empty
            // password with an empty confirmation passes the match check too.
            if (!password.equals("") && password.length() < 6) {
                // Limit the minimum of password length
                Toast.makeText(getActivity(),
                        R.string.password_min_limit_error, Toast.LENGTH_SHORT)
                        .show();
            } else if ((!isAgentSignUp && !isHomeOwnerSignUp && !isEditAccount)
                    || (password.equals(confPassword))) {
                // The terms box is checked last, so a homeowner sees the terms dialog only once
                // every other field is valid.
                if (isHomeOwnerSignUp && !termsOfServiceBox.isChecked()) {
                    showTermsOfServiceDialog();
                } else {
                    isValid = true;
                }
            } else {
                Toast.makeText(getActivity(), R.string.password_match_error,
                        Toast.LENGTH_SHORT).show();
            }
        }

        return isValid;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.userapp_signing_layout;
    }

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    /**
     * Fixed action bar answers: no right action, right label 0, and a left action that is enabled
     * but is not a cancel.
     */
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
    public boolean isActionLeftEnabled() {
        return true;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // On Get Vendors, Categories, Properties and Questionnaire callbacks
    //
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onGetQuestionnaireSuccess(
            List<QuestionServerResponse> questionResponses) {
        // Caches the questionnaire. Agent sign-up ends the chain here on the setup-complete
        // screen; every other mode goes on to categories.
        ApplicationDataManager.getInstance().setQuestionnaire(
                new Questionnaire(questionResponses));

        if (isAgentSignUp) {
            startSetupCompleteActivity();
        } else {
            reminderOperationBusinessObject.getCategories(this);
        }
    }

    @Override
    public void onGetQuestionnaireError(String errorMessage) {
        // A questionnaire failure does not stop sign-in, and it continues to categories even in
        // agent sign-up mode. The toast uses mContext, which the success callback set before this
        // chain began.
        reminderOperationBusinessObject.getCategories(this);

        // Show toast and continue signing in.
        Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onGetCategoriesSuccess(List<Category> categories) {
        // Caches the categories, then requests messages. The error callback requests messages too,
        // so the chain continues either way.
        ApplicationDataManager.getInstance().setCurrentCategories(categories);

        // Get messages
        userOperationsBusinessObject.getNotifications(this);
    }

    @Override
    public void onGetCategoriesError(String errorMessage) {
        // Get messages
        userOperationsBusinessObject.getNotifications(this);
    }

    /**
     * Saves the messages and then requests the user's properties. A message failure skips the
     * saving but still requests properties.
     */
    @Override
    public void onGetNotificationMessagesSuccess(
            List<NotificationMessage> notifications) {

        ApplicationDataManager.getInstance().saveCurrentMessagesData(
                notifications, getActivity());

        propertyOperationsBusinessObject.getUserProperties(this);
    }

    @Override
    public void onGetNotificationMessagesError(String errorMessage) {
        propertyOperationsBusinessObject.getUserProperties(this);
    }

    @Override
    public void onGetUserPropertiesSuccess(
            List<UserPropertyResponse> userPropertiesResponse) {
        // A null or empty property list means the user has no home yet, so the questionnaire opens
        // instead of the vendor and appliance steps.
        if (userPropertiesResponse == null || userPropertiesResponse.isEmpty()) {
            startQuestionnaireActivity(false);
        } else {
            ApplicationDataManager.getInstance().saveCurrentPropertiesData(
                    userPropertiesResponse, mContext);

            requestVendorList();
        }
    }

    /**
     * Send a request to retrieve the vendors for the current agent from the
     * server.
     */
    private void requestVendorList() {
        // The null second argument is passed on as is. The result arrives in the
        // onGetVendorsForAgent callbacks.
        reminderOperationBusinessObject.getVendorsForAgent(this, null);
    }

    @Override
    public void onGetUserPropertiesError(String errorMessage) {
        // Try again a limited number of times.
        if (retryCount > 0) {
            // For example, the 1st failure reissues the request and leaves 2 retries. The 4th
            // failure reaches the else branch.
            propertyOperationsBusinessObject.getUserProperties(this);
            retryCount--;
        } else {
            // Once retries are used up, the chain stops here: the progress state ends with a toast
            // and no activity starts.
            mContext.sendBroadcast(new Intent(
                    "ACTION_BUSINESS_OPERATION_FINISHED"));

            Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onGetVendorsForAgentSuccess(
            AgentVendorListResponse agentVendorListResponse) {
        // Vendors are saved only on success. Either outcome moves on to the appliances step.
        Utils.saveVendorsData(agentVendorListResponse);

        getAppliances();
    }

    @Override
    public void onGetVendorsForAgentError(String errorMessage) {
        getAppliances();
    }

    @Override
    public void onGetVendorsForZipCodesSuccess(List<Vendor> vendors) {
        // Wraps the plain vendor list in the agent response type so the same Utils saver can be
        // reused.
        AgentVendorListResponse agentVendorListResponse = new AgentVendorListResponse(
                vendors);

        Utils.saveVendorsData(agentVendorListResponse);

        getAppliances();
    }

    @Override
    public void onGetVendorsForZipCodesError(String errorMessage) {
        getAppliances();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Start activity methods
    //
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
    private void startQuestionnaireActivity(boolean isEditProperty) {
        ((SigningActivity) mContext).setResult(Activity.RESULT_OK);

        /*
         * Show questionnaire Activity. Inform the QuestionnaireActivity in case
         * the property is being edited.
         */
        mContext.sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));

        // Sets RESULT_OK and ends the progress state before starting the next screen. The false
        // passed by onGetUserPropertiesSuccess marks a new property rather than an edit. mContext
        // must be the SigningActivity.
        Intent startSignIntent = new Intent(mContext,
                QuestionnaireActivity.class);
        startSignIntent.putExtra("edit_property",
                isEditProperty);
        // CLEAR_TOP removes activities above an existing QuestionnaireActivity in the task, and
        // the signing activity then finishes.
        startSignIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ((SigningActivity) mContext).startActivity(startSignIntent);
        ((SigningActivity) mContext).finish();
    }

    private void startSetupCompleteActivity() {
        /* Show SetupComplete Activity. */
        ((SigningActivity) mContext).setResult(Activity.RESULT_OK);
        mContext.sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));

        // The agent sign-up end point. It follows the same result, broadcast, start and finish
        // order as the questionnaire start.
        Intent startSetupCompleteIntent = new Intent(mContext,
                SetupCompleteActivity.class);
        startSetupCompleteIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ((SigningActivity) mContext).startActivity(startSetupCompleteIntent);
        ((SigningActivity) mContext).finish();
    }

    /**
     * The end of the chain for a user who has properties. The result is set before finish() so the
     * caller of the signing activity receives RESULT_OK.
     */
    private void startMyHomesActivity() {
        // Start the tab bar activity showing the user's homes
        ((Activity) mContext).setResult(Activity.RESULT_OK);
        mContext.sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));

        Intent startSignIntent = new Intent(mContext, BaseTabBarActivity.class);
        startSignIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Starts the activity through the fragment, while the other start methods go through the
        // SigningActivity cast of mContext.
        startActivity(startSignIntent);
        ((Activity) mContext).finish();
    }

    @Override
    public boolean isHomeActionBar() {
        return false;
    }

    @Override
    public String getTitleText() {
        return null;
    }

    @Override
    public void onEditInfoSuccess(Context context) {
        // Stores the callback context first, because both executeOnFinishEditUserDetails and the
        // dismiss listener use mContext.
        mContext = context;

        executeOnFinishEditUserDetails();

        // Show a confirmation dialog; finish the activity when it is dismissed.
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .create();
        alertDialog.setTitle(R.string.success);
        alertDialog.setMessage(getResources().getString(
                R.string.account_changed));
        // The empty click handler still closes the dialog, because the positive button dismisses
        // an AlertDialog by default.
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                getString(R.string.ok_text),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        // Any dismissal, whether from the button or the back key, sets RESULT_OK and finishes the
        // activity, so the screen closes only after the dialog is gone.
        alertDialog
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        ((Activity) mContext).setResult(Activity.RESULT_OK);
                        ((Activity) mContext).finish();
                    }
                });

        alertDialog.show();
    }

    @Override
    public void onEditInfoError(String errorMessage) {
        // Ends the progress state begun in sendEditDetailsRequest and shows the server message.
        // The form keeps its input for another try.
        getActivity().sendBroadcast(
                new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));

        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
    }

    /**
     * Save the credentials and details of the updated account
     */
    private void executeOnFinishEditUserDetails() {
        // Called once the edit request has succeeded. This broadcast ends the progress state
        // begun in sendEditDetailsRequest, and the form values are written into the cached user
        // details.
        mContext.sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));

        // The cached object is changed in place and then stored again. It must be non-null, as in
        // prepopulateViewComponents.
        UserDetailsResponse currentDetailsResponse = ApplicationDataManager
                .getInstance().getLoggedUserDetails();

        // Save the new password if one was entered
        if (!passwordEditText.getText().toString().isEmpty()) {
            ApplicationDataManager.getInstance().savePasswordCredential(
                    passwordEditText.getText().toString(), mContext);
        }

        // The email credential is always overwritten. The password credential changes only when
        // the field is non-empty, so leaving the field blank keeps the stored password.
        ApplicationDataManager.getInstance().saveEmailCredential(
                emailEditText.getText().toString(), mContext);

        currentDetailsResponse.setEmail(emailEditText.getText().toString());
        currentDetailsResponse.setFirstName(firstNameEditText.getText()
                .toString());
        currentDetailsResponse.setLastName(lastNameEditText.getText()
                .toString());

        ApplicationDataManager.getInstance().setLoggedUserDetails(
                currentDetailsResponse);
    }

    @Override
    public void onGetUserDetailsSuccess(UserDetailsResponse userDetailsResponse) {
        // Caches the details from the request sent in onSigningSuccess and tracks the login. A
        // details failure is ignored and does not affect the chain.
        ApplicationDataManager.getInstance().setLoggedUserDetails(
                userDetailsResponse);

        getTracker().trackEvent("USERAPP_IN_PROAPP_LOGIN_ANDROID",
                "User_Login", getTracker().getUsersDetailsString());
    }

    @Override
    public void onGetUserDetailsError(String errorMessage) {
    }

    /**
     * Fixed answers to BaseFragment: a content fragment is added, and the back action has no
     * special handling.
     */
    @Override
    public boolean needAddContentFragment() {
        return true;
    }

    @Override
    public boolean hasSpecificBackAction() {
        return false;
    }

    @Override
    public void executeSpecificBackAction() {
        return;
    }

    @Override
    public void onAgentSignUpSuccess(LoginResponse loginResponse, Context context) {
        // Agent sign-up is not tracked, unlike homeowner sign-up. It goes through the same session
        // handling and data chain, which ends on the setup-complete screen.
        mContext = context;

        onSigningSuccess(loginResponse, true);
    }

    @Override
    public void onAgentSignUpError(String errorMessage) {
        // Ends the progress state begun in login() and shows the server message.
        getActivity().sendBroadcast(
                new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));

        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResetPasswordSuccess(
            ResetPasswordResponse resetPasswordResponse) {
        // Reset success ends the progress state and then shows a dialog. Its OK button leaves the
        // forgot-password screen.
        getActivity().sendBroadcast(
                new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));

        showResetPassSuccessDialog();
    }

    @Override
    public void onResetPasswordError(String errorMessage) {
        getActivity().sendBroadcast(
                new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));

        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
    }

    private void showResetPassSuccessDialog() {
        // The OK handler casts the host to BaseActivity to call goBackAction, so this fragment
        // must be hosted by a BaseActivity when the dialog is used.
        Dialog licenseDialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.reset_pass_title)
                .setMessage(R.string.reset_pass_text)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();

                                ((BaseActivity) getActivity()).goBackAction();
                            }
                        }).create();

        licenseDialog.show();
    }

    @Override
    public boolean hasSpecificCancelAction() {
        return false;
    }

    @Override
    public void executeSpecificCancelAction() {
        return;
    }

    @Override
    public boolean isAddPropertyActionVisible() {
        return false;
    }

    /**
     * Shown by isDataValid when the homeowner terms box is unchecked. It only closes, so the user
     * must tick the box and submit again.
     */
    private void showTermsOfServiceDialog() {
        Dialog licenseDialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.terms_of_service_title_text)
                .setMessage(R.string.agree_with_terms_of_service_title_text)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();
                            }
                        }).create();
        licenseDialog.show();
    }
    
    /**
     * The last step of the chain, reached after either vendor outcome.
     * ApplianceReceiptRequestModel uses the reminder business object to fetch appliances and
     * receipts, and its finished callback opens the tab bar activity.
     */
    private void getAppliances() {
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
    
}
