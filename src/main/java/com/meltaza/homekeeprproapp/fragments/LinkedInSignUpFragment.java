/*
 * Collects an agent's profile (names, email, password, phones, company details, country, state,
 * association and license number) and either registers a new account or updates the logged-in one,
 * depending on flags read from the fragment arguments. Picking a country loads its states, and
 * picking a state loads its associations; each result comes back through onStatesGotSuccess or
 * onAssociationsGotSuccess, which refill the spinner name lists and the name-to-object maps that
 * validation and submission read. Submitting runs signUpRequest, then isDataValid, then either
 * editInfo directly (update mode) or the chain signUp, client types, countries, onSigningSuccess
 * and editInfo. A successful edit ends in onEditProfileSuccess, which stores the returned profile
 * and moves on to the photo step. Each remote call is opened by an
 * ACTION_BUSINESS_OPERATION_STARTED broadcast and closed by an ACTION_BUSINESS_OPERATION_FINISHED
 * broadcast from its success or error callback.
 */
package com.meltaza.homekeeprproapp.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.activities.BaseActivity;
import com.meltaza.homekeeprproapp.activities.DashboardActivity;
import com.meltaza.homekeeprproapp.bussinessobject.UserOperationsBusinessObject;
import com.meltaza.homekeeprproapp.datamodels.entities.Association;
import com.meltaza.homekeeprproapp.datamodels.entities.Country;
import com.meltaza.homekeeprproapp.datamodels.entities.State;
import com.meltaza.homekeeprproapp.datamodels.response.EditProfileResponse;
import com.meltaza.homekeeprproapp.datamodels.response.LoginResponse;
import com.meltaza.homekeeprproapp.datamodels.response.RegisterAccountResponse;
import com.meltaza.homekeeprproapp.datasource.listeners.GetListOfStringsListener;
import com.meltaza.homekeeprproapp.datasource.listeners.OnAssociationsGotListener;
import com.meltaza.homekeeprproapp.datasource.listeners.OnCountriesGotListener;
import com.meltaza.homekeeprproapp.datasource.listeners.OnSignUpListener;
import com.meltaza.homekeeprproapp.datasource.listeners.OnStatesGotListener;
import com.meltaza.homekeeprproapp.datasource.listeners.OnUpdateProfileListener;
import com.meltaza.homekeeprproapp.fragments.adapters.CustomSpinnerAdapter;
import com.meltaza.homekeeprproapp.listeners.OnImageSavedListener;
import com.meltaza.homekeeprproapp.utils.ApplicationDataManager;
import com.meltaza.homekeeprproapp.utils.BitmapWorkerTask;
import com.meltaza.homekeeprproapp.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fragment is itself the listener for sign-up, profile edit, states and associations results,
 * so every request below passes `this` and the answer returns to one of the callbacks further
 * down.
 */
public class LinkedInSignUpFragment extends BaseFragment implements View.OnClickListener, OnSignUpListener, OnUpdateProfileListener, OnStatesGotListener, OnAssociationsGotListener
{

    /**
     * Stored in onAttach; getTitleText reads strings through it and falls back to fixed English
     * text while it is still null.
     */
    private Activity mActivity;
    /**
     * True only when the arguments carry linkedIn_sign_up; it shows the terms box, makes ticking
     * it mandatory, records the LinkedIn flags before signUp and lets onEditProfileSuccess skip
     * the image downloads.
     */
    private boolean isLinkedInSignUp;
    /**
     * Create and update modes hide the password field and use profilePass from the arguments
     * instead; only update mode skips signUp and calls editInfo straight away.
     */
    private boolean isCreateAccount;
    private boolean isUpdateAccount;
    private UserOperationsBusinessObject userOperationsBusinessObject;
    private Context mContext;
    private List<String> countries = new ArrayList<>();
    /**
     * Each list holds the display names shown in a spinner; populateSpinnerWithCustomAdapter
     * inserts the prompt text at index 0 of this same list, so after population it holds the
     * prompt plus the names.
     */
    private List<String> states = new ArrayList<>();
    private List<String> associations = new ArrayList<>();
    /**
     * Keyed by display name and filled only from remote results; isDataValid rejects any selected
     * name that is not a key, which is how the prompt entry and the names seeded in onCreateView
     * are refused until a real list has loaded.
     */
    private Map<String, Association> associationObjects = new HashMap<>();
    private Map<String, State> stateObjects = new HashMap<>();
    // Chosen when the sign-up is sent; editInfo sends them once the sign-up has succeeded.
    private String chosenLicenseNo;
    private State chosenState;
    private Association chosenAssociation;
    private EditText firstNameEditText;
    private EditText lastNameEditText;
    private EditText phoneEditText;
    private EditText officePhoneEditText;
    private EditText companyWebsiteEditText;
    private EditText companyNameEditText;
    private EditText officeZipEditText;
    private Spinner countriesSpinner;
    private Spinner statesSpinner;
    private Spinner associationsSpinner;
    private EditText realEstateLicenseNumberText;
    private CheckBox termsOfServiceBox;
    private String profileFirstName;
    private String profileLastName;
    private String profileEmail;
    /**
     * Password taken from the arguments; used in create and update modes in place of the hidden
     * password field, both for the request and for the saved credentials.
     */
    private String profilePass;
    private LoginResponse loginResponse;
    /**
     * Profile id passed to signUp; read only when the arguments are not in create-account mode,
     * otherwise it stays null.
     */
    private String linkeinProfileIdString;
    private String profileCompanyName;
    private String profileCompanyWebsite;
    private String profileCompanyZip;
    /**
     * Starts as the phone argument and is later overwritten by formatPhone with the digits-only or
     * formatted text of the phone field.
     */
    private String phoneNumber;
    private String phoneNumberOffice;
    private int countryCheck = 0;
    /**
     * Lets onStatesGotSuccess apply the logged-in user's saved state only while it is 0; it is
     * reset to 0 after each valid submission.
     */
    private int stateCheck = 0;
    /**
     * Caps how often onAssociationsGotSuccess applies the saved association: it does so while the
     * value is 0 to 3, so at most four loads, and it is reset in onCreateView and after each valid
     * submission.
     */
    private int associationCheck = 0;
    private EditText emailEditText;
    private EditText passwordEditText;
    private View countryIcon;
    private View associationsSpinnerFocus;
    private View infoContainer;

