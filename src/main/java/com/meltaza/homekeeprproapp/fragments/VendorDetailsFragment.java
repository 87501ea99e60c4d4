/*
 * Shows a form for adding a new vendor or editing one from the agent's cached vendor list, and
 * sends the result through UserOperationsBusinessObject. In edit mode the fields, the action icons
 * and the claimed-or-invite label are filled from the fragment arguments. Category and location
 * choices come back from separate picker fragments as local broadcasts; the receiver stores them
 * and onResume writes them into the fields and into the vendor being edited. Submitting validates
 * the form, then either calls addNewVendor or copies the fields into the edited vendor and calls
 * editVendor. Each path ends by broadcasting ACTION_BUSINESS_OPERATION_FINISHED and going back.
 */
package com.meltaza.homekeeprproapp.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.Gravity;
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
import com.meltaza.homekeeprproapp.activities.BaseActivity;
import com.meltaza.homekeeprproapp.activities.NormalWebViewActivity;
import com.meltaza.homekeeprproapp.activities.SubscriptionsActivity;
import com.meltaza.homekeeprproapp.bussinessobject.UserOperationsBusinessObject;
import com.meltaza.homekeeprproapp.datamodels.entities.BaseVendor;
import com.meltaza.homekeeprproapp.datamodels.entities.CategoryIdsList;
import com.meltaza.homekeeprproapp.datamodels.entities.Location;
import com.meltaza.homekeeprproapp.datamodels.entities.LocationIdsList;
import com.meltaza.homekeeprproapp.datamodels.entities.Subscription;
import com.meltaza.homekeeprproapp.datamodels.entities.Vendor;
import com.meltaza.homekeeprproapp.datamodels.response.AgentVendorListResponse;
import com.meltaza.homekeeprproapp.datamodels.response.LoginResponse;
import com.meltaza.homekeeprproapp.datasource.listeners.OnAddNewVendorListener;
import com.meltaza.homekeeprproapp.datasource.listeners.OnEditVendorListener;
import com.meltaza.homekeeprproapp.datasource.listeners.OnGetAgentVendorsListener;
import com.meltaza.homekeeprproapp.datasource.listeners.OnGetProfileReceivedListener;
import com.meltaza.homekeeprproapp.utils.ApplicationDataManager;
import com.meltaza.homekeeprproapp.utils.EditTextDrawableClickListener;
import com.meltaza.homekeeprproapp.utils.FlurryUtility;
import com.meltaza.homekeeprproapp.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fragment is its own listener for clicks and for the add, edit, vendor-list and profile
 * callbacks. So a successful edit runs getVendorsForAgent, then getDetails, and then goes back,
 * with this as the listener at each step.
 */
