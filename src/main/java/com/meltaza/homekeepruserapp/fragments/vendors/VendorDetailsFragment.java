/*
 * Shows a vendor form that either adds a new vendor or edits one taken from the cached vendor
 * list, depending on the fragment arguments. onCreateView fills the fields from the arguments in
 * edit mode and sets up a phone digit filter and formatter. A local broadcast from the category
 * chooser stores the chosen ids and names, and onResume shows them. On submit, validateEnteredData
 * gates a call to editVendor or addNewVendor. Their success callbacks log a tracker event and then
 * request the agent's vendor list, and either outcome of that request ends in showVendorAdded,
 * which records the vendor, shows a dialog and navigates back.
 */
package com.meltaza.homekeepruserapp.fragments.vendors;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meltaza.homekeeprproapp.MeltaZaProApplication;
import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.activities.NormalWebViewActivity;
import com.meltaza.homekeeprproapp.utils.EditTextDrawableClickListener;
import com.meltaza.homekeepruserapp.activities.BaseActivity;
import com.meltaza.homekeepruserapp.businessobjects.ReminderOperationBusinessObject;
import com.meltaza.homekeepruserapp.businessobjects.UserOperationsBusinessObject;
import com.meltaza.homekeepruserapp.datamodels.entities.Appliance;
import com.meltaza.homekeepruserapp.datamodels.entities.CategoryIdsList;
import com.meltaza.homekeepruserapp.datamodels.entities.Location;
import com.meltaza.homekeepruserapp.datamodels.entities.LocationIdsList;
import com.meltaza.homekeepruserapp.datamodels.entities.Receipt;
import com.meltaza.homekeepruserapp.datamodels.entities.Vendor;
import com.meltaza.homekeepruserapp.datamodels.response.AgentVendorListResponse;
import com.meltaza.homekeepruserapp.datamodels.response.LoginResponse;
import com.meltaza.homekeepruserapp.datamodels.response.UserDetailsResponse;
import com.meltaza.homekeepruserapp.datasource.ApplicationDataManager;
import com.meltaza.homekeepruserapp.datasource.listeners.OnGetVendorsForAgentListener;
import com.meltaza.homekeepruserapp.datasource.listeners.OnUserDetailsReceivedListener;
import com.meltaza.homekeepruserapp.fragments.BaseFragment;
import com.meltaza.homekeepruserapp.listeners.OnAddNewVendorListener;
import com.meltaza.homekeepruserapp.listeners.OnEditVendorListener;
import com.meltaza.homekeepruserapp.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves as the click listener for the category field and the submit and refer buttons, and as the
 * callback target for the add, edit and vendor-list requests, so all of those results come back to
 * this instance.
 */
