/*
 * Drives one onboarding screen that either signs an existing user in or creates a new account,
 * chosen by the "create_account" argument. onCreateView shows or hides the name, confirm-password
 * and terms fields for that mode, and the next button or keyboard action runs signInRequest. That
 * method validates the form, broadcasts ACTION_BUSINESS_OPERATION_STARTED and calls login or
 * signUp on the business object. The success callbacks then chain client types, then countries,
 * then storing the session and credentials. Sign-in also downloads the profile picture and company
 * logo before the host activity's goToNextView. The error and result paths shown send
 * ACTION_BUSINESS_OPERATION_FINISHED.
 */
package com.meltaza.homekeeprproapp.fragments;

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
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.activities.BaseActivity;
import com.meltaza.homekeeprproapp.activities.DashboardActivity;
import com.meltaza.homekeeprproapp.activities.OnBoardingActivity;
import com.meltaza.homekeeprproapp.activities.ResetPasswordActivty;
import com.meltaza.homekeeprproapp.bussinessobject.UserOperationsBusinessObject;
import com.meltaza.homekeeprproapp.datamodels.entities.Country;
import com.meltaza.homekeeprproapp.datamodels.response.LoginResponse;
import com.meltaza.homekeeprproapp.datamodels.response.RegisterAccountResponse;
import com.meltaza.homekeeprproapp.datasource.listeners.GetListOfStringsListener;
import com.meltaza.homekeeprproapp.datasource.listeners.OnCountriesGotListener;
import com.meltaza.homekeeprproapp.datasource.listeners.OnLoginListener;
import com.meltaza.homekeeprproapp.datasource.listeners.OnSignUpListener;
import com.meltaza.homekeeprproapp.listeners.OnImageSavedListener;
import com.meltaza.homekeeprproapp.utils.ApplicationDataManager;
import com.meltaza.homekeeprproapp.utils.BitmapWorkerTask;
import com.meltaza.homekeeprproapp.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for login, sign-up, click and image-saved callbacks, so one instance
 * owns the whole request chain and reads its edit texts again when results arrive.
 */
public class SimpleEmailSignUpFragment extends BaseFragment implements OnLoginListener, View.OnClickListener, OnImageSavedListener, OnSignUpListener {
	
	//key used for knowing to update or create account fields
	public static final String UPDATE_ACCOUNT_KEY = "update_account";

	/**
	 * Host activity kept from onAttach; getTitleText reads it.
	 */
	private Activity mActivity;

     /**
      * The five edit texts and the terms box are found once in onCreateView and read again in
      * later callbacks, so those callbacks assume the view was created.
      */
     private EditText emailEditText;
     private EditText firstNameEditText;
     private EditText lastNameEditText;
     private EditText passwordEditText;
     private EditText confirmPassEditText;
     private CheckBox termsOfServiceBox;
     /**
      * Email passed in the arguments, used only to prefill the email field.
      */
     private String email;
     /**
      * True for account creation, false for sign-in; it stays false when no arguments are given,
      * because the field defaults to false.
      */
     private boolean isCreateAccount;

    /**
     * Built in onCreate, and it carries out every network request this screen makes.
     */
    private UserOperationsBusinessObject userOperationsBusinessObject;
 	
