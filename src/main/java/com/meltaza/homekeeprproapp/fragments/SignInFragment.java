/*
 * Runs a two-step sign-in hosted by OnBoardingActivity: an email step that probes the address with
 * a login call, and a password step that performs the real login. The email step reads the
 * server's error text to choose a path. An unknown email offers account creation, and a rejected
 * probe leads to this fragment rebuilt in password mode. The flags isSignInOp and
 * isCreateAccountOp are the shared state that getNextContentFragment reads to pick the next
 * screen. A successful login chains client types, countries, profile picture and company logo
 * loads, one after another, before the host advances.
 */
package com.meltaza.homekeeprproapp.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.activities.BaseActivity;
import com.meltaza.homekeeprproapp.activities.DashboardActivity;
import com.meltaza.homekeeprproapp.activities.InfoCarouselActivity;
import com.meltaza.homekeeprproapp.activities.OnBoardingActivity;
import com.meltaza.homekeeprproapp.activities.ResetPasswordActivty;
import com.meltaza.homekeeprproapp.bussinessobject.UserOperationsBusinessObject;
import com.meltaza.homekeeprproapp.datamodels.entities.Country;
import com.meltaza.homekeeprproapp.datamodels.response.LoginResponse;
import com.meltaza.homekeeprproapp.datasource.listeners.GetListOfStringsListener;
import com.meltaza.homekeeprproapp.datasource.listeners.OnCountriesGotListener;
import com.meltaza.homekeeprproapp.datasource.listeners.OnLoginListener;
import com.meltaza.homekeeprproapp.listeners.OnImageSavedListener;
import com.meltaza.homekeeprproapp.utils.ApplicationDataManager;
import com.meltaza.homekeeprproapp.utils.BitmapWorkerTask;
import com.meltaza.homekeeprproapp.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SignInFragment extends BaseFragment implements OnLoginListener, View.OnClickListener, OnImageSavedListener {

    /**
     * Compared by exact equality with the server's error text in onLoginError; any other wording
     * falls to the generic error branch.
     */
    private static final String EMAIL_NOT_RECOGNIZED_ERROR = "Email address not found";
    private static final String SIGN_IN_ERROR = "Invalid login";
    private UserOperationsBusinessObject userOperationsBusinessObject;
    private EditText emailEditText;
    private EditText passEditText;
    private Button nextButton;
    private TextView emailErrorTextView;
    private TextView forgotPassTextView;
    /**
     * True while the fragment shows the password step; set from the PASS_FRAGMENT argument or by
     * onLoginError before advancing, and cleared on back or on login success.
     */
    private boolean isSignInOp;
    /**
     * Argument keys written by getNextContentFragment when it builds the password-step fragment
     * and read back in onCreateView.
     */
    public static final String PASS_FRAGMENT = "pass_fragment";
    public static final String EMAIL_KEY = "email_key";
    /**
     * Email handed over from the email step; in password mode it is the address sent with the
     * password and the value restored on back.
     */
    private String email;
    /**
     * Set when the user taps the unknown-email message, so getNextContentFragment launches account
     * creation instead of another sign-in step.
     */
    private boolean isCreateAccountOp;
    /**
     * Kept from onAttach so getTitleText can resolve its string; while it is null the literal
     * fallback is returned.
     */
    private Activity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Forces the soft keyboard visible for the host window so the entry field is ready for
        // typing; the fragment must already be attached here.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        super.onCreate(savedInstanceState);
        // Shared by the login, client-type and country requests below.
        userOperationsBusinessObject = new UserOperationsBusinessObject(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Without arguments the fragment stays in the email step with email left null.
        if (getArguments() != null) {
            isSignInOp = getArguments().getBoolean(PASS_FRAGMENT, false);
            email = getArguments().getString(EMAIL_KEY);
        }
        emailEditText = (EditText) view.findViewById(R.id.email_edit_text);
        passEditText = (EditText) view.findViewById(R.id.password_edit_text);
        emailErrorTextView = (TextView) view.findViewById(R.id.email_error_text);
        forgotPassTextView = (TextView) view.findViewById(R.id.forgot_pass_text);
        nextButton = (Button) view.findViewById(R.id.nextButton);
        // Default handler runs signInRequest, the email probe; the password branch below replaces
        // it.
        nextButton.setOnClickListener(this);
        if (isSignInOp) {
            emailEditText.setVisibility(View.GONE);
            passEditText.setVisibility(View.VISIBLE);
            forgotPassTextView.setVisibility(View.VISIBLE);

           // One span colors the whole forgot-password label from its first to its last character.
           Spannable wordTwo = new SpannableString((Html.fromHtml(getString(R.string.forgot_pass_text))));
            wordTwo.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.choose_from_contacts_text_color)), 0, wordTwo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            forgotPassTextView.setText(wordTwo);
            forgotPassTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getTracker().trackEvent("AGENTS_LOGIN_ANDROID", "Agent_Forgot_Password");
                    Intent forgotPassIntent = new Intent(getActivity(), ResetPasswordActivty.class);
                    startActivity(forgotPassIntent);
                    // Also switches this fragment back to the email step, so the email field is
                    // shown again on return from the reset screen.
                    getSignInOpBackAction();
                }
            });
            nextButton.setText(R.string.sign_in_button_text);
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String pass = passEditText.getText().toString();
                    // Checks the email received in the arguments, not the hidden email field; an
                    // empty or invalid one shows email_empty even in password mode.
                    if (email != null && !email.equals("") && Utils.isEmailValid(email)) {
                        if (pass != null && !pass.equals("")) {
                            // Tells the host a request is in flight; the result paths send
                            // ACTION_BUSINESS_OPERATION_FINISHED.
                            getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_STARTED"));
                            userOperationsBusinessObject.login(email, pass, ApplicationDataManager.getInstance().getRegistrationId(getActivity()), Utils.getDeviceInfo(), SignInFragment.this);
                        } else {
                            emailErrorTextView.setVisibility(View.VISIBLE);
                            // Clears any create-account click handler left by an earlier
                            // unknown-email error, so this plain message is not clickable.
                            emailErrorTextView.setOnClickListener(null);
                            emailErrorTextView.setText(R.string.password_empty);
                        }
                    } else {
                        emailErrorTextView.setVisibility(View.VISIBLE);
                        emailErrorTextView.setOnClickListener(null);
                        emailErrorTextView.setText(R.string.email_empty);
                    }
                }
            });
        }
        return view;
    }

    /**
     * Email step: validates the typed address and sends a login whose result is routed by
     * onLoginError or onLoginSuccess.
     */
    private void signInRequest() {
        // Local variable shadows the email field, which is left unchanged.
        String email = emailEditText.getText().toString();
        if (email != null && !email.equals("") && Utils.isEmailValid(email)) {
            getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_STARTED"));
            // Placeholder password: the server's error tells whether the email is known
            userOperationsBusinessObject.login(email, "a", ApplicationDataManager.getInstance().getRegistrationId(getActivity()), Utils.getDeviceInfo(), SignInFragment.this);
        } else {
            emailErrorTextView.setVisibility(View.VISIBLE);
            emailErrorTextView.setOnClickListener(null);
            emailErrorTextView.setText(R.string.email_empty);
        }
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.sign_in_fragment_layout;
    }

    @Override
    public String getTitleText() {
        // Falls back to a literal title when no host activity has been attached yet.
        return mActivity != null ? mActivity.getString(R.string.sign_in_title) : "Sign In";
    }

    /**
     * Picks the next screen from the two flags. Example: after an "Invalid login" probe,
     * isSignInOp is true and isCreateAccountOp is false, so a new password-step fragment carrying
     * the typed email is returned. The create-account and dashboard branches start an activity and
     * return null.
     */
    @Override
    public BaseFragment getNextContentFragment() {
        SignInFragment signInFragment = null;
        Bundle bundle = new Bundle();
        if (isCreateAccountOp) {
            // Finishes the host with RESULT_OK, then starts onboarding in create-account mode with
            // the typed email; NEW_TASK with CLEAR_TASK starts it as a fresh task.
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
            Intent emailSignUpIntent = new Intent(getActivity(), OnBoardingActivity.class);
            emailSignUpIntent.putExtra("create_account", true);
            emailSignUpIntent.putExtra("email", emailEditText.getText().toString());
            emailSignUpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivityForResult(emailSignUpIntent, InfoCarouselActivity.REQUEST_SIGN_IN);
        } else if (isSignInOp) {
            signInFragment = new SignInFragment();
            bundle.putBoolean(PASS_FRAGMENT, true);
            bundle.putString(EMAIL_KEY, emailEditText.getText().toString());
            signInFragment.setArguments(bundle);
        } else {
            // Both flags false means login succeeded; the keyboard is hidden for both fields
            // before leaving for the dashboard.
            InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.hideSoftInputFromWindow(emailEditText.getWindowToken(), 0);
            mgr.hideSoftInputFromWindow(passEditText.getWindowToken(), 0);
            openDashboardActivity();
        }
        return signInFragment;
    }

    private void openDashboardActivity() {
        Intent startDashboardIntent = new Intent(getActivity(), DashboardActivity.class);
        // Launch flags come from Utils so every dashboard entry uses the same task behaviour.
        startDashboardIntent.addFlags(Utils.getFlagsForDashboard());
        startActivity(startDashboardIntent);
        getActivity().finish();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be OnBoardingActivity; any other host throws
        // ClassCastException.
        mActivity = ((OnBoardingActivity) activity);
    }

    /**
     * Action bar settings for the host: only the left action is enabled, and it is neither a
     * cancel nor a menu action.
     */
    @Override
    public boolean isActionLeftCancel() {
        return false;
    }

    @Override
    public boolean isActionRightEnabled() {
        return false;
    }

    @Override
    public boolean isActionLeftEnabled() {
        return true;
    }

    @Override
    public int getActionRightLabelResourceId() {
        return 0;
    }

    @Override
    public BaseFragment getRightActionView() {
        return null;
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
    public boolean isActionLeftMenu() {
        return false;
    }

    @Override
    public String getFragmentTag() {
        // The canonical class name is the tag, so email-step and password-step instances share one
        // tag.
        return getClass().getCanonicalName();
    }

    @Override
    public boolean hasSpecificBackAction() {
        return true;
    }

    /**
     * Back in the password step returns to the email step in place; back in the email step closes
     * the host activity.
     */
    @Override
    public void executeSpecificBackAction() {
        if (isSignInOp) {
            getSignInOpBackAction();
        } else {
            getActivity().finish();
        }
    }

    private void getSignInOpBackAction() {
        emailEditText.setVisibility(View.VISIBLE);
        // Puts back the email received from the email step so the user can edit it.
        emailEditText.setText(email);
        passEditText.setVisibility(View.GONE);
        forgotPassTextView.setVisibility(View.GONE);
        nextButton.setText(R.string.action_next);
        // Rebinds the button to this fragment's onClick, the email probe, replacing the password
        // handler.
        nextButton.setOnClickListener(this);
        isSignInOp = false;
    }

    @Override
    public void onLoginSuccess(final LoginResponse loginResponse, final Context context) {
        // Both flags are cleared so that the eventual getNextContentFragment call takes the
        // dashboard branch.
        isSignInOp = false;
        isCreateAccountOp = false;
        String sessionId = loginResponse.getAgent_session_id();
        // Session and user are stored at once, and stored again in onSigningSuccess when the
        // session id is non-null.
        ApplicationDataManager.getInstance().setSessionId(sessionId);
        ApplicationDataManager.getInstance().setLoggedInUser(loginResponse);

        // Client types and then countries load in sequence; an error in either is ignored and the
        // chain still reaches onSigningSuccess.
        userOperationsBusinessObject.getClientTypes(new GetListOfStringsListener() {
            @Override
            public void onGetListOfStringsSucces(List<String> types) {
                ApplicationDataManager.getInstance().setListOfClientTypes(types);
                getCountries(loginResponse);
            }

            @Override
            public void onGetListOfStringsError(String errorMessage) {
                getCountries(loginResponse);
            }
        });
    }

    private void getCountries(final LoginResponse loginResponse) {
        userOperationsBusinessObject.getCountries(new OnCountriesGotListener() {
            @Override
            public void onCountriesGotSuccess(List<Country> countries) {
                // Only country names are kept, in the order they were returned.
                List<String> countryNames = new ArrayList<>();
                for (Country country : countries) {
                    countryNames.add(country.getName());
                }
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
    public void onLoginError(final String errorMessage) {
        // errorMessage must not be null. Three cases: an unknown email; a rejected probe in the
        // email step; and anything else, including "Invalid login" in the password step, because
        // isSignInOp true makes it fall through to the generic message.
        if (errorMessage.equals(EMAIL_NOT_RECOGNIZED_ERROR)) {
            emailErrorTextView.setVisibility(View.VISIBLE);
            getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
            // The message is built from three resource strings, the middle one in a different
            // color, and the whole text view becomes clickable.
            Spannable word = new SpannableString(getString(R.string.email_not_recognized_part_1));
            word.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_text_color)), 0, word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            emailErrorTextView.setText(word);

            Spannable wordTwo = new SpannableString((Html.fromHtml(getString(R.string.email_not_recognized_part_2))));
            wordTwo.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.choose_from_contacts_text_color)), 0, wordTwo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            emailErrorTextView.append(wordTwo);

            Spannable wordThree = new SpannableString(getString(R.string.email_not_recognized_part_3));
            wordThree.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_text_color)), 0, wordThree.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            emailErrorTextView.append(wordThree);
            emailErrorTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Setting the flag first makes the next step open onboarding in create-account
                    // mode.
                    isCreateAccountOp = true;
                    ((BaseActivity) getActivity()).goToNextView();
                }
            });
        } else if (!isSignInOp && errorMessage.equals(SIGN_IN_ERROR)) {
            getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
            // Setting the flag before advancing makes getNextContentFragment build the
            // password-step fragment.
            isSignInOp = true;
            ((BaseActivity) getActivity()).goToNextView();
        } else {
            getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
            emailErrorTextView.setVisibility(View.VISIBLE);
            emailErrorTextView.setOnClickListener(null);
            emailErrorTextView.setText("There was an error with your E-Mail/Password combination.  Please try again.");
        }
    }

    @Override
    public void onClick(View view) {
        signInRequest();
    }

    private void onSigningSuccess(LoginResponse loginResponse) {
        String sessionId = loginResponse.getAgent_session_id();
        // A success reply without a session id is handled like a failure and shows the generic
        // error.
        if (sessionId != null) {
            ApplicationDataManager.getInstance().setSessionId(sessionId);
            ApplicationDataManager.getInstance().setLoggedInUser(loginResponse);
            // Saves the email from the response together with the text of this fragment's password
            // field.
            ApplicationDataManager.getInstance().saveUserCredentials(loginResponse.getEmail(), passEditText.getText().toString(), getActivity());
            String details = getTracker().getUsersDetailsString();
            getTracker().trackEvent("AGENTS_LOGIN_ANDROID", "Agent_Login", details);
            // With a profile picture, advancing waits for the image downloads; without one, the
            // busy state ends and the host advances now.
            if (loginResponse.getProfile_picture() != null) {
                getProfilePic(loginResponse);
            } else {
                getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
                ((BaseActivity) getActivity()).goToNextView();
            }
        } else {
            getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
            emailErrorTextView.setVisibility(View.VISIBLE);
            emailErrorTextView.setOnClickListener(null);
            emailErrorTextView.setText("There was an error with your E-Mail/Password combination.  Please try again.");
        }
    }

    @Override
    public void onImageSavedSuccess() {
        // Ends the busy state and advances.
        getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
        ((BaseActivity) getActivity()).goToNextView();
    }

    /**
     * Downloads the profile picture URL to a path keyed by the logged-in user's email; on success
     * it fetches the company logo if present, otherwise it advances.
     */
    private void getProfilePic(final LoginResponse loginResponse) {
        BitmapWorkerTask bitmapWorkerTask;
        OnImageSavedListener onImageSavedListener = new OnImageSavedListener() {
            @Override
            public void onImageSavedSuccess() {
                if (loginResponse.getCompany_logo() != null) {
                    getCompanyLogo(loginResponse);
                } else {
                    ((BaseActivity) getActivity()).goToNextView();
                }
            }
        };

        bitmapWorkerTask = new BitmapWorkerTask(onImageSavedListener, BitmapWorkerTask.ImageUriType.URL);
        // Arguments are the source URL followed by the destination path.
        bitmapWorkerTask.execute(loginResponse.getProfile_picture(), ApplicationDataManager.getInstance().getCurrentProfilePicPath(ApplicationDataManager.getInstance().getLoggedUserEmail(getActivity())));
    }

    /**
     * Downloads the company logo URL to a path keyed by the logged-in user's email, then advances
     * once it is saved.
     */
    private void getCompanyLogo(final LoginResponse loginResponse) {
        BitmapWorkerTask bitmapWorkerTask;
        OnImageSavedListener onImageSavedListener = new OnImageSavedListener() {
            @Override
            public void onImageSavedSuccess() {
                ((BaseActivity) getActivity()).goToNextView();
            }
        };

        bitmapWorkerTask = new BitmapWorkerTask(onImageSavedListener, BitmapWorkerTask.ImageUriType.URL);
        bitmapWorkerTask.execute(loginResponse.getCompany_logo(), ApplicationDataManager.getInstance().getCurrentCompanyLogoPicturePath(ApplicationDataManager.getInstance().getLoggedUserEmail(getActivity())));
    }
}