public class VendorDetailsFragment extends BaseFragment implements
		View.OnClickListener, OnAddNewVendorListener, OnEditVendorListener,
         OnGetVendorsForAgentListener {

	/**
	 * Read both in onCreateView and in getTitleText; together with CHOOSE_VENDOR_FROM_CONTACTS_KEY
	 * it decides the title and the submit button label.
	 */
	public static final String EDIT_VENDOR_KEY = "is_edit_vendor";
	/**
	 * Extra on the VENDOR_INVITATION_SENT_EVENT broadcast that carries selectedContactId, which is
	 * 0 when no contact_id argument was given.
	 */
	public static final String VENDOR_CONTACT_ID_KEY = "vendor_contact_id";
	public static final String CHOOSE_VENDOR_FROM_CONTACTS_KEY = "choose_from_contacts_vendor";
	/**
	 * Action of the local broadcast that showVendorAdded sends after a successful add or edit.
	 */
	public static final String VENDOR_INVITATION_SENT_EVENT = "vendor_invitation_sent";

	/**
	 * Found by matching the vendor_id argument against the cached vendors. It stays null when
	 * nothing matches, and submit then takes the add path. It is changed in place by onResume and
	 * refreshVendorData.
	 */
	private Vendor editingVendor;
	private EditText bussinessNameEditText;
	private EditText contactNameEditText;
	private EditText emailEditText;
	private EditText phoneEditText;
	private EditText websiteEditText;
	private EditText discountEditText;
    private EditText locationsEditText;
    /**
     * The initial values come from the arguments. The drawable click handlers use them instead of
     * the current field text, so editing a field does not change who is called, mailed or browsed.
     */
    private String initialContactName;
    private String initialEmail;
    private String initialPhoneNumber;
    private String initialWebsite;
    /**
     * Set by formatPhone. phoneValid is true only when the last format found exactly ten digits.
     */
    private String phoneNumber;
    private boolean phoneValid;
	
	private boolean isEditVendor;
	private boolean isChooseFromContacts;
	/**
	 * Starts empty and is read with an empty default, so the equals checks in the callbacks never
	 * run on null. Any value other than the appliance or receipt tags selects the directory
	 * tracker event.
	 */
	private String hereFrom = "";
	/**
	 * Stays 0 unless a contact_id argument is present in edit mode.
	 */
	private long selectedContactId;
	private UserOperationsBusinessObject userOperationsBusinessObject;
    private ReminderOperationBusinessObject reminderOperationBusinessObject;

	private boolean addedDismissed;
    private EditText categoriesEditText;
    /**
     * Filled from the arguments, from the chooser broadcast, or from initCategoryList's single
     * default. It is sent with add and copied onto the vendor on edit.
     */
    private CategoryIdsList categoryIdsList;
    private LocationIdsList locationIdsList;
    private String selectedCategoriesString;
    private String selectedLocationsString;
    /**
     * Set once the chooser sends a selection. After that, a rebuilt view skips the argument's
     * category values so they do not overwrite the choice.
     */
    private boolean differentCategoriesSelected;
    private boolean differentLocationsSelected;
    private Receipt receipt;
    private Appliance appliance;
    /**
     * Holds the vendor from the add or edit callback until the vendor-list request answers,
     * because the list callbacks do not carry it.
     */
    private Vendor addedVendor;

	/**
	 * Registered in onCreate and unregistered in onDestroy, so it keeps listening while the view
	 * is torn down for the chooser screen. It only stores the values; the views are updated later
	 * in onResume.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The filter already limits delivery to this action; the check is a second guard on
			// the same string.
			if (action.equals("submit_selected_categories_info")) {
				categoryIdsList = (CategoryIdsList) intent
						.getSerializableExtra("category_ids");
				selectedCategoriesString = intent
                        .getStringExtra("category_names");
				differentCategoriesSelected = true;
			}
		}
	};

	public VendorDetailsFragment() {
	}

    @Override
    public int getTitleResourceId() {
        return R.string.vendor_details;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the soft keyboard shown whenever this window has focus.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        userOperationsBusinessObject = new UserOperationsBusinessObject(getActivity());
        reminderOperationBusinessObject = new ReminderOperationBusinessObject(getActivity());
        IntentFilter filter = new IntentFilter("submit_selected_categories_info");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                mMessageReceiver, filter);
        // Clears the edited flag that showVendorAdded sets back to true after a successful edit.
        ApplicationDataManager.getInstance().setEditedVendor(false);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		
		LoginResponse loginResponse = ApplicationDataManager.getInstance()
				.getLoggedUser();

		// With no logged user the app restarts and the view is returned without wiring, so every
		// field reference stays null.
		if (loginResponse == null) {
			Utils.restartApp(getActivity());
		} else {
			contactNameEditText = (EditText) view
                    .findViewById(R.id.contact_name_edit_text_content);
			bussinessNameEditText = (EditText) view.findViewById(R.id.company_name_text_content);
			categoriesEditText = (EditText) view.findViewById(R.id.category_edit_text);
			locationsEditText = (EditText) view.findViewById(R.id.locations_edit_text);
			emailEditText = (EditText) view.findViewById(R.id.email_edit_text);
			phoneEditText = (EditText) view
                    .findViewById(R.id.phone_edit_text);

            // Blocks further digits once the field already holds ten
            InputFilter filter = new InputFilter() {
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    // An empty source is a deletion, so it always passes. Digits are counted in
                    // the field outside the span being replaced. Once ten such digits remain, any
                    // input containing a digit is refused whole.
                    if (source.length() > 0) {
                        int numberOfNumbers = 0;
                        // Counts digits kept from the current text, including those already
                        // formatted into "(555) 123-4567".
                        for (int i = 0; i < dest.length(); i++) {
                            if ((i < dstart || i >= dend) && Character.isDigit(dest.charAt(i))) {
                                numberOfNumbers += 1;
                            }
                        }
                        boolean sourceHasDigit = false;
                        for (int i = start; i < end; i++) {
                            if (Character.isDigit(source.charAt(i))) {
                                sourceHasDigit = true;
                            }
                        }
                        // Worked case: dest "(555) 123-4567" with the caret at the end counts 10
                        // digits, so typing "8" is refused. Selecting "4567" and typing "89"
                        // counts only the 6 digits outside the span, so the input is allowed.
                        if (numberOfNumbers > 9 && sourceHasDigit) {
                            return "";
                        }
                    }
                    // Returning null keeps the input as typed. The text that formatPhone sets
                    // replaces the whole field, so it passes here.
                    return null;
                }
            };
            // setFilters replaces any filters already on the field, so this digit check is the
            // only filter on phone input.
            phoneEditText.setFilters(new InputFilter[] { filter });
            // Runs formatPhone both when the field gains focus and when it loses it.
            phoneEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    //Needs to Format On Focus Change
                    formatPhone();
                }
            });
            // Returning false lets the editor action keep its default behaviour after formatting.
            phoneEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    //Needs to Format On Done/Enter Action
                    formatPhone();
                    return false;
                }
            });
			websiteEditText = (EditText) view.findViewById(R.id.website_edit_text);
			discountEditText = (EditText) view.findViewById(R.id.discount_edit_text);

			Bundle arguments = getArguments();
			if (arguments != null) {
				isEditVendor = arguments.getBoolean(EDIT_VENDOR_KEY, false);
				hereFrom = arguments.getString("HERE_FROM_KEY", "");
				if (arguments
						.containsKey("APPLIANCE_KEY_FOR_VENDOR")) {
					appliance = (Appliance) arguments
							.getSerializable("APPLIANCE_KEY_FOR_VENDOR");
				}
				if (arguments
						.containsKey("RECEIPT_KEY_FOR_VENDOR")) {
					receipt = (Receipt) arguments
							.getSerializable("RECEIPT_KEY_FOR_VENDOR");
				}
				isChooseFromContacts = arguments.getBoolean(
						CHOOSE_VENDOR_FROM_CONTACTS_KEY, false);
				// Fields are prefilled only in edit mode. In add mode they start empty apart from
				// the category default set by initCategoryList.
				if (isEditVendor) {
					if (arguments.containsKey("vendor_id")) {
						String vendorId = arguments.getString("vendor_id");
						// Linear search by id; the break keeps the first vendor whose id matches.
						for (Vendor vendor : ApplicationDataManager
								.getInstance().getCurrentVendors()
								.getVendors()) {
							if (vendor.getId().equals(vendorId)) {
								editingVendor = vendor;
								break;
							}
						}
					}

                    if (arguments.containsKey("contact_id")) {
                        selectedContactId = arguments.getLong("contact_id");
                    }

                    if (arguments.containsKey("contact_name")) {
                        initialContactName = arguments.getString("contact_name");
                        contactNameEditText.setText(arguments
                                .getString("contact_name"));
                    }
					if (arguments.containsKey("email_address")) {
                        initialEmail = arguments.getString("email_address");
						emailEditText.setText(arguments.getString("email_address"));
                        // The email icon and its tap handler are attached only when an initial
                        // email was given.
                        if (initialEmail != null && !initialEmail.isEmpty()) {
                            Drawable image = getResources().getDrawable(R.drawable.message_icon2);
                            int h = image.getIntrinsicHeight();
                            int w = image.getIntrinsicWidth();
                            // setCompoundDrawables draws with the drawable's current bounds, so
                            // the intrinsic size must be set first or the icon is not sized.
                            image.setBounds(0, 0, w, h);
                            emailEditText.setCompoundDrawables(image, null, null, null);

                            // A tap on the left icon opens a chooser for a send intent addressed
                            // to initialEmail.
                            emailEditText.setOnTouchListener(new EditTextDrawableClickListener.LeftDrawableClickListener(emailEditText) {
                                @Override
                                public boolean onDrawableClick() {
                                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                                    emailIntent.setType("plain/text");
                                    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{initialEmail});
                                    startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                                    return true;
                                }
                            });
                        }
                    }
					if (arguments.containsKey("phone")) {
                        initialPhoneNumber = arguments.getString("phone");
						phoneEditText.setText(initialPhoneNumber);
                        if (initialPhoneNumber != null && !initialPhoneNumber.isEmpty()) {
                            // Formats the prefilled number, so a stored "5551234567" is shown as
                            // "(555) 123-4567". The setText inside formatPhone replaces the whole
                            // field, so the digit filter counts nothing and lets it through.
                            formatPhone();

                            Drawable image = getResources().getDrawable(R.drawable.phone_number_icon2);
                            int h = image.getIntrinsicHeight();
                            int w = image.getIntrinsicWidth();
                            image.setBounds(0, 0, w, h);
                            phoneEditText.setCompoundDrawables(image, null, null, null);
                            phoneEditText.setOnTouchListener(new EditTextDrawableClickListener.LeftDrawableClickListener(phoneEditText) {
                                public boolean onDrawableClick() {
                                    // Places the call with the raw initialPhoneNumber, not the
                                    // formatted field text.
                                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                                    callIntent.setData(Uri.parse("tel:" + initialPhoneNumber));
                                    getActivity().startActivity(callIntent);
                                    return true;
                                }
                            });
                        }
					}
					
					if (arguments.containsKey("bussiness_name")) {
						bussinessNameEditText.setText(arguments.getString("bussiness_name"));
					}
					if (arguments.containsKey("website")) {
                        initialWebsite = arguments.getString("website");
						websiteEditText.setText(initialWebsite);
                        if (initialWebsite != null && !initialWebsite.isEmpty()) {
                            Drawable image = getResources().getDrawable(R.drawable.company_website_icon2);
                            int h = image.getIntrinsicHeight();
                            int w = image.getIntrinsicWidth();
                            image.setBounds(0, 0, w, h);
                            websiteEditText.setCompoundDrawables(image, null, null, null);
                            websiteEditText.setOnTouchListener(new EditTextDrawableClickListener.LeftDrawableClickListener(websiteEditText) {
                                public boolean onDrawableClick() {
                                    //Opens The Website WebView
                                    Intent websiteIntent = new Intent(getActivity(), NormalWebViewActivity.class);
                                    websiteIntent.putExtra("title", initialContactName+"'s Website");
                                    if (!initialWebsite.contains("http") && !initialWebsite.contains("https")) {
                                        initialWebsite = "http://"+initialWebsite;
                                    }
                                    websiteIntent.putExtra("url", initialWebsite);
                                    getActivity().startActivity(websiteIntent);
                                    return true;
                                }
                            });
                        }
					}
					if (arguments.containsKey("discount")) {
						discountEditText.setText(arguments.getString("discount"));
					}
                    // Location and category values from the arguments are applied only while no
                    // different selection has been flagged.
                    if (arguments.containsKey("location_ids") && !differentLocationsSelected) {
                        locationIdsList = (LocationIdsList) arguments
                                .getSerializable("location_ids");
                    }
                    if (arguments.containsKey("location_names") && !differentLocationsSelected) {
                        locationsEditText.setText(arguments
                                .getString("location_names"));
                    }
                    if (arguments.containsKey("category_names") && !differentCategoriesSelected) {
                        categoriesEditText.setText(arguments
                                .getString("category_names"));
                    }
                    if (arguments.containsKey("category_ids") && !differentCategoriesSelected) {
                        categoryIdsList = (CategoryIdsList) arguments
                                .getSerializable("category_ids");
                    }
				}
			}
			
			// Runs after the arguments are read, so category ids from an edit win and the default
			// applies only when none were set.
			initCategoryList();
			boolean multiUserAndMultiplePublicAddresses = false;
			HashMap<String, Location> locations = null;
		     if (multiUserAndMultiplePublicAddresses	&& locations.values().size() > 1) {
                 locationsEditText.setOnClickListener(this);
			     locationsEditText.setVisibility(View.VISIBLE);
             } else {
                 locationsEditText.setVisibility(View.GONE);
                 if (multiUserAndMultiplePublicAddresses	&& locations.values().size() == 1) {
                     Location location = new ArrayList<>(locations.values()).get(0);
                     Map<String, String> locIdMap = new HashMap();
                     locIdMap.put("0", location.getId());
                     locationIdsList = new LocationIdsList(locIdMap);
                     if (isEditVendor) {
                         locationsEditText.setOnClickListener(this);
                         locationsEditText.setVisibility(View.VISIBLE);
                     }
                 }
             }
			 // Tapping the category field opens the chooser through onClick.
			 categoriesEditText.setOnClickListener(this);
			LinearLayout submitButton = (LinearLayout) view
					.findViewById(R.id.submit_details_button);
			LinearLayout referToFriend = (LinearLayout) view
					.findViewById(R.id.refer_vendor_to_friend_button);
			submitButton.setOnClickListener(this);
			referToFriend.setOnClickListener(this);

			// The label changes only in pure edit mode, which matches the title rule in
			// getTitleText.
			if (isEditVendor && !isChooseFromContacts) {
				TextView editTextView = (TextView) view
						.findViewById(R.id.submit_vendor_text);
				editTextView.setText(R.string.submit_vendor_text);
			}

			// The refer button is hidden and the submit button stretched to full width so it fills
			// the row alone.
			referToFriend.setVisibility(View.GONE);
			
			ViewGroup.LayoutParams params = submitButton.getLayoutParams();
			params.width =  LinearLayout.LayoutParams.MATCH_PARENT;
			submitButton.setLayoutParams(params);
		}

		return view;
	}

    /**
     * Preselects the single category stored for adding, keyed "0" as a one-entry id list, but only
     * when no category ids are set yet.
     */
    private void initCategoryList() {
        if (categoryIdsList == null && ApplicationDataManager.getInstance().getSelectedCategoryForAdd() != null) {
            HashMap<String, String> categoryIds = new HashMap<>();
            categoryIds.put("0", ApplicationDataManager.getInstance().getSelectedCategoryIdForAdd());
            categoryIdsList = new CategoryIdsList(categoryIds);
            categoriesEditText.setText(ApplicationDataManager.getInstance().getSelectedCategoryForAdd());
        }
    }

    @Override
	public void onResume() {
		super.onResume();

        // After any chooser selection, every resume shows the chosen names and, when editing,
        // copies the chosen ids onto editingVendor.
        if (selectedCategoriesString != null && !selectedCategoriesString.isEmpty()) {
            categoriesEditText.setText(selectedCategoriesString);
            if (editingVendor != null) {
                editingVendor.setCategoryIdsList(categoryIdsList);
            }
        }
	}

    /**
     * Hides the keyboard with each field's window token, since the caller does not know which
     * field has focus.
     */
    private void closeKBInput() {
        InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(contactNameEditText.getWindowToken(), 0);
        mgr.hideSoftInputFromWindow(emailEditText.getWindowToken(), 0);
        mgr.hideSoftInputFromWindow(phoneEditText.getWindowToken(), 0);
        mgr.hideSoftInputFromWindow(bussinessNameEditText.getWindowToken(), 0);
        mgr.hideSoftInputFromWindow(websiteEditText.getWindowToken(), 0);
        mgr.hideSoftInputFromWindow(discountEditText.getWindowToken(), 0);
        mgr.hideSoftInputFromWindow(locationsEditText.getWindowToken(), 0);
        mgr.hideSoftInputFromWindow(categoriesEditText.getWindowToken(), 0);
    }

    /**
     * Keeps only digits and formats exactly ten of them. For example "555.123.4567" becomes
     * "5551234567" and then "(555) 123-4567". Eleven digits, such as a leading 1, leave the text
     * as it is and set phoneValid false.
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
	
	@Override
	public int getLayoutResourceId() {
		return R.layout.vendor_details_layout;
	}

	/**
	 * Reads both flags from the arguments itself instead of relying on onCreateView having set
	 * them.
	 */
	@Override
	public String getTitleText() {
		Bundle arguments = getArguments();
		if (arguments != null) {
			isEditVendor = arguments.getBoolean(EDIT_VENDOR_KEY, false);
			isChooseFromContacts = arguments.getBoolean(
					CHOOSE_VENDOR_FROM_CONTACTS_KEY, false);
		}
		return isEditVendor && !isChooseFromContacts ? "Edit Vendor Details"
				: "Add Vendor Details";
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
	public boolean hasSpecificCancelAction() {
		return false;
	}

	@Override
	public void executeSpecificCancelAction() {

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

	@Override
	public boolean isAddPropertyActionVisible() {
		return false;
	}

	/**
	 * The keyboard is hidden on every click. Ids other than the category field and the submit
	 * button do nothing else.
	 */
	@Override
	public void onClick(View v) {
        closeKBInput();
		switch (v.getId()) {
		case R.id.category_edit_text:
			ChooseCategoriesFragment chooseCategoriesFragment = new ChooseCategoriesFragment();
			((BaseActivity) getActivity())
					.goToView(chooseCategoriesFragment);
			break;
		case R.id.submit_details_button:
			if (validateEnteredData()) {

                // Marks a busy operation. FINISHED is sent later from the error callbacks or from
                // showVendorAdded.
                getActivity().sendBroadcast(
                        new Intent("ACTION_BUSINESS_OPERATION_STARTED"));

                // The edit path needs both the flag and a matched vendor. Edit arguments with an
                // unknown vendor_id therefore create a new vendor.
                if (isEditVendor && editingVendor != null) {
                    // Copies the field values onto editingVendor first, so editVendor sends the
                    // edited data.
                    refreshVendorData();
                    userOperationsBusinessObject.editVendor(editingVendor,
                            this);
                    ApplicationDataManager.getInstance().setHasVendorEdited(true);
                } else {
                    // The phone text here is already formatted, because validateEnteredData has
                    // just called formatPhone.
                    userOperationsBusinessObject
                            .addNewVendor(
                                    bussinessNameEditText.getEditableText()
                                            .toString(),
                                    phoneEditText.getText().toString(),
                                    emailEditText
                                            .getText().toString(),
									categoryIdsList,
                                    contactNameEditText.getText().toString(),
                                    null,
                                    null,
                                    null,
                                    null,
                                    websiteEditText.getText().toString(),
                                    discountEditText.getText().toString(),
                                    locationIdsList,
                                    this);
                }
			}
			break;
		
		}
	}

	/**
	 * Checks business name, phone, website and categories in that order. The first failure shows a
	 * toast and returns false. A phone passes only as "(555) 123-4567", which is 14 characters
	 * with ten digits. A website is optional but must contain a dot when given. Categories are
	 * judged by the field text, not the id list.
	 */
	private boolean validateEnteredData() {
		boolean isValid = false;
		String contactName = bussinessNameEditText.getEditableText().toString();
		if (contactName != null && !contactName.isEmpty()) {
		    formatPhone();
            if (phoneEditText.getText().toString().length() == 14 && phoneValid) {
                if (websiteEditText.getText().toString().length() > 0
                        && !websiteEditText.getText().toString().contains(".")) {
                    Toast.makeText(getActivity(), R.string.website_not_valid,
                            Toast.LENGTH_SHORT).show();
                } else {
                    String categories = categoriesEditText.getEditableText()
                            .toString();
                    if (categories != null && !categories.isEmpty()) {
                        isValid = true;
                    } else {
                        Toast.makeText(getActivity(), "Category is required",
                                Toast.LENGTH_SHORT).show();
                    }

                }
            } else {
                Toast.makeText(getActivity(), R.string.phone_error,
                        Toast.LENGTH_SHORT).show();
            }
		} else {
			Toast.makeText(getActivity(), "Company Name is required",
					Toast.LENGTH_SHORT).show();
		}
		return isValid;
	}

	/**
	 * Business name, email, website and comments are always copied, so clearing one of those
	 * fields clears it on the vendor. Phone, categories and contact name are copied only when
	 * non-empty, so clearing them keeps the old value.
	 */
	private void refreshVendorData() {
		String contactName = bussinessNameEditText.getEditableText().toString();
		editingVendor.setName(contactName);

		String email = emailEditText.getEditableText().toString();
        editingVendor.setEmail(email);

		String phoneNumber = phoneEditText.getEditableText().toString();
		if (phoneNumber != null && !phoneNumber.isEmpty()) {
            editingVendor.setPhoneNumber(phoneNumber);
		}
		
		if (categoryIdsList != null
				&& !categoryIdsList.getCategoryIdsMap().isEmpty()) {
			editingVendor.setCategoryIdsList(categoryIdsList);
		}
		
		// Reads the contact name field, not the company field.
		String company = contactNameEditText.getEditableText().toString();
		if (company != null && !company.isEmpty()) {
			editingVendor.setContactName(company);
		}
		
		String website = websiteEditText.getEditableText().toString();
		editingVendor.setWebsiteUrl(website);
		
		String discount = discountEditText.getEditableText().toString();
		// The field holds the user's comments. Empty text is sent as-is, replacing earlier ones.
		editingVendor.setUser_comments(discount);		
	}

	/**
	 * The tracker category depends on hereFrom, and the event name differs for the directory case.
	 * The busy broadcast stays open until the vendor-list request finishes.
	 */
	@Override
	public void onAddNewVendorSuccess(Vendor vendor) {
        if (hereFrom.equals("HERE_FROM_APPLIANCE_DETAILS")) {
            getTracker().trackEvent(
                     "USERAPP_IN_PROAPP_APPLIANCES_ANDROID",
                    "User_Add_New_Vendor_Submit",
                    getTrackerData(getSelectedCategory(), vendor));
        } else if (hereFrom.equals("HERE_FROM_RECEIPT_DETAILS")) {
            getTracker().trackEvent(
                     "USERAPP_IN_PROAPP_RECEIPTS_ANDROID",
                    "User_Add_New_Vendor_Submit",
                    getTrackerData(getSelectedCategory(), vendor));
        } else {
            getTracker().trackEvent(
                     "USERAPP_IN_PROAPP_DIRECTORY_ANDROID",
                    "User_Add_Vendor_Submit",
                    getTrackerData(getSelectedCategory(), vendor));
        }

        requestVendorList(vendor);
	}

    /**
     * Priority: names from the chooser, then the field text, then the category stored for adding.
     * The result can be null if none of these is set.
     */
    private String getSelectedCategory() {
        return selectedCategoriesString != null ? selectedCategoriesString
                :  categoriesEditText.getText().length() > 0 ? categoriesEditText
                .getText().toString() : ApplicationDataManager
                .getInstance().getSelectedCategoryForAdd();
    }

    /**
     * An appliance takes precedence over a receipt; with neither, only user, category and vendor
     * data are sent.
     */
    private String getTrackerData(String selectedCategoriesString,
                                  Vendor addedVendor) {
        return appliance != null ? getTracker()
                .getUserDetailsPlusCategoryAndVendorAndAppliance(
                        selectedCategoriesString, addedVendor, appliance)
                : receipt != null ? getTracker()
                .getUserDetailsPlusCategoryAndVendorAndReceipt(
                        selectedCategoriesString, addedVendor, receipt)
                : getTracker().getUserDetailsPlusCategoryAndVendor(
                selectedCategoriesString, addedVendor);
    }

	/**
	 * errorMessage is not shown. The busy state is ended and the screen goes back.
	 */
	@Override
	public void onAddNewVendorError(String errorMessage) {
		getActivity().sendBroadcast(
				new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
		((BaseActivity)getActivity()).goBackAction();
	}

	/**
	 * Same routing as an add, but all three tracker categories use the same update event name.
	 */
	@Override
	public void onEditVendorSuccess(Vendor vendor) {
        if (hereFrom.equals("HERE_FROM_APPLIANCE_DETAILS")) {
            getTracker().trackEvent(
                     "USERAPP_IN_PROAPP_APPLIANCES_ANDROID",
                    "User_Vendor_Update_Info",
                    getTrackerData(getSelectedCategory(), vendor));
        } else if (hereFrom.equals("HERE_FROM_RECEIPT_DETAILS")) {
            getTracker().trackEvent(
                     "USERAPP_IN_PROAPP_RECEIPTS_ANDROID",
                    "User_Vendor_Update_Info",
                    getTrackerData(getSelectedCategory(), vendor));
        } else {
            getTracker().trackEvent(
                     "USERAPP_IN_PROAPP_DIRECTORY_ANDROID",
                    "User_Vendor_Update_Info",
                    getTrackerData(getSelectedCategory(), vendor));
        }

        requestVendorList(vendor);
	}

	@Override
	public void onEditVendorError(String errorMessage) {
		getActivity().sendBroadcast(
				new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
		((BaseActivity)getActivity()).goBackAction();
	}

    /**
     * Pairs with the registration in onCreate so the receiver does not outlive the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
                mMessageReceiver);
    }

    /**
     * Stores the vendor first, because both list callbacks read addedVendor to show the result.
     */
    private void requestVendorList(Vendor vendor) {
        addedVendor = vendor;
        reminderOperationBusinessObject.getVendorsForAgent(this, null);
    }

    private void showVendorAdded(final Vendor vendor) {
        getActivity().sendBroadcast(
                new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));

        if (hereFrom.equals("HERE_FROM_DASHBOARD")
                || !hereFrom.equals("HERE_FROM_MY_VENDORS")) {
        }

        // Sent locally with the contact id, which is 0 when the form was not opened with one.
        Intent intent = new Intent(VENDOR_INVITATION_SENT_EVENT);
        intent.putExtra(VENDOR_CONTACT_ID_KEY, selectedContactId);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        ApplicationDataManager.getInstance().setAddedVendor(vendor.getId());
        // Marks an edit only when a cached vendor was being edited.
        if (editingVendor != null) {
            ApplicationDataManager.getInstance().setEditedVendor(true);
        }
        // The dialog waits for a fresh user-details fetch. On success, the vendor's message or the
        // default string is shown, plus the minimum alert after a blank line when present, and OK
        // stores the new details before going back.
        userOperationsBusinessObject.getDetails(new OnUserDetailsReceivedListener() {

            @Override
            public void onGetUserDetailsSuccess(final UserDetailsResponse loginResponse) {
                AlertDialog.Builder bld = new AlertDialog.Builder(getActivity());
                String successTitle = vendor.getMessage() != null ? vendor.getMessage() : getResources().getString(R.string.vendor_added_success);
                String successMessage = vendor.getMinimum_alert();
                if (successMessage != null) {
                    bld.setMessage(successTitle+"\n\n"+successMessage);
                } else {
                    bld.setMessage(successTitle);
                }
                bld.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ApplicationDataManager.getInstance().setLoggedUserDetails(loginResponse);
                        ((BaseActivity) getActivity()).goBackAction();
                    }
                });
                // Not cancelable, so OK is the only way out and the back navigation always runs.
                bld.setCancelable(false);
                bld.create().show();
            }

            @Override
            public void onGetUserDetailsError(String errorMessage) {
                AlertDialog.Builder bld = new AlertDialog.Builder(getActivity());
                String successMessage = getResources().getString(R.string.vendor_added_success);
                if (vendor.getMessage() != null) {
                    bld.setMessage(vendor.getMessage());
                } else {
                    bld.setMessage(successMessage);
                }
                bld.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ((BaseActivity) getActivity()).goBackAction();
                    }
                });
                bld.setCancelable(false);
                bld.create().show();
            }
        });

        if (isChooseFromContacts) {
        }
        ((MeltaZaProApplication)getActivity().getApplicationContext()).updateCategoryMinCounts();
    }

    @Override
    public void onGetVendorsForAgentSuccess(AgentVendorListResponse agentVendorListResponse) {
        // The dialog flow starts before the fetched list is saved and the category-change flag is
        // set.
        showVendorAdded(addedVendor);
        Utils.saveVendorsData(agentVendorListResponse);
        ApplicationDataManager.getInstance().setVendorCategoryListChanged(true);
    }

    @Override
    public void onGetVendorsForAgentError(String errorMessage) {
        showVendorAdded(addedVendor);
    }
}
