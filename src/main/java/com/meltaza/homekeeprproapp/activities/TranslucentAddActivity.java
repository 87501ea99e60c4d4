/*
 * Shows a translucent, portrait-only menu that lets a logged-in agent add a client or a vendor,
 * then hands off to the matching screen. onCreate reads the caller's extras (vendor flag,
 * category, location, origin screen) and wires only the buttons that apply to that mode. onClick
 * logs analytics for the pressed button, starts the next activity and mostly finishes itself. The
 * vendor photo path runs dispatchTakePictureIntent, which creates tempFile, then onActivityResult,
 * which hands the photo to savePropertyPicture to open an email chooser. The two draft-email
 * helpers build an HTML invitation from the logged-in user's profile for showDraftYourOwnEmail.
 */
package com.meltaza.homekeeprproapp.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.meltaza.homekeeprproapp.MeltaZaProApplication;
import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.datamodels.response.LoginResponse;
import com.meltaza.homekeeprproapp.listeners.OnImageSavedListener;
import com.meltaza.homekeeprproapp.utils.ApplicationDataManager;
import com.meltaza.homekeeprproapp.utils.FlurryUtility;
import com.meltaza.homekeeprproapp.utils.GAUtilsPro;
import com.meltaza.homekeeprproapp.utils.HomePictureGalleryLoader;
import com.meltaza.homekeeprproapp.utils.ImageResourceHelper;
import com.meltaza.homekeeprproapp.utils.MyTagHandler;
import com.meltaza.homekeeprproapp.utils.Utils;

import java.io.File;
import java.io.IOException;

/**
 * Translucent add activity. Shows the dialog in the middle of the screen, and
 * lets the user choose how to add the entity.
 *
 */
public class TranslucentAddActivity extends Activity implements View.OnClickListener {

	/**
	 * Extra key whose value names the screen that opened this menu; onClick compares it against
	 * the HERE_FROM constants to pick an analytics category, and forwards it to the next screen
	 * under the same literal key.
	 */
	public static final String HERE_FROM_KEY = "HERE_FROM_KEY";
	public static final String HERE_FROM_DASHBOARD = "HERE_FROM_DASHBOARD";
	public static final String HERE_FROM_MY_CLIENTS = "HERE_FROM_MY_CLIENTS";
	public static final String HERE_FROM_MY_VENDORS = "HERE_FROM_MY_VENDORS";

	/**
	 * Category extras; they reach ApplicationDataManager only when a vendor path (contacts or
	 * manual) is taken, never through the client paths.
	 */
	public static final String CATEGORY_ID_KEY = "CATEGORY_ID_KEY";
	public static final String CATEGORY_NAME_KEY = "CATEGORY_NAME_KEY";
	/**
	 * Boolean extra; when true the menu runs in vendor mode, otherwise in client mode.
	 */
	public static final String IS_VENDOR_KEY = "is_vendor";
	/**
	 * Request code passed with the email choosers and checked in onActivityResult; it has the same
	 * value as REQUEST_IMAGE_CAPTURE, so a camera result also matches that check.
	 */
	private static final int SEND_IMAGE_CAPTURE = 2;
	/**
	 * Serves both as the prefix given to createTempFile, which appends generated characters and
	 * the ".png" suffix, and as the name under which the decoded bitmap is saved and later
	 * attached to the email.
	 */
	private static final String TAKE_VENDOR_INFO_PIC_NAME = "Vendors Info.png";
	/**
	 * Bundle key that keeps tempFile's absolute path across recreation while the camera app is in
	 * front.
	 */
	private static final String TEMP_FILE_PATH_KEY = "temp_file_path";
	/**
	 * Camera output file, set by createImageFile before the capture intent starts and read back in
	 * onActivityResult.
	 */
	private File tempFile;

	private String categoryId;
	private String categoryName;
	/**
	 * Defaults to empty so the equals checks in onClick have a non-null receiver even when the
	 * caller sends no origin extra.
	 */
	private String hereFrom = "";