    /**
     * Fires on any change of selection, including the automatic first selection after an adapter
     * is set, and asks for the states of the chosen country name; the answer arrives in
     * onStatesGotSuccess or onStatesGotError.
     */
    private AdapterView.OnItemSelectedListener onCountrySelectedListener = new AdapterView.OnItemSelectedListener()
    {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
        {
            String country = (String) adapterView.getItemAtPosition(i);
            // Opens the busy state that onStatesGotSuccess or onStatesGotError closes with the
            // FINISHED broadcast.
            getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_STARTED"));
            userOperationsBusinessObject.getStates(country, LinkedInSignUpFragment.this);
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView)
        {

        }
    };

    /**
     * Position 0 is the prompt inserted by populateSpinnerWithCustomAdapter, so it means no state
     * is chosen.
     */
    private AdapterView.OnItemSelectedListener onStateSelectedListener = new AdapterView.OnItemSelectedListener()
    {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
        {
            if (i == 0)
            {

                // With no state chosen, the old associations and their lookup objects are dropped;
                // the new empty list ends up holding only the prompt, and the spinner is disabled
                // until a real state is picked.
                associations.clear();
                associationObjects.clear();
                populateSpinnerWithCustomAdapter(associationsSpinner, new ArrayList<String>(), onAssociationSelectedListener,
                        R.string.select_association);
                associationsSpinner.setEnabled(false);
            }
            else
            {
                String state = (String) adapterView.getItemAtPosition(i);
                getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_STARTED"));
                // Loads the associations for the state name; onAssociationsGotSuccess refills the
                // spinner and enables it again, and the enable here makes it usable while the
                // request is still running.
                userOperationsBusinessObject.getAssociations(state, LinkedInSignUpFragment.this);
                associationsSpinner.setEnabled(true);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView)
        {

        }
    };

    /**
     * Picking an association needs no immediate action: signUpRequest reads the selected name with
     * getSelectedItem and resolves it through associationObjects.
     */
    private AdapterView.OnItemSelectedListener onAssociationSelectedListener = new AdapterView.OnItemSelectedListener()
    {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
        {

        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView)
        {

        }
    };
    /**
     * Set only by formatPhone: true when the phone field held exactly ten digits at the last
     * formatting, false otherwise.
     */
    private boolean phoneValid;
    private boolean phoneValidOffice;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Requests that the soft keyboard be shown whenever this window gets focus; it is set
        // before the arguments are read and before super.onCreate.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        Bundle arguments = getArguments();
        // Here the email argument is read only in LinkedIn sign-up mode; getTitleText reads it in
        // every mode.
        if (arguments != null && arguments.getBoolean("linkedIn_sign_up"))
        {
            isLinkedInSignUp = true;
            profileEmail = arguments.getString("email");
        }
        if (arguments != null)
        {
            isCreateAccount = arguments.getBoolean("create_account");
            isUpdateAccount = arguments.getBoolean("update_account");
            profilePass = arguments.getString("password");
            profileFirstName = arguments.getString("first_name");
            profileLastName = arguments.getString("last_name");

            // In create-account mode the profile id, company fields and phone are not read, so
            // they stay null and onCreateView leaves those fields empty.
            if (!isCreateAccount)
            {
                linkeinProfileIdString = arguments.getString("profile_id");
                profileCompanyName = arguments.getString("company_name");
                phoneNumber = arguments.getString("phone");
                profileCompanyWebsite = arguments.getString("company_website");
                profileCompanyZip = arguments.getString("company_zip");
            }
        }
        super.onCreate(savedInstanceState);

        userOperationsBusinessObject = new UserOperationsBusinessObject(getActivity());
        // May be null when no one is logged in; every later read of loginResponse in onCreateView
        // and the callbacks checks for that, except the update branch of signUpRequest.
        loginResponse = ApplicationDataManager.getInstance().getLoggedInUser();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Reset on every view creation so a rebuilt view can again apply the saved association in
        // onAssociationsGotSuccess.
        associationCheck = 0;

        emailEditText = (EditText) view.findViewById(R.id.email_edit_text);
        emailEditText.setText(profileEmail);
        countryIcon = view.findViewById(R.id.country_icon);
        associationsSpinnerFocus = view.findViewById(R.id.associations_spinner_focus);
        infoContainer = view.findViewById(R.id.info_container);

        RelativeLayout oneButtonLayout = (RelativeLayout) view.findViewById(R.id.one_button_layout);
        oneButtonLayout.setVisibility(View.VISIBLE);
        RelativeLayout twoButtonsLayout = (RelativeLayout) view.findViewById(R.id.two_buttons_layout);
        twoButtonsLayout.setVisibility(View.GONE);

        LinearLayout nextLayout = (LinearLayout) view.findViewById(R.id.next_layout_1);
        // Tapping this layout calls onClick, which submits the form through signUpRequest.
        nextLayout.setOnClickListener(this);

        firstNameEditText = (EditText) view.findViewById(R.id.first_name_edit_text_content);
        passwordEditText = (EditText) view.findViewById(R.id.password_edit_text);
        // Create and update modes take the password from the arguments, so the field is hidden
        // there and its text is ignored.
        passwordEditText.setVisibility((isCreateAccount || isUpdateAccount) ? View.GONE : View.VISIBLE);

        lastNameEditText = (EditText) view.findViewById(R.id.last_name_edit_text_content);
        phoneEditText = (EditText) view.findViewById(R.id.phone_edit_text_content);

        InputFilter filter = new InputFilter()
        {
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
            {
                if(source.length() > 0){
                    int numberOfNumbers = 0;

                    // Counts the digits already in the field, leaving out the part being replaced.
                    // Once there are 10, any insertion whose first character is a digit is dropped
                    // by returning "".
                    // Returning null keeps the input unchanged. Deletions have an empty source and
                    // always pass. Only the first inserted character is tested. The text written
                    // by formatPhone starts with "(", so it passes even when the field already
                    // holds 10 digits.
                    for(int i = 0;i < phoneEditText.getText().toString().length();i++)
                    {
                        if((i < dstart || i >= dend) && Character.isDigit(phoneEditText.getText().toString().charAt(i)))
                        {
                            numberOfNumbers++;
                        }
                    }

                    // Worked example: the field holds "5551234567" and the cursor is at the end
                    // (dstart = dend = 10), so ten digits are counted and typing "8" returns ""
                    // and is dropped. Replacing a selected digit (dstart = 3, dend = 4) leaves
                    // that digit out, counts nine, and the new digit passes.
                    if(numberOfNumbers > 9 && Character.isDigit(source.charAt(0)))
                        return "";
                }

                return null;
            };
        };

        // Applies the same ten-digit rule as the mobile filter, counting the digits of the office
        // phone field.
        InputFilter filterOffice = new InputFilter()
        {
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
            {
                if(source.length() > 0){
                    int numberOfNumbers = 0;

                    for(int i = 0;i < officePhoneEditText.getText().toString().length();i++)
                    {
                        if((i < dstart || i >= dend) && Character.isDigit(officePhoneEditText.getText().toString().charAt(i)))
                        {
                            numberOfNumbers++;
                        }
                    }

                    if(numberOfNumbers > 9 && Character.isDigit(source.charAt(0)))
                        return "";
                }

                return null;
            };
        };

        // setFilters replaces the field's whole filter array, so this filter is the only one on
        // the field.
        phoneEditText.setFilters( new InputFilter[]{filter});

        // Runs on gaining and on losing focus, so the text is reformatted whenever the user enters
        // or leaves the field.
        phoneEditText.setOnFocusChangeListener(new View.OnFocusChangeListener(){
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                formatPhone();
            }
        });

