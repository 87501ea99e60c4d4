/*
 * Screen for creating a new receipt or editing an existing one, either by attaching a photo
 * (camera or gallery) or by filling product, cost, date, vendor and notes by hand. onCreateView
 * checks for a logged user, binds views, restores any saved image path, fills the vendor spinner
 * and date picker, and switches to edit mode when a Receipt arrives under KEY_RECEIPT. A picked or
 * captured image goes through onActivityResult and savePropertyPicture to ImageResourceHelper,
 * which reports the stored path back through onImageSavedPath into savePath. Submitting builds a
 * ReceiptAdd, sends it through ReminderOperationBusinessObject, reloads all receipts, then shows a
 * dialog that closes the activity. Shared state includes imagePath, the mYear/mMonth/mDay date
 * fields, editingReceipt and the added-vendor id in ApplicationDataManager.
 */
package com.meltaza.homekeepruserapp.fragments.tabfragments.receipts;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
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
import com.meltaza.homekeepruserapp.activities.BaseActivity;
import com.meltaza.homekeepruserapp.activities.TranslucentAddActivity;
import com.meltaza.homekeepruserapp.businessobjects.ApplianceReceiptRequestModel;
import com.meltaza.homekeepruserapp.businessobjects.ReminderOperationBusinessObject;
import com.meltaza.homekeepruserapp.datamodels.base.ServerResponseData;
import com.meltaza.homekeepruserapp.datamodels.entities.Receipt;
import com.meltaza.homekeepruserapp.datamodels.entities.ReceiptAdd;
import com.meltaza.homekeepruserapp.datamodels.entities.Vendor;
import com.meltaza.homekeepruserapp.datamodels.response.AddReceiptResponse;
import com.meltaza.homekeepruserapp.datamodels.response.LoginResponse;
import com.meltaza.homekeepruserapp.datasource.ApplicationDataManager;
import com.meltaza.homekeepruserapp.datasource.listeners.OnGenericListener;
import com.meltaza.homekeepruserapp.fragments.BaseFragment;
import com.meltaza.homekeepruserapp.fragments.tabfragments.appliances.SpinnerVendorAdapter;
import com.meltaza.homekeepruserapp.utils.ExpandableLayout;
import com.meltaza.homekeeprproapp.utils.HomePictureGalleryLoader;
import com.meltaza.homekeepruserapp.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public class AddReceiptFragment extends BaseFragment implements ImageResourceHelper.ImagePathSavedListener,
        ExpandableLayout.OnCollapseExpandListener {
    /**
     * Used only as the log tag in onActivityResult and onImageSavedPath.
     */
    private static final String FRAGMENT_TAG = "AddApplianceFragment";
    /**
     * The two request codes let onActivityResult tell a gallery pick from a camera capture.
     */
    private static final int SELECT_PICTURE_REQUEST_CODE = 1;
    private static final int REQUEST_IMAGE_CAPTURE = 2;
    private View submitButton;
    private TextView titleExpand;
    private TextView priceText;
    private TextView productServiceText;
    private Spinner vendorsSpinner;
    private SpinnerVendorAdapter adapterVendors;
    private TextView notesText;
    private View gallery;
    private View camera;
    private View imageLayout;
    private View separatorLayout;
    private View separatorLayoutAdditional;
    View cameraClickLayout;
    ImageView image;
    /**
     * Local path of the stored receipt picture. When it is non-null, submitData skips the
     * manual-field checks, and the path is passed to addNewReceipt.
     */
    private String imagePath;

    private TextView datePickText;
    /**
     * The initial fields hold today's date, computed on the first date click. They seed the picker
     * only while no date has been chosen.
     */
    private int mYearInitial;
    private int mMonthInitial;
    private int mDayInitial;
    /**
     * A chosen receipt date, with mMonth zero-based as in Calendar (0 is January). mYear == 0
     * means no date was chosen, which sendData and showDatePickerDialog both test.
     */
    private int mYear;
    private int mMonth;
    private int mDay;

    /**
     * Camera output file made by createImageFile. Its path is kept in the saved state so
     * onActivityResult can still read it after the fragment is recreated.
     */
    private File tempFile;
    /**
     * df is the fixed US-locale server format, used both to parse the edited receipt's date and to
     * format the submitted date. dfNice is only for display and uses the default locale.
     */
    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    SimpleDateFormat dfNice = new SimpleDateFormat("MMM dd, yyyy");

    /**
     * Argument key whose presence puts the screen in edit mode and picks the edit title.
     */
    public static final String KEY_RECEIPT = "KEY_RECEIPT";

    private ReminderOperationBusinessObject reminderBusiness;

    /**
     * Non-null only in edit mode. It decides between editing and adding in submitData, sendData
     * and the success dialog.
     */
    private Receipt editingReceipt;

    private List<Vendor> currentVendors;

    private ExpandableLayout expandableLayout;
    private View addVendorButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera app can cause this fragment to be recreated before the result arrives, so the
        // temp file is rebuilt from the saved path.
        if (savedInstanceState != null && savedInstanceState.getString("TEMP_FILE_PATH") != null) {
            tempFile = new File(savedInstanceState.getString("TEMP_FILE_PATH"));
        }

        // Clears any vendor id left over from an earlier screen, so initSpinnerVendors does not
        // preselect a stale vendor.
        ApplicationDataManager.getInstance().setAddedVendor(null);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        reminderBusiness = new ReminderOperationBusinessObject(getActivity());
        LoginResponse loginResponse = ApplicationDataManager.getInstance().getLoggedUser();
        // Without a logged user the app restarts and the view is returned unbound. Nothing below
        // runs, and sendData depends on getLoggedUser being non-null.
        if (loginResponse == null) {
            Utils.restartApp(getActivity());
        } else {

            initView(view);

            // check bundle for image path (screen rotated)
            if (savedInstanceState != null && savedInstanceState.containsKey("IMAGE_PATH")) {
                String savedFile = savedInstanceState.getString("IMAGE_PATH");
                if (savedFile != null) {
                    savePath(savedFile);
                } else {
                    savePath(null);
                }
            } else {
                savePath(null);
            }

            //spinner
            initSpinnerVendors();

            //datepicker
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
                    startAddNewVendorIntent.putExtra("is_vendor", true);
                    startAddNewVendorIntent.putExtra("HERE_FROM_KEY", "HERE_FROM_RECEIPT_DETAILS");

                    getTracker().trackEvent("USERAPP_IN_PROAPP_RECEIPTS_ANDROID", "User_Add_New_Vendor", getTracker().getUsersDetailsStringReceipt(editingReceipt));

                    if (editingReceipt != null) {
                        startAddNewVendorIntent.putExtra("RECEIPT_KEY_FOR_VENDOR", editingReceipt);
                    }
                    // Clearing the id before leaving means the value seen in onResume can only be
                    // a vendor created in the add-vendor screen.
                    ApplicationDataManager.getInstance().setAddedVendor(null);
                    startActivity(startAddNewVendorIntent);
                }
            });

            // Runs after savePath, so setDataForEdit's hiding of the picture area is not undone.
            if (getArguments() != null && getArguments().containsKey(KEY_RECEIPT)) {
                editingReceipt = (Receipt) getArguments().getSerializable(KEY_RECEIPT);

                if (editingReceipt != null) {
                    setDataForEdit();
                }

            }
            titleExpand.setText(getString(R.string.add_receipt_info_manually));

        }
        return view;
    }

    /**
     * Fills the form from editingReceipt and hides the picture section, so an edited receipt
     * cannot get a new image here.
     */
    private void setDataForEdit() {
        expandableLayout.setAlwaysOpenedAndHideHeader();
        imageLayout.setVisibility(View.GONE);
        separatorLayout.setVisibility(View.GONE);
        productServiceText.setText(editingReceipt.getTag());

        if (editingReceipt.getCost() != null) {
            // The stored cost is a formatted price string, converted back to a plain integer for
            // the text field; sendData formats it again.
            int cost = Utils.parseFormattedPriceToInt(editingReceipt.getCost());
            priceText.setText(Integer.toString(cost));
        }

        notesText.setText(editingReceipt.getNotes() != null ? editingReceipt.getNotes() : "");
        if (editingReceipt.getDate_of_receipt() != null) {
            // If the date fails to parse, the exception is swallowed and mYear stays 0, so a
            // submit falls back to today's date.
            try {
                Date date = df.parse(editingReceipt.getDate_of_receipt());
                datePickText.setText(dfNice.format(date));
                Calendar cal = Calendar.getInstance(); // creates calendar
                cal.setTime(date); // sets calendar time/date
                mYear = cal.get(Calendar.YEAR);
                mMonth = cal.get(Calendar.MONTH);
                mDay = cal.get(Calendar.DAY_OF_MONTH);
            } catch (Exception e) {
            }
        }
        if (editingReceipt.getVendor() != null) {
            currentVendors = ApplicationDataManager.getInstance().getCurrentVendors().getVendors();
            for (int i = 0; i < currentVendors.size(); i++) {
                if (currentVendors.get(i).getId().equals(editingReceipt.getVendor().getId())) {
                    // Spinner positions are one ahead of currentVendors indexes: vendor i sits at
                    // position i + 1.
                    vendorsSpinner.setSelection(i + 1);
                    break;
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the spinner on every resume so a vendor just created in TranslucentAddActivity
        // appears and gets selected. On first display this runs right after onCreateView, so the
        // spinner is built twice.
        initSpinnerVendors();
    }

    /**
     * Edits and image-based receipts skip validation. A manual new receipt needs both a
     * product/service text and a cost, and each missing field gets its own toast.
     */
    private void submitData() {
        if (editingReceipt != null) {
            sendData(true);
        } else {
            if (imagePath != null) {
                sendData(false);
            } else {
                if (productServiceText.getText().toString().isEmpty()) {
                    Toast.makeText(getActivity(), "Product/Service is required", Toast.LENGTH_SHORT).show();
                } else if (priceText.getText().toString().isEmpty()) {
                    Toast.makeText(getActivity(), "Cost is required", Toast.LENGTH_SHORT).show();
                } else {
                    sendData(false);
                }
            }
        }

    }

    private void sendData(boolean isEdit) {
        ReceiptAdd receiptAdd = new ReceiptAdd();
        receiptAdd.setTag(productServiceText.getText().toString());
        receiptAdd.setNotes(notesText.getText().toString());
        // The raw text of the cost field is turned into the server's price format by Utils.
        receiptAdd.setCost(Utils.toFormattedPriceFromInt(priceText.getText().toString()));

        // A chosen date is applied to a calendar holding the current time and sent as yyyy-MM-dd.
        // For example, picking month index 0 and day 5 sends the fifth of January of mYear.
        if (mYear != 0) {
            Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, mYear);
            c.set(Calendar.MONTH, mMonth);
            c.set(Calendar.DAY_OF_MONTH, mDay);
            receiptAdd.setDate_of_receipt(df.format(c.getTime()));
        } else {
            // With no chosen date, today's date is computed in the EST zone. This can differ from
            // the device's local date near midnight.
            Calendar c = Calendar.getInstance();
            c.setTimeZone(TimeZone.getTimeZone("EST"));
            // A clone is formatted so the shared df keeps its own time zone for later parsing and
            // formatting.
            SimpleDateFormat estDf = (SimpleDateFormat) df.clone();
            estDf.setTimeZone(TimeZone.getTimeZone("EST"));
            receiptAdd.setDate_of_receipt(estDf.format(c.getTime()));
        }
        receiptAdd.setUser_id(ApplicationDataManager.getInstance().getLoggedUser().getUserId());
        // Vendor and vendor type are sent only when the spinner has a selected item.
        if (vendorsSpinner.getSelectedItem() != null) {
            Vendor vendor = (Vendor) vendorsSpinner.getSelectedItem();
            receiptAdd.setVendor(vendor.getId());
            receiptAdd.setVendor_type(vendor.getVendorType());
        }
        if (isEdit) {
            receiptAdd.setId(editingReceipt.getId());
        }

        // The started and finished broadcasts bracket the request; both the success and the
        // failure paths send the finished one.
        getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_STARTED"));
        reminderBusiness.addNewReceipt(isEdit, receiptAdd, imagePath, new OnGenericListener() {

            @Override
            public void onSuccess(ServerResponseData serverResponseData) {
                // After a successful save, all receipts are fetched again before the confirmation
                // dialog, so the lists are current when the activity closes.
                new ApplianceReceiptRequestModel(reminderBusiness, new ApplianceReceiptRequestModel.OnReceiptAppliancesDataListener() {

                    @Override
                    public void onReceiptAppliacesDataListenerFinished() {
                        getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
                        ApplicationDataManager.getInstance().setReceiptEdited(true);
                        AlertDialog.Builder bld = new AlertDialog.Builder(getActivity());
                        String message;

                        if (editingReceipt != null) {
                            getTracker().trackEvent("USERAPP_IN_PROAPP_RECEIPTS_ANDROID", "User_Edited_Receipt", getTracker().getUsersDetailsStringReceipt(editingReceipt));
                            message = "Receipt saved.";
                        } else {

                            // For a new receipt, the tracked details come from the receipt in the
                            // server response when it is an AddReceiptResponse.
                            if (serverResponseData instanceof AddReceiptResponse) {
                                AddReceiptResponse app = (AddReceiptResponse) serverResponseData;
                                getTracker().trackEvent("USERAPP_IN_PROAPP_RECEIPTS_ANDROID", "User_Add_Receipt_Submit", getTracker().getUsersDetailsStringReceipt(app.getReceipt()));
                            }

                            // The message depends on how the receipt was made: an image receipt
                            // gets the delayed-processing notice, a manual one gets the processed
                            // notice.
                            if (imagePath != null) {
                                message = "We will alert you when your receipt has been fully processed. Usually within 48 hours.";
                            } else {
                                message = "Your receipt has been processed.\nYou can add more details to it at any time.";
                            }
                        }
                        bld.setMessage(message);
                        bld.setTitle("Thank you");
                        bld.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                ((BaseActivity) getActivity()).finish();
                            }
                        });
                        // The dialog cannot be cancelled, so its OK button, which finishes the
                        // activity, is the only way out.
                        bld.setCancelable(false);
                        bld.create().show();

                        // Marks receipt data as changed in the shared manager, alongside the
                        // receiptEdited flag set above.
                        ApplicationDataManager.getInstance().setReceiptDataHasChanged(true);
                    }
                }).getAllReceipts();
            }

            @Override
            public void onFail(String errorMessage) {
                getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
                Toast.makeText(getActivity(), "Error adding appliance", Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Chooses the vendor to select: a newly added vendor id first, otherwise the current
     * selection. It then rebuilds the adapter from the manager's vendors and reselects by id. The
     * added id is cleared at the end so it is applied only once.
     */
    private void initSpinnerVendors() {
        String selectedItemId = null;
        String addedVendorId = ApplicationDataManager.getInstance().getAddedVendor();
        if (addedVendorId != null) {
            selectedItemId = addedVendorId;
        } else if (vendorsSpinner != null && adapterVendors != null && vendorsSpinner.getSelectedItem() != null) {
            try {
                Vendor vendor = (Vendor) vendorsSpinner.getSelectedItem();
                selectedItemId = vendor.getId();
            } catch (Exception e) {
            }
        }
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

    private void initDatePicker() {

        datePickText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // datepicker logic
                if (mYearInitial == 0) {
                    // Process to get Current Date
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
     * view for date picker
     */
    public void showDatePickerDialog() {
        // The dialog opens on the chosen date if there is one (mYear != 0), otherwise on today's
        // date.
        DatePickerDialog dpd = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                dateChanged(year, monthOfYear, dayOfMonth);
            }
        }, mYear != 0 ? mYear : mYearInitial, mYear != 0 ? mMonth : mMonthInitial, mYear != 0 ? mDay : mDayInitial);

        dpd.show();
    }

    /**
     * Stores the picked values for sendData and the next dialog, and shows them in the display
     * format.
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
     * init components
     *
     * @param view
     */
    private void initView(View view) {
        cameraClickLayout = view.findViewById(R.id.camera_click_layout);
        image = (ImageView) view.findViewById(R.id.image);
        priceText = (TextView) view.findViewById(R.id.cost_text);
        datePickText = (TextView) view.findViewById(R.id.date_pick_text);
        notesText = (TextView) view.findViewById(R.id.notes_text);
        productServiceText = (TextView) view.findViewById(R.id.product_text);
        vendorsSpinner = (Spinner) view.findViewById(R.id.vendors_spinner);
        submitButton = view.findViewById(R.id.submit_details_button);

        camera = view.findViewById(R.id.camera);
        gallery = view.findViewById(R.id.gallery);

        addVendorButton = view.findViewById(R.id.add_vendor_button);

        imageLayout = view.findViewById(R.id.picture_layout);
        separatorLayout = view.findViewById(R.id.separator_layout);
        titleExpand = (TextView) view.findViewById(R.id.title_expand);

        separatorLayoutAdditional = view.findViewById(R.id.separator_layout_additional);

        expandableLayout = (ExpandableLayout) view.findViewById(R.id.expandableLayout);
        expandableLayout.setCollapseExpandListener(this);
    }

    /**
     * A non-null path shows the picture, removes the camera and gallery listeners so no second
     * image can be picked, and swaps the separators and section title. Null resets the picture
     * area to its capture state.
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
            titleExpand.setText(getString(R.string.add_additional_info_receipt));
        } else {
            imagePath = null;
            cameraClickLayout.setVisibility(View.VISIBLE);
            image.setVisibility(View.INVISIBLE);
            camera.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    getTracker().trackEvent("USERAPP_IN_PROAPP_RECEIPTS_ANDROID", "User_Take_Photo_of_Receipt", getTracker().getUsersDetailsString());
                    dispatchTakePictureIntent();
                }
            });
            gallery.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    getTracker().trackEvent("USERAPP_IN_PROAPP_RECEIPTS_ANDROID", "User_Choose_Photo_of_Receipt", getTracker().getUsersDetailsString());
                    dispatchGalleryIntent();
                }
            });
            separatorLayout.setVisibility(View.VISIBLE);
            separatorLayoutAdditional.setVisibility(View.GONE);
            titleExpand.setText(getString(R.string.add_receipt_info_manually));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both paths are saved only when present; onCreate and onCreateView check for each key
        // before restoring.
        if (imagePath != null) {
            outState.putString("IMAGE_PATH", imagePath);
        }
        if (tempFile != null) {
            outState.putString("TEMP_FILE_PATH", tempFile.getAbsolutePath());
        }
    }

    /***
     * create intent to pick a picture from the gallery
     */
    private void dispatchGalleryIntent() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE_REQUEST_CODE);
    }

    /**
     * Goes ahead only if some app can handle image capture and the output file was created. The
     * photo is written to tempFile, which onActivityResult reads later.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that the is at least one Camera app to handle the intent
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);

            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled or failed results are ignored. After either request code, the image helper's
        // cache is cleared.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_PICTURE_REQUEST_CODE) {
                Uri selectedImageUri = data.getData();
                savePropertyPicture(selectedImageUri);
            }
            if (requestCode == REQUEST_IMAGE_CAPTURE) {
                Log.d(FRAGMENT_TAG, "Image saved succesfully");
                // The captured file is copied into the helper's storage through
                // savePropertyPicture and then deleted.
                savePropertyPicture(Uri.fromFile(tempFile));
                tempFile.delete();
            }
            ImageResourceHelper.getInstance(getActivity()).clearCache();
        }

    }

    /**
     * save a new picture async
     *
     * @param selectedImageUri
     */
    private void savePropertyPicture(Uri selectedImageUri) {
        // Decodes the URI into a bitmap and saves it under a random UUID name. The helper reports
        // the final path through onImageSavedPath. Any failure is only printed, leaving the
        // picture unset.
        HomePictureGalleryLoader homePictureGalleryLoader = new HomePictureGalleryLoader(selectedImageUri,
                getActivity().getContentResolver());
        try {

            Bitmap selectedImage = homePictureGalleryLoader.getBitmap();
            ImageResourceHelper.getInstance(getActivity()).saveBitmapWithResponse(selectedImage, UUID.randomUUID().toString(),
                    AddReceiptFragment.this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Creates the image folder if needed and makes a uniquely named .png temp file there. It also
     * stores the file in tempFile for the capture result.
     */
    private File createImageFile() throws IOException {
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

        // The title depends only on whether the argument key is present, not on whether a Receipt
        // was actually deserialized.
        return getArguments() != null && getArguments().containsKey(KEY_RECEIPT) ? R.string.edit_receipt : R.string.add_receipt;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.add_receipt_fragment;
    }

    /**
     * The overrides from here on are fixed answers to BaseFragment's questions about the title
     * text, action bar actions, back and cancel handling, and content placement.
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
        // The class name serves as this fragment's tag.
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

    /**
     * Collapsing and expanding the manual-info section only records tracking events.
     */
    @Override
    public void onCollapse() {
        getTracker().trackEvent("USERAPP_IN_PROAPP_RECEIPTS_ANDROID", "User_Add_Receipt_Info_Manually_Collapse", getTracker().getUsersDetailsString());

    }

    @Override
    public void onExpand() {
        getTracker().trackEvent("USERAPP_IN_PROAPP_RECEIPTS_ANDROID", "User_Add_Receipt_Info_Manually_Open", getTracker().getUsersDetailsString());

    }
}