	/**
	 * Forwarded to the client screens as "selected_location"; stays null when the caller sends
	 * none, and then no extra is added.
	 */
	private String selectedLocationId;

	private static final int REQUEST_IMAGE_CAPTURE = 2;
	private boolean isVendorSelection;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme has to be applied before super.onCreate so the window is built translucent.
		setTheme(android.R.style.Theme_Translucent_NoTitleBar);

		// Clears any category left from an earlier add flow; the vendor branches in onClick set it
		// again just before leaving.
		ApplicationDataManager.getInstance().setSelectedCategoryForAdd(null);

		super.onCreate(savedInstanceState);

		// Restores the camera output path; without it a recreated activity would have tempFile
		// null and onActivityResult would skip saving the photo.
		if (savedInstanceState != null && savedInstanceState.getString(TEMP_FILE_PATH_KEY) != null) {
			tempFile = new File(savedInstanceState.getString(TEMP_FILE_PATH_KEY));
		}

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LoginResponse loginResponse = ApplicationDataManager.getInstance().getLoggedInUser();

		// With no logged-in user the app restarts and no layout is set, so none of the button
		// wiring below runs.
		if (loginResponse == null) {
			Utils.restartApp(this);
		} else {

			// Each extra is read only when its key is present, so missing keys leave the field
			// defaults (null, false, or the empty hereFrom).
			if (getIntent() != null && getIntent().getExtras() != null
					&& getIntent().getExtras().get("selected_location") != null) {

				selectedLocationId = getIntent().getExtras().getString("selected_location");
			}

			if (getIntent() != null && getIntent().getExtras() != null
					&& getIntent().getExtras().get(IS_VENDOR_KEY) != null) {

				isVendorSelection = getIntent().getExtras().getBoolean(IS_VENDOR_KEY, false);
			}

			if (getIntent() != null && getIntent().getExtras() != null
					&& getIntent().getExtras().get(CATEGORY_NAME_KEY) != null) {

				categoryName = getIntent().getExtras().getString(CATEGORY_NAME_KEY);
			}

			if (getIntent() != null && getIntent().getExtras() != null
					&& getIntent().getExtras().get(CATEGORY_ID_KEY) != null) {

				categoryId = getIntent().getExtras().getString(CATEGORY_ID_KEY);
			}

			if (getIntent() != null && getIntent().getExtras() != null
					&& getIntent().getExtras().get(HERE_FROM_KEY) != null) {

				hereFrom = getIntent().getExtras().getString(HERE_FROM_KEY, "");
			}

			// Fixed portrait; this screen does not lay out differently in landscape.
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			ActionBar actionBar = getActionBar();

			if (actionBar != null) {

				actionBar.hide();
			}

			setContentView(R.layout.add_new_clients_screen);

			// One layout serves both modes; the two branches below decide which buttons become
			// visible and which receive this class as listener.
			Button chooseFromContactsButton = (Button) findViewById(R.id.choose_from_contacts_button);
			Button draftOwnEmail = (Button) findViewById(R.id.draft_own_email);
			
			chooseFromContactsButton.setOnClickListener(this);
			draftOwnEmail.setOnClickListener(this);
			
			Button addClientButton = (Button) findViewById(R.id.add_client_button);
			Button takePicVendorButton = (Button) findViewById(R.id.take_pic_vendor_button);

			// Vendor mode relabels the manual-add button and reveals the take-picture button,
			// which gets a listener only here.
			if (isVendorSelection) {

				addClientButton.setText(R.string.add_vendor_manualy_text);

				takePicVendorButton.setOnClickListener(this);
				takePicVendorButton.setVisibility(Button.VISIBLE);
			}

			addClientButton.setOnClickListener(this);

			Button shareButton = (Button) findViewById(R.id.share_my_invitation_link_button);
			Button inviteViaTextClientButton = (Button) findViewById(R.id.invite_via_text_button);

			// Client mode relabels the contacts button as invite-by-email and reveals the text,
			// share and draft buttons; draftOwnEmail already has its listener from above, so only
			// text and share are wired here.
			if (!isVendorSelection) {
				
				chooseFromContactsButton.setText(R.string.invite_via_email_text);
				
				inviteViaTextClientButton.setOnClickListener(this);
				inviteViaTextClientButton.setVisibility(Button.VISIBLE);
				shareButton.setVisibility(Button.VISIBLE);
				draftOwnEmail.setVisibility(Button.VISIBLE);
				shareButton.setOnClickListener(this);
			}

			Button cancelButton = (Button) findViewById(R.id.cancel_button);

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
		// Written only once a camera file exists; onCreate checks that the key is present before
		// rebuilding the File.
		if (tempFile != null) {
			outState.putString(TEMP_FILE_PATH_KEY, tempFile.getAbsolutePath());
		}
	}

