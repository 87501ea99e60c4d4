/*
 * Shows the logged-in agent's profile for editing and submits the changes. onCreateView binds the
 * fields and phone input filters, then populateViewsData fills them from the cached LoginResponse
 * and uses the partner company code to choose which partner-specific fields appear. The location
 * spinners form a chain: a country selection requests states, a state selection requests
 * associations, and for KW agents the associations callback requests market centers. Each callback
 * rebuilds a name list and a name-to-entity map, which validation and submission read later.
 * Submitting copies the fields into the user object, validates them, and calls editInfo. On
 * success the returned user is cached, credentials are saved, images are downloaded, and the flow
 * moves to the next view.
 */
package com.meltaza.homekeeprproapp.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.activities.BaseActivity;
import com.meltaza.homekeeprproapp.bussinessobject.UserOperationsBusinessObject;
import com.meltaza.homekeeprproapp.datamodels.entities.Association;
import com.meltaza.homekeeprproapp.datamodels.entities.MarketCenter;
import com.meltaza.homekeeprproapp.datamodels.entities.State;
import com.meltaza.homekeeprproapp.datamodels.response.EditProfileResponse;
import com.meltaza.homekeeprproapp.datamodels.response.LoginResponse;
import com.meltaza.homekeeprproapp.datasource.listeners.OnAssociationsGotListener;
import com.meltaza.homekeeprproapp.datasource.listeners.OnGetMarketCentersListener;
import com.meltaza.homekeeprproapp.datasource.listeners.OnStatesGotListener;
import com.meltaza.homekeeprproapp.datasource.listeners.OnUpdateProfileListener;
import com.meltaza.homekeeprproapp.fragments.adapters.CustomSpinnerAdapter;
import com.meltaza.homekeeprproapp.listeners.OnImageSavedListener;
import com.meltaza.homekeeprproapp.utils.ApplicationDataManager;
import com.meltaza.homekeeprproapp.utils.BitmapWorkerTask;
import com.meltaza.homekeeprproapp.utils.EditTextDrawableClickListener;
import com.meltaza.homekeeprproapp.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the data-source listener interfaces so that UserOperationsBusinessObject reports
 * every network result back to this fragment. Each request it starts is bracketed by
 * ACTION_BUSINESS_OPERATION_STARTED and ACTION_BUSINESS_OPERATION_FINISHED broadcasts.
 */
