/*
 * Shows a form for adding an appliance, or for editing one passed in the arguments under
 * KEY_APPLIANCE. A new appliance is described either by a photo from the camera or gallery, which
 * switches the form into photo mode, or by typing brand, model and serial by hand. Vendor and
 * category spinners are rebuilt from ApplicationDataManager on every resume, so items created in
 * the add-vendor or add-category screens appear and get preselected. On submit the form builds an
 * ApplianceAdd, broadcasts a started event, and sends it through ReminderOperationBusinessObject.
 * After a success it reloads all appliances, broadcasts a finished event and shows a dialog that
 * closes the activity. The form's mode and data live in imagePath, tempFile, mYear/mMonth/mDay and
 * editingAppliance, and the two file paths are kept in the saved instance state.
 */
package com.meltaza.homekeepruserapp.fragments.tabfragments.appliances;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.utils.ImageResourceHelper;
import com.meltaza.homekeepruserapp.activities.AddCategoryActivity;
import com.meltaza.homekeepruserapp.activities.BaseActivity;
import com.meltaza.homekeepruserapp.activities.TranslucentAddActivity;
import com.meltaza.homekeepruserapp.businessobjects.ApplianceReceiptRequestModel;
import com.meltaza.homekeepruserapp.businessobjects.ReminderOperationBusinessObject;
import com.meltaza.homekeepruserapp.datamodels.base.ServerResponseData;
import com.meltaza.homekeepruserapp.datamodels.entities.Appliance;
import com.meltaza.homekeepruserapp.datamodels.entities.ApplianceAdd;
import com.meltaza.homekeepruserapp.datamodels.entities.ApplianceCategory;
import com.meltaza.homekeepruserapp.datamodels.entities.Vendor;
import com.meltaza.homekeepruserapp.datamodels.response.AddApplianceResponse;
import com.meltaza.homekeepruserapp.datamodels.response.LoginResponse;
import com.meltaza.homekeepruserapp.datasource.ApplicationDataManager;
import com.meltaza.homekeepruserapp.datasource.listeners.OnGenericListener;
import com.meltaza.homekeepruserapp.fragments.BaseFragment;
import com.meltaza.homekeepruserapp.utils.ExpandableLayout;
import com.meltaza.homekeeprproapp.utils.HomePictureGalleryLoader;
import com.meltaza.homekeepruserapp.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class AddApplianceFragment extends BaseFragment
        implements ImageResourceHelper.ImagePathSavedListener,
        ExpandableLayout.OnCollapseExpandListener {

    /**
     * Argument key for a Serializable Appliance. If the arguments contain this key, the screen is
     * in edit mode, and getTitleResourceId checks for the key only.
     */
    public static final String KEY_APPLIANCE = "KEY_APPLIANCE";

    private static final String FRAGMENT_TAG = "AddApplianceFragment";
    /**
     * Request codes told apart in onActivityResult; the gallery chooser and the camera each use
     * their own code.
     */
    private static final int SELECT_PICTURE_REQUEST_CODE = 1;
    private static final int REQUEST_IMAGE_CAPTURE = 2;
    /**
     * Bundle keys for the saved nameplate image path and for the camera's pending output file,
     * written in onSaveInstanceState and read back in onCreate and onCreateView.
     */
    private static final String IMAGE_PATH = "IMAGE_PATH";
    private static final String TEMP_FILE_PATH = "TEMP_FILE_PATH";

    private View camera;
    private View gallery;
    private View cameraClickLayout;
    private TextView brandNameText;
    private TextView modelText;
    private TextView serialText;
    private TextView priceText;
    private TextView datePickText;
    private TextView notesText;
    private Spinner vendorsSpinner;
    private Spinner categorySpinner;
    private View submitButton;
    private View addVendorButton;


    private SpinnerVendorAdapter adapterVendors;
    private SpinnerCategoryAdapter adapterCategories;
    /**
     * Non-null means photo mode: brand, model and serial are hidden and skipped on submit. Set
     * only through savePath.
     */
    private String imagePath;
    /**
     * The file the camera app was told to write to. It must outlive a process restart between
     * launching the camera and getting the result, which is why it is saved and restored.
     */
    private File tempFile;
    private ArrayList<ApplianceCategory> applianceCategories;
    private List<Vendor> currentVendors;

    private View imageLayout;
    private View separatorLayout;
    private View separatorLayoutAdditional;
    private ExpandableLayout expandableLayout;
    private TextView titleExpand;
    /**
     * Non-null means edit mode. It is read from the arguments after the spinners are first built,
     * and it decides the request type and the dialog text after a successful save.
     */
    private Appliance editingAppliance;
    private View addNewCategory;

    //date pick
    private int mYear;
    /**
     * A zero mYear means no purchase date was chosen: sendData then leaves the date out, and the
     * picker opens on today instead. mMonth is zero-based, as in Calendar.
     */
    private int mMonth;
    private int mDay;
    /**
     * Today's date, filled on the first tap of the date field and used only as the picker's
     * starting date while mYear is still zero.
     */
    private int mYearInitial;
    private int mMonthInitial;
    private int mDayInitial;

    /**
     * Wire format for date_purchased, fixed to Locale.US so the digits do not depend on the device
     * locale. dfNice is the display form shown in the date field.
     */
    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    SimpleDateFormat dfNice = new SimpleDateFormat("MMM dd, yyyy");
    private ReminderOperationBusinessObject reminderBusiness;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera output file so that a result coming back after the fragment was
        // recreated can still find the photo.
        if (savedInstanceState != null && savedInstanceState.getString(TEMP_FILE_PATH) != null) {
            tempFile = new File(savedInstanceState.getString(TEMP_FILE_PATH));
        }
        // Clears any vendor or category ID left over from an earlier screen, so the first spinner
        // build does not preselect a stale item.
        ApplicationDataManager.getInstance().setAddedVendor(null);
        ApplicationDataManager.getInstance().setAddedApplianceCategory(null);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);

        reminderBusiness = new ReminderOperationBusinessObject(getActivity());
        LoginResponse loginResponse = ApplicationDataManager.getInstance().getLoggedUser();
        // With no logged-in user the app is restarted and the inflated but unfilled view is
        // returned. None of the listeners or spinners below are set up.
        if (loginResponse == null) {
            Utils.restartApp(getActivity());
        } else {
            // Must run first: savePath, the spinner setup and setDataForEdit all touch the views
            // found here.
            initView(view);

            // Restores photo mode if an image path was saved. Otherwise savePath(null) puts the
            // form in manual mode and attaches the camera and gallery click handlers.
            if (savedInstanceState != null && savedInstanceState.containsKey(IMAGE_PATH))
            {
                String savedFile = savedInstanceState.getString(IMAGE_PATH);

                if (savedFile != null)
                {
                    savePath(savedFile);
                }
                else
                {
                    savePath(null);
                }
            }
            else
            {
                savePath(null);
            }
            // The spinners are built before setDataForEdit, because that method looks up the
            // edited appliance's category in applianceCategories and needs the adapters in place
            // to set a selection.
            initSpinneCategories();
            initSpinnerVendors();

            initDatePicker();

            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitData();
                }
            });

            addVendorButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent startAddNewVendorIntent = new Intent(getActivity(), TranslucentAddActivity.class);
                    getTracker().trackEvent("USERAPP_IN_PROAPP_APPLIANCES_ANDROID", "User_Add_New_Vendor", getTracker().getUsersDetailsStringAppliance(editingAppliance));
                    startAddNewVendorIntent.putExtra("is_vendor", true);
                    startAddNewVendorIntent.putExtra("HERE_FROM_KEY", "HERE_FROM_APPLIANCE_DETAILS");
                    // The appliance being edited is passed along only in edit mode. The added
                    // vendor ID is cleared so that only a vendor created in that screen is
                    // preselected when onResume rebuilds the spinner.
                    if (editingAppliance != null) {
                        startAddNewVendorIntent.putExtra("APPLIANCE_KEY_FOR_VENDOR", editingAppliance);
                    }
                    ApplicationDataManager.getInstance().setAddedVendor(null);
                    startActivity(startAddNewVendorIntent);
                }
            });

            addNewCategory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent addCategoryIntent = new Intent(getActivity(), AddCategoryActivity.class);
                    getTracker().trackEvent("USERAPP_IN_PROAPP_APPLIANCES_ANDROID", "User_Add_New_Category", getTracker().getUsersDetailsString());
                    // Cleared for the same reason as the vendor: the next initSpinneCategories
                    // call preselects only a category created by this launch of
                    // AddCategoryActivity.
                    ApplicationDataManager.getInstance().setAddedApplianceCategory(null);
                    startActivity(addCategoryIntent);

                }
            });

            //Fill with default data if this is edit
            if (getArguments() != null && getArguments().containsKey(KEY_APPLIANCE)) {
                editingAppliance = (Appliance) getArguments().getSerializable(KEY_APPLIANCE);
                if (editingAppliance != null) {
                    setDataForEdit();
                }
            }
            if (imagePath == null) {
                titleExpand.setText(getString(R.string.add_appliance_info_manually));
            }
        }

        return view;
    }

    /**
     * Locks the form for editing: the photo section and the add-category button are hidden, and
     * brand and model are disabled. The form is then filled from editingAppliance; serial, price,
     * notes, date and vendor stay editable. Because imageLayout is hidden, imagePath stays null
     * and sendData sends the typed brand, model and serial.
     */
    private void setDataForEdit() {
        expandableLayout.setAlwaysOpenedAndHideHeader();
        imageLayout.setVisibility(View.GONE);
        separatorLayout.setVisibility(View.GONE);
        addNewCategory.setVisibility(View.GONE);
        brandNameText.setText(editingAppliance.getBrand());
        brandNameText.setEnabled(false);
        modelText.setText(editingAppliance.getModel());
        modelText.setEnabled(false);
        //set spinner
        if (editingAppliance.getCategories() != null && editingAppliance.getCategories().size() > 0) {
            // Only the first category of the appliance is shown. The spinner position is the list
            // index plus one, so the appliance whose category is at list index 0 selects position
            // 1. If no ID matches, the spinner keeps its current selection and stays enabled.
            String categoryId = editingAppliance.getCategories().get(0).getId();
            for (int i = 0; i < applianceCategories.size(); i++) {
                if (applianceCategories.get(i).getId().equals(categoryId)) {
                    categorySpinner.setSelection(i + 1);
                    categorySpinner.setEnabled(false);
                    break;
                }
            }
        }
        serialText.setText(editingAppliance.getSerial_number() != null ? editingAppliance.getSerial_number() : "");

        if (editingAppliance.getPrice() != null) {
            // The stored price is turned into a whole number for the text field, and sendData
            // formats it again on submit.
            int cost = Utils.parseFormattedPriceToInt(editingAppliance.getPrice());
            priceText.setText(Integer.toString(cost));
        }

        notesText.setText(editingAppliance.getNotes() != null ? editingAppliance.getNotes() : "");

        if (editingAppliance.getDate_purchased() != null) {
            try {
                // The stored date is parsed with the same yyyy-MM-dd format used on submit. If
                // parsing fails, mYear stays zero, the date field stays as it was, and no date is
                // sent on save.
                Date date = df.parse(editingAppliance.getDate_purchased());
                datePickText.setText(dfNice.format(date));
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                mYear = cal.get(cal.YEAR);
                mMonth = cal.get(cal.MONTH);
                mDay = cal.get(cal.DAY_OF_MONTH);
            } catch (Exception e) {
                //do nothing
            }

        }

        if (editingAppliance.getInstalled_by() != null) {
            // The vendor list is read again here. The match is by ID with the same plus-one offset
            // as for categories, and the vendor spinner stays enabled, so the installer can be
            // changed while editing.
            currentVendors = ApplicationDataManager.getInstance().getCurrentVendors().getVendors();
            for (int i = 0; i < currentVendors.size(); i++) {
                if (currentVendors.get(i).getId().equals(editingAppliance.getInstalled_by().getId())) {
                    vendorsSpinner.setSelection(i + 1);
                    break;
                }
            }
        }
    }

    /**
     * Rebuilds both spinners each time the screen comes back, which picks up a vendor or category
     * added in the screens this fragment starts. The current selection survives because each init
     * method reads it before replacing the adapter.
     */
    @Override
    public void onResume() {
        super.onResume();
        initSpinnerVendors();
        initSpinneCategories();
    }


    /**
     * Fields are checked only when adding manually. Edit mode and photo mode submit at once. In
     * manual mode the checks run in order (brand, model, then a null category selection), and only
     * the first failure is shown.
     */
    private void submitData() {

        if (editingAppliance != null) {
            sendData(true);
        } else if (imagePath != null) {
            sendData(false);
        } else if (brandNameText.getText().toString().isEmpty()) {
            Toast.makeText(getActivity(), "Brand name is required", Toast.LENGTH_SHORT).show();
        } else if (modelText.getText().toString().isEmpty()) {
            Toast.makeText(getActivity(), "Model name is required", Toast.LENGTH_SHORT).show();
        } else if (categorySpinner.getSelectedItem() == null) {
            Toast.makeText(getActivity(), "Category is required", Toast.LENGTH_SHORT).show();
        } else {
            sendData(false);
        }
    }

    private void sendData(boolean isEdit) {

        ApplianceAdd appliance = new ApplianceAdd();
        // In photo mode these fields are hidden by savePath, so they are left unset and the image
        // path sent below carries the appliance's identity.
        if (imagePath == null) {
            appliance.setBrand(brandNameText.getText().toString());
            appliance.setModel(modelText.getText().toString());
            appliance.setSerial_number(serialText.getText().toString());
        }
        appliance.setNotes(notesText.getText().toString());

        appliance.setPrice(Utils.toFormattedPriceFromInt(priceText.getText().toString()));

        // The date goes into the request only if one was chosen or loaded. The month is
        // zero-based, so a picker month of 2 becomes "03" in the yyyy-MM-dd output.
        if (mYear != 0) {
            Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, mYear);
            c.set(Calendar.MONTH, mMonth);
            c.set(Calendar.DAY_OF_MONTH, mDay);
            appliance.setDate_purchased(df.format(c.getTime()));
        }

        appliance.setUser_id(ApplicationDataManager.getInstance().getLoggedUser().getUserId());
        // Whatever item the spinners report as selected is cast to Vendor or ApplianceCategory.
        // The request carries the vendor's ID and type and a one-element category ID list.
        if (vendorsSpinner.getSelectedItem() != null) {
            Vendor vendor = (Vendor) vendorsSpinner.getSelectedItem();
            appliance.setInstalled_by(vendor.getId());
            appliance.setVendor_type(vendor.getVendorType());
        }

        if (categorySpinner.getSelectedItem() != null) {
            ArrayList<String> catList = new ArrayList<>();
            catList.add(((ApplianceCategory) categorySpinner.getSelectedItem()).getId());
            appliance.setCategories(catList);
        }

        // Signals that the operation has started. Every path through the callbacks below sends the
        // matching finished broadcast.
        getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_STARTED"));
        // Every live screen showed the spinner on STARTED, so FINISHED must go out even when the
        // callbacks arrive after this fragment was detached.
        final Context appContext = getActivity().getApplicationContext();
        if (isEdit) {
            // The server ID is set only for edits, and the same ApplianceAdd shape is used for
            // both kinds of request.
            appliance.setId(editingAppliance.getId());
        }
        reminderBusiness.addNewAppliance(isEdit, appliance, imagePath, new OnGenericListener() {
            @Override
            public void onSuccess(ServerResponseData serverResponseData) {
                // After a successful save, the full appliance list is fetched again before the
                // user is told, so other screens see the new or changed appliance.
                ApplianceReceiptRequestModel applianceReceiptBusiness = new ApplianceReceiptRequestModel(reminderBusiness, new ApplianceReceiptRequestModel.OnReceiptAppliancesDataListener() {
                    @Override
                    public void onReceiptAppliacesDataListenerFinished() {
                        // If the fragment is detached by the time the reload finishes, only the
                        // broadcast and the data-changed flags are sent, and no dialog is shown.
                        if (getActivity() == null) {
                            appContext.sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
                            ApplicationDataManager.getInstance().setApplianceEdited(true);
                            ApplicationDataManager.getInstance().setApplianceDataChanged(true);
                            return;
                        }
                        getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
                        ApplicationDataManager.getInstance().setApplianceEdited(true);

                        // The message depends on edit mode. For a new appliance, the tracking
                        // event is sent only when the response is an AddApplianceResponse.
                        AlertDialog.Builder bld = new AlertDialog.Builder(getActivity());
                        if (editingAppliance != null) {
                            getTracker().trackEvent("USERAPP_IN_PROAPP_APPLIANCES_ANDROID", "User_Edited_Appliance", getTracker().getUsersDetailsStringAppliance(editingAppliance));
                            bld.setMessage("Appliance saved.");
                        } else {
                            if (serverResponseData instanceof AddApplianceResponse) {
                                AddApplianceResponse app = (AddApplianceResponse) serverResponseData;
                                getTracker().trackEvent("USERAPP_IN_PROAPP_APPLIANCES_ANDROID", "User_Add_Appliance_Submit", getTracker().getUsersDetailsStringAppliance(app.getAppliance()));
                            }
                            bld.setMessage("We will alert you when your appliance manual is uploaded. Usually within 48 hours.");
                        }

                        bld.setTitle("Thank you");
                        bld.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                ((BaseActivity) getActivity()).finish();
                            }
                        });
                        // Not cancelable, so the user can leave only through OK, which dismisses
                        // the dialog and finishes the hosting activity.
                        bld.setCancelable(false);
                        AlertDialog dlg = bld.create();
                        dlg.show();
                        ApplicationDataManager.getInstance().setApplianceDataChanged(true);
                    }
                });
                applianceReceiptBusiness.getAllAppliances();
            }

            @Override
            public void onFail(String errorMessage) {
                // Uses the application context so the finished broadcast and the error toast still
                // go out if the fragment was detached while the request was running.
                appContext.sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
                Toast.makeText(appContext, "Error adding appliance", Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Rebuilds the category adapter while keeping the selection. A category ID just added
     * elsewhere takes precedence for preselection and is consumed (reset to null) at the end, so
     * it applies only once. The selected ID is read before setAdapter, because a new adapter
     * resets the spinner's selection.
     */
    private void initSpinneCategories() {
        // An ID just added elsewhere wins. Otherwise the ID of the current selection is kept. The
        // try block keeps a selected item that is not an ApplianceCategory from stopping the
        // rebuild.
        String selectedItemId = null;
        String addedApplianceCategory = ApplicationDataManager.getInstance().getAddedApplianceCategory();
        if (addedApplianceCategory != null) {
            selectedItemId = addedApplianceCategory;
        } else {
            if (categorySpinner != null && adapterCategories != null && categorySpinner.getSelectedItem() != null) {
                try {
                    ApplianceCategory category = (ApplianceCategory) categorySpinner.getSelectedItem();
                    selectedItemId = category.getId();

                } catch (Exception e) {
                    //do nothing
                }
            }
        }
        applianceCategories = ApplicationDataManager.getInstance().getApplianceCategoriesResponseData().getApplianceCategories();
        adapterCategories = new SpinnerCategoryAdapter(getActivity(), applianceCategories);
        categorySpinner.setAdapter(adapterCategories);
        if (selectedItemId != null) {
            for (int i = 0; i < applianceCategories.size(); i++) {
                if (applianceCategories.get(i).getId().equals(selectedItemId)) {
                    categorySpinner.setSelection(i + 1);
                    break;
                }
            }
        }

        ApplicationDataManager.getInstance().setAddedApplianceCategory(null);
    }


    /**
     * Works the same way as initSpinneCategories, for vendors: an added vendor ID wins over the
     * current selection, the adapter is replaced, the matching item is selected at list index plus
     * one, and the added ID is cleared so it applies only once.
     */
    private void initSpinnerVendors() {
        String selectedItemId = null;
        String addedVendorId = ApplicationDataManager.getInstance().getAddedVendor();
        if (addedVendorId != null) {
            selectedItemId = addedVendorId;
        } else {
            if (vendorsSpinner != null && adapterVendors != null && vendorsSpinner.getSelectedItem() != null) {
                try {
                    Vendor vendor = (Vendor) vendorsSpinner.getSelectedItem();
                    selectedItemId = vendor.getId();

                } catch (Exception e) {
                    //do nothing
                }
            }
        }
        // Also refreshes the currentVendors field, which setDataForEdit reads again for its own
        // lookup.
        currentVendors = ApplicationDataManager.getInstance().getCurrentVendors().getVendors();
        adapterVendors = new SpinnerVendorAdapter(getActivity(), currentVendors);
        vendorsSpinner.setAdapter(adapterVendors);
        if (selectedItemId != null) {
            for (int i = 0; i < currentVendors.size(); i++) {
                if (currentVendors.get(i).getId().equals(selectedItemId)) {
                    vendorsSpinner.setSelection(i + 1);
                    break;
                }
            }
        }
        ApplicationDataManager.getInstance().setAddedVendor(null);
    }


    /**
     * Today's date is captured only on the first tap, while mYearInitial is zero. Later taps reuse
     * it, so the default stays the date of that first tap.
     */
    private void initDatePicker() {

        datePickText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mYearInitial == 0) {
                    final Calendar c = Calendar.getInstance();
                    mYearInitial = c.get(Calendar.YEAR);
                    mMonthInitial = c.get(Calendar.MONTH);
                    mDayInitial = c.get(Calendar.DAY_OF_MONTH);
                }
                showDatePickerDialog();
            }
        });
    }


    /**
     * Opens on the chosen date if there is one, and on today otherwise. Month and day follow mYear
     * and mDay; mDay can only be zero when no date is set, because a day of the month is never
     * zero.
     */
    public void showDatePickerDialog() {
        DatePickerDialog dpd = new DatePickerDialog(getActivity(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        dateChanged(year, monthOfYear, dayOfMonth);
                    }
                }, mYear != 0 ? mYear : mYearInitial, mYear != 0 ? mMonth : mMonthInitial, mDay != 0 ? mDay : mDayInitial);

        dpd.show();
    }

    /**
     * Stores the picked date as the zero-based fields that sendData reads, and shows it in the
     * display format.
     */
    private void dateChanged(int year, int monthOfYear, int dayOfMonth) {
        mYear = year;
        mMonth = monthOfYear;
        mDay = dayOfMonth;
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, mYear);
        c.set(Calendar.MONTH, mMonth);
        c.set(Calendar.DAY_OF_MONTH, mDay);
        datePickText.setText(dfNice.format(c.getTime()));
    }


    /**
     * The preview of the nameplate photo, shown by savePath once an image path is set.
     */
    ImageView image;

    private void initView(View view) {

        camera = view.findViewById(R.id.camera);
        gallery = view.findViewById(R.id.gallery);
        cameraClickLayout = view.findViewById(R.id.camera_click_layout);
        image = (ImageView) view.findViewById(R.id.image);
        brandNameText = (TextView) view.findViewById(R.id.brand_name_text);
        modelText = (TextView) view.findViewById(R.id.model_text);
        serialText = (TextView) view.findViewById(R.id.serial_text);
        priceText = (TextView) view.findViewById(R.id.price_text);
        datePickText = (TextView) view.findViewById(R.id.date_pick_text);
        notesText = (TextView) view.findViewById(R.id.notes_text);
        vendorsSpinner = (Spinner) view.findViewById(R.id.vendors_spinner);
        categorySpinner = (Spinner) view.findViewById(R.id.category_spinner);
        submitButton = view.findViewById(R.id.submit_details_button);
        addVendorButton = view.findViewById(R.id.add_vendor_button);
        titleExpand = (TextView) view.findViewById(R.id.title_expand);
        imageLayout = view.findViewById(R.id.picture_layout);
        separatorLayout = view.findViewById(R.id.separator_layout);
        separatorLayoutAdditional = view.findViewById(R.id.separator_layout_additional);
        expandableLayout = (ExpandableLayout) view.findViewById(R.id.expandableLayout);
        // Registers this fragment so that collapsing or expanding the manual-details section sends
        // the tracking events in onCollapse and onExpand.
        expandableLayout.setCollapseExpandListener(this);
        addNewCategory = view.findViewById(R.id.add_category_button);

    }


    /**
     * Switches the form between its two modes. With a path, it shows the image, removes the camera
     * and gallery handlers so no second photo can be taken, and hides brand, model and serial.
     * With null, it clears the path and restores the capture handlers and the manual fields. Every
     * change of mode goes through here, so imagePath always matches what is shown.
     */
    private void savePath(String path) {

        if (path != null) {
            imagePath = path;
            image.setVisibility(View.VISIBLE);
            cameraClickLayout.setVisibility(View.INVISIBLE);
            ImageResourceHelper.getInstance(getActivity()).loadImageFitLocal(path, image);
            camera.setOnClickListener(null);
            gallery.setOnClickListener(null);
            separatorLayout.setVisibility(View.GONE);
            separatorLayoutAdditional.setVisibility(View.VISIBLE);
            brandNameText.setVisibility(View.GONE);
            modelText.setVisibility(View.GONE);
            serialText.setVisibility(View.GONE);
            titleExpand.setText(getString(R.string.add_additional_info));

        } else {
            imagePath = null;
            cameraClickLayout.setVisibility(View.VISIBLE);
            image.setVisibility(View.INVISIBLE);
            camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getTracker().trackEvent("USERAPP_IN_PROAPP_APPLIANCES_ANDROID", "User_Take_Photo_of_ID_Tag", getTracker().getUsersDetailsString());
                    dispatchTakePictureIntent();
                }
            });
            gallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getTracker().trackEvent("USERAPP_IN_PROAPP_APPLIANCES_ANDROID", "User_Choose_Photo_of_ID_Tag", getTracker().getUsersDetailsString());
                    dispatchGalleryIntent();
                }
            });

            separatorLayout.setVisibility(View.VISIBLE);
            separatorLayoutAdditional.setVisibility(View.GONE);
            brandNameText.setVisibility(View.VISIBLE);
            modelText.setVisibility(View.VISIBLE);
            serialText.setVisibility(View.VISIBLE);
            titleExpand.setText(getString(R.string.add_appliance_info_manually));
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only non-null values are written, so a missing key on restore means manual mode or no
        // pending camera capture.
        if(imagePath!= null)
        {
            outState.putString(IMAGE_PATH,imagePath);
        }
        if (tempFile != null) {
            outState.putString(TEMP_FILE_PATH, tempFile.getAbsolutePath());
        }
    }


    private void dispatchGalleryIntent() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // The chooser result returns with SELECT_PICTURE_REQUEST_CODE, and onActivityResult reads
        // the picked item's URI from the result data.
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE_REQUEST_CODE);

    }

    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera is launched only if some app can handle the capture intent and the output
        // file was created. Otherwise the tap does nothing.
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            if (photoFile != null) {
                // The camera writes the full photo into tempFile, so onActivityResult reads the
                // file rather than the result data.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(photoFile));
                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancel, leave the form unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_PICTURE_REQUEST_CODE) {
                Uri selectedImageUri = data.getData();
                savePropertyPicture(selectedImageUri);
            }
            if (requestCode == REQUEST_IMAGE_CAPTURE) {
                Log.d(FRAGMENT_TAG, "Image saved succesfully");
                // The camera photo is copied into app storage through savePropertyPicture, and the
                // temporary capture file is then deleted.
                savePropertyPicture(Uri.fromFile(tempFile));
                tempFile.delete();
            }
            // Clears the image cache so a newly saved picture is not displayed from an old cached
            // entry.
            ImageResourceHelper.getInstance(getActivity()).clearCache();
        }
    }

    /**
     * Decodes the bitmap from the URI and saves it under a random UUID name. The helper reports
     * the stored path to onImageSavedPath, which calls savePath and switches to photo mode. A
     * failure is only printed, and the form stays in manual mode.
     */
    private void savePropertyPicture(Uri selectedImageUri) {
        HomePictureGalleryLoader homePictureGalleryLoader = new HomePictureGalleryLoader(selectedImageUri, getActivity().getContentResolver());
        Bitmap selectedImage = null;
        try {
            selectedImage = homePictureGalleryLoader.getBitmap();
            ImageResourceHelper.getInstance(getActivity()).saveBitmapWithResponse(selectedImage, UUID.randomUUID().toString(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes sure the image folder exists and then creates a uniquely named empty .png file in it.
     * createTempFile adds its own random part after the UUID prefix. The file is also stored in
     * tempFile for the result handler and for the saved state.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String propertyId = UUID.randomUUID().toString();
        File imageFileParentFolder = new File(ApplicationDataManager.IMAGE_STORAGE_FOLDER_PATH);
        if (!imageFileParentFolder.exists()) {
            imageFileParentFolder.mkdirs();
        }
        tempFile = File.createTempFile(propertyId, ".png", imageFileParentFolder.getAbsoluteFile());
        return tempFile;
    }

    @Override
    public void onImageSavedPath(String path) {
        Log.d(FRAGMENT_TAG, path);
        savePath(path);
    }

    @Override
    public int getTitleResourceId() {
        // Chooses the edit title whenever the argument key is present, even if the stored value is
        // null.
        return (getArguments() != null && getArguments().containsKey(KEY_APPLIANCE)) ? R.string.edit_appliance : R.string.add_appliance;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.add_appliance_fragment;
    }

    /**
     * This override and the ones after it return constants, so this screen's answers to these
     * queries never change with its state or mode.
     */
    @Override
    public String getTitleText() {
        return null;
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
        // The tag is the full class name, so every instance of this fragment uses the same tag.
        return getClass().getName();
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


    @Override
    public void onCollapse() {
        getTracker().trackEvent("USERAPP_IN_PROAPP_APPLIANCES_ANDROID", "User_Add_Appliance_Info_Manually_Collapse", getTracker().getUsersDetailsString());
    }

    @Override
    public void onExpand() {
        // Sends only a tracking event, like onCollapse.
        getTracker().trackEvent("USERAPP_IN_PROAPP_APPLIANCES_ANDROID", "User_Add_Appliance_Info_Manually_Open", getTracker().getUsersDetailsString());
    }
}