	@Override
	public void onClick(View v) {

		// Most branches log a Flurry event and a Google Analytics event whose category comes from
		// hereFrom; an origin matching none of the listed constants skips the analytics call,
		// except in the draft-email branch, which falls back to the clients category.
		switch (v.getId()) {

		case R.id.choose_from_contacts_button:

			if (isVendorSelection) {

				FlurryUtility.logAgentFlurryEvent("Agent_Add_Vendors_From_Contacts");

				if (hereFrom.equals(HERE_FROM_DASHBOARD)) {

					getTracker().trackEvent("AGENTS_DASHBOARD_ANDROID",
							"Agent_Add_Vendors_from_Contacts", getTracker().getUsersDetailsString());

				}
				else if (hereFrom.equals(HERE_FROM_MY_VENDORS)) {

					getTracker().trackEvent("AGENTS_VENDORS_ANDROID",
							"Agent_Add_Vendors_from_Contacts", getTracker().getUsersDetailsString());

				}

				Intent startContactsActivityIntent = new Intent(this,
						ChooseVendorsActivity.class);

				// The vendor screens get the category through ApplicationDataManager rather than
				// intent extras; the client screens get the location through extras instead.
				ApplicationDataManager.getInstance().setSelectedCategoryForAdd(
						categoryName);

				ApplicationDataManager.getInstance()
						.setSelectedCategoryIdForAdd(categoryId);

				// The literal key matches HERE_FROM_KEY's value, so the next screen can read it
				// with that constant.
				startContactsActivityIntent.putExtra("HERE_FROM_KEY", hereFrom);

				startActivity(startContactsActivityIntent);
				// Finishing removes the menu, so backing out of the next screen returns to
				// whichever screen opened this one.
				finish();
			} else {

				if (hereFrom.equals(HERE_FROM_DASHBOARD)) {

					getTracker().trackEvent("AGENTS_DASHBOARD_ANDROID",
							"Agent_Add_Clients_From_Device_Contacts", getTracker().getUsersDetailsString());

				}
				else if (hereFrom.equals(HERE_FROM_MY_CLIENTS)) {

					getTracker().trackEvent("AGENTS_CLIENTS_ANDROID",
							"Agent_Add_Clients_From_Device_Contacts", getTracker().getUsersDetailsString());

				}

				FlurryUtility.logAgentFlurryEvent("Agent_Add_Clients_Contacts");

				Intent startContactsActivityIntent = new Intent(this,
						ChooseClientsActivity.class);

				if (selectedLocationId != null) {

					startContactsActivityIntent.putExtra("selected_location",
							selectedLocationId);
				}

				startContactsActivityIntent.putExtra("HERE_FROM_KEY", hereFrom);

				startActivity(startContactsActivityIntent);
				finish();
			}
			break;
			
		// Logged under the dashboard category when opened from the dashboard and under clients for
		// every other origin, with no Flurry event, then the email draft takes over.
		case R.id.draft_own_email:

			if (hereFrom.equals(HERE_FROM_DASHBOARD)) {

				getTracker().trackEvent("AGENTS_DASHBOARD_ANDROID",
						"Agent_Add_Clients_Draft_Own_Email", getTracker().getUsersDetailsString());

			}
			else {

				getTracker().trackEvent("AGENTS_CLIENTS_ANDROID",
						"Agent_Add_Clients_Draft_Own_Email", getTracker().getUsersDetailsString());

			}
			
			showDraftYourOwnEmail();
			
			break;
			
		// The finish after this if/else closes the menu in both the vendor and the client case.
		case R.id.add_client_button:
			if (isVendorSelection) {

				if (hereFrom.equals(HERE_FROM_DASHBOARD)) {

					getTracker().trackEvent("AGENTS_DASHBOARD_ANDROID",
							"Agent_Add_Vendors_Manually", getTracker().getUsersDetailsString());

				} else if (hereFrom.equals(HERE_FROM_MY_VENDORS)) {

					getTracker().trackEvent("AGENTS_VENDORS_ANDROID",
							"Agent_Add_Vendors_Manually", getTracker().getUsersDetailsString());

				}

				FlurryUtility.logAgentFlurryEvent("Agent_Add_Vendor_Manually");

				Intent startNewVendorActivity = new Intent(this,
						VendorDetailsActivity.class);
				startNewVendorActivity.putExtra("HERE_FROM_KEY", hereFrom);

				ApplicationDataManager.getInstance().setSelectedCategoryForAdd(
						categoryName);
				ApplicationDataManager.getInstance()
						.setSelectedCategoryIdForAdd(categoryId);

				startActivity(startNewVendorActivity);
			} else {

				FlurryUtility.logAgentFlurryEvent("Agent_Add_Client_Manually");

				if (hereFrom.equals(HERE_FROM_DASHBOARD)) {

					getTracker().trackEvent("AGENTS_DASHBOARD_ANDROID",
							"Agent_Add_Client_Manually", getTracker().getUsersDetailsString());

				}
				else if (hereFrom.equals(HERE_FROM_MY_CLIENTS)) {

					getTracker().trackEvent("AGENTS_CLIENTS_ANDROID",
							"Agent_Add_Client_Manually", getTracker().getUsersDetailsString());

				}

				Intent startNewClientActivityIntent = new Intent(this,
						ClientDetailsActivity.class);

				startNewClientActivityIntent.putExtra("HERE_FROM_KEY", hereFrom);

				if (selectedLocationId != null) {
					startNewClientActivityIntent.putExtra("selected_location",
							selectedLocationId);
				}
				startActivity(startNewClientActivityIntent);
			}

			finish();
			break;

		case R.id.invite_via_text_button:
			
			if (hereFrom.equals(HERE_FROM_DASHBOARD)) {

				getTracker().trackEvent("AGENTS_DASHBOARD_ANDROID",
						"Agent_Add_Clients_via_Text", getTracker().getUsersDetailsString());

			}
			else if (hereFrom.equals(HERE_FROM_MY_CLIENTS)) {

				getTracker().trackEvent("AGENTS_CLIENTS_ANDROID",
						"Agent_Add_Clients_via_Text", getTracker().getUsersDetailsString());

			}
			
			FlurryUtility.logAgentFlurryEvent("Agent_Add_Cients_Text");

			Intent startContactsActivityIntent = new Intent(this,
					InviteClientsViaTextActivity.class);

			startActivity(startContactsActivityIntent);
			finish();

			break;
		// Closes the menu without logging anything.
		case R.id.cancel_button:
			finish();
			break;
		// Unlike the other choices, the menu stays open here; the dialog's buttons decide whether
		// it finishes.
		case R.id.share_my_invitation_link_button:
			showShareMyInvitationLink();

			break;
		// The activity is not finished here because it must still be alive to receive the camera
		// result in onActivityResult.
		case R.id.take_pic_vendor_button:

			if (hereFrom.equals(HERE_FROM_DASHBOARD)) {

				getTracker().trackEvent("AGENTS_DASHBOARD_ANDROID",
						"Agent_Take_Pic_of_Vendor_Info",
						getTracker().getUsersDetailsString());

			} else if (hereFrom.equals(HERE_FROM_MY_VENDORS)) {

				getTracker().trackEvent("AGENTS_VENDORS_ANDROID",
						"Agent_Take_Pic_of_Vendor_Info",
						getTracker().getUsersDetailsString());

			}

			FlurryUtility.logAgentFlurryEvent("Agent_Vendor_Take_Picture");

			dispatchTakePictureIntent();

			break;

		default:
			break;
		}
	}