	@Override
	public void onCreate(Bundle savedInstanceState) {
    	// Asks for the soft keyboard to be shown whenever this screen's window gets focus.
    	getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		Bundle args = getArguments();
		if(args != null){
			// Bundle.getBoolean returns false for a missing key, so arguments without
			// "create_account" give sign-in mode.
			isCreateAccount = args.getBoolean("create_account");
			email = args.getString("email");
		}
		super.onCreate(savedInstanceState);
        userOperationsBusinessObject = new UserOperationsBusinessObject(getActivity());
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The base class supplies the inflated view, presumably from getLayoutResourceId.
		View view =  super.onCreateView(inflater, container, savedInstanceState);
        emailEditText = (EditText) view.findViewById(R.id.email_edit_text);
        // An empty string is treated like null, so no blank text is set.
        if(email!=null && !email.equals("")){
        	emailEditText.setText(email);
        }
        firstNameEditText = (EditText) view.findViewById(R.id.first_name_edit_text_content);
        firstNameEditText.setVisibility((isCreateAccount) ? View.VISIBLE : View.GONE);
    	passwordEditText = (EditText) view.findViewById(R.id.password_edit_text);
    	// Focus goes to the first visible field: the first name when creating an account, the
    	// email otherwise.
    	if(isCreateAccount){
    		passwordEditText.setHint(R.string.create_password);
            firstNameEditText.requestFocus();
    	} else {
            emailEditText.requestFocus();
        }
        lastNameEditText = (EditText) view.findViewById(R.id.last_name_edit_text_content);
        lastNameEditText.setVisibility((isCreateAccount) ? View.VISIBLE : View.GONE);
        if(!isCreateAccount){
        	// In sign-in mode, the keyboard's Done action on the password field submits. Only the
        	// action or a key-down submits, and the event is consumed.
        	passwordEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        	passwordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// A null event means the action came from the soft keyboard's action button
					// rather than a hardware key.
					if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
						signInRequest();
					}
					// Returning true for every event, ACTION_UP included, keeps a hardware Enter
					// from being handled again.
					return true;
				}
			});
        }
    	ImageView resetPassImageView = (ImageView) view.findViewById(R.id.info_icon);
    	// The reset-password icon shows only in sign-in mode.
    	resetPassImageView.setVisibility((!isCreateAccount) ? View.VISIBLE : View.GONE);
    	resetPassImageView.setOnClickListener(new View.OnClickListener() {
			
	    	@Override
	    	public void onClick(View v) {
	    		Intent forgotPassIntent = new Intent(getActivity(), ResetPasswordActivty.class);
	    		startActivity(forgotPassIntent);
	    	}
	    });
     	confirmPassEditText = (EditText) view.findViewById(R.id.confirm_password_edit_text);
     	confirmPassEditText.setVisibility((isCreateAccount) ? View.VISIBLE : View.GONE);
     	if(isCreateAccount){
            // In create mode the confirm-password field is last, so its editor action submits the
            // form the same way the Done action does in sign-in mode.
            confirmPassEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        signInRequest();
                    }
                    return true;
                }
            });
     	}	
     	termsOfServiceBox = (CheckBox) view.findViewById(R.id.agree_check_box);
     	TextView termsTextView = (TextView) view.findViewById(R.id.agree_terms_text_view);
     	// Makes links inside the terms text clickable.
     	termsTextView.setMovementMethod(LinkMovementMethod.getInstance());
     	LinearLayout termsOfServiceContainer = (LinearLayout) view.findViewById(R.id.termsOfServiceContainer);
        termsOfServiceContainer.setVisibility((isCreateAccount) ? View.VISIBLE : View.GONE);
     	LinearLayout nextLayout = (LinearLayout) view.findViewById(R.id.next_layout);
     	nextLayout.setOnClickListener(this);
     	return view;
    }
	
	/**
	 * launch sign in request on business object
	 */
	private void signInRequest() {
		String email = emailEditText.getText().toString();
     	String firstName = firstNameEditText.getText().toString();
     	String lastName = lastNameEditText.getText().toString();
    	String password = passwordEditText.getText().toString();
    	String confPass = confirmPassEditText.getText().toString();
    	// Invalid input shows a toast or the terms dialog inside isDataValid, and nothing is sent.
    	if (isDataValid(email, firstName, lastName, password, confPass)) {
    		if(!isCreateAccount) {
                // The STARTED broadcast goes out before the request and is matched by a FINISHED
                // broadcast on the result paths below.
                getActivity().sendBroadcast(
                        new Intent("ACTION_BUSINESS_OPERATION_STARTED"));
    			userOperationsBusinessObject.login(email, password,
                        ApplicationDataManager.getInstance().getRegistrationId(getActivity()), Utils.getDeviceInfo(), this);
    		} else {
                getActivity().sendBroadcast(
                        new Intent("ACTION_BUSINESS_OPERATION_STARTED"));
                // Only email, password and both names are sent; every other profile argument is
                // null at this step.
                userOperationsBusinessObject.signUp(null, email, password,
                        firstName, lastName, null, null, null, null,
                        ApplicationDataManager.getInstance().getRegistrationId(getActivity()), Utils.getDeviceInfo(), this);
    		}	
    	}
	}

	/**
	 * Check if data entered is valid.
	 * @param email email to be validated
	 * @param firstName first name to be validated
	 * @param lastName last name to be validated
	 * @param password password to check if valid
	 * @param confirmPass confirmation password
	 * @return true if all the fields are valid
	 */
	private boolean isDataValid(String email, String firstName, String lastName,
			String password, String confirmPass) {
		// Checks run in a fixed order and only the first failure is reported. Example: a valid
		// email with password "abc12" (5 characters) stops at the minimum-length check, even in
		// create mode with empty names.
		boolean isValid = false;
		if(email == null || email.equals("") || !Utils.isEmailValid(email)) {
			Toast.makeText(getActivity(), R.string.email_empty, Toast.LENGTH_SHORT).show();
		} else {
			if(password == null || password.equals("")) {
	        	Toast.makeText(getActivity(), R.string.password_empty, Toast.LENGTH_SHORT).show();	
	        } else {
	        	// Passwords shorter than 6 characters are rejected in both modes.
	        	if(password.length() < 6) {
	        		Toast.makeText(getActivity(), R.string.password_min_limit_error, Toast.LENGTH_SHORT).show();
	        	} else {
	        		// The name, confirm-password, match and terms checks apply only when creating
	        		// an account; hidden fields are never checked in sign-in mode.
	        		if(isCreateAccount) {
			        	if(firstName == null || firstName.equals("")) {
		        			Toast.makeText(getActivity(), R.string.first_name_empty, Toast.LENGTH_SHORT).show();	
			        		return isValid;
			        	} else if (lastName == null || lastName.equals("")) {
							Toast.makeText(getActivity(), R.string.last_name_empty, Toast.LENGTH_SHORT).show();	
							return isValid;
						} else if (confirmPass == null || confirmPass.equals("")) {
				        	Toast.makeText(getActivity(), R.string.conf_password_empty, Toast.LENGTH_SHORT).show();
				        	return isValid;
						} else if (!password.equals(confirmPass)) {
				        	Toast.makeText(getActivity(), R.string.password_match_error, Toast.LENGTH_SHORT).show();
				        	return isValid;
						} else if (!termsOfServiceBox.isChecked()) {
							showTermsOfServiceDialog();
							return isValid;
						}
	        		}
	        		isValid = true;
	        	}
	       	}
		}
		return isValid;
	}
	
	@Override
	public int getLayoutResourceId() {
		return R.layout.email_sign_up_layout;
	}

	@Override
	public String getTitleText() {
		// Relies on mActivity being set, so it must not be called before onAttach.
		return (isCreateAccount) ? mActivity.getString(R.string.account_create) : mActivity.getString(R.string.sign_in_title);
	}

	@Override
	public boolean isActionLeftEnabled() {
		return false;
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
	public boolean hasSpecificBackAction() {
		return false;
	}

	@Override
	public void executeSpecificBackAction() {
		
	}


	@Override
	public boolean isActionLeftMenu() {
		return false;
	}

	@Override
	public BaseFragment getNextContentFragment() {
        BaseFragment nextFragment = null;
        // In create mode the form values go to the next fragment with UPDATE_ACCOUNT_KEY set to
        // true. In sign-in mode no fragment is returned and the dashboard opens instead.
        if(isCreateAccount){
            nextFragment = new LinkedInSignUpFragment();
            //add params
            Bundle args = new Bundle();
            args.putString("email",emailEditText.getText().toString());
            args.putString("first_name",firstNameEditText.getText().toString());
            args.putString("last_name",lastNameEditText.getText().toString());
            args.putString("password",passwordEditText.getText().toString());
            args.putBoolean(UPDATE_ACCOUNT_KEY, true);
            nextFragment.setArguments(args);
        } else {
            // The keyboard is hidden using each field's window token before the activity is left.
            InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.hideSoftInputFromWindow(passwordEditText.getWindowToken(), 0);
            mgr.hideSoftInputFromWindow(confirmPassEditText.getWindowToken(), 0);
            mgr.hideSoftInputFromWindow(emailEditText.getWindowToken(), 0);
            mgr.hideSoftInputFromWindow(lastNameEditText.getWindowToken(), 0);
            mgr.hideSoftInputFromWindow(firstNameEditText.getWindowToken(), 0);
            openDashboardActivity();
        }
		return nextFragment;
	}
	
	/**
	 * Launch Dashboard activity
	 */
	private void openDashboardActivity() {
		Intent startDashboardIntent = new Intent(getActivity(), DashboardActivity.class);
		// The dashboard flags come from Utils. finish() then removes the onboarding activity, so
		// Back does not return to it.
		startDashboardIntent.addFlags(Utils.getFlagsForDashboard());
		startActivity(startDashboardIntent);
		getActivity().finish();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast makes attaching to any activity other than OnBoardingActivity throw
		// ClassCastException.
		mActivity = (OnBoardingActivity) activity;
	}

	@Override
	public boolean needAddContentFragment() {
		return true;
	}
	
	@Override
	public BaseFragment getRightActionView() {
        BaseFragment rightActionFragment = null;
        // Create mode passes email, password and create_account=true to the next fragment; sign-in
        // offers ChoosePhotoFragment.
        if(isCreateAccount){
            rightActionFragment = new LinkedInSignUpFragment();
            Bundle bundle = new Bundle();
            bundle.putString("email",emailEditText.getText().toString());
            bundle.putString("password",passwordEditText.getText().toString());
            bundle.putBoolean("create_account",true);
            rightActionFragment.setArguments(bundle);
        } else {
            rightActionFragment = new ChoosePhotoFragment();
        }
		return rightActionFragment;
	}

	@Override
	public boolean isActionLeftCancel() {
		return false;
	}

    @Override
    public boolean isHomeActionBar() {
        return false;
    }

    @Override
	public String getFragmentTag() {
		// The canonical class name serves as the tag, so all instances of this fragment share it.
		return this.getClass().getCanonicalName();
	}
	
	/**
	 * Store the logged in user, then load client types and countries
	 * 
	 * @param loginResponse
	 *            entity data returned by log in service
	 * @param context
	 *            calling context
	 */
	@Override
	public void onLoginSuccess(final LoginResponse loginResponse, Context context) {
		// Session and user are stored right away so the follow-up requests can use them;
		// onSigningSuccess stores them again later.
		final String sessionId = loginResponse.getAgent_session_id();
        ApplicationDataManager.getInstance().setSessionId(sessionId);
        ApplicationDataManager.getInstance().setLoggedInUser(loginResponse);
        // Client types are best-effort: on error the list is left unchanged and the chain still
        // moves on to countries.
        userOperationsBusinessObject.getClientTypes(new GetListOfStringsListener() {

            @Override
            public void onGetListOfStringsSucces(List<String> listOfClientTypes) {
                ApplicationDataManager.getInstance().setListOfClientTypes(listOfClientTypes);
                getCountries(loginResponse);
            }

            @Override
            public void onGetListOfStringsError(String error) {
                getCountries(loginResponse);
            }
        });

	}

    /**
     * Loads countries for the login chain, keeping only each country's name; success and error
     * both end in onSigningSuccess for the login response.
     */
    private void getCountries(final LoginResponse loginResponse) {
        userOperationsBusinessObject.getCountries(new OnCountriesGotListener() {
            @Override
            public void onCountriesGotSuccess(List<Country> countries) {
                List<String> countryListNames = new ArrayList<String>();
                for(Country country: countries) {
                    countryListNames.add(country.getName());
                }
                ApplicationDataManager.getInstance().setCountries(countryListNames);
                onSigningSuccess(loginResponse);
            }

            @Override
            public void onCountriesGotError(String error) {
                onSigningSuccess(loginResponse);
            }
        });
    }

	@Override
	public void onLoginError(String error) {
		// Shows the error text from the business object, then ends the busy state.
		Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
        getActivity().sendBroadcast(
                new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
	}
	
	@Override
	public void onClick(View v) {
		//launch sign in when next button is clicked
		signInRequest();
	}
	
	/**
	 * Check logged user response and save logged user details. Save credentials
	 * using application data manager
	 * 
	 * @param loginResponse
	 *            entity data returned by log in service
	 */
	private void onSigningSuccess(LoginResponse loginResponse) {
        // A login response without a session id counts as a failed sign-in, even though it arrived
        // through the success callback.
        final String sessionId = loginResponse.getAgent_session_id();
		if (sessionId != null) {
            ApplicationDataManager.getInstance().setSessionId(sessionId);
            ApplicationDataManager.getInstance().setLoggedInUser(loginResponse);
            // Credentials are read back from the edit texts, so those fields must still hold what
            // was submitted.
            ApplicationDataManager.getInstance().saveUserCredentials(emailEditText.getText().toString(),
                passwordEditText.getText().toString(), getActivity());
            //download profile picture if the user has one
            if(loginResponse.getProfile_picture() != null){
                // The profile-picture download continues the chain; FINISHED is sent only when the
                // download chain completes.
                getProfilePic(loginResponse);
            } else {
                getActivity().sendBroadcast(
                        new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
                ((BaseActivity) getActivity()).goToNextView();
            }
		} else {
            getActivity().sendBroadcast(
                    new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
			Toast.makeText(getActivity(), "There was an error with your E-Mail/Password combination.  Please try again.", Toast.LENGTH_SHORT).show();
		}
	}

    /**
     * Called when this fragment itself is used as the image-saved listener; it ends the busy state
     * and moves on like the other completion paths.
     */
    @Override
    public void onImageSavedSuccess() {
        getActivity().sendBroadcast(
                new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
        ((BaseActivity) getActivity()).goToNextView();
    }

    /**
     * Downloads the profile picture to a path keyed by the logged-in user's email; this runs after
     * the credentials are saved in onSigningSuccess. On success it goes on to the company logo if
     * one exists, otherwise it finishes.
     */
    private void getProfilePic(final LoginResponse loginResponse) {
        BitmapWorkerTask bitmapWorkerTask = new BitmapWorkerTask(
                new OnImageSavedListener() {

                    @Override
                    public void onImageSavedSuccess() {
                        if(loginResponse.getCompany_logo() != null){
                            getCompanyLogo(loginResponse);
                        } else{
                            getActivity().sendBroadcast(
                                    new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
                            ((BaseActivity) getActivity()).goToNextView();
                        }
                    }

                }, BitmapWorkerTask.ImageUriType.URL);
        // The task takes two strings: the source URL first, then the local destination path.
        bitmapWorkerTask.execute(new String[]{loginResponse.getProfile_picture(),
                ApplicationDataManager.getInstance().getCurrentProfilePicPath(
                        ApplicationDataManager.getInstance().getLoggedUserEmail(getActivity()))});
    }

    /**
     * Download company logo
     */
    private void getCompanyLogo(LoginResponse loginResponse) {
        // Last step of the sign-in chain: after the logo is saved, the busy state ends and the
        // activity advances.
        BitmapWorkerTask bitmapWorkerTask = new BitmapWorkerTask(
                new OnImageSavedListener() {

                    @Override
                    public void onImageSavedSuccess() {
                        getActivity().sendBroadcast(
                                new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
                        ((BaseActivity) getActivity()).goToNextView();
                    }

                }, BitmapWorkerTask.ImageUriType.URL);
        bitmapWorkerTask.execute(new String[]{loginResponse.getCompany_logo(),
                ApplicationDataManager.getInstance().getCurrentCompanyLogoPicturePath(
                        ApplicationDataManager.getInstance().getLoggedUserEmail(getActivity()))});
    }

    @Override
    public void onSignUpSuccess(final RegisterAccountResponse registerAccountResponse, Context context) {
        // Only the session id is stored here. The logged-in user is built later from the
        // registration data in the registration overload of onSigningSuccess.
        if(registerAccountResponse.getAgent_session_id() != null){
            ApplicationDataManager.getInstance().setSessionId(registerAccountResponse.getAgent_session_id());
            userOperationsBusinessObject.getClientTypes(new GetListOfStringsListener() {

                @Override
                public void onGetListOfStringsSucces(List<String> listOfClientTypes) {
                    ApplicationDataManager.getInstance().setListOfClientTypes(listOfClientTypes);
                    getCountriesRegister(registerAccountResponse);
                }

                @Override
                public void onGetListOfStringsError(String error) {
                    getCountriesRegister(registerAccountResponse);
                }
            });
        } else {
            getActivity().sendBroadcast(
                    new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
            Toast.makeText(getActivity(), "Cannot create account", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The same country loading as getCountries, but it calls the onSigningSuccess overload that
     * takes the registration response.
     */
    private void getCountriesRegister(final RegisterAccountResponse registerAccountResponse) {
        userOperationsBusinessObject.getCountries(new OnCountriesGotListener() {
            @Override
            public void onCountriesGotSuccess(List<Country> countries) {
                List<String> countryListNames = new ArrayList<String>();
                for(Country country: countries) {
                    countryListNames.add(country.getName());
                }
                ApplicationDataManager.getInstance().setCountries(countryListNames);
                // Java picks the overload by the argument's declared type, so this calls the
                // RegisterAccountResponse version.
                onSigningSuccess(registerAccountResponse);
            }

            @Override
            public void onCountriesGotError(String error) {
                onSigningSuccess(registerAccountResponse);
            }
        });
    }

    @Override
    public void onSignUpError(String error) {
        getActivity().sendBroadcast(
                new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
        Toast.makeText(getActivity(), "Cannot create account", Toast.LENGTH_SHORT).show();
    }

    /**
     * Build the logged user from the registration response and save it with the credentials
     */
    private void onSigningSuccess(RegisterAccountResponse registerAccountResponse){
        // Unlike the login path, FINISHED is sent at the start here, before the success or refusal
        // branch is chosen.
        getActivity().sendBroadcast(
                new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
        String sessionId = registerAccountResponse.getAgent_session_id();
        // Both the session id and the agent data are required, because the user fields are copied
        // from the agent data.
        if (sessionId != null && registerAccountResponse.getAgentData() != null) {
            LoginResponse loginResponse = new LoginResponse();
            // The agent id fills both id and agent_id, since the registration response carries
            // only the agent id.
            loginResponse.setId(registerAccountResponse.getAgent_id());
            loginResponse.setAgent_id(registerAccountResponse.getAgent_id());
            loginResponse.setAgent_session_id(registerAccountResponse.getAgent_session_id());
            loginResponse.setFirst_name(registerAccountResponse.getAgentData().getFirst_name());
            loginResponse.setLast_name(registerAccountResponse.getAgentData().getLastName());
            loginResponse.setEmail(registerAccountResponse.getAgentData().getEmail());
            loginResponse.setCompany_name(registerAccountResponse.getAgentData().getCompanyName());
            loginResponse.setCompany_address(registerAccountResponse.getAgentData().getCompanyAddress());
            loginResponse.setMobile_phone(registerAccountResponse.getAgentData().getPhoneNumber());
            loginResponse.setCompany_website(registerAccountResponse.getAgentData().getCompanyWebsite());
            //set session id
            ApplicationDataManager.getInstance().setSessionId(sessionId);
            //set general user details
            ApplicationDataManager.getInstance().setLoggedInUser(loginResponse);
            //save credentials
            ApplicationDataManager.getInstance().saveUserCredentials(emailEditText.getText().toString(),
                    passwordEditText.getText().toString(), getActivity());
            //track event
            getTracker().trackEvent("AGENTS_ACCT_CREATE_ANDROID", "Agent_Account_Create",
                    getTracker().getUsersDetailsString());
            ((BaseActivity) getActivity()).goToNextView();
        } else {
            // A successful registration response without a session or agent data shows the refused
            // message rather than the generic error toast.
            Toast.makeText(getActivity(), getActivity().getString(R.string.create_account_refused), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Show terms of service license dialog to agree with before registering
     */
    private void showTermsOfServiceDialog() {
        // Purely informational: the OK button only closes the dialog and does not tick the terms
        // box.
        Dialog licenseDialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.terms_of_service_title_text)
                .setMessage(R.string.agree_with_terms_of_service_title_text)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Ok button Click
                        dialog.dismiss();
                    }

                }).create();
        licenseDialog.show();
    }

}