        phoneEditText.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                formatPhone();
                // Returning false leaves the editor action to the default handling after the text
                // has been reformatted.
                return false;
            }
        });

        companyNameEditText = (EditText) view.findViewById(R.id.company_name_edit_text_content);
        officePhoneEditText = (EditText) view.findViewById(R.id.office_phone_edit_text_content);

        officePhoneEditText.setOnFocusChangeListener(new View.OnFocusChangeListener(){
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                formatPhoneOffice();
            }
        });

        officePhoneEditText.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                formatPhoneOffice();
                return false;
            }
        });

        officePhoneEditText.setFilters(new InputFilter[]{filterOffice});

        companyWebsiteEditText = (EditText) view.findViewById(R.id.company_website_edit_text_content);
        // On Next the keyboard is hidden and focus moves to the country icon, then the country
        // dropdown opens; returning true consumes the action so the default focus move does not
        // happen as well.
        companyWebsiteEditText.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView view, int actionID, KeyEvent event)
            {
                if (actionID == EditorInfo.IME_ACTION_NEXT)
                {
                    InputMethodManager mgr =
                            (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.hideSoftInputFromWindow(companyWebsiteEditText.getWindowToken(), 0);
                    companyWebsiteEditText.clearFocus();
                    countryIcon.requestFocus();
                    // countriesSpinner is assigned further down in this method; that is enough
                    // because the listener only runs later, when the user presses Next.
                    countriesSpinner.performClick();
                    return true;
                }

                return false;
            }
        });

        officeZipEditText = (EditText) view.findViewById(R.id.office_zip_edit_text_content);
        // Next from the zip field hides the keyboard and opens the association dropdown directly.
        officeZipEditText.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView view, int actionID, KeyEvent event)
            {
                if (actionID == EditorInfo.IME_ACTION_NEXT)
                {
                    InputMethodManager mgr =
                            (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.hideSoftInputFromWindow(officeZipEditText.getWindowToken(), 0);
                    associationsSpinner.performClick();
                    return true;
                }

                return false;
            }
        });

        // First and last names come from the arguments in every mode, so they may be null, which
        // leaves the fields empty.
        firstNameEditText.setText(profileFirstName);
        lastNameEditText.setText(profileLastName);

        if (!isCreateAccount)
        {
            phoneEditText.setText(phoneNumber);
            companyNameEditText.setText(profileCompanyName);
            companyWebsiteEditText.setText(profileCompanyWebsite);
            officeZipEditText.setText(profileCompanyZip);
        }

        countriesSpinner = (Spinner) view.findViewById(R.id.countries_spinner);
        statesSpinner = (Spinner) view.findViewById(R.id.states_spinner);
        associationsSpinner = (Spinner) view.findViewById(R.id.associations_spinner);
        realEstateLicenseNumberText = (EditText) view.findViewById(R.id.real_estate_no_edit_text_content);
        // Any editor action on the license field submits the form; returning false still lets the
        // default action run afterwards.
        realEstateLicenseNumberText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                signUpRequest();
                return false;
            }
        });
        termsOfServiceBox = (CheckBox) view.findViewById(R.id.agree_check_box);

        // The country names cached by an earlier getCountries call; null when nothing has been
        // cached yet.
        List<String> countries = ApplicationDataManager.getInstance().getCountries();
        // A LinkedIn sign-up starts signed out, so there is no logged-in user to read here.
        Association association = loginResponse != null ? loginResponse.getAssociation() : null;
        State state = loginResponse != null ? loginResponse.getState() : null;
        // When the logged-in user has a saved association, its state and association names are
        // seeded into the lists, so those spinners show the prompt plus the saved name before the
        // real lists arrive. Validation still refuses them until the lookup maps are filled.
        if(association != null)
        {
            if (countries != null)
            {
                this.countries.addAll(countries);
            }
            this.states.add(state.getState());
            this.associations.add(association.getName());
        }

        TextView termsTextView = (TextView) view.findViewById(R.id.agree_terms_text_view);
        termsTextView.setMovementMethod(LinkMovementMethod.getInstance());

        LinearLayout termsOfServiceContainer = (LinearLayout) view.findViewById(R.id.termsOfServiceContainer);
        // The terms box is shown only in LinkedIn sign-up mode, matching the terms check at the
        // end of isDataValid.
        termsOfServiceContainer.setVisibility(isLinkedInSignUp ? View.VISIBLE : View.GONE);

        String realEstateLicNo = loginResponse != null ? loginResponse.getLicenseNumber() : null;
        // Prefilled from the logged-in user; a null value leaves the field empty.
        realEstateLicenseNumberText.setText(realEstateLicNo);

        // Uses the cached country list; when none is cached (a first start) it is loaded and set in
        // the callback. Once the adapter is set, the spinner's initial selection fires
        // onCountrySelectedListener, which starts the states load.
        populateSpinner(countriesSpinner, countries, onCountrySelectedListener);
        if (countries == null)
        {
            // This path only fills the spinner; the names are not put in the
            // ApplicationDataManager cache, unlike getCountries below, and an error leaves the
            // spinner without an adapter.
            userOperationsBusinessObject.getCountries(new OnCountriesGotListener()
            {
                @Override
                public void onCountriesGotSuccess(List<Country> countries)
                {
                    populateSpinner(countriesSpinner, countryNames(countries), onCountrySelectedListener);
                }

                @Override
                public void onCountriesGotError(String errorMessage)
                {
                }
            });
        }
        // this.states either is empty or holds the seeded saved name; either way the prompt is
        // inserted at index 0 of it.
        populateSpinnerWithCustomAdapter(statesSpinner, this.states, onStateSelectedListener, R.string.select_state);
        populateSpinnerWithCustomAdapter(associationsSpinner, this.associations, onAssociationSelectedListener,
                R.string.select_association);

        return view;
    }

    /**
     * Plain adapter with no prompt row; when items is null the spinner gets neither an adapter nor
     * a listener, so no country selection can fire.
     */
    private void populateSpinner(Spinner spinner, List<String> items,
                                 AdapterView.OnItemSelectedListener onItemSelectedListener)
    {
        if (items != null)
        {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item_layout, items);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
            spinner.setOnItemSelectedListener(onItemSelectedListener);
        }
    }

    /**
     * Inserts the prompt text at position 0 of the given list itself, not a copy, so callers that
     * refill the same list must clear it first, as both result callbacks do. Example: states
     * holding ["Ohio"] becomes [prompt, "Ohio"], and "Ohio" moves to position 1.
     */
    private void populateSpinnerWithCustomAdapter(Spinner spinner, List<String> items,
                                                  AdapterView.OnItemSelectedListener onItemSelectedListener, int firstItemNameResourceId)
    {
        if (items == null)
        {
            // A null list is replaced by a new one holding only the prompt.
            items = new ArrayList<String>();
        }
        items.add(0, getString(firstItemNameResourceId));
        CustomSpinnerAdapter customSpinnerAdapter = new CustomSpinnerAdapter(getActivity(), R.layout.spinner_item_layout, items, 0);
        customSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(customSpinnerAdapter);
        spinner.setOnItemSelectedListener(onItemSelectedListener);
    }

    /**
     * Reads every field, validates it with isDataValid, then takes the update branch (editInfo
     * now) or the sign-up branch (signUp, with editInfo later from onSigningSuccess); when
     * validation fails it does nothing beyond the toast or dialog that isDataValid shows.
     */
    private void signUpRequest()
    {
        String email, password, firstName, lastName, companyName, companyWebsite, officeZip;

        email = emailEditText.getText().toString();
        // Create and update modes use the password from the arguments; otherwise the visible
        // password field is read.
        if (isCreateAccount || isUpdateAccount)
        {
            password = profilePass;
        }
        else
        {
            password = passwordEditText.getText().toString();
        }

        firstName = firstNameEditText.getText().toString();
        lastName = lastNameEditText.getText().toString();
        companyName = companyNameEditText.getText().toString();
        companyWebsite = companyWebsiteEditText.getText().toString();
        officeZip = officeZipEditText.getText().toString();

        // The spinners return display names; state and association names are turned back into
        // objects through stateObjects and associationObjects.
        String country = (String) countriesSpinner.getSelectedItem();
        String state = (String) statesSpinner.getSelectedItem();
        String associationString = (String) associationsSpinner.getSelectedItem();
        String licenseNo = realEstateLicenseNumberText.getText().toString();

        boolean isDataValid = isDataValid(firstName, lastName, email, password, officeZip, country, state, associationString);

        String mobilePhone = phoneEditText.getText().toString();
        String officePhone = officePhoneEditText.getText().toString();

        if (isDataValid)
        {
            // Both counters go back to 0, so the next states or associations load may select the
            // logged-in user's saved values again.
            associationCheck = 0;
            stateCheck = 0;
            // Update mode writes the form values into loginResponse and sends it with editInfo;
            // the result comes back in onEditInfoSuccess or onEditInfoError.
            if (isUpdateAccount)
            {
                loginResponse.setLicenseNumber(licenseNo);
                loginResponse.setEmail(email);
                loginResponse.setPassword(password);
                loginResponse.setFirst_name(firstName);
                loginResponse.setLast_name(lastName);
                loginResponse.setMobile_phone(mobilePhone);
                loginResponse.setOffice_phone(officePhone);
                loginResponse.setCompany_name(companyName);
                loginResponse.setCompany_website(companyWebsite);
                // The office zip is stored in the company address field.
                loginResponse.setCompany_address(officeZip);
                Association association = associationObjects.get(associationString);
                loginResponse.setAssociation(association);
                State state1 = stateObjects.get(state);
                loginResponse.setState(state1);
                getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_STARTED"));
                userOperationsBusinessObject.editInfo(loginResponse, this);
            }
            else
            {
                // The LinkedIn flags and email are recorded in ApplicationDataManager before the
                // request is sent, whatever its outcome.
                if (isLinkedInSignUp)
                {
                    ApplicationDataManager.getInstance().setLinkedInSignUp(true);
                    ApplicationDataManager.getInstance().setLinkedInEmailString(profileEmail);
                }
                chosenLicenseNo = licenseNo;
                chosenState = stateObjects.get(state);
                chosenAssociation = associationObjects.get(associationString);
                getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_STARTED"));
                // Sign-up sends only these fields; license number, state and association follow
                // through editInfo once it has succeeded (onSigningSuccess). linkeinProfileIdString
                // is null when the fragment was opened with create_account.
                userOperationsBusinessObject.signUp(linkeinProfileIdString, email, password, firstName, lastName, mobilePhone, companyName,
                        companyWebsite, officeZip, ApplicationDataManager.getInstance().getRegistrationId(getActivity()),
                        Utils.getDeviceInfo(), this);
            }
        }

    }

    /**
     * Strips every non-digit and, only when exactly ten digits remain, rewrites the field as
     * "(ddd) ddd-dddd"; for example "555.123.4567" gives "5551234567" and then "(555) 123-4567",
     * fourteen characters. Any other count leaves the text as typed and sets phoneValid to false.
     */
    private void formatPhone()
    {
        phoneNumber = phoneEditText.getText().toString();
        phoneNumber = phoneNumber.replaceAll("[^0-9]","");
        if(phoneNumber != null && phoneNumber.length() == 10) {
            phoneNumber = String.format("(%s) %s-%s", phoneNumber.substring(0, 3), phoneNumber.substring(3, 6), phoneNumber.substring(6, 10));
            phoneEditText.setText(phoneNumber);
            phoneValid = true;
        }
        else
        {
            phoneValid = false;
        }
    }

    /**
     * Same rule as formatPhone, applied to the office phone field and phoneValidOffice.
     */
    private void formatPhoneOffice()
    {
        phoneNumberOffice = officePhoneEditText.getText().toString();
        phoneNumberOffice = phoneNumberOffice.replaceAll("[^0-9]","");
        if(phoneNumberOffice != null && phoneNumberOffice.length() == 10) {
            phoneNumberOffice = String.format("(%s) %s-%s", phoneNumberOffice.substring(0, 3), phoneNumberOffice.substring(3, 6), phoneNumberOffice.substring(6, 10));
            officePhoneEditText.setText(phoneNumberOffice);
            phoneValidOffice = true;
        }
        else
        {
            phoneValidOffice = false;
        }
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, showing its toast and
     * returning false; the terms dialog is shown only once every other check has passed.
     */
    private boolean isDataValid(String firstName, String lastName, String email, String password,
                                String officeZip, String country, String state, String association)
    {
        if (firstName == null || firstName.equals(""))
        {
            Toast.makeText(getActivity(), R.string.first_name_empty, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (lastName == null || lastName.equals(""))
        {
            Toast.makeText(getActivity(), R.string.last_name_empty, Toast.LENGTH_SHORT).show();
            return false;
        }
        // Utils.isEmailValid decides the format; empty and invalid emails share the same message.
        if (email == null || email.equals("") || !Utils.isEmailValid(email))
        {
            Toast.makeText(getActivity(), R.string.email_empty, Toast.LENGTH_SHORT).show();
            return false;
        }
        // Formatting first means ten digits typed without punctuation also pass, because the field
        // then holds the fourteen-character "(ddd) ddd-dddd" text.
        formatPhone(); //make sure it is formatted
        if (phoneEditText.getText().toString().length() != 14 || !phoneValid)
        {
            Toast.makeText(getActivity(), R.string.phone_error, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (companyNameEditText.getText().toString().length() == 0)
        {
            Toast.makeText(getActivity(), R.string.company_error, Toast.LENGTH_SHORT).show();
            return false;
        }
        formatPhoneOffice(); //make sure it is formatted
        // The office phone is optional: an empty field passes, any other text must format to ten
        // digits.
        if (officePhoneEditText.getText().toString().length() > 0 && (officePhoneEditText.getText().toString().length() != 14
                || !phoneValidOffice))
        {
            Toast.makeText(getActivity(), R.string.office_phone_error, Toast.LENGTH_SHORT).show();
            return false;
        }
        // A non-empty website only needs to contain a dot to pass.
        if (companyWebsiteEditText.getText().toString().length() > 0 && (!companyWebsiteEditText.getText().toString().contains(".")))
        {
            Toast.makeText(getActivity(), R.string.website_not_valid, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (country == null || country.equals(""))
        {
            Toast.makeText(getActivity(), R.string.country_empty, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (state == null || state.equals(""))
        {
            Toast.makeText(getActivity(), R.string.state_empty, Toast.LENGTH_SHORT).show();
            return false;
        }
        else
        {
            // The chosen name must be a key of stateObjects; the prompt at position 0 and a seeded
            // saved name are not keys until onStatesGotSuccess has run, so both show the same
            // message as an empty state.
            State state1 = stateObjects.get(state);
            if (state1 == null)
            {
                Toast.makeText(getActivity(), R.string.state_empty, Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        if (officeZip == null || officeZip.equals(""))
        {
            Toast.makeText(getActivity(), R.string.zip_code_empty, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (association == null || association.equals(""))
        {
            Toast.makeText(getActivity(), R.string.association_empty, Toast.LENGTH_SHORT).show();
            return false;
        }
        else
        {
            // As with states, the association must be a key of associationObjects, which only
            // onAssociationsGotSuccess fills.
            Association association1 = associationObjects.get(association);
            if (association1 == null)
            {
                Toast.makeText(getActivity(), R.string.association_empty, Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        if (companyWebsiteEditText.getText().toString().length() > 0 && (!companyWebsiteEditText.getText().toString().contains(".")))
        {
            Toast.makeText(getActivity(), R.string.website_not_valid, Toast.LENGTH_SHORT).show();
            return false;
        }
        // The password must be at least six characters; in create and update modes this tests
        // profilePass from the arguments, since the field is hidden.
        if (password == null || password.equals(""))
        {
            Toast.makeText(getActivity(), R.string.password_empty, Toast.LENGTH_SHORT).show();
            return false;
        }
        else if (password.length() < 6)
        {
            Toast.makeText(getActivity(), R.string.password_min_limit_error, Toast.LENGTH_SHORT).show();
            return false;
        }

        //terms of service check comes after all other checks
        if (isLinkedInSignUp && !termsOfServiceBox.isChecked())
        {
            // The dialog only informs; the user has to tick the box and submit again.
            showTermsOfServiceDialog();
            return false;
        }

        return true;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // Kept so getTitleText can read string resources through the activity.
        mActivity = activity;
    }

    @Override
    public int getLayoutResourceId()
    {
        return R.layout.linkedin_sign_up_layout;
    }

    /**
     * Reads the arguments and the logged-in user again instead of relying on onCreate, and sets
     * the mode flags, email, password and loginResponse fields as a side effect. Create and update
     * modes get the "my info" title with "(1 of 3)" when the partner company code equals the one
     * constant tested, otherwise "(1 of 4)"; every other mode gets the LinkedIn sign-up title.
     * Without an activity the same choices use fixed English strings.
     */
    @Override
    public String getTitleText()
    {
        Bundle arguments = getArguments();
        if (arguments != null)
        {
            isLinkedInSignUp = arguments.getBoolean("linkedIn_sign_up");
            if (isLinkedInSignUp)
            {
                profileEmail = arguments.getString("email");
            }
            isCreateAccount = arguments.getBoolean("create_account");
            isUpdateAccount = arguments.getBoolean("update_account");
            // Overwrites the email read just above with the same argument in every mode, not only
            // for LinkedIn sign-up.
            profileEmail = arguments.getString("email");
            profilePass = arguments.getString("password");
        }
        loginResponse = ApplicationDataManager.getInstance().getLoggedInUser();
        return mActivity != null ? (isCreateAccount || isUpdateAccount) ? loginResponse != null && loginResponse.getPartnerCompanyCode() != null && loginResponse.getPartnerCompanyCode().equals("GENWORTH") ?
                mActivity.getString(R.string.my_info_text) + " (1 of 3)" : mActivity.getString(R.string.my_info_text) + " (1 of 4)" :
                mActivity.getString(R.string.linkedin_sign_up_title) : (isCreateAccount || isUpdateAccount) ? loginResponse != null && loginResponse.getPartnerCompanyCode() != null && loginResponse.getPartnerCompanyCode().equals("GENWORTH") ?
                "My Info (1 of 3)" : "My Info (1 of 4)" : "LinkedIn Sign Up";
    }

    /**
     * Builds the photo step, always marking my_info_incomplete and passing the LinkedIn flag on
     * only when it is set.
     */
    @Override
    public BaseFragment getNextContentFragment()
    {
        ChoosePhotoFragment choosePhotoFragment = new ChoosePhotoFragment();
        Bundle args = new Bundle();
        if (isLinkedInSignUp)
        {
            args.putBoolean("linkedIn_sign_up", true);
        }
        args.putBoolean("my_info_incomplete", true);
        choosePhotoFragment.setArguments(args);
        return choosePhotoFragment;
    }

    @Override
    public boolean isActionRightEnabled()
    {
        return false;
    }

    @Override
    public int getActionRightLabelResourceId()
    {
        return 0;
    }

    @Override
    public boolean isActionLeftCancel()
    {
        return false;
    }

    @Override
    public boolean isActionLeftEnabled()
    {
        return false;
    }

    @Override
    public boolean isHomeActionBar()
    {
        return false;
    }

    @Override
    public boolean needAddContentFragment()
    {
        return true;
    }

    @Override
    public BaseFragment getRightActionView()
    {
        return null;
    }

    @Override
    public String getFragmentTag()
    {
        // The fully qualified class name serves as the tag, so each instance of this class gets
        // the same tag.
        return getClass().getCanonicalName();
    }

    @Override
    public boolean hasSpecificBackAction()
    {
        return true;
    }

    @Override
    public void executeSpecificBackAction()
    {

    }

    @Override
    public boolean isActionLeftMenu()
    {
        return false;
    }

    /**
     * The context is kept because onSigningSuccess sends its broadcasts and toasts through it. The
     * session id is stored before the follow-up requests, which then run in a fixed chain: client
     * types, then countries, then onSigningSuccess. A failure at either step is ignored and the
     * chain goes on, so the STARTED broadcast sent before signUp stays open until
     * onSigningSuccess.
     */
    @Override
    public void onSignUpSuccess(final RegisterAccountResponse registerAccountResponse, Context context)
    {
        mContext = context;

        ApplicationDataManager.getInstance().setSessionId(registerAccountResponse.getAgent_session_id());
        userOperationsBusinessObject.getClientTypes(new GetListOfStringsListener()
        {
            @Override
            public void onGetListOfStringsSucces(List<String> types)
            {
                ApplicationDataManager.getInstance().setListOfClientTypes(types);
                getCountries(registerAccountResponse);
            }

            @Override
            public void onGetListOfStringsError(String errorMessage)
            {
                getCountries(registerAccountResponse);
            }
        });

    }

    /**
     * Keeps the order of the input list and maps each country to its name only.
     */
    private static List<String> countryNames(List<Country> countries)
    {
        List<String> countryNames = new ArrayList<String>();
        for (Country country : countries)
        {
            countryNames.add(country.getName());
        }
        return countryNames;
    }

    /**
     * On success the names are cached for later views; either way the chain continues to
     * onSigningSuccess.
     */
    private void getCountries(final RegisterAccountResponse registerAccountResponse)
    {
        userOperationsBusinessObject.getCountries(new OnCountriesGotListener()
        {
            @Override
            public void onCountriesGotSuccess(List<Country> countries)
            {
                ApplicationDataManager.getInstance().setCountries(countryNames(countries));
                onSigningSuccess(registerAccountResponse);
            }

            @Override
            public void onCountriesGotError(String errorMessage)
            {
                onSigningSuccess(registerAccountResponse);
            }
        });
    }

    /**
     * Ends the busy state and shows a fixed message; the server's errorMessage is not shown.
     */
    @Override
    public void onSignUpError(String errorMessage)
    {
        getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
        Toast.makeText(getActivity(), "Cannot create account", Toast.LENGTH_SHORT).show();
    }

    /**
     * Closes the busy state first, then accepts the response only when it has a session id and
     * agent data; otherwise it only shows the refusal toast. An accepted response becomes the
     * logged-in user and the credentials are saved. When account_exists is set the dashboard opens
     * at once; otherwise the license, state and association chosen on the form are sent with
     * editInfo.
     */
    private void onSigningSuccess(RegisterAccountResponse registerAccountResponse)
    {
        mContext.sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));

        String sessionId = registerAccountResponse.getAgent_session_id();

        if (sessionId != null && registerAccountResponse.getAgentData() != null)
        {
            // This local variable hides the field of the same name, so the field keeps whatever
            // value it had before.
            LoginResponse loginResponse = new LoginResponse();

            // Both the id and the agent id are filled from the agent id of the response.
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
            loginResponse.setAssociation(registerAccountResponse.getAgentData().getAssociation());
            loginResponse.setLicenseNumber(registerAccountResponse.getAgentData().getLicenseNumber());
            loginResponse.setState(registerAccountResponse.getAgentData().getState());

            ApplicationDataManager.getInstance().setSessionId(sessionId);
            ApplicationDataManager.getInstance().setLoggedInUser(loginResponse);
            // Chosen the same way as in signUpRequest, so the saved credentials match what was
            // sent.
            String password = (isCreateAccount || isUpdateAccount) ? profilePass : passwordEditText.getText().toString();
            ApplicationDataManager.getInstance().saveUserCredentials(emailEditText.getText().toString(), password, mContext);
            if(registerAccountResponse.getAccount_exists() != null)
            {
                closeKBInput();
                openDashboardActivity();
            }
            else {
                // These replace the values copied from the agent data just above with the ones
                // chosen on the form when it was submitted.
                loginResponse.setLicenseNumber(chosenLicenseNo);
                loginResponse.setState(chosenState);
                loginResponse.setAssociation(chosenAssociation);
                // Reopens the busy state; onEditProfileSuccess or onEditInfoError closes it.
                mContext.sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_STARTED"));
                userOperationsBusinessObject.editInfo(loginResponse, this);
            }
        }
        else
            Toast.makeText(mContext, mContext.getString(R.string.create_account_refused), Toast.LENGTH_SHORT).show();
    }

    /**
     * Hides the keyboard before advancing; the cast means the host activity must be a
     * BaseActivity.
     */
    private void goToNextFragment()
    {
        closeKBInput();
        ((BaseActivity) getActivity()).goToNextView();
    }

    /**
     * Hides the soft keyboard using the window token of each form field listed here.
     */
    private void closeKBInput()
    {
        InputMethodManager mgr =
                (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(emailEditText.getWindowToken(), 0);
        mgr.hideSoftInputFromWindow(passwordEditText.getWindowToken(), 0);
        mgr.hideSoftInputFromWindow(firstNameEditText.getWindowToken(), 0);
        mgr.hideSoftInputFromWindow(lastNameEditText.getWindowToken(), 0);
        mgr.hideSoftInputFromWindow(phoneEditText.getWindowToken(), 0);
        mgr.hideSoftInputFromWindow(officePhoneEditText.getWindowToken(), 0);
        mgr.hideSoftInputFromWindow(companyNameEditText.getWindowToken(), 0);
        mgr.hideSoftInputFromWindow(companyWebsiteEditText.getWindowToken(), 0);
        mgr.hideSoftInputFromWindow(officeZipEditText.getWindowToken(), 0);
    }

    /**
     * Only the next layout is registered with this listener, so every click means submit.
     */
    @Override
    public void onClick(View v)
    {
        signUpRequest();
    }

    /**
     * Starts the dashboard with the flags given by Utils and finishes the current activity.
     */
    private void openDashboardActivity()
    {
        Intent startDashboardIntent = new Intent(getActivity(), DashboardActivity.class);
        startDashboardIntent.addFlags(Utils.getFlagsForDashboard());
        startActivity(startDashboardIntent);
        getActivity().finish();
    }

    /**
     * The parameter hides the field loginResponse. The agent id and session id are copied from the
     * stored logged-in user onto the returned profile before it replaces that user, so a logged-in
     * user must already be stored, either by onSigningSuccess or from an earlier login in update
     * mode.
     */
    private void onEditProfileSuccess(final EditProfileResponse loginResponse)
    {
        String agentIdString = ApplicationDataManager.getInstance().getLoggedInUser().getAgent_id();
        String agentSessionIdString = ApplicationDataManager.getInstance().getLoggedInUser().getAgent_session_id();
        loginResponse.getLoginResponse().setAgent_id(agentIdString);
        loginResponse.getLoginResponse().setAgent_session_id(agentSessionIdString);
        ApplicationDataManager.getInstance().setLoggedInUser(loginResponse.getLoginResponse());
        // Same password choice as in signUpRequest and onSigningSuccess.
        String password = (isCreateAccount || isUpdateAccount) ? profilePass : passwordEditText.getText().toString();
        ApplicationDataManager.getInstance().saveUserCredentials(emailEditText.getText().toString()
                , password, getActivity());

        // After a LinkedIn sign-up the picture and logo that LinkedIn gave are already saved under
        // this email; they are kept and the photo step opens at once.
        if (isLinkedInSignUp)
        {
            getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
            goToNextFragment();
            return;
        }

        // Otherwise the next step opens only after the profile picture and then the company logo
        // have been saved. A null URL skips that save and the ones after it, and the next step opens.
        if(loginResponse.getLoginResponse().getProfile_picture() != null) {
            // Only the success callback is given: the logo download starts after the picture has
            // been saved, and the next step opens after the logo has been saved.
            BitmapWorkerTask bitmapWorkerTask = new BitmapWorkerTask(new OnImageSavedListener() {
                @Override
                public void onImageSavedSuccess() {

                    if (loginResponse.getLoginResponse().getCompany_logo() != null) {
                        BitmapWorkerTask bitmapWorkerTask = new BitmapWorkerTask(new OnImageSavedListener() {
                            @Override
                            public void onImageSavedSuccess()
                            {
                                goToNextFragment();
                            }
                        }, BitmapWorkerTask.ImageUriType.URL);

                        bitmapWorkerTask.execute(loginResponse.getLoginResponse().getCompany_logo(),
                                ApplicationDataManager.getInstance().getCurrentCompanyLogoPicturePath(ApplicationDataManager.getInstance()
                                        .getLoggedUserEmail(getActivity())));
                        // The busy state is closed as soon as the logo download starts, not when
                        // it ends.
                        getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
                    }
                    else
                    {
                        getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
                        goToNextFragment();
                    }
                }
            }, BitmapWorkerTask.ImageUriType.URL);
            // The picture is written to the path for the email of the logged-in user, read at this
            // point.
            bitmapWorkerTask.execute(loginResponse.getLoginResponse().getProfile_picture(), ApplicationDataManager.getInstance().getCurrentProfilePicPath(ApplicationDataManager.getInstance()
                    .getLoggedUserEmail(getActivity())));
        }
        else
        {
            getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
            goToNextFragment();
        }
    }

    /**
     * The context argument is not used; the work is done by onEditProfileSuccess.
     */
    @Override
    public void onEditInfoSuccess(final EditProfileResponse loginResponse, Context context)
    {
        onEditProfileSuccess(loginResponse);
    }

    /**
     * Closes the busy state and shows the server's message as it is.
     */
    @Override
    public void onEditInfoError(String errorMessage)
    {
        getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
    }

    /**
     * An information dialog with a single OK button that only closes it.
     */
    private void showTermsOfServiceDialog()
    {
        Dialog licenseDialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.terms_of_service_title_text)
                .setMessage(R.string.agree_with_terms_of_service_title_text)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                })
                .create();
        licenseDialog.show();
    }

    /**
     * Rebuilds the names list and the name-to-object map from the result in response order; for a
     * name that occurs twice the later object replaces the earlier one in the map while the list
     * keeps both. After the prompt is inserted, the k-th association sits at position k + 1.
     */
    @Override
    public void onAssociationsGotSuccess(List<Association> associations)
    {
        this.associations.clear();
        associationObjects.clear();
        for (Association association : associations)
        {
            associationObjects.put(association.getName(), association);
            this.associations.add(association.getName());
        }
        populateSpinnerWithCustomAdapter(associationsSpinner, this.associations, onAssociationSelectedListener,
                R.string.select_association);
        associationsSpinner.setEnabled(true);
        // The saved association is found by name in the adapter; this happens only while
        // associationCheck is 0 to 3, so after four loads the user's own picks are left alone.
        if (associationCheck <= 3 && loginResponse != null && loginResponse.getAssociation() != null)
        {
            associationsSpinner.setSelection(((ArrayAdapter) associationsSpinner.getAdapter()).getPosition(loginResponse.getAssociation()
                    .getName()));
            associationCheck++;
        }
        getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));

        // Posted so the spinner lays itself out and redraws after the current UI pass, with the
        // new adapter and selection in place.
        associationsSpinner.post(new Runnable() {
            @Override
            public void run() {
                associationsSpinner.requestLayout();
                associationsSpinner.invalidate();
            }
        });
    }

    @Override
    public void onAssociationsGotError(String errorMessage)
    {
        // Only the busy state is closed; the association list keeps its previous contents.
        getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
    }

    /**
     * Same rebuild as for associations, keyed by the state name. Because position 0 is the prompt,
     * a selection at any other position, including the saved one set below, leads
     * onStateSelectedListener to load that state's associations.
     */
    @Override
    public void onStatesGotSuccess(List<State> states)
    {
        this.states.clear();
        stateObjects.clear();
        for (State state : states)
        {
            stateObjects.put(state.getState(), state);
            this.states.add(state.getState());
        }
        populateSpinnerWithCustomAdapter(statesSpinner, this.states, onStateSelectedListener, R.string.select_state);
        statesSpinner.setEnabled(true);
        // The saved state is selected only on the first load after a reset; this branch runs only
        // when the logged-in user has an association.
        if (stateCheck == 0 && loginResponse != null && loginResponse.getAssociation() != null)
        {
            statesSpinner.setSelection(((ArrayAdapter) statesSpinner.getAdapter()).getPosition(loginResponse.getState().getState()));
            stateCheck++;
        }
        getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
    }

    @Override
    public void onStatesGotError(String error)
    {
        // Only the busy state is closed; the state list keeps its previous contents.
        getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
    }
}