	/**
	 * Relies on onCreate having found a logged-in user; when the unique URL is null no dialog
	 * appears and the button does nothing. The neutral button copies the URL and closes the menu,
	 * the positive one (labelled cancel) only dismisses the dialog, and the negative one (labelled
	 * share) opens a share chooser and closes the menu.
	 */
	private void showShareMyInvitationLink() {
		final String invitationURL = ApplicationDataManager.getInstance()
				.getLoggedInUser().getUniqueUrl();

		if (invitationURL != null) {
			Dialog licenseDialog = new AlertDialog.Builder(this,
					R.style.AlertTheme)
					.setTitle(R.string.share_my_invitation_text)
					.setMessage(invitationURL)
					.setNeutralButton(R.string.invitation_button_text,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									getTracker().trackEvent(
											"AGENTS_RUURL_LINK_ANDROID",
											"Agent_RUURL_Save_to_Clipboard",
											getTracker().getUsersDetailsString());

									// The clip's label is the share_my_invitation_text string and
									// its content is the bare URL.
									ClipboardManager myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
									ClipData myClip = ClipData
											.newPlainText(
													getResources()
															.getString(
																	R.string.share_my_invitation_text),
													invitationURL);
									myClipboard.setPrimaryClip(myClip);

									TranslucentAddActivity.this.finish();
								}
							})
					.setPositiveButton(R.string.action_cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}

							})
					.setNegativeButton(R.string.action_share,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									
									// Share analytics are logged only in client mode, the only
									// mode in which the share button is visible.
									if (!isVendorSelection) {
										
										if (hereFrom.equals(HERE_FROM_DASHBOARD)) {

											getTracker().trackEvent("AGENTS_DASHBOARD_ANDROID",
													"Agent_Add_Clients_via_RUURL_Share", getTracker().getUsersDetailsString());

										}
										else if (hereFrom.equals(HERE_FROM_MY_CLIENTS)) {

											getTracker().trackEvent("AGENTS_CLIENTS_ANDROID",
													"Agent_Add_Clients_via_RUURL_Share", getTracker().getUsersDetailsString());

										}
									}

									Intent sharingIntent = new Intent(
											Intent.ACTION_SEND);
									sharingIntent.setType("text/plain");
									// The URL fills the placeholder in the share_my_invitation
									// format string.
									sharingIntent
											.putExtra(
													Intent.EXTRA_TEXT,
													String.format(
															getString(R.string.share_my_invitation),
															invitationURL));
									startActivity(Intent.createChooser(
											sharingIntent,
											getString(R.string.share_my_invitation_title)));
									TranslucentAddActivity.this.finish();
								}
							}).create();

			licenseDialog.show();
		}
	}

	/**
	 * Does nothing when no installed app handles ACTION_IMAGE_CAPTURE; if the file cannot be
	 * created a toast is shown and the camera is not launched.
	 */
	private void dispatchTakePictureIntent() {

		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		if (takePictureIntent.resolveActivity(getPackageManager()) != null) {

			File photoFile = null;
			try {

				photoFile = createImageFile();
			} catch (IOException ex) {

				ex.printStackTrace();
				Toast.makeText(this, "Unable to create the image file.", Toast.LENGTH_LONG).show();
			}
			// Continue only if the File was successfully created
			if (photoFile != null) {
				// EXTRA_OUTPUT makes the camera write the full image into photoFile, which is the
				// same object as tempFile, so onActivityResult reads that file and ignores the
				// returned data intent.
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));

				startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only successful results are handled; a cancelled camera leaves tempFile in place. With
		// both request codes equal to 2, a camera result with tempFile set goes to
		// savePropertyPicture, and the image cache is cleared after every successful result,
		// including the email choosers'.
		if (resultCode == Activity.RESULT_OK) {

			if (requestCode == SEND_IMAGE_CAPTURE && tempFile != null) {

				Log.d(getClass().getName(), "Image saved succesfully");

				savePropertyPicture(Uri.fromFile(tempFile));

				// savePropertyPicture decodes the bitmap before returning, so the temp file can
				// go; the attachment uses the path built from TAKE_VENDOR_INFO_PIC_NAME, not
				// tempFile.
				tempFile.delete();
			}

			ImageResourceHelper.getInstance(this).clearCache();
		}
	}

	/**
	 * Creates the storage folder when it is missing, then a uniquely named temp file in it;
	 * assigning tempFile here is what lets onSaveInstanceState and onActivityResult find it later.
	 * createTempFile throws IOException when the file cannot be created, which
	 * dispatchTakePictureIntent reports with a toast.
	 */
	private File createImageFile() throws IOException {

		File imageFileParentFolder = new File(ApplicationDataManager.IMAGE_STORAGE_FOLDER_PATH);

		if (!imageFileParentFolder.exists()) {
			imageFileParentFolder.mkdirs();
		}
		// Create a temporary image file in the storage folder

		tempFile = File.createTempFile(TAKE_VENDOR_INFO_PIC_NAME, ".png", imageFileParentFolder.getAbsoluteFile());

		return tempFile;
	}

	/**
	 * Decodes the image at the URI, saves it through ImageResourceHelper, and only in the success
	 * callback builds an email to the support address with the user's email formatted into the
	 * body and the saved image attached. Any exception during decode or save is logged and no
	 * email is sent.
	 */
	private void savePropertyPicture(Uri selectedImageUri) {

		HomePictureGalleryLoader homePictureGalleryLoader = new HomePictureGalleryLoader(selectedImageUri, this.getContentResolver());

		try {

			Bitmap selectedImage = homePictureGalleryLoader.getBitmap();

			ImageResourceHelper.getInstance(this).saveBitmap(selectedImage, TAKE_VENDOR_INFO_PIC_NAME, null,
					new OnImageSavedListener() {

						@Override
						public void onImageSavedSuccess() {

							Intent emailIntent = new Intent(Intent.ACTION_SEND);
							emailIntent.setType("plain/text");
							emailIntent.putExtra(Intent.EXTRA_EMAIL,
									new String[] { getString(R.string.meltaza_support_email_text) }); // recipients
							emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.take_vendor_info_pic_subject_text));
							emailIntent.putExtra(
									Intent.EXTRA_TEXT,
									String.format(getString(R.string.take_vendor_info_pic_body_text), ApplicationDataManager.getInstance()
											.getLoggedUserEmail(TranslucentAddActivity.this)));

							// Rebuilds the path from the storage folder constant and the picture
							// name, the same name passed to saveBitmap above.
							File file = new File(ApplicationDataManager.IMAGE_STORAGE_FOLDER_PATH + TAKE_VENDOR_INFO_PIC_NAME);

							// The later setType call replaces "plain/text", so the intent goes out
							// typed as image/png, and the grant flag lets the chosen mail app read
							// the attached URI.
							emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							emailIntent.setType("image/png");
							emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + file.getAbsolutePath()));

							// The chooser is started for a result, yet the activity finishes right
							// after, leaving the chosen mail app in front.
							startActivityForResult(Intent.createChooser(emailIntent, "Send mail..."), SEND_IMAGE_CAPTURE);

							TranslucentAddActivity.this.finish();
						}
					});
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	protected GAUtilsPro getTracker() {
		// Requires the application object to be a MeltaZaProApplication, otherwise the cast
		// throws.
		return ((MeltaZaProApplication) getApplication()).getGaUtilsPro();
	}

	/**
	 * Joins the two HTML parts and converts them with Html.fromHtml, which passes any tag it does
	 * not handle itself to MyTagHandler. The chooser is started with SEND_IMAGE_CAPTURE and the
	 * menu then finishes at once.
	 */
	private void showDraftYourOwnEmail() {
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("text/html");

		String messagePar1 = composeDraftYourOwnEmailPar1();
		String messagePar2 = composeDraftYourOwnEmailPar2();

		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Everything you need to manage your home");
		emailIntent.putExtra(
				Intent.EXTRA_TEXT,
				Html.fromHtml(messagePar1 + messagePar2, null, new MyTagHandler()));
		startActivityForResult(Intent.createChooser(emailIntent, "Add client ..."), SEND_IMAGE_CAPTURE);
		finish();
	}

	/**
	 * Returns fixed HTML (greeting and feature list); every user-specific part of the email comes
	 * from composeDraftYourOwnEmailPar2.
	 */
	private String composeDraftYourOwnEmailPar1() {

		String agentName = ApplicationDataManager.getInstance().getLoggedInUser()
				.getFirst_name();

		StringBuilder sb = new StringBuilder();
		sb.append("Hi,");
		sb.append("<br/><br/><br/>");
		sb.append("I know how time consuming and stressful home ownership can be. That's why I'm inviting you to MeltaZa, a complete suite of home ownership tools. The icing on the cake... it's completely free to you.");
		sb.append("<br/><br/><br/>");
		sb.append("MeltaZa offers you:<br/><br/>");
		sb.append("<ul>");
		sb.append("<li>My personal directory of trustworthy home service pros</li>");
		sb.append("<li>Customized monthly home maintenance tips</li>");
		sb.append("<li>An automated search tool that locates your appliance manuals and warranty documents</li>");
		sb.append("<li>A home expense and receipt tracker</li>");
		sb.append("</ul>");
		sb.append("<br/><br/><br/>");
		sb.append("It's everything you need to help you settle into your home.<br/>");

		return sb.toString();
	}

	/**
	 * Appends the invitation link, full name and company unconditionally, then each contact line
	 * only when present.
	 */
	private String composeDraftYourOwnEmailPar2() {

		LoginResponse loginResponse = ApplicationDataManager.getInstance()
				.getLoggedInUser();

		String link = loginResponse.getUniqueUrl();

		String agentName = loginResponse.getFirst_name() + " "
				+ loginResponse.getLast_name();

		String company = loginResponse.getCompany_name();
		String email = loginResponse.getEmail();
		String mobile_phone;

		// The office phone is used only when the mobile phone is null; an empty mobile string is
		// kept, and the non-empty check below then drops the phone line entirely even if an office
		// phone exists.
		if (loginResponse.getMobile_phone() != null) {
			mobile_phone = loginResponse.getMobile_phone();
		} else {
			mobile_phone = loginResponse.getOffice_phone();
		}

		String website = loginResponse.getCompany_website();
		String license = loginResponse.getLicenseNumber();

		StringBuilder sb = new StringBuilder();

		sb.append("<br/><br/>");
		sb.append("<a href=\"" + link + "\">Get started</a>");
		sb.append("<br/><br/><br/>");
		sb.append("Enjoy,<br/><br/>" + agentName + "<br/>"
				+ company + "<br/>");

		if (email != null) {
			sb.append(email + "<br/>");
		}

		if (mobile_phone != null && !mobile_phone.isEmpty()) {
			sb.append(mobile_phone + "<br/>");
		}

		if (website != null && !website.isEmpty()) {
			sb.append("Visit my <a href=\"" + website + "\">website</a><br/>");
		}

		// Added last with no trailing line break, so it ends the signature.
		if (license != null && !license.isEmpty()) {
			sb.append("License #" + license);
		}

		return sb.toString();
	}
}