public class VendorDetailsFragment extends BaseFragment implements View.OnClickListener,
        OnAddNewVendorListener, OnEditVendorListener, OnGetAgentVendorsListener, OnGetProfileReceivedListener {

    private EditText emailEditText;
    private EditText contactNameEditText;
    private EditText phoneEditText;
    private EditText bussinessNameEditText;
    private EditText categoriesEditText;
    private EditText websiteEditText;
    private EditText discountEditText;
    private EditText locationsEditText;
    /**
     * Extra key under which onAddNewVendorSuccess puts selectedContactId in the
     * VENDOR_INVITATION_SENT_EVENT broadcast.
     */
    public static final String VENDOR_CONTACT_ID_KEY = "vendor_contact_id";
    /**
     * When true, the title reads "Add Vendor Details" and the refer button is hidden even if
     * EDIT_VENDOR_KEY is set. Submit still edits when a matching vendor was found.
     */
    public static final String CHOOSE_VENDOR_FROM_CONTACTS_KEY = "choose_from_contacts_vendor";
    /**
     * Argument flag; only when it is true does onCreateView read the prefill arguments and look up
     * the vendor by vendor_id.
     */
    public static final String EDIT_VENDOR_KEY = "is_edit_vendor";
    /**
     * Local broadcast action sent after a vendor is added, carrying the contact id.
     */
    public static final String VENDOR_INVITATION_SENT_EVENT = "vendor_invitation_sent";
    /**
     * Written by formatPhone: true only when the field holds exactly ten digits.
     * validateEnteredData reads it right after calling formatPhone.
     */
    private boolean phoneValid;
    private UserOperationsBusinessObject userOperationsBusinessObject;
    /**
     * Scratch value for formatPhone, which rebuilds it from the field text on every call.
     */
    private String phoneNumber;
    /**
     * The entry from getAgentVendorsResponse().getVendors() whose id equals the vendor_id
     * argument. It stays null when not editing or when no id matches, and then submit takes the
     * add path.
     */
    private Vendor editingVendor;
    /**
     * Read from the contact_id argument only in edit mode, otherwise left at 0; it is sent in the
     * invitation broadcast.
     */
    private long selectedContactId;
    private boolean isEditVendor;
    /**
     * Used only to build the website screen title.
     */
    private String initialContactName;
    /**
     * Kept as passed in, before formatPhone reformats the field, and used as the number in the
     * call intent.
     */
    private String initialPhoneNumber;
    /**
     * The address the email icon sends to, taken from the argument rather than the current field
     * text.
     */
    private String initialEmail;
    private String initialWebsite;
    private boolean isChooseFromContacts;
    /**
     * Comes from the picker broadcast, the category_ids argument or initCategoryList. It is passed
     * to addNewVendor or copied into editingVendor.
     */
    private CategoryIdsList categoryIdsList;
    private LocationIdsList locationIdsList;
    /**
     * Location names from the picker, written into the locations field by onResume.
     */
    private String selectedLocationsString;
    private String selectedCategoriesString;
    /**
     * Set by the receiver; while true, onCreateView skips the category arguments so they don't
     * replace the picked values. The flag is never reset.
     */
    private boolean differentCategoriesSelected;
    private boolean differentLocationsSelected;
    private TextView vendorClaimedOrInvite;

    // Create our Receiver
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        // Only stores values; the text fields change later in onResume. The filter registered in
        // onCreate admits just these two actions, so getAction is one of them.
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("submit_selected_categories_info")) {
                // The ids and the display names come from the same intent, so the list and the
                // text shown stay paired.
                categoryIdsList = (CategoryIdsList) intent.getSerializableExtra("category_ids");
                selectedCategoriesString = intent.getStringExtra("category_names");
                differentCategoriesSelected = true;
            }
            if(intent.getAction().equals("submit_selected_locations_info")) {
                locationIdsList = (LocationIdsList) intent.getSerializableExtra("location_ids");
                selectedLocationsString = intent.getStringExtra("location_names");
                differentLocationsSelected = true;
            }
        }
    };
    /**
     * From HERE_FROM_KEY; picks the tracking category in onAddNewVendorSuccess. The default ""
     * matches neither value, so nothing is logged.
     */
    private String hereFrom = "";
    private boolean addedDismissed;
    /**
     * Attached only to vendors that are neither master nor child. With an email on file it invites
     * straight away. Otherwise it asks for an address, saves it with editVendor and then invites.
     */
    private View.OnClickListener inviteThisVendorClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            getTracker().trackEvent("AGENTS_VENDORS_ANDROID", "Agent_Invite_Vendor_Click ", getTracker().getVendorAndUserDetails(editingVendor));
            if (editingVendor != null)
                    if(editingVendor.getEmail() != null && !editingVendor.getEmail().isEmpty())
                        Utils.inviteVendorEmail(getActivity(), editingVendor);
                    else
                    {
                        final EditText edittext= new EditText(getActivity());
                        // Email keyboard without suggestions, for the single address the dialog
                        // asks for.
                        edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

                        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

                        alert.setMessage(Html.fromHtml(
                                "Please add an email address for" + "<br>" +
                                        "<b>" + editingVendor.getName() + "</b>"));
                        alert.setView(edittext);

                        // The Save listener is null here and is set on the button after show()
                        // instead. A listener given to the builder would dismiss the dialog even
                        // after an invalid address; this way the dialog stays open and only a
                        // toast appears.
                        alert.setPositiveButton("Save", null);

                        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                hideSoftKey();
                            }
                        });

                        final AlertDialog alertDialog = alert.create();
                        alertDialog.show();
                        // getButton returns the button only once the dialog is shown, so this must
                        // follow show().
                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view) {
                                if (Utils.isValidEmail(edittext.getText())) {
                                    getTracker().trackEvent("AGENTS_VENDORS_ANDROID", "Agent_Add_Vendor_Email_to_Invite ", getTracker().getVendorAndUserDetails(editingVendor));
                                    InputMethodManager mgr = (InputMethodManager)
                                            getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);

                                    mgr.hideSoftInputFromWindow(edittext.getWindowToken(), 0);

                                    // Paired with the FINISHED broadcast that both callbacks below
                                    // send.
                                    getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_STARTED"));
                                    // The address is set before editVendor so the request carries
                                    // it. The error callback clears it back to "" so the next tap
                                    // asks again.
                                    editingVendor.setEmail(edittext.getText().toString());
                                    editingVendor.setDisplay_email(edittext.getText().toString());
                                    // Uses an anonymous listener instead of this, so success does
                                    // not start the reload-profile-and-go-back chain; the user
                                    // stays on the form.
                                    userOperationsBusinessObject.editVendor(editingVendor, new OnEditVendorListener() {
                                        @Override
                                        public void onEditVendorSuccess(BaseVendor response) {
                                            // Updates the email on the cached list entry with the
                                            // same id as the response. Any exception in this
                                            // lookup is ignored, so the invite still goes out.
                                            try {
                                                AgentVendorListResponse vendorResponse = ApplicationDataManager.getInstance().getAgentVendorsResponse();
                                                List<Vendor> vendors = vendorResponse.getVendors();
                                                for (Vendor vendor1 : vendors) {
                                                    if (vendor1.getId().equals(response.getId())) {
                                                        vendor1.setEmail(response.getEmail());
                                                        break;
                                                    }
                                                }
                                            }catch(Exception e){}
                                            // The field and the vendor take display_email as
                                            // returned by the server, not the typed text.
                                            emailEditText.setText(response.getDisplay_email());
                                            editingVendor.setEmail(response.getDisplay_email());
                                            editingVendor.setDisplay_email(response.getDisplay_email());
                                            Utils.inviteVendorEmail(getActivity(), editingVendor);
                                            alertDialog.dismiss();
                                            getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
                                            hideSoftKey();
                                        }

                                        @Override
                                        public void onEditVendorError(String errorMessage) {
                                            Toast.makeText(getActivity(), "The operation failed. Please try again", Toast.LENGTH_SHORT).show();
                                            getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
                                            editingVendor.setEmail("");
                                            editingVendor.setDisplay_email("");
                                            hideSoftKey();
                                        }
                                    });

                                } else {
                                    Toast.makeText(getActivity(), "The email address is not valid", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        //Linespacing
                        TextView messageView = (TextView) alertDialog.findViewById(android.R.id.message);
                        // The message view exists only after show(), so spacing and centering are
                        // applied here rather than through the builder.
                        messageView .setLineSpacing(0f,1.2f);
                        messageView .setGravity(Gravity.CENTER);
                    }
        }
    }; ;

    /**
     * Forces the soft keyboard visible for the host activity's window. It also registers the
     * picker receiver with LocalBroadcastManager, paired with the unregister in onDestroy. The
     * business-operation broadcasts elsewhere go through the activity's sendBroadcast, not this
     * manager.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        userOperationsBusinessObject = new UserOperationsBusinessObject(getActivity());
        IntentFilter filter = new IntentFilter("submit_selected_categories_info");
        filter.addAction("submit_selected_locations_info");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, filter);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no logged-in user the app is restarted and the view is returned without wiring any
        // field.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        LoginResponse loginResponse = ApplicationDataManager.getInstance().getLoggedInUser();
        if (loginResponse == null) {
            Utils.restartApp(getActivity());
        } else {
            contactNameEditText = (EditText) view.findViewById(R.id.contact_name_edit_text_content);
            bussinessNameEditText = (EditText) view.findViewById(R.id.company_name_text_content);
            categoriesEditText = (EditText) view.findViewById(R.id.category_edit_text);
            locationsEditText = (EditText) view.findViewById(R.id.locations_edit_text);
            emailEditText = (EditText) view.findViewById(R.id.email_edit_text);
            phoneEditText = (EditText) view.findViewById(R.id.phone_edit_text);
            vendorClaimedOrInvite = (TextView) view.findViewById(R.id.vendor_claimed_or_invite);

            // Rejects further digits once the phone field already holds ten
            InputFilter filter = new InputFilter() {
                // Counts digits in dest outside the range being replaced; an insertion holding
                // any digit is then dropped whole. Returning "" drops the insertion and null keeps
                // it. With "(555) 123-4567" in the field (ten digits), a typed "8" or a pasted
                // "(8" is dropped but a typed "-" is kept.
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    // An empty source is a deletion and is always let through.
                    if (source.length() > 0) {
                        int numberOfNumbers = 0;
                        for (int i = 0; i < dest.length(); i++) {
                            if ((i < dstart || i >= dend) && Character.isDigit(dest.charAt(i)))
                                numberOfNumbers++;
                        }
                        boolean sourceHasDigit = false;
                        for (int i = start; i < end; i++) {
                            if (Character.isDigit(source.charAt(i)))
                                sourceHasDigit = true;
                        }
                        if (numberOfNumbers > 9 && sourceHasDigit) {
                            return "";
                        }
                    }
                    return null;
                }
            };

            // setFilters replaces the whole filter array, so this digit filter is the only one on
            // the field.
            phoneEditText.setFilters(new InputFilter[]{filter});
            // Formats both when the field gains focus and when it loses it.
            phoneEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    formatPhone();
                }
            });

            phoneEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    formatPhone();
                    // Returning false lets the default handling of the editor action still run.
                    return false;
                }
            });
            websiteEditText = (EditText) view.findViewById(R.id.website_edit_text);
            discountEditText = (EditText) view.findViewById(R.id.discount_edit_text);
            Bundle arguments = getArguments();
            if (arguments != null) {
                isEditVendor = arguments.getBoolean(EDIT_VENDOR_KEY, false);
                hereFrom = arguments.getString("HERE_FROM_KEY", "");
                isChooseFromContacts = arguments.getBoolean(CHOOSE_VENDOR_FROM_CONTACTS_KEY, false);
                if (isEditVendor) {
                    // Linear search by id over the cached list; the first match wins.
                    if (arguments.containsKey("vendor_id")) {
                        String vendorId = arguments.getString("vendor_id");
                        List<Vendor> vendors = ApplicationDataManager.getInstance().getAgentVendorsResponse().getVendors();
                        for (Vendor vendor : vendors) {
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
                        contactNameEditText.setText(arguments.getString("contact_name"));
                    }
                    if (arguments.containsKey("email_address")) {
                        initialEmail = arguments.getString("email_address");
                        emailEditText.setText(arguments.getString("email_address"));
                        // The icon and its tap action are added only for a non-empty address.
                        if (initialEmail != null && !initialEmail.isEmpty()) {
                            Drawable image = getResources().getDrawable(R.drawable.message_icon2);
                            int h = image.getIntrinsicHeight();
                            int w = image.getIntrinsicWidth();
                            // setCompoundDrawables draws with the drawable's current bounds, so
                            // they are set to its intrinsic size first.
                            image.setBounds(0, 0, w, h);
                            emailEditText.setCompoundDrawables(image, null, null, null);
                            emailEditText.setOnTouchListener(new EditTextDrawableClickListener.LeftDrawableClickListener(emailEditText) {
                                @Override
                                public boolean onDrawableClick() {
                                        getTracker().trackEvent("AGENTS_VENDORS_ANDROID", "Agent_Vendor_Email", getTracker().getVendorAndUserDetails(editingVendor));
                                    Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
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
                            // Runs after setText, so a ten-digit argument such as "5551234567"
                            // shows as "(555) 123-4567" and phoneValid becomes true.
                            formatPhone();
                            Drawable image = getResources().getDrawable(R.drawable.phone_number_icon2);
                            int h = image.getIntrinsicHeight();
                            int w = image.getIntrinsicWidth();
                            image.setBounds(0, 0, w, h);
                            phoneEditText.setCompoundDrawables(image, null, null, null);
                            phoneEditText.setOnTouchListener(new EditTextDrawableClickListener.LeftDrawableClickListener(phoneEditText) {
                                @Override
                                public boolean onDrawableClick() {
                                        getTracker().trackEvent("AGENTS_VENDORS_ANDROID", "Agent_Vendor_Call", getTracker().getVendorAndUserDetails(editingVendor));
                                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                                    // Dials initialPhoneNumber as passed, not the reformatted
                                    // field text.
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
                                @Override
                                public boolean onDrawableClick() {
                                        getTracker().trackEvent("AGENTS_VENDORS_ANDROID", "Agent_Vendor_View_Website", getTracker().getVendorAndUserDetails(editingVendor));
                                    Intent websiteIntent = new Intent(getActivity(), NormalWebViewActivity.class);
                                    websiteIntent.putExtra("title", initialContactName + "'s " + "Website");
                                    if (!initialWebsite.contains("http") && !initialWebsite.contains("https"))
                                        initialWebsite = "http://" + initialWebsite;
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
                    // The argument lists and names apply only while no picker result has arrived
                    // for that list.
                    if (arguments.containsKey("location_ids") && !differentLocationsSelected) {
                        locationIdsList = (LocationIdsList) arguments.getSerializable("location_ids");
                    }
                    if (arguments.containsKey("location_names") && !differentLocationsSelected)
                        locationsEditText.setText(arguments.getString("location_names"));
                    if (arguments.containsKey("category_names") && !differentCategoriesSelected)
                        categoriesEditText.setText(arguments.getString("category_names"));
                    if (arguments.containsKey("category_ids") && !differentCategoriesSelected)
                        categoryIdsList = (CategoryIdsList) arguments.getSerializable("category_ids");
                }
            }
            // Runs after the argument step, so it fills the category only when neither the
            // arguments nor a picker gave a list.
            initCategoryList();
            HashMap<String, Location> locationsHashMap = ApplicationDataManager.getInstance().getAgentLocations();
            // With more than one agent location, the picker field is shown. With exactly one, the
            // field is hidden (shown again when editing) and that location becomes the list. With
            // none, or no map, the field is hidden and the list is left as is.
            if (locationsHashMap != null && locationsHashMap.values().size() > 1) {
                locationsEditText.setOnClickListener(this);
                locationsEditText.setVisibility(View.VISIBLE);
            } else {
                locationsEditText.setVisibility(View.GONE);
                if (locationsHashMap != null && locationsHashMap.values().size() == 1) {
                    // Runs after the argument step, so with one location this single id replaces
                    // any list set earlier. The key "0" matches the map shape initCategoryList
                    // builds.
                    Location location = (new ArrayList<>(locationsHashMap.values())).get(0);
                    Map<String, String> locIdMap = new HashMap<>();
                    locIdMap.put("0", location.getId());
                    locationIdsList = new LocationIdsList(locIdMap);
                    if (isEditVendor) {
                        locationsEditText.setOnClickListener(this);
                        locationsEditText.setVisibility(View.VISIBLE);
                    }
                }

            }

            categoriesEditText.setOnClickListener(this);

            // Submit and refer both go to onClick, which tells them apart by view id.
            LinearLayout addVendorLayout = (LinearLayout) view.findViewById(R.id.submit_details_button);
            View referToFriend = view.findViewById(R.id.refer_vendor_to_friend_button);
            addVendorLayout.setOnClickListener(this);
            referToFriend.setOnClickListener(this);
            if (isEditVendor && !isChooseFromContacts) {
                TextView editTextView = (TextView) view.findViewById(R.id.submit_vendor_text);
                editTextView.setText(R.string.submit_vendor_text);
            }
            // In add mode only submit remains, stretched to full width.
            if (!isEditVendor || isChooseFromContacts) {
                referToFriend.setVisibility(View.GONE);
                view.findViewById(R.id.orange_buttons_container).setVisibility(View.GONE);
                ViewGroup.LayoutParams params = addVendorLayout.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                addVendorLayout.setLayoutParams(params);

            }
            if (editingVendor != null) {
                // A vendor that is master or child gets an info dialog. Any other vendor gets the
                // invite flow.
                if (editingVendor.is_master() || editingVendor.is_child()) {
                    vendorClaimedOrInvite.setText("Vendor Claimed");
                    vendorClaimedOrInvite.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v) {
                            AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                            alertDialog.setMessage(editingVendor.getName() + "\n" +  "has already claimed their listing");
                            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
                            alertDialog.show();
                            TextView messageView = (TextView) alertDialog.findViewById(android.R.id.message);
                            messageView .setGravity(Gravity.CENTER);
                        }
                    });
                }
                else if (!editingVendor.is_master() && !editingVendor.is_child()){
                    vendorClaimedOrInvite.setText("Invite this Vendor");
                    vendorClaimedOrInvite.setOnClickListener(inviteThisVendorClickListener);
                }
            }
        }
        return view;
    }

    private void hideSoftKey()
    {
        // The 50 ms delayed run checks getView again, since the view can be gone by then. Moving
        // focus to dummy_view leaves no EditText focused.
        if (getView() != null) {
        getView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getView() != null) {
                    InputMethodManager mgr = (InputMethodManager)
                            getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    mgr.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                    getView().findViewById(R.id.dummy_view).requestFocus();
                }
            }
        }, 50);
        }
    }

    private void initCategoryList() {
        // Acts only when no list exists yet and a category was preselected in
        // ApplicationDataManager. It wraps that single id under key "0".
        if (categoryIdsList == null && ApplicationDataManager.getInstance().getSelectedCategoryForAdd() != null) {
            HashMap<String, String> categoryIds = new HashMap<>();
            categoryIds.put("0", ApplicationDataManager.getInstance().getSelectedCategoryIdForAdd());
            categoryIdsList = new CategoryIdsList(categoryIds);
            categoriesEditText.setText(ApplicationDataManager.getInstance().getSelectedCategoryForAdd());
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Applies picker results on every resume and copies the lists into editingVendor when
        // editing. It ends by scheduling hideSoftKey.
        if (selectedLocationsString != null && !selectedLocationsString.isEmpty()) {
            locationsEditText.setText(selectedLocationsString);
            if (editingVendor != null)
                editingVendor.setLocationIdsList(locationIdsList);
        }
        if (selectedCategoriesString != null && !selectedCategoriesString.isEmpty()){
            categoriesEditText.setText(selectedCategoriesString);
            if (editingVendor != null)
                editingVendor.setCategoryIdsList(categoryIdsList);
        }
        hideSoftKey();
    }

    private void closeKBInput()
    {
        InputMethodManager mgr = (InputMethodManager)
                getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Hides the keyboard against each field's window token in turn.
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
     * Strips every non-digit character. Exactly ten digits, as in "555.123.4567" giving
     * "5551234567", become "(555) 123-4567" and phoneValid is set to true. Any other count, such
     * as "15551234567", leaves the text as it was and sets phoneValid to false.
     */
    private void formatPhone()
    {
        phoneNumber = phoneEditText.getText().toString();
        phoneNumber = phoneNumber.replaceAll("[^0-9]","");
        // replaceAll never returns null, so only the length decides.
        if(phoneNumber != null && phoneNumber.length() == 10)
        {
            phoneNumber=String.format("(%s) %s-%s",
                    phoneNumber.substring(0, 3),
                    phoneNumber.substring(3, 6),
                    phoneNumber.substring(6, 10));
            // setText replaces the whole field, so the digit filter counts no kept digits and lets
            // the formatted text through.
            phoneEditText.setText(phoneNumber);
            phoneValid = true;
        } else
            phoneValid = false;
    }
    @Override
    public int getLayoutResourceId() {
        return R.layout.pro_vendor_details_layout;
    }

    @Override
    public String getTitleText() {
        // Reads the flags from the arguments itself, so the title doesn't depend on onCreateView
        // having run.
        Bundle arguments = getArguments();
        if (arguments != null) {
            isEditVendor = arguments.getBoolean(EDIT_VENDOR_KEY, false);
            isChooseFromContacts = arguments.getBoolean(CHOOSE_VENDOR_FROM_CONTACTS_KEY, false);
        }
        return isEditVendor && !isChooseFromContacts ? "Edit Vendor Details" : "Add Vendor Details";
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
    }

    @Override
    public void onClick(View v) {
        // The keyboard is closed before any click is handled.
        closeKBInput();
        switch (v.getId()) {
            case R.id.submit_details_button:
                // Only a valid form sends the STARTED broadcast. The matching FINISHED comes from
                // the add, edit or profile callbacks.
                if (validateEnteredData()) {
                    getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_STARTED"));
                    // Editing needs both the flag and a found vendor; otherwise a new vendor is
                    // created from the raw field text.
                    if (isEditVendor && editingVendor != null) {
                        getTracker().trackEvent("AGENTS_VENDORS_ANDROID", "Agent_Vendor_Update_Info ", getTracker().getVendorAndUserDetails(editingVendor));
                        // Copies the fields into editingVendor before editVendor sends it.
                        refreshVendorData();
                        FlurryUtility.logAgentVendorFlurryEvent("Agent_Vendor_Update_Info", editingVendor.getId(), editingVendor.getContactName());
                        userOperationsBusinessObject.editVendor(editingVendor, this);
                    } else
                        userOperationsBusinessObject.addNewVendor(bussinessNameEditText.getEditableText().toString(), phoneEditText.getText().toString(),
                                emailEditText.getText().toString(), categoryIdsList,
                                contactNameEditText.getText().toString(), null, null, null, null, websiteEditText.getText().toString(), discountEditText.getText().toString(),
                                locationIdsList, this);
                }
                break;
            case R.id.category_edit_text:
                // Picker screens; their results return through mMessageReceiver and are shown in
                // onResume.
                ChooseCategoriesFragment chooseCategoriesFragment = new ChooseCategoriesFragment();
                ((BaseActivity) getActivity()).goToView(chooseCategoriesFragment);
                break;
            case R.id.locations_edit_text:
                ChooseLocationsFragment chooseLocationsFragment = new ChooseLocationsFragment();
                ((BaseActivity) getActivity()).goToView(chooseLocationsFragment);
                break;
            case R.id.refer_vendor_to_friend_button:
                getTracker().trackEvent("AGENTS_VENDORS_ANDROID", "Agent_Vendor_Refer", getTracker().getVendorAndUserDetails(editingVendor));
                // Referring requires a current paid plan; without one the plan dialog is shown
                // instead.
                if (hasSubscriptionPlan()) {
                    if (validateEnteredData()) {
                        // Builds the subject from the format string and the singular name of the
                        // vendor's first category.
                        String refString = String.format(getActivity().getString(R.string.email_vendor_referral_subject_text),
                                editingVendor.getCategories().get(0).getNameSingular());
                        com.meltaza.homekeepruserapp.utils.Utils.openEmailApp(getActivity(), null, refString, Utils.getReferVendorEmailText(editingVendor.getCategories().get(0).getNameSingular(), editingVendor), null);
                    }
                }
                else
                    showChooseSubscriptionDialog();
                break;
            default:
                break;

        }


    }

    /**
     * Checks in order and toasts only the first failure: company name, phone, website, category.
     * For example, a name with phone "555-12" stops at the phone message.
     */
    private boolean validateEnteredData()
    {
        boolean isValid = false;
        String bussinessName = bussinessNameEditText.getEditableText().toString();
        if (bussinessName == null || bussinessName.isEmpty()) {
            Toast.makeText(getActivity(), "Company Name is required", Toast.LENGTH_SHORT).show();
        }
        else
        {
            formatPhone();
            // After formatPhone, a valid number is exactly 14 characters, as in "(555) 123-4567".
            if(phoneEditText.getText().toString().length() == 14 && phoneValid)
            {
                // An empty website passes; a non-empty one needs at least one dot, so "example"
                // fails.
                if(websiteEditText.getText().toString().length() > 0 && !(websiteEditText.getText().toString().contains(".")))
                    Toast.makeText(getActivity(), R.string.website_not_valid, Toast.LENGTH_SHORT).show();
                else {
                    String categories = categoriesEditText.getEditableText().toString();
                    // Checks the category field text, not categoryIdsList.
                    if (categories == null || categories.isEmpty()) {
                        Toast.makeText(getActivity(), "Category is required", Toast.LENGTH_SHORT).show();
                    } else {
                        isValid = true;
                    }
                }
            }
            else
                Toast.makeText(getActivity(), R.string.phone_error, Toast.LENGTH_SHORT).show();
        }
        return isValid;
    }

    private void refreshVendorData()
    {
        // Name, email, website and discount are always overwritten, even with empty text. Phone
        // and contact name change only when non-empty.
        String bussinessName = bussinessNameEditText.getEditableText().toString();
        editingVendor.setName(bussinessName);
        String email = emailEditText.getEditableText().toString();
        editingVendor.setEmail(email);
        editingVendor.setDisplay_email(email);
        String phone = phoneEditText.getEditableText().toString();
        if(phone!= null && !phone.isEmpty())
            editingVendor.setPhoneNumber(phone);
        // An empty category list keeps the vendor's existing categories.
        if(categoryIdsList != null && !categoryIdsList.getCategoryIdsMap().isEmpty())
            editingVendor.setCategoryIdsList(categoryIdsList);
        // An empty locations field clears the vendor's locations to null. A non-empty field with
        // an empty list keeps the old ones.
        if (locationsEditText.getText().toString() != null && !locationsEditText.getText().toString().equals("")){
            if(locationIdsList != null && !locationIdsList.getLocationIdsList().isEmpty())
                editingVendor.setLocationIdsList(locationIdsList);
        } else {
            editingVendor.setLocationIdsList(null);
        }
        String contactName = contactNameEditText.getEditableText().toString();
        if(contactName != null && !contactName.isEmpty())
            editingVendor.setContactName(contactName);
        String website = websiteEditText.getEditableText().toString();
        editingVendor.setWebsiteUrl(website);
        String discount = discountEditText.getEditableText().toString();
        editingVendor.setDiscountText(discount);
    }


    @Override
    public void onAddNewVendorSuccess(final Vendor vendor) {
        // FINISHED is sent before the profile request, so the profile step has no STARTED/FINISHED
        // pair around it.
        getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
        if (hereFrom.equals("HERE_FROM_DASHBOARD"))
            getTracker().trackEvent("AGENTS_DASHBOARD_ANDROID", "Agent_Add_Vendors_Submit" , getTracker().getVendorAndUserDetails(vendor));
        else if (hereFrom.equals("HERE_FROM_MY_VENDORS"))
            getTracker().trackEvent("AGENTS_VENDORS_ANDROID", "Agent_Add_Vendors_Submit" , getTracker().getVendorAndUserDetails(vendor));

        Intent intent = new Intent(VENDOR_INVITATION_SENT_EVENT);
        // selectedContactId is 0 unless a contact_id argument was given in edit mode.
        intent.putExtra(VENDOR_CONTACT_ID_KEY, selectedContactId);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        // Refreshes the profile before showing the result. Both outcomes end in a dialog whose OK
        // goes back.
        userOperationsBusinessObject.getDetails(new OnGetProfileReceivedListener() {
            @Override
            public void onGetProfileSuccess(final LoginResponse loginResponse) {
                AlertDialog.Builder bld = new AlertDialog.Builder(getActivity());
                String successTitle;

                // The title is the server's message, or the default string when there is none. Any
                // minimum alert is appended after a blank line.
                if (vendor.getMessage() != null)
                    successTitle = vendor.getMessage();
                else
                    successTitle = getResources().getString(R.string.vendor_added_success);
                String successMessage = vendor.getMinimum_alert();
                        if (successMessage != null)
                            bld.setMessage(successTitle + "\n\n"+successMessage);
                        else
                            bld.setMessage(successTitle);
                        bld.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The new login response is stored only when OK is tapped, just
                                // before going back.
                                ApplicationDataManager.getInstance().setLoggedInUser(loginResponse);
                                ((BaseActivity) getActivity()).goBackAction();
                            }
                        });
                        // Not cancelable, so OK is the only way out and going back always follows.
                        bld.setCancelable(false);
                        bld.create().show();

            }

            @Override
            public void onGetProfileError(String errorMessage) {

                // On profile failure the dialog shows the message alone, without the minimum
                // alert.
                AlertDialog.Builder bld = new AlertDialog.Builder(getActivity());
                String  successMessage = getResources().getString(R.string.vendor_added_success);

                if (vendor.getMessage() != null)
                    bld.setMessage(vendor.getMessage());
                else
                    bld.setMessage(successMessage);

                bld.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ((BaseActivity) getActivity()).goBackAction();
                    }
                });
                bld.setCancelable(false);
                bld.create().show();



            }
        });

        // Logged only when the form was opened from contacts.
        if(isChooseFromContacts)
            FlurryUtility.logAgentVendorFlurryEvent("Agent_Add_Vendors_Contacts_Submit", vendor.getId(), vendor.getContactName());
        ((MeltaZaProApplication) getActivity().getApplicationContext()).updateCategoryMinCounts();
    }

    @Override
    public void onAddNewVendorError(String errorMessage) {
        // The error message is not shown; the spinner is ended and the screen closes.
        getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
        ((BaseActivity) getActivity()).goBackAction();
    }

    @Override
    public void onEditVendorSuccess(BaseVendor response) {
        userOperationsBusinessObject.getVendorsForAgent(this);
    }

    @Override
    public void onEditVendorError(String errorMessage) {
        getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
        ((BaseActivity) getActivity()).goBackAction();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregister since the fragment is being destroyed.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
    }

    @Override
    public void onGetAgentVendorsSuccess(AgentVendorListResponse response) {
        userOperationsBusinessObject.getDetails(this);
        ApplicationDataManager.getInstance().setAgentVendorsResponse(response);

    }

    @Override
    public void onGetAgentVendorsError(String error) {
        // Even when the list fails to load, the profile step still runs, so the chain always
        // reaches goBackAction.
        userOperationsBusinessObject.getDetails(this);
    }


    private void showChooseSubscriptionDialog()
    {
        // Choosing a plan opens SubscriptionsActivity; cancel only dismisses.
        Dialog licenseDialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.no_subscription_plan_title)
                .setMessage(R.string.no_subscription_plan_vendors_message)
                .setPositiveButton(R.string.action_choose_plan, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent subscriptionIntent = new Intent(getActivity(), SubscriptionsActivity.class);
                        startActivity(subscriptionIntent);
                    }
                })
                .setNeutralButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        licenseDialog.show();
    }

    private boolean hasSubscriptionPlan(){
        // True when any subscription is both current and paid; a null or empty list gives false.
        List<Subscription> subscriptionsList = ApplicationDataManager.getInstance().getAgentSubcriptionList();
        if (subscriptionsList == null || subscriptionsList.isEmpty())
            return false;
        else
        {
            for (Subscription subscription : subscriptionsList)
            {
                if (subscription.isCurrent() && subscription.isPaid())
                    return true;
            }
        }
        return false;
    }

    @Override
    public void onGetProfileSuccess(LoginResponse response) {
        ApplicationDataManager.getInstance().setLoggedInUser(response);
        getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
        ((BaseActivity)getActivity()).goBackAction();
    }

    @Override
    public void onGetProfileError(String errorMessage) {
        getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
        ((BaseActivity)getActivity()).goBackAction();
    }
}
