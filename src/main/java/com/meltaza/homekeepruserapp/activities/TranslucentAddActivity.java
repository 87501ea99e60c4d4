/*
 * Shows a translucent chooser for adding either a vendor or a client, configured from intent
 * extras. In vendor mode it offers picking from contacts, adding manually or photographing vendor
 * info; in client mode it relabels the contacts button to an email invite and shows the text
 * invite and share buttons. Vendor choices log an analytics event whose category follows the
 * origin screen, hand the receipt, appliance and origin on through the intent, and put the
 * category name and id in the ApplicationDataManager singleton. The photo path creates a temp
 * file, has the camera write into it, then saves the picture and opens a mail chooser with it
 * attached. The temp file path is kept across activity recreation through the saved instance
 * state.
 */
package com.meltaza.homekeepruserapp.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.meltaza.homekeeprproapp.MeltaZaProApplication;
import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.listeners.OnImageSavedListener;
import com.meltaza.homekeeprproapp.utils.ImageResourceHelper;
import com.meltaza.homekeepruserapp.datamodels.entities.Appliance;
import com.meltaza.homekeepruserapp.datamodels.entities.Receipt;
import com.meltaza.homekeepruserapp.datamodels.response.LoginResponse;
import com.meltaza.homekeepruserapp.datasource.ApplicationDataManager;
import com.meltaza.homekeepruserapp.utils.GAUtilsUser;
import com.meltaza.homekeeprproapp.utils.HomePictureGalleryLoader;
import com.meltaza.homekeepruserapp.utils.Utils;

import java.io.File;
import java.io.IOException;

public class TranslucentAddActivity extends Activity implements View.OnClickListener {
    public static final String IS_VENDOR_KEY = "is_vendor";
    public static final String APPLIANCE_KEY = "APPLIANCE_KEY_FOR_VENDOR";
    public static final String RECEIPT_KEY = "RECEIPT_KEY_FOR_VENDOR";
    public static final String CATEGORY_NAME_KEY = "CATEGORY_NAME_KEY";
    public static final String CATEGORY_ID_KEY = "CATEGORY_ID_KEY";
    public static final String HERE_FROM_KEY = "HERE_FROM_KEY";
    public static final String HERE_FROM_DASHBOARD = "HERE_FROM_DASHBOARD";
    public static final String HERE_FROM_CATEGORY = "HERE_FROM_CATEGORY";
    public static final String HERE_FROM_RECEIPT_DETAILS = "HERE_FROM_RECEIPT_DETAILS";
    public static final String HERE_FROM_APPLIANCE_DETAILS = "HERE_FROM_APPLIANCE_DETAILS";
    public static final String HERE_FROM_MY_VENDORS = "HERE_FROM_MY_VENDORS";
    public static final String HERE_FROM_MY_CLIENTS = "HERE_FROM_MY_CLIENTS";
    /**
     * True selects the vendor layout and vendor actions; false selects the client invitation
     * layout.
     */
    private boolean isVendorSelection;
    private Appliance appliance;
    private Receipt receipt;
	private String categoryName;
	private String categoryId;
	/**
	 * Starts as an empty string so the equals calls in onClick work when the intent has no origin
	 * extra.
	 */
	private String hereFrom = "";
	
	private static final int SEND_IMAGE_CAPTURE = 2;
    /**
     * Request code that onActivityResult matches to handle the camera's result.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 2;
    /**
     * Used as the temp capture file's prefix, so createTempFile gives a name of this prefix, some
     * random digits and ".png". It is also the name the bitmap is saved under and the name used to
     * build the mail attachment path.
     */
    private static final String TAKE_VENDOR_INFO_PIC_NAME = "Vendors Info.png";
    /**
     * Set by createImageFile, then read and deleted in onActivityResult. It is saved and restored
     * through the instance state so the path is still known if the activity is recreated while the
     * camera is open.
     */
    private File tempFile;
    private static final String TEMP_FILE_PATH_KEY = "TEMP_FILE_PATH_KEY";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        this.setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		super.onCreate(savedInstanceState);
        // Restored before any other setup because the camera result can arrive at a recreated
        // instance that has lost the field.
        if (savedInstanceState != null && savedInstanceState.getString(TEMP_FILE_PATH_KEY) != null) {
            tempFile = new File(savedInstanceState.getString(TEMP_FILE_PATH_KEY));
        }
        requestWindowFeature(getWindow().FEATURE_NO_TITLE);