public class MyInfoFragment extends BaseFragment implements OnClickListener, OnUpdateProfileListener,
		OnImageSavedListener, OnStatesGotListener, OnAssociationsGotListener, OnGetMarketCentersListener {

	/**
	 * Partner company codes compared with LoginResponse.getPartnerCompanyCode(). GWT users get the
	 * NMLS fields instead of the association spinner and license number. KW users also get the
	 * market-center spinner and the app code field.
	 */
	public static final String GWT_CODE = "GENWORTH";
	public static final String KW_CODE = "KW";

	private UserOperationsBusinessObject userOperationsBusinessObject;

	/**
	 * Cached profile. updateProfileRequest replaces it with the submitted object before calling
	 * editInfo, so onEditProfileSuccess reads the association and market center the user just
	 * chose.
	 */
	private LoginResponse loginResponse;

	private EditText firstNameEditText;
	private EditText lastNameEditText;
	private EditText passwordEditText;
	private EditText emailEditText;
	private EditText phoneEditText;
	private EditText companyNameEditText;
	private EditText officePhoneEditText;
	private EditText kwAppCodeEditText;
	private EditText companyWebsiteEditText;
	private EditText officeZipEditText;
	private EditText realEstateLicenseNumberText;

	private EditText nmlsEditText;
	private EditText nmlsCompanyEditText;
	private EditText linkForMoreInfoEditText;
	private View nmlsContainer;

	private Spinner countriesSpinner;
	private Spinner statesSpinner;
	private Spinner associationsSpinner;
	private Spinner mcSpinner;

	private View countryIcon;
	private View associationsSpinnerFocus;

	private View infoContainer;

	/**
	 * Written by formatPhone and formatPhoneOffice. The valid flags are true only when the last
	 * format call found exactly 10 digits.
	 */
	private String phoneNumber;
	private String phoneNumberOffice;
	private boolean phoneValid;
	private boolean phoneValidOffice;

	/**
	 * Set once in populateViewsData from the partner code; at most one of the two can become true.
	 */
	private boolean isKWAgent;
	private boolean isGwtAgent;

	/**
	 * Read from the "my_info_incomplete" argument. It adds a step counter to the title, is passed
	 * on to ChoosePhotoFragment, and turns the back action into a warning toast.
	 */
	private boolean isIncompleteProfile;

	/**
	 * Spinner backing lists. populateSpinnerWithCustomAdapter inserts a prompt at index 0 of the
	 * same list object, so after population each list holds the prompt followed by the names.
	 */
	private List<String> countries = new ArrayList<String>();
	private List<String> states = new ArrayList<String>();
	private List<String> associations = new ArrayList<String>();
	private List<String> mcs = new ArrayList<String>();

	/**
	 * Map each displayed name back to its entity. The prompt string has no entry, so looking it up
	 * returns null, and isDataValid treats that as nothing selected. If two entities share a name,
	 * the later one replaces the earlier.
	 */
	private Map<String, Association> associationObjects = new HashMap<String, Association>();
	private Map<String, State> stateObjects = new HashMap<String, State>();
	private Map<String, MarketCenter> mcObjects = new HashMap<String, MarketCenter>();

	/**
	 * Limit how often a saved selection is restored when a list reloads. stateCheck allows one
	 * restore. associationCheck and mcCheck allow restores while they are at most 3, that is, four
	 * times (values 0, 1, 2, 3). A successful validation resets them to 0.
	 */
	private int countryCheck = 0;
	private int stateCheck = 0;
	private int associationCheck = 0;
	private int mcCheck = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// The argument is read only when present; otherwise isIncompleteProfile keeps its value.
		// The title is refreshed here because the step counter depends on this flag.
		if (getArguments() != null && getArguments().get("my_info_incomplete") != null) {
			isIncompleteProfile = getArguments().getBoolean("my_info_incomplete", false);
			((BaseActivity) getActivity()).setActionBarTitle(getTitleText());
		}
		associationCheck = 0;
		stateCheck = 0;
		associationCheck = 0;
		mcCheck = 0;
		loginResponse = ApplicationDataManager.getInstance().getLoggedInUser();
		// With no cached user the app is restarted, and the view is returned with no fields bound
		// or listeners attached.
		if (loginResponse == null) {
			Utils.restartApp(getActivity());
		} else {
			userOperationsBusinessObject = new UserOperationsBusinessObject(getActivity());
			countryIcon = view.findViewById(R.id.country_icon);
			associationsSpinnerFocus = view.findViewById(R.id.associations_spinner_focus);
			infoContainer = view.findViewById(R.id.info_container);
			emailEditText = (EditText) view.findViewById(R.id.email_edit_text);
			RelativeLayout oneButtonLayout = (RelativeLayout) view.findViewById(R.id.one_button_layout);
			// Shows the single "next" button footer and hides the two-button variant; only
			// next_layout_1 is wired to onClick.
			oneButtonLayout.setVisibility(View.VISIBLE);
			RelativeLayout twoButtonsLayout = (RelativeLayout) view.findViewById(R.id.two_buttons_layout);
			twoButtonsLayout.setVisibility(View.GONE);
			LinearLayout nextLayout = (LinearLayout) view.findViewById(R.id.next_layout_1);
			nextLayout.setOnClickListener(this);
			firstNameEditText = (EditText) view.findViewById(R.id.first_name_edit_text_content);
			passwordEditText = (EditText) view.findViewById(R.id.password_edit_text);
			// The password field stays hidden and empty, so updateProfileRequest and
			// onEditProfileSuccess fall back to the stored password.
			passwordEditText.setVisibility(View.GONE);
			lastNameEditText = (EditText) view.findViewById(R.id.last_name_edit_text_content);
			phoneEditText = (EditText) view.findViewById(R.id.phone_edit_text_content);
			// Both phone filters count the digits already in the field, leaving out the part
			// being replaced. Once 10 such digits are present, any insertion that starts with a digit
			// is rejected by returning "". Non-digit input and deletions (empty source) always
			// pass, and returning null keeps the input as typed. Example: "(555) 123-4567" holds
			// 10 digits, so typing "8" is dropped but typing "-" is kept.
			InputFilter filter = new InputFilter() {
				@Override
				public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
					if (source.length() > 0) {
						int numberOfNumbers = 0;
						for (int i = 0; i < phoneEditText.getText().toString().length(); i++) {
							if ((i < dstart || i >= dend) && Character.isDigit(phoneEditText.getText().toString().charAt(i))) {
								numberOfNumbers++;
							}
						}
						if (numberOfNumbers > 9) {
							if (Character.isDigit(source.charAt(0))) {
								return "";
							}

						}
					}
					return null;
				}
			};

			InputFilter filterOffice = new InputFilter() {
				@Override
				public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
					if (source.length() > 0) {
						int numberOfNumbers = 0;
						for (int i = 0; i < officePhoneEditText.getText().toString().length(); i++) {
							if ((i < dstart || i >= dend) && Character.isDigit(officePhoneEditText.getText().toString().charAt(i))) {
								numberOfNumbers++;
							}
						}
						if (numberOfNumbers > 9) {
							if (Character.isDigit(source.charAt(0))) {
								return "";
							}

						}
					}
					return null;
				}
			};
			phoneEditText.setFilters(new InputFilter[] { filter });
			// Formats on every focus change, both gaining and losing focus, so leaving the field
			// rewrites ten digits as "(555) 123-4567".
			phoneEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					formatPhone();
				}
			});
			phoneEditText.setOnEditorActionListener(new OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					formatPhone();
					// Returning false lets the default editor action, such as moving to the next
					// field, still run after formatting.
					return false;
				}
			});
			companyNameEditText = (EditText) view.findViewById(R.id.company_name_edit_text_content);
			officePhoneEditText = (EditText) view.findViewById(R.id.office_phone_edit_text_content);

			nmlsCompanyEditText = (EditText) view.findViewById(R.id.nmls_company_edit);
			nmlsEditText = (EditText) view.findViewById(R.id.nmls_number_edit);
			linkForMoreInfoEditText = (EditText) view.findViewById(R.id.link_for_more_nmls);
			nmlsContainer = view.findViewById(R.id.nmls_container);

			officePhoneEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					formatPhoneOffice();
				}
			});

			officePhoneEditText.setOnEditorActionListener(new OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					formatPhoneOffice();
					return false;
				}
			});
			officePhoneEditText.setFilters(new InputFilter[] { filterOffice });
			kwAppCodeEditText = (EditText) view.findViewById(R.id.kw_app_code);
			companyWebsiteEditText = (EditText) view.findViewById(R.id.company_website_edit_text_content);
			officeZipEditText = (EditText) view.findViewById(R.id.office_zip_edit_text_content);
			countriesSpinner = (Spinner) view.findViewById(R.id.countries_spinner);
			statesSpinner = (Spinner) view.findViewById(R.id.states_spinner);
			associationsSpinner = (Spinner) view.findViewById(R.id.associations_spinner);
			mcSpinner = (Spinner) view.findViewById(R.id.mc_spinner);
			realEstateLicenseNumberText = (EditText) view.findViewById(R.id.real_estate_no_edit_text_content);

			// A tap on the app code field's left drawable opens the explanation dialog; returning
			// true consumes that touch.
			kwAppCodeEditText.setOnTouchListener(new EditTextDrawableClickListener.LeftDrawableClickListener(
					kwAppCodeEditText) {

				@Override
				public boolean onDrawableClick() {
					showInfoForKwCode();
					return true;
				}
			});

			LinearLayout termsOfServiceContainer = (LinearLayout) view.findViewById(R.id.termsOfServiceContainer);
			// The layout also holds a terms-of-service block, which this screen does not use.
			termsOfServiceContainer.setVisibility(View.GONE);

			// Must run after every view above is bound, because it fills and wires those fields.
			populateViewsData();

		}

		return view;
	}

	private void populateViewsData() {
		// This local list, not the countries field, becomes the country spinner's data below.
		List<String> countries = ApplicationDataManager.getInstance().getCountries();

		Association association = loginResponse.getAssociation();
		State state = loginResponse.getState();

		// A null partner code matches no branch, so the layout's default visibility stays in place
		// for the association, license and NMLS views.
		if (loginResponse.getPartnerCompanyCode() != null) {
			if (loginResponse.getPartnerCompanyCode().equals(KW_CODE)) {
				isKWAgent = true;
				mcSpinner.setVisibility(View.VISIBLE);
			} else if (loginResponse.getPartnerCompanyCode().equals(GWT_CODE)) {
				isGwtAgent = true;
				associationsSpinner.setVisibility(View.GONE);
				realEstateLicenseNumberText.setVisibility(View.GONE);

				nmlsContainer.setVisibility(View.VISIBLE);

			} else {
				associationsSpinner.setVisibility(View.VISIBLE);
				realEstateLicenseNumberText.setVisibility(View.VISIBLE);
				nmlsContainer.setVisibility(View.GONE);
			}
		}

		MarketCenter mc = loginResponse.getMarketCenter();
		// Seeds the market-center list with the saved name so the spinner shows it before the
		// server list arrives.
		if (isKWAgent && mc != null) {
			mcs.add(mc.getName());
		}

		// When a saved association exists, its name and the saved state's name are put in the
		// lists so the spinners show them before the server lists replace them.
		if (association != null) {
			if (countries != null) {
				this.countries.addAll(countries);
			}
			this.states.add(state.getState());
			this.associations.add(association.getName());
		}

		String email = loginResponse.getEmail();
		emailEditText.setText(email);
		String firstName = loginResponse.getFirst_name();
		firstNameEditText.setText(firstName);
		String lastName = loginResponse.getLast_name();
		lastNameEditText.setText(lastName);
		String phone = loginResponse.getMobile_phone();
		phoneEditText.setText(phone);
		String companyName = loginResponse.getCompany_name();
		companyNameEditText.setText(companyName);
		if (isKWAgent) {
			kwAppCodeEditText.setText(loginResponse.getPartnerAppCode());
			kwAppCodeEditText.setVisibility(View.VISIBLE);
		} else {
			kwAppCodeEditText.setVisibility(View.GONE);
		}

		// NMLS fields are filled only for GWT users; the null checks leave a field empty instead
		// of setting null.
		if (loginResponse.getPartnerCompanyCode() != null) {
			if (loginResponse.getPartnerCompanyCode().equals(GWT_CODE)) {
				if (loginResponse.getAgentNmls() != null) {
					nmlsEditText.setText(loginResponse.getAgentNmls());
				}
				if (loginResponse.getCompanyNmls() != null) {
					nmlsCompanyEditText.setText(loginResponse.getCompanyNmls());
				}
				if (loginResponse.getNmlsLink() != null) {
					linkForMoreInfoEditText.setText(loginResponse.getNmlsLink());
				}
			}
		}

		String companyWebsite = loginResponse.getCompany_website();
		companyWebsiteEditText.setText(companyWebsite);
		companyWebsiteEditText.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView view, int actionID, KeyEvent event) {
				boolean handled = false;
				// Next on the website field hides the keyboard, moves focus to the country icon
				// and opens the country picker. Returning true stops the default focus move.
				if (actionID == EditorInfo.IME_ACTION_NEXT) {
					InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					mgr.hideSoftInputFromWindow(companyWebsiteEditText.getWindowToken(), 0);
					companyWebsiteEditText.clearFocus();
					countryIcon.requestFocus();
					countriesSpinner.performClick();
					handled = true;
				}
				return handled;
			}

		});

		String officePhone = loginResponse.getOffice_phone();
		officePhoneEditText.setText(officePhone);

		String officeZip = loginResponse.getCompany_address();
		officeZipEditText.setText(officeZip);

		// For GWT users, Done on the last visible field (the NMLS link) submits. For everyone
		// else, Next on office zip opens the association picker and Done on the license number
		// submits.
		if (loginResponse.getPartnerCompanyCode() != null
				&& loginResponse.getPartnerCompanyCode().equals(GWT_CODE)) {
			linkForMoreInfoEditText.setOnEditorActionListener(new OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView view, int actionID, KeyEvent event) {
					boolean done = false;

					if (actionID == EditorInfo.IME_ACTION_DONE) {
						updateProfileRequest(false);
						done = true;
					}

					return done;
				}
			});
		} else {
			officeZipEditText.setOnEditorActionListener(new OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView view, int actionID, KeyEvent event) {
					boolean handled = false;
					if (actionID == EditorInfo.IME_ACTION_NEXT) {
						if (!GWT_CODE.equals(loginResponse.getPartnerCompanyCode())) {
							InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(
									Context.INPUT_METHOD_SERVICE);
							mgr.hideSoftInputFromWindow(officeZipEditText.getWindowToken(), 0);
							officeZipEditText.clearFocus();
							associationsSpinnerFocus.requestFocus();
							associationsSpinner.performClick();
							handled = true;
						}
					}
					return handled;
				}

			});
			realEstateLicenseNumberText.setOnEditorActionListener(new OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView view, int actionID, KeyEvent event) {
					boolean done = false;

					if (actionID == EditorInfo.IME_ACTION_DONE) {
						updateProfileRequest(false);
						done = true;
					}

					return done;
				}
			});
		}
		String realEstateLicNo = loginResponse.getLicenseNumber();
		realEstateLicenseNumberText.setText(realEstateLicNo);
		// Filling the country spinner also reports its first selection, which starts the country,
		// state, association and market-center request chain.
		populateSpinner(countriesSpinner, countries, onCountrySelectedListener);
		populateSpinnerWithCustomAdapter(statesSpinner, states, onStateSelectedListener, R.string.select_state);
		populateSpinnerWithCustomAdapter(associationsSpinner, associations, onAssociationSelectedListener,
				R.string.select_association);
		if (isKWAgent) {
			// The market-center spinner gets an adapter only for KW agents; for others it stays
			// empty and its selection is never read.
			populateSpinnerWithCustomAdapter(mcSpinner, mcs, onMCSelectedListener, R.string.select_mc);
		}
	}

	/**
	 * Cancelable information dialog for the KW app code; OK only dismisses it.
	 */
	private void showInfoForKwCode() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("The best way to connect MeltaZa with your KW Real Estate Search App is by providing your KW Mobile App Text Code.\n\nHint: Your code begins with KW");
		builder.setCancelable(true);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Plain adapter with no prompt row. A null list leaves the spinner without an adapter or
	 * listener.
	 */
	private void populateSpinner(Spinner spinner, List<String> items, OnItemSelectedListener onItemSelectedListener) {
		if (items != null) {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item_layout, items);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(adapter);
			spinner.setOnItemSelectedListener(onItemSelectedListener);
		}
	}

	/**
	 * Inserts the prompt string at index 0 of the given list, changing the caller's list. Position
	 * 0 therefore always means "nothing chosen", and the state listener relies on that. A list
	 * must be cleared before it is passed in again, or it gains a second prompt. A null list
	 * becomes a one-item list holding only the prompt.
	 */
	private void populateSpinnerWithCustomAdapter(Spinner spinner, List<String> items,
			OnItemSelectedListener onItemSelectedListener, int firstItemNameResourceId) {
		if (items == null) {
			items = new ArrayList<String>();
		}

		items.add(0, getString(firstItemNameResourceId));
		CustomSpinnerAdapter customSpinnerAdapter = new CustomSpinnerAdapter(getActivity(),
				R.layout.spinner_item_layout, items, 0);
		customSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(customSpinnerAdapter);
		spinner.setOnItemSelectedListener(onItemSelectedListener);
	}

	/**
	 * Strips every non-digit, then reformats only exactly ten digits. Example: "555.123.4567"
	 * becomes "5551234567", then "(555) 123-4567" (14 characters), which is written back.
	 * "15551234567" has 11 digits, so the text stays as typed and phoneValid becomes false.
	 */
	private void formatPhone() {
		phoneNumber = phoneEditText.getText().toString();
		phoneNumber = phoneNumber.replaceAll("[^0-9]", "");
		if (phoneNumber != null && phoneNumber.length() == 10) {
			phoneNumber = String.format("(%s) %s-%s", phoneNumber.substring(0, 3), phoneNumber.substring(3, 6),
					phoneNumber.substring(6, 10));
			phoneEditText.setText(phoneNumber);
			phoneValid = true;
		} else {
			phoneValid = false;
		}
	}

	/**
	 * Same rule as formatPhone, applied to the office field and its phoneValidOffice flag.
	 */
	private void formatPhoneOffice() {
		phoneNumberOffice = officePhoneEditText.getText().toString();
		phoneNumberOffice = phoneNumberOffice.replaceAll("[^0-9]", "");
		if (phoneNumberOffice != null && phoneNumberOffice.length() == 10) {
			phoneNumberOffice = String.format("(%s) %s-%s", phoneNumberOffice.substring(0, 3),
					phoneNumberOffice.substring(3, 6), phoneNumberOffice.substring(6, 10));
			officePhoneEditText.setText(phoneNumberOffice);
			phoneValidOffice = true;
		} else {
			phoneValidOffice = false;
		}
	}

	/**
	 * Writes the field values onto the user returned by getLoggedInUser before validating, so the
	 * setters run even when validation fails. With isAddLater true, a valid form skips the network
	 * call and advances directly.
	 */
	private void updateProfileRequest(boolean isAddLater) {
		LoginResponse loginResponse = ApplicationDataManager.getInstance().getLoggedInUser();
		String email = emailEditText.getText().toString();
		loginResponse.setEmail(email);
		String password = null;
		// An empty password field falls back to the password stored for the logged-in user; the
		// password is set on the profile only when the result is non-empty.
		if (passwordEditText.getText().toString() == null || passwordEditText.getText().toString().equals("")) {
			password = ApplicationDataManager.getInstance().getLoggedUserPass(getActivity());
		} else {
			password = passwordEditText.getText().toString();
		}

		if (password != null && !password.isEmpty()) {
			loginResponse.setPassword(password);
		}

		String firstName = firstNameEditText.getText().toString();
		loginResponse.setFirst_name(firstName);
		String lastName = lastNameEditText.getText().toString();
		loginResponse.setLast_name(lastName);
		String companyName = companyNameEditText.getText().toString();
		loginResponse.setCompany_name(companyName);
		String kwCode = kwAppCodeEditText.getText().toString();
		loginResponse.setPartnerAppCode(kwCode);

		String companyWebsite = companyWebsiteEditText.getText().toString();
		loginResponse.setCompany_website(companyWebsite);

		String officeZip = officeZipEditText.getText().toString();
		loginResponse.setCompany_address(officeZip);
		// A selected item may be the prompt string at index 0; isDataValid rejects it because it
		// has no entry in the name maps.
		String country = (String) countriesSpinner.getSelectedItem();
		String state = (String) statesSpinner.getSelectedItem();
		// Stays null for GWT users, and isDataValid skips the association check for them.
		String association = null;
		if (loginResponse.getPartnerCompanyCode() != null
				&& loginResponse.getPartnerCompanyCode().equals(GWT_CODE)) {
			loginResponse.setAgentNmls(nmlsEditText.getText().toString());
			loginResponse.setCompanyNmls(nmlsCompanyEditText.getText().toString());
			loginResponse.setNmlsLink(linkForMoreInfoEditText.getText().toString());
		} else {
			association = (String) associationsSpinner.getSelectedItem();
			String licenseNo = realEstateLicenseNumberText.getText().toString();
			loginResponse.setLicenseNumber(licenseNo);
		}

		String mc = null;
		if (isKWAgent) {
			mc = (String) mcSpinner.getSelectedItem();
		}

		boolean isDataValid = isDataValid(firstName, lastName, email, password, officeZip, country, state,
				association, mc);
		// The phones are read after isDataValid because validation calls formatPhone and
		// formatPhoneOffice, so a valid form sends the "(555) 123-4567" form.
		String phone = phoneEditText.getText().toString();
		loginResponse.setMobile_phone(phone);
		String officePhone = officePhoneEditText.getText().toString();
		loginResponse.setOffice_phone(officePhone);
		if (isDataValid && !isAddLater) {
			// Resetting the counters lets a later reload of the lists restore the saved selections
			// again.
			associationCheck = 0;
			stateCheck = 0;
			mcCheck = 0;
			if (isKWAgent) {
				String mcString = (String) mcSpinner.getSelectedItem();
				if (mcString != null && !mcString.equals("")) {
					MarketCenter mc1 = mcObjects.get(mcString);
					loginResponse.setMarketCenter(mc1);
				} else {
					loginResponse.setMarketCenter(null);
				}
			}
			// Only non-GWT users get their association resolved from the name map; GWT users keep
			// whatever association the object already had.
			if (loginResponse.getPartnerCompanyCode() == null
					|| !loginResponse.getPartnerCompanyCode().equals(GWT_CODE)) {
				Association ass = associationObjects.get(association);
				loginResponse.setAssociation(ass);
			}
			State st = stateObjects.get(state);
			loginResponse.setState(st);
			// Opens the busy state. It is closed by onEditInfoError or at the end of the
			// onEditProfileSuccess image chain.
			getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_STARTED"));
			// Kept in the field so the success callback can copy the chosen association and market
			// center onto the returned user.
			this.loginResponse = loginResponse;
			userOperationsBusinessObject.editInfo(loginResponse, this);

		}
		if (isDataValid && isAddLater) {
			associationCheck = 0;
			stateCheck = 0;
			mcCheck = 0;
			goToNextFragment();
		}

	}

	/**
	 * Checks in a fixed order and shows a toast for the first failure only, returning false. The
	 * order is: names, email, mobile phone, company, then optional office phone, website and GWT
	 * link, then country, state, zip, association (non-GWT), market center (KW) and a password of
	 * at least 6 characters. The two large branches differ only in whether a non-empty office
	 * phone is checked.
	 */
	private boolean isDataValid(String firstName, String lastName, String email, String password, String officeZip,
			String country, String state, String association, String mc) {
		boolean valid = false;

		if (firstName == null || firstName.equals("")) {
			Toast.makeText(getActivity(), R.string.first_name_empty, Toast.LENGTH_SHORT).show();
		} else if (lastName == null || lastName.equals("")) {
			Toast.makeText(getActivity(), R.string.last_name_empty, Toast.LENGTH_SHORT).show();
		} else if (email == null || email.equals("") || !Utils.isEmailValid(email)) {
			Toast.makeText(getActivity(), R.string.email_empty, Toast.LENGTH_SHORT).show();
		} else {
			// Formatting first means a ten-digit entry passes the 14-character test. Example:
			// "555-1234" has 7 digits, so it stays unformatted and fails with phone_error.
			formatPhone();
			if (phoneEditText.getText().toString().length() != 14 || !phoneValid) {
				Toast.makeText(getActivity(), R.string.phone_error, Toast.LENGTH_SHORT).show();
			} else if (companyNameEditText.getText().toString().length() == 0) {
				Toast.makeText(getActivity(), R.string.company_error, Toast.LENGTH_SHORT).show();
			} else if (officePhoneEditText.getText().toString().length() > 0) {
				formatPhoneOffice();

				if (officePhoneEditText.getText().toString().length() != 14 || !phoneValidOffice) {
					Toast.makeText(getActivity(), R.string.office_phone_error, Toast.LENGTH_SHORT).show();
					return false;
				}
				if (companyWebsiteEditText.getText().toString().length() > 0) {
					// A website is accepted if it has at least one dot, so "example.com" passes
					// and "example" fails; an empty field is allowed.
					if (!companyWebsiteEditText.getText().toString().contains(".")) {
						Toast.makeText(getActivity(), R.string.website_not_valid, Toast.LENGTH_SHORT).show();
						return false;
					}

				}
				if (loginResponse.getPartnerCompanyCode() != null
						&& loginResponse.getPartnerCompanyCode().equals(GWT_CODE)
						&& linkForMoreInfoEditText.getText().toString().length() > 0) {
					if (!linkForMoreInfoEditText.getText().toString().contains(".")) {
						Toast.makeText(getActivity(), R.string.link_for_more_info_not_valid, Toast.LENGTH_SHORT).show();
						return false;
					}
				}
				if (country == null || country.equals("")) {
					Toast.makeText(getActivity(), R.string.country_empty, Toast.LENGTH_SHORT).show();
				} else if (state == null || state.equals("")) {
					Toast.makeText(getActivity(), R.string.state_empty, Toast.LENGTH_SHORT).show();
				} else {
					// The name map lookup rejects the prompt row even though its text is
					// non-empty.
					State stateObject = stateObjects.get(state);
					if (stateObject == null) {
						Toast.makeText(getActivity(), R.string.state_empty, Toast.LENGTH_SHORT).show();
					} else if (officeZip == null || officeZip.equals("")) {
						Toast.makeText(getActivity(), R.string.zip_code_empty, Toast.LENGTH_SHORT).show();
					} else {
						if (loginResponse.getPartnerCompanyCode() == null
								|| !loginResponse.getPartnerCompanyCode().equals(GWT_CODE)) {
							if (association == null || association.equals("")) {
								Toast.makeText(getActivity(), R.string.association_empty, Toast.LENGTH_SHORT).show();
								return false;
							} else {
								Association associationObject = associationObjects.get(association);
								if (associationObject == null) {
									Toast.makeText(getActivity(), R.string.association_empty, Toast.LENGTH_SHORT).show();
									return false;
								}
							}
						}
						if (isKWAgent) {
							if (mc == null || mc.equals("")) {
								Toast.makeText(getActivity(), R.string.mc_empty, Toast.LENGTH_SHORT).show();
								return false;
							} else {

								MarketCenter marketCenter = mcObjects.get(mc);
								if (marketCenter == null) {
									Toast.makeText(getActivity(), R.string.mc_empty, Toast.LENGTH_SHORT).show();
									return false;
								}
							}
						}
						// The password here is the typed value or the stored fallback from
						// updateProfileRequest.
						if (password.length() < 6) {
							Toast.makeText(getActivity(), R.string.password_min_limit_error, Toast.LENGTH_SHORT)
									.show();
						} else {
							valid = true;
						}
					}

				}
			} else {
				// Same checks as the branch above, used when the office phone is left empty.
				if (companyWebsiteEditText.getText().toString().length() > 0) {
					if (!companyWebsiteEditText.getText().toString().contains(".")) {
						Toast.makeText(getActivity(), R.string.website_not_valid, Toast.LENGTH_SHORT).show();
						return false;
					}
				}

				if (loginResponse.getPartnerCompanyCode() != null
						&& loginResponse.getPartnerCompanyCode().equals(GWT_CODE)
						&& linkForMoreInfoEditText.getText().toString().length() > 0) {
					if (!linkForMoreInfoEditText.getText().toString().contains(".")) {
						Toast.makeText(getActivity(), R.string.link_for_more_info_not_valid, Toast.LENGTH_SHORT).show();
						return false;
					}
				}
				if (country == null || country.equals("")) {
					Toast.makeText(getActivity(), R.string.country_empty, Toast.LENGTH_SHORT).show();
				} else if (state == null || state.equals("")) {
					Toast.makeText(getActivity(), R.string.state_empty, Toast.LENGTH_SHORT).show();
				} else {
					State stateObject = stateObjects.get(state);
					if (stateObject == null) {
						Toast.makeText(getActivity(), R.string.state_empty, Toast.LENGTH_SHORT).show();
					} else if (officeZip == null || officeZip.equals("")) {
						Toast.makeText(getActivity(), R.string.zip_code_empty, Toast.LENGTH_SHORT).show();
					} else {
						if (loginResponse.getPartnerCompanyCode() == null
								|| !loginResponse.getPartnerCompanyCode().equals(GWT_CODE)) {
							if (association == null || association.equals("")) {
								Toast.makeText(getActivity(), R.string.association_empty, Toast.LENGTH_SHORT).show();
								return false;
							} else {
								Association associationObject = associationObjects.get(association);
								if (associationObject == null) {
									Toast.makeText(getActivity(), R.string.association_empty, Toast.LENGTH_SHORT).show();
									return false;
								}
							}
						}
						if (isKWAgent) {
							if (mc == null || mc.equals("")) {
								Toast.makeText(getActivity(), R.string.mc_empty, Toast.LENGTH_SHORT).show();
								return false;
							} else {
								MarketCenter marketCenter = mcObjects.get(mc);
								if (marketCenter == null) {
									Toast.makeText(getActivity(), R.string.mc_empty, Toast.LENGTH_SHORT).show();
									return false;
								}
							}
						}
						if (password.length() < 6) {
							Toast.makeText(getActivity(), R.string.password_min_limit_error, Toast.LENGTH_SHORT)
									.show();
						} else {
							valid = true;
						}
					}

				}
			}

		}
		return valid;
	}

	private void onEditProfileSuccess(final EditProfileResponse loginResponse) {
		// Agent id and session id are read from the user still cached before it is replaced, then
		// copied onto the returned user.
		String agentIdString = ApplicationDataManager.getInstance().getLoggedInUser().getAgent_id();
		String agentSessionIdString = ApplicationDataManager.getInstance().getLoggedInUser().getAgent_session_id();
		String pass = null;
		if (passwordEditText.getText().toString() == null || passwordEditText.getText().toString().equals("")) {
			pass = ApplicationDataManager.getInstance().getLoggedUserPass(getActivity());
		} else {
			pass = passwordEditText.getText().toString();
		}

		// Association and market center are copied from the submitted profile only when set, so a
		// null leaves the returned values in place.
		if (this.loginResponse.getAssociation() != null) {
			loginResponse.getLoginResponse().setAssociation(this.loginResponse.getAssociation());
		}
		if (this.loginResponse.getMarketCenter() != null) {
			loginResponse.getLoginResponse().setMarketCenter(this.loginResponse.getMarketCenter());
		}

		loginResponse.getLoginResponse().setPassword(pass);
		loginResponse.getLoginResponse().setAgent_id(agentIdString);
		loginResponse.getLoginResponse().setAgent_session_id(agentSessionIdString);
		// The returned user replaces the cache, and the email and password are saved together so
		// both stay in step with what was submitted.
		ApplicationDataManager.getInstance().setLoggedInUser(loginResponse.getLoginResponse());
		ApplicationDataManager.getInstance().saveUserCredentials(emailEditText.getText().toString(), pass,
				getActivity());
		if (loginResponse.getLoginResponse().getProfile_picture() != null) {
			// The profile picture is saved first and the company logo second. The finished
			// broadcast and navigation happen in the logo callback. If either URL is null, the
			// remaining saves are skipped and the busy state is closed before advancing.
			BitmapWorkerTask bitmapWorkerTask = new BitmapWorkerTask(new OnImageSavedListener() {

				@Override
				public void onImageSavedSuccess() {
					if (loginResponse.getLoginResponse().getCompany_logo() != null) {
						BitmapWorkerTask bitmapWorkerTask = new BitmapWorkerTask(new OnImageSavedListener() {

							@Override
							public void onImageSavedSuccess() {

								getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
								goToNextFragment();
							}
						}, BitmapWorkerTask.ImageUriType.URL);
						bitmapWorkerTask.execute(loginResponse.getLoginResponse().getCompany_logo(),
								ApplicationDataManager.getInstance().getCurrentCompanyLogoPicturePath(
										ApplicationDataManager.getInstance().getLoggedUserEmail(getActivity())));

					} else {
						getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
						goToNextFragment();
					}
				}
			}, BitmapWorkerTask.ImageUriType.URL);
			bitmapWorkerTask.execute(loginResponse.getLoginResponse().getProfile_picture(),
					ApplicationDataManager.getInstance()
							.getCurrentProfilePicPath(ApplicationDataManager.getInstance().getLoggedUserEmail(getActivity())));
		} else {
			getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
			goToNextFragment();
		}

	}

	/**
	 * Hides the soft keyboard for every field's window before asking the activity to show the next
	 * view.
	 */
	private void goToNextFragment() {
		InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(emailEditText.getWindowToken(), 0);
		mgr.hideSoftInputFromWindow(passwordEditText.getWindowToken(), 0);
		mgr.hideSoftInputFromWindow(firstNameEditText.getWindowToken(), 0);
		mgr.hideSoftInputFromWindow(lastNameEditText.getWindowToken(), 0);
		mgr.hideSoftInputFromWindow(phoneEditText.getWindowToken(), 0);
		mgr.hideSoftInputFromWindow(officePhoneEditText.getWindowToken(), 0);
		mgr.hideSoftInputFromWindow(companyNameEditText.getWindowToken(), 0);
		mgr.hideSoftInputFromWindow(kwAppCodeEditText.getWindowToken(), 0);
		mgr.hideSoftInputFromWindow(companyWebsiteEditText.getWindowToken(), 0);
		mgr.hideSoftInputFromWindow(officePhoneEditText.getWindowToken(), 0);
		mgr.hideSoftInputFromWindow(officeZipEditText.getWindowToken(), 0);
		mgr.hideSoftInputFromWindow(realEstateLicenseNumberText.getWindowToken(), 0);

		((BaseActivity) getActivity()).goToNextView();
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.linkedin_sign_up_layout;
	}

	@Override
	public String getTitleText() {
		String title = getActivity().getString(R.string.my_info_text);
		// May run from onCreateView before loginResponse is assigned there, so it loads the cached
		// user itself.
		if (loginResponse == null) {
			loginResponse = ApplicationDataManager.getInstance().getLoggedInUser();
		}
		// Example: an incomplete GWT profile shows "(1 of 3)" and any other incomplete profile
		// shows "(1 of 4)"; a complete profile shows the plain title.
		if (isIncompleteProfile) {
			if (loginResponse.getPartnerCompanyCode() != null
					&& loginResponse.getPartnerCompanyCode().equals(GWT_CODE)) {
				title += " (1 of 3)";
			} else {
				title += " (1 of 4)";
			}
		}
		return title;
	}

	@Override
	public BaseFragment getNextContentFragment() {
		// Logs a tracking event that differs between onboarding step one and a regular profile
		// submit, then passes the same incomplete flag on to the photo step.
		if (isIncompleteProfile) {
			getTracker().trackEvent("AGENTS_STEPS_ANDROID", "Agent_Step1_Complete",
					getTracker().getUsersDetailsString());
		} else {
			getTracker().trackEvent("AGENTS_MY_INFO_ANDROID", "Agent_My_Info_Submit",
					getTracker().getUsersDetailsString());
		}
		ChoosePhotoFragment choosePhotoFragment = new ChoosePhotoFragment();
		Bundle incompleteInfoArgs = new Bundle();
		incompleteInfoArgs.putBoolean("my_info_incomplete", isIncompleteProfile);
		choosePhotoFragment.setArguments(incompleteInfoArgs);
		return choosePhotoFragment;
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
		return false;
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
		// Re-reads the argument itself rather than depending on onCreateView having run.
		if (getArguments() != null && getArguments().get("my_info_incomplete") != null) {
			isIncompleteProfile = getArguments().getBoolean("my_info_incomplete", false);
		}
		return isIncompleteProfile;
	}

	@Override
	public void executeSpecificBackAction() {
		// Only shows a toast and does not navigate, so an incomplete profile cannot be left
		// through back.
		if (isIncompleteProfile) {
			Toast.makeText(getActivity(), R.string.required_info, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next_layout_1:
			// The next button submits with isAddLater false, which sends the profile to the
			// server.
			updateProfileRequest(false);
			break;

		default:
			break;
		}
	}

	@Override
	public void onEditInfoSuccess(EditProfileResponse loginResponse, Context context) {
		onEditProfileSuccess(loginResponse);
	}

	@Override
	public void onEditInfoError(String errorMessage) {
		// Closes the busy state opened in updateProfileRequest; the form stays as it is so the
		// user can retry.
		getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
		Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Not used by the image chain, which passes its own anonymous listeners to BitmapWorkerTask.
	 */
	@Override
	public void onImageSavedSuccess() {
	}

	/**
	 * The country spinner has no prompt row, so every position, including the first one reported
	 * at setup, is a real country and triggers a state request.
	 */
	private AdapterView.OnItemSelectedListener onCountrySelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			String country = (String) parent.getItemAtPosition(position);
			getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_STARTED"));
			userOperationsBusinessObject.getStates(country, MyInfoFragment.this);
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};

	private AdapterView.OnItemSelectedListener onStateSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Position 0 is the prompt. Choosing it empties the association and market-center
			// lists and maps, resets those spinners to the prompt alone and disables them.
			if (position != 0) {
				String state = (String) parent.getItemAtPosition(position);
				getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_STARTED"));
				userOperationsBusinessObject.getAssociations(state, MyInfoFragment.this);
				associationsSpinner.setEnabled(true);
				if (isKWAgent) {
					mcSpinner.setEnabled(true);
				}
			} else {
				associations.clear();
				associationObjects.clear();
				populateSpinnerWithCustomAdapter(associationsSpinner, new ArrayList<String>(),
						onAssociationSelectedListener, R.string.select_association);
				associationsSpinner.setEnabled(false);
				if (isKWAgent) {
					mcs.clear();
					mcObjects.clear();
					populateSpinnerWithCustomAdapter(mcSpinner, new ArrayList<String>(), onMCSelectedListener,
							R.string.select_mc);
					mcSpinner.setEnabled(false);
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};

	/**
	 * Association and market-center selections are read only when the form is submitted, so these
	 * listeners do nothing.
	 */
	private AdapterView.OnItemSelectedListener onAssociationSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};

	private AdapterView.OnItemSelectedListener onMCSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};

	@Override
	public void onAssociationsGotSuccess(List<Association> associations) {
		// Clears the old list first, because populateSpinnerWithCustomAdapter inserts a new prompt
		// into this same list.
		this.associations.clear();
		this.associationObjects.clear();
		String state = null;
		for (Association association : associations) {
			this.associationObjects.put(association.getName(), association);
			this.associations.add(association.getName());
			// The first association's state value becomes the market-center query. An empty result
			// leaves it null.
			if (state == null) {
				state = association.getState();
			}
		}
		populateSpinnerWithCustomAdapter(associationsSpinner, this.associations, onAssociationSelectedListener,
				R.string.select_association);
		associationsSpinner.setEnabled(true);
		// Restores the saved association, if any, on each of the first four loads.
		if (associationCheck <= 3 && loginResponse.getAssociation() != null) {
			associationsSpinner.setSelection(((ArrayAdapter<String>) associationsSpinner.getAdapter())
					.getPosition(loginResponse.getAssociation().getName()));
			associationCheck++;
		}

		// For KW agents the busy state stays open until the market-center callback closes it;
		// otherwise it closes here.
		if (isKWAgent) {
			userOperationsBusinessObject.getMarketCentersForState(state, this);
			Log.d("MyInfo", "get market centers request");
		} else {
			getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
		}

		// Posted so the spinner re-lays out and redraws after its adapter has been swapped.
		associationsSpinner.post(new Runnable() {

			@Override
			public void run() {
				associationsSpinner.requestLayout();
				associationsSpinner.invalidate();

			}
		});

	}

	@Override
	public void onAssociationsGotError(String errorMessage) {
		// Closes the busy state only; the association spinner keeps its previous contents.
		getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
	}

	/**
	 * Rebuilds the state list and name-to-object map from the server result. GWT users with a
	 * saved state get it selected every time states load. Other users with a saved association get it
	 * only on the first load (stateCheck 0). Selecting it makes onStateSelectedListener request
	 * that state's associations, so the saved association can be restored.
	 */
	@Override
	public void onStatesGotSuccess(List<State> states) {
		this.states.clear();
		this.stateObjects.clear();
		for (State state : states) {
			this.stateObjects.put(state.getState(), state);
			this.states.add(state.getState());
		}
		populateSpinnerWithCustomAdapter(statesSpinner, this.states, onStateSelectedListener, R.string.select_state);
		statesSpinner.setEnabled(true);
		if (loginResponse.getPartnerCompanyCode() != null
				&& loginResponse.getPartnerCompanyCode().equals(GWT_CODE)) {
			if (loginResponse.getState() != null) {
				statesSpinner.setSelection(((ArrayAdapter<String>) statesSpinner.getAdapter()).getPosition(loginResponse
						.getState().getState()));
			}
		} else if (stateCheck == 0 && loginResponse.getAssociation() != null) {
			statesSpinner.setSelection(((ArrayAdapter<String>) statesSpinner.getAdapter()).getPosition(loginResponse
					.getState().getState()));
			stateCheck++;
		}

		// Closes the busy state opened by the country selection; restoring a state above opens a
		// new one through onStateSelectedListener.
		getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
	}

	@Override
	public void onStatesGotError(String error) {
		// Closes the busy state; the state list keeps its previous contents.
		getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
	}

	@Override
	public void onGetMarketCentersSuccess(List<MarketCenter> marketCenters) {
		// Rebuilds the market-center list and map from the server result, clearing first so only
		// one prompt row is inserted.
		mcObjects.clear();
		mcs.clear();
		for (MarketCenter mc : marketCenters) {
			mcObjects.put(mc.getName(), mc);
			mcs.add(mc.getName());
		}
		populateSpinnerWithCustomAdapter(mcSpinner, mcs, onMCSelectedListener, R.string.select_mc);
		mcSpinner.setEnabled(true);
		// Restores the saved market center, if any, on each of the first four loads.
		if (mcCheck <= 3 && loginResponse.getMarketCenter() != null) {
			mcSpinner.setSelection(((ArrayAdapter<String>) mcSpinner.getAdapter()).getPosition(loginResponse
					.getMarketCenter().getName()));
			mcCheck++;
		}
		// Closes the busy state left open by onAssociationsGotSuccess for KW agents.
		getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
	}

	@Override
	public void onGetMarketCentersError(String errorMessage) {
		// Closes the busy state; the market-center spinner keeps its previous contents.
		getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
	}

}