        LoginResponse loginResponse = ApplicationDataManager.getInstance().getLoggedUser();
        // With no logged user the app is restarted and the rest of the setup is skipped, so no
        // content view or listeners are set.
        if (loginResponse == null) {
            Utils.restartApp(this);
        } else {

            // Each extra is read only when present; otherwise the field keeps its default of null,
            // false or "".
            if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey(APPLIANCE_KEY)) {
                appliance = (Appliance)getIntent().getExtras().getSerializable(APPLIANCE_KEY);
            }

            if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey(RECEIPT_KEY)) {
                receipt = (Receipt)getIntent().getExtras().getSerializable(RECEIPT_KEY);
            }

            if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().get(IS_VENDOR_KEY) != null) {
    			isVendorSelection = getIntent().getExtras().getBoolean(IS_VENDOR_KEY, false);
    		}

            if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().get(CATEGORY_NAME_KEY) != null) {
                categoryName = getIntent().getExtras().getString(CATEGORY_NAME_KEY);
            }

            if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().get(CATEGORY_ID_KEY) != null) {
                categoryId = getIntent().getExtras().getString(CATEGORY_ID_KEY);
            }

            if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().get(HERE_FROM_KEY) != null) {
                // If the extra exists but is not a String, getString returns the "" default, so
                // hereFrom stays non-null.
                hereFrom = getIntent().getExtras().getString(HERE_FROM_KEY, "");
            }

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }

            setContentView(R.layout.add_new_clients_screen);

            Button chooseFromContatsButton = (Button)findViewById(R.id.choose_from_contacts_button);
            chooseFromContatsButton.setOnClickListener(this);

            Button addClientButton = (Button)findViewById(R.id.add_client_button);

            Button takePicVendorButton = (Button)findViewById(R.id.take_pic_vendor_button);

            // In vendor mode the add button is relabeled for manual vendor entry, and the
            // take-picture button is wired and made visible only here.
            if (isVendorSelection) {
                addClientButton.setText(R.string.add_vendor_manualy_text);
                takePicVendorButton.setOnClickListener(this);
                takePicVendorButton.setVisibility(View.VISIBLE);
            }
            addClientButton.setOnClickListener(this);

            Button shareButton = (Button)findViewById(R.id.share_my_invitation_link_button);

            Button inviteViaTextClientButton = (Button)findViewById(R.id.invite_via_text_button);

            // In client mode the contacts button becomes the email invite, and the text invite and
            // share buttons are shown and wired.
            if (!isVendorSelection) {
                chooseFromContatsButton.setText(R.string.invite_via_email_text);
                inviteViaTextClientButton.setOnClickListener(this);
                inviteViaTextClientButton.setVisibility(View.VISIBLE);
                shareButton.setVisibility(View.VISIBLE);
                shareButton.setOnClickListener(this);
            }


            // Opened from appliance or receipt details, the take-picture button is hidden even in
            // vendor mode.
            if (hereFrom != null && (hereFrom.equals(HERE_FROM_APPLIANCE_DETAILS) || hereFrom.equals(HERE_FROM_RECEIPT_DETAILS))) {
                takePicVendorButton.setVisibility(View.GONE);
            }


            Button cancelButton = (Button)findViewById(R.id.cancel_button);
            cancelButton.setOnClickListener(this);
        }
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (tempFile != null) {
			outState.putString(TEMP_FILE_PATH_KEY, tempFile.getAbsolutePath());
		}
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.share_my_invitation_link_button:
			showShareMyInvitationLink();
			break;
			
		// Inviting by text only closes the chooser.
		case R.id.invite_via_text_button:
			finish();
			break;
			
		case R.id.choose_from_contacts_button:
			// The analytics category follows hereFrom: appliance details, receipt details, or the
			// directory for any other value, including "". The next screen gets the receipt and
			// appliance only when they are non-null, while the category name and id go through
			// ApplicationDataManager rather than the intent, and are set before the activity
			// starts. In client mode this button only closes the chooser.
			if (isVendorSelection) {
                if (hereFrom.equals(HERE_FROM_APPLIANCE_DETAILS)) {
                    getTracker().trackEvent("USERAPP_IN_PROAPP_APPLIANCES_ANDROID",
                            "User_Add_Vendor_from_Contacts", getTrackerString());
                } else if (hereFrom.equals(HERE_FROM_RECEIPT_DETAILS)) {
                    getTracker().trackEvent("USERAPP_IN_PROAPP_RECEIPTS_ANDROID",
                            "User_Add_Vendor_from_Contacts", getTrackerString());
                } else {
                    getTracker().trackEvent("USERAPP_IN_PROAPP_DIRECTORY_ANDROID",
                            "User_Add_Vendor_from_Contacts", getTrackerString());
                }
                Intent startContatcsActivityIntent = 
						new Intent(this, ChooseVendorsActivity.class);
                if (receipt != null) {
                    startContatcsActivityIntent.putExtra(TranslucentAddActivity.RECEIPT_KEY, receipt);
                }

                if (appliance != null) {
                    startContatcsActivityIntent.putExtra(TranslucentAddActivity.APPLIANCE_KEY, appliance);
                }
                ApplicationDataManager.getInstance().setSelectedCategoryForAdd(categoryName);
                ApplicationDataManager.getInstance().setSelectedCategoryIdForAdd(categoryId);
                startContatcsActivityIntent.putExtra(TranslucentAddActivity.HERE_FROM_KEY, hereFrom);
				startActivity(startContatcsActivityIntent);
                this.finish();
			} else {
                finish();
            }
			break;

		case R.id.add_client_button:
			// Unlike the contacts branch, HERE_FROM_KEY is put before the optional extras, and
			// VendorDetailsActivity reads it back with its own getFrom. finish runs in both modes.
			if (isVendorSelection) {

                if (hereFrom.equals(HERE_FROM_APPLIANCE_DETAILS)) {
                    getTracker().trackEvent("USERAPP_IN_PROAPP_APPLIANCES_ANDROID",
                            "User_Add_Vendor_Manually", getTrackerString());
                } else if (hereFrom.equals(HERE_FROM_RECEIPT_DETAILS)) {
                    getTracker().trackEvent("USERAPP_IN_PROAPP_RECEIPTS_ANDROID",
                            "User_Add_Vendor_Manually", getTrackerString());
                } else {
                    getTracker().trackEvent("USERAPP_IN_PROAPP_DIRECTORY_ANDROID",
                            "User_Add_Vendor_Manually", getTrackerString());
                }
                Intent startNewVendoerActivity = new Intent(this, VendorDetailsActivity.class);
                startNewVendoerActivity.putExtra(TranslucentAddActivity.HERE_FROM_KEY, hereFrom);

                if (receipt != null) {
                    startNewVendoerActivity.putExtra(TranslucentAddActivity.RECEIPT_KEY, receipt);
                }
                if (appliance != null) {
                    startNewVendoerActivity.putExtra(TranslucentAddActivity.APPLIANCE_KEY, appliance);
                }
                ApplicationDataManager.getInstance().setSelectedCategoryForAdd(categoryName);
                ApplicationDataManager.getInstance().setSelectedCategoryIdForAdd(categoryId);
				startActivity(startNewVendoerActivity);
			}
			finish();
			break;
		case R.id.cancel_button:
			finish();
			break;

        // This button is wired only in vendor mode. The activity stays open here so that it can
        // receive the camera result.
        case R.id.take_pic_vendor_button:
            if (hereFrom.equals(HERE_FROM_APPLIANCE_DETAILS)) {
                getTracker().trackEvent("USERAPP_IN_PROAPP_APPLIANCES_ANDROID",
                        "User_Take_Pic_of_Vendor_Info", getTrackerString());
            } else if (hereFrom.equals(HERE_FROM_RECEIPT_DETAILS)) {
                getTracker().trackEvent("USERAPP_IN_PROAPP_RECEIPTS_ANDROID",
                        "User_Take_Pic_of_Vendor_Info", getTrackerString());
            } else {
                getTracker().trackEvent("USERAPP_IN_PROAPP_DIRECTORY_ANDROID",
                        "User_Take_Pic_of_Vendor_Info", getTrackerString());
            }
            dispatchTakePictureIntent();
            break;


		}
	}

    /**
     * Builds the analytics label from the user details and categoryName, passing null for the
     * vendor. The appliance variant wins when both are set; for example, with both an appliance
     * and a receipt, only the appliance goes into the label.
     */
    private String getTrackerString() {
        String trackerString = "";
        if (appliance != null) {
            trackerString = getTracker().getUserDetailsPlusCategoryAndVendorAndAppliance(categoryName, null, appliance);
        } else if (receipt != null) {
            trackerString = getTracker().getUserDetailsPlusCategoryAndVendorAndReceipt(categoryName, null, receipt);
        } else {
            trackerString = getTracker().getUserDetailsPlusCategoryAndVendor(categoryName, null);
        }
        return trackerString;
    }

    /**
     * Runs when the share button is tapped in client mode and does nothing.
     */
    private void showShareMyInvitationLink() {
	}


    /**
     * Nothing happens if no camera app resolves; if the temp file cannot be created a toast says
     * so. The camera writes the full image into tempFile via EXTRA_OUTPUT.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                ex.printStackTrace();
                Toast.makeText(this, "Unable to create the image file.", Toast.LENGTH_LONG).show();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(photoFile));
                // The result returns to onActivityResult with REQUEST_IMAGE_CAPTURE, and tempFile
                // already points at the file the camera writes.
                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled. A capture result is decoded and saved before tempFile is
        // deleted, because savePropertyPicture has already decoded the bitmap by the time it
        // returns. The ImageResourceHelper cache is cleared after any OK result.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_IMAGE_CAPTURE) {
                Log.d(getClass().getName(), "Image saved succesfully");
                savePropertyPicture(Uri.fromFile(tempFile));
                tempFile.delete();

            }
            ImageResourceHelper.getInstance(this).clearCache();
        }
    }

    /**
     * Creates the storage folder if needed, ignoring the result of mkdirs, then makes a uniquely
     * named file in it. Storing it in tempFile as a side effect is what lets onActivityResult find
     * the captured image.
     */
    private File createImageFile() throws IOException {
        File imageFileParentFolder = new File(ApplicationDataManager.IMAGE_STORAGE_FOLDER_PATH);
        if (!imageFileParentFolder.exists()) {
            imageFileParentFolder.mkdirs();
        }
        tempFile = File.createTempFile(TAKE_VENDOR_INFO_PIC_NAME, ".png", imageFileParentFolder.getAbsoluteFile());
        return tempFile;
    }
    /**
     * Decodes the captured image, saves it under TAKE_VENDOR_INFO_PIC_NAME, and once the save
     * succeeds opens a mail chooser addressed to the support address with the picture attached,
     * then finishes. Any exception from decoding or saving is printed and swallowed, and the
     * activity then stays open with no message.
     */
    private void savePropertyPicture(Uri selectedImageUri) {
        HomePictureGalleryLoader homePictureGalleryLoader = new HomePictureGalleryLoader(selectedImageUri, getContentResolver());
        try {
            Bitmap selectedImage = homePictureGalleryLoader.getBitmap();

            ImageResourceHelper.getInstance(this).saveBitmap(selectedImage, TAKE_VENDOR_INFO_PIC_NAME,
                    null, new OnImageSavedListener() {
                @Override
                public void onImageSavedSuccess() {

                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.setType("plain/text");
                    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                            new String[] { (getString(R.string.meltaza_support_email_text))});
                    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.take_vendor_info_pic_subject_text));
                    // The body string is a format template that gets the logged user's email as
                    // its single argument.
                    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                            String.format(getString(R.string.take_vendor_info_pic_body_text), ApplicationDataManager.getInstance().getLoggedUserEmail(TranslucentAddActivity.this)));


                    // ImageResourceHelper saved it in the agent side's pictures folder. The path is
                    // joined by plain concatenation, so it points into the folder only when
                    // IMAGE_STORAGE_FOLDER_PATH ends with a separator.
                    File file  = new File(com.meltaza.homekeeprproapp.utils.ApplicationDataManager.IMAGE_STORAGE_FOLDER_PATH + TAKE_VENDOR_INFO_PIC_NAME);
                    // Attach file
                    emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // This second setType replaces the earlier "plain/text", so the intent is sent
                    // with the image/png type.
                    emailIntent.setType("image/png");
                    emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + file.getAbsolutePath()));
                    // finish runs right after the chooser is launched, so this activity is closed
                    // while the chooser is up.
                    startActivityForResult(Intent.createChooser(emailIntent, "Send mail..."), SEND_IMAGE_CAPTURE);
                    finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    protected GAUtilsUser getTracker() {
        // The cast requires the app's Application class to be MeltaZaProApplication.
        return ((MeltaZaProApplication) getApplication()).getGaUtilsUser();
    }

}
