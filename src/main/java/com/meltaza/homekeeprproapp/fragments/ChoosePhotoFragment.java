/*
 * Lets a signed-in agent pick a profile photo from the gallery, the camera or a web search, frame
 * it in a resizable image view, then crop and upload it. Gallery and camera results arrive in
 * onActivityResult, are decoded and saved to the user's profile picture file, and the save
 * callback reloads the view. The Next action renders the view to a bitmap, cuts out a box sized by
 * screen height, saves it and, once saved, uploads it; upload success and upload error both
 * advance to the next view. The isIncompleteProfile flag, read from the "my_info_incomplete"
 * argument, chooses the analytics category, the step suffix in the title and whether the close
 * action shows. Broadcasts mark the start and end of each delete or upload.
 */
package com.meltaza.homekeeprproapp.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.activities.BaseActivity;
import com.meltaza.homekeeprproapp.activities.DashboardActivity;
import com.meltaza.homekeeprproapp.activities.OnBoardingActivity;
import com.meltaza.homekeeprproapp.bussinessobject.UserOperationsBusinessObject;
import com.meltaza.homekeeprproapp.datamodels.response.LoginResponse;
import com.meltaza.homekeeprproapp.datasource.listeners.OnAgentPictureDeleteListener;
import com.meltaza.homekeeprproapp.datasource.listeners.OnAgentPictureUploadListener;
import com.meltaza.homekeeprproapp.fragments.views.ResizableImageView;
import com.meltaza.homekeeprproapp.listeners.OnImageSavedListener;
import com.meltaza.homekeeprproapp.utils.ApplicationDataManager;
import com.meltaza.homekeeprproapp.utils.FlurryUtility;
import com.meltaza.homekeeprproapp.utils.HomePictureGalleryLoader;
import com.meltaza.homekeeprproapp.utils.ImageResourceHelper;
import com.meltaza.homekeeprproapp.utils.Utils;

import java.io.File;
import java.io.IOException;

public class ChoosePhotoFragment extends BaseFragment implements View.OnClickListener, OnAgentPictureUploadListener, OnImageSavedListener, OnAgentPictureDeleteListener {

    /**
     * Crop-box geometry in pixels for three screen-height classes chosen in savePicture(): MEDIUM
     * for heights up to 800, NORMAL for 801 to 1280, LARGE above 1280.
     */
    public static final int MEDIUM_SCREEN_PIC_WIDTH = 262;
    public static final int MEDIUM_SCREEN_PIC_HEIGHT = 288;
    public static final int MEDIUM_SCREEN_PIC_MARGIN_TOP = 300;
    public static final int MEDIUM_SCREEN_PIC_MARGIN_LEFT = 131;
    public static final int NORMAL_SCREEN_PIC_WIDTH = 400;
    public static final int NORMAL_SCREEN_PIC_HEIGHT = 440;
    public static final int NORMAL_SCREEN_PIC_MARGIN_TOP = 450;
    public static final int NORMAL_SCREEN_PIC_MARGIN_LEFT = 200;
    public static final int LARGE_SCREEN_PIC_WIDTH = 582;
    public static final int LARGE_SCREEN_PIC_HEIGHT = 640;
    public static final int LARGE_SCREEN_PIC_MARGIN_TOP = 690;
    public static final int LARGE_SCREEN_PIC_MARGIN_LEFT = 291;
    private ResizableImageView profileImageView;
    /**
     * Camera output file. createImageFile sets it, onSaveInstanceState and onCreate carry its path
     * across recreation, and onActivityResult reads it and then deletes it.
     */
    private File tempFile;
    /**
     * Bundle key under which the absolute path of tempFile is kept.
     */
    private static final String TEMP_FILE_PATH = "TEMP_FILE_PATH";

	/**
	 * Request codes that let onActivityResult tell a gallery pick from a camera capture.
	 */
	private static final int SELECT_PICTURE_REQUEST_CODE = 1;
    private static final int REQUEST_IMAGE_CAPTURE = 2;
	private UserOperationsBusinessObject userOperationsBusinessObject;
	private Activity mActivity;
	/**
	 * Chooses between the steps and my-info analytics categories, the title step counter and the
	 * close action. It stays false when the argument is absent.
	 */
	private boolean isIncompleteProfile;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The camera may return to a recreated fragment; its output file is taken from the saved state.
		if (savedInstanceState != null && savedInstanceState.getString(TEMP_FILE_PATH) != null) {
			tempFile = new File(savedInstanceState.getString(TEMP_FILE_PATH));
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only a pending camera file is saved; with no capture started nothing is written and
		// onCreate leaves tempFile null.
		if (tempFile != null) {
			outState.putString(TEMP_FILE_PATH, tempFile.getAbsolutePath());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = super.onCreateView(inflater, container, savedInstanceState);

		// The flag and title are set only when the argument exists; otherwise the flag keeps its
		// default of false and the title is not set here.
		if (getArguments() != null && getArguments().get(
				"my_info_incomplete") != null) {

			isIncompleteProfile = getArguments().getBoolean(
					"my_info_incomplete", false);
			((BaseActivity) getActivity()).setActionBarTitle(getTitleText());
		}

		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		LoginResponse loginResponse = ApplicationDataManager.getInstance()
                .getLoggedInUser();

		// With no logged-in user the app restarts, and no click listeners or business object are
		// set up; the inflated view is still returned.
		if (loginResponse == null) {
			Utils.restartApp(getActivity());
		} else {
			profileImageView = (ResizableImageView) view
					.findViewById(R.id.customImageView);

			userOperationsBusinessObject = new UserOperationsBusinessObject(
					getActivity());

			Button chooseButton = (Button) view
					.findViewById(R.id.chooseButton);
			chooseButton.setOnClickListener(this);
			
			Button takeButton = (Button) view
					.findViewById(R.id.takeButton);
			takeButton.setOnClickListener(this);

			
			Button searchButton = (Button) view
					.findViewById(R.id.searchButton);
			searchButton.setOnClickListener(this);

			view.findViewById(R.id.deleteButton).setOnClickListener(this);

			LinearLayout addLaterLayout = (LinearLayout) view
                    .findViewById(R.id.add_later_layout);
			addLaterLayout.setOnClickListener(this);

			LinearLayout nextLayout = (LinearLayout) view
                    .findViewById(R.id.next_layout);
			nextLayout.setOnClickListener(this);

		}
		return view;
	}

	@Override
	public void onClick(View v) {

		// Every branch except delete first logs an event, with its category picked by
		// isIncompleteProfile.
		switch (v.getId()) {
		case R.id.chooseButton:
			if (isIncompleteProfile) {
				getTracker().trackEvent(
						"AGENTS_STEPS_ANDROID",
						"Agent_Photo_Choose",
						getTracker().getUsersDetailsString());
			} else {
				getTracker().trackEvent(
						"AGENTS_MY_INFO_ANDROID",
						"Agent_Photo_Choose",
						getTracker().getUsersDetailsString());
			}
			dispatchGalleryIntent();
			break;

        case R.id.takeButton:
            if (isIncompleteProfile) {
                getTracker().trackEvent(
                        "AGENTS_STEPS_ANDROID",
                        "Agent_Photo_Take",
                        getTracker().getUsersDetailsString());
            } else {
                getTracker().trackEvent(
                        "AGENTS_MY_INFO_ANDROID",
                        "Agent_Photo_Take",
                        getTracker().getUsersDetailsString());
            }
            dispatchTakePictureIntent();
            break;
		case R.id.searchButton:
			if (isIncompleteProfile) {
				getTracker().trackEvent(
						"AGENTS_STEPS_ANDROID",
						"Agent_Photo_Search",
						getTracker().getUsersDetailsString());
			} else {
				getTracker().trackEvent(
						"AGENTS_MY_INFO_ANDROID",
						"Agent_Photo_Search",
						getTracker().getUsersDetailsString());
			}

			// Opens the web search screen flagged as a profile-picture search instead of handling
			// a result here.
			Bundle bd = new Bundle();
			bd.putBoolean("is_profile_search", true);
			WebSearchFragment webSearchFragment = new WebSearchFragment();
			webSearchFragment.setArguments(bd);
			((BaseActivity) getActivity()).goToView(webSearchFragment);
			break;

		case R.id.deleteButton:
			// Paired with the finished broadcast sent by both delete callbacks.
			getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_STARTED"));
			userOperationsBusinessObject.deleteProfileImage(this);
			break;

		case R.id.add_later_layout:
			if (isIncompleteProfile) {
				getTracker().trackEvent(
						"AGENTS_STEPS_ANDROID",
						"Agent_Photo_Add_Later",
						getTracker().getUsersDetailsString());
			} else {
				getTracker().trackEvent(
						"AGENTS_MY_INFO_ANDROID",
						"Agent_Photo_Add_Later",
						getTracker().getUsersDetailsString());
			}

            // Skips ahead without cropping, saving or uploading anything.
            FlurryUtility.logAgentFlurryEvent("Agent_Photo_Add_Later");
			// go to next view
            ((BaseActivity) getActivity()).goToNextView();

			break;

		case R.id.next_layout:
			if (isIncompleteProfile) {
				getTracker().trackEvent(
						"AGENTS_STEPS_ANDROID",
						"Agent_Photo_Submit",
						getTracker().getUsersDetailsString());
			} else {
				getTracker().trackEvent(
						"AGENTS_MY_INFO_ANDROID",
						"Agent_Photo_Submit",
						getTracker().getUsersDetailsString());
			}

            FlurryUtility.logAgentFlurryEvent("Agent_Photo_Submit");

            // save the modified picture
            savePicture();
			
			break;

		default:
			break;
		}
	}

    private void dispatchGalleryIntent() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE_REQUEST_CODE);
    }

    /**
     * Launches the camera only if some activity can handle the capture intent and the output file
     * was created; otherwise the tap does nothing. The photo is written to the file named by
     * EXTRA_OUTPUT, so onActivityResult reads tempFile rather than the result intent.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                ex.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                // A hint extra for which camera to use; the camera app may ignore it.
                takePictureIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            }
        }
    }

    /**
     * Makes the image folder if needed, then creates a uniquely named file in it. createTempFile
     * inserts a generated part between prefix and suffix, giving a name like "<email
     * hash>_profile_picture.png<digits>.png"; the hash may be negative. The file is kept in
     * tempFile before it is returned so its path can be saved in state.
     */
    private File createImageFile() throws IOException {
        File imageFileParentFolder = new File(ApplicationDataManager.IMAGE_STORAGE_FOLDER_PATH);
        if (!imageFileParentFolder.exists()) {
            imageFileParentFolder.mkdirs();
        }

        tempFile = File.createTempFile(
                ApplicationDataManager.getInstance().getLoggedUserEmail(getActivity()).hashCode() + "_profile_picture.png",  /* prefix */
                ".png",         /* suffix */
                imageFileParentFolder.getAbsoluteFile()      /* directory */
        );
        return tempFile;
    }

	@Override
	public int getLayoutResourceId() {
		return R.layout.choose_profile_photo_layout;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Keeps the attached activity; getTitleText reads its string resources through it.
		mActivity = (OnBoardingActivity) activity;
	}

	/**
	 * Uses the resource title when attached and an English literal when not. In the
	 * incomplete-profile flow a step counter is appended: "(2 of 3)" when the user's partner
	 * company code matches one particular value, "(2 of 4)" otherwise, including when the user or
	 * code is null.
	 */
	@Override
	public String getTitleText() {

        String title;
		if (getActivity() != null) {
			title = mActivity
					.getString(R.string.choose_your_photo_title);
		} else {
			title = "Choose your photo";
		}

		if (isIncompleteProfile) {
            LoginResponse loggedInUser = ApplicationDataManager.getInstance().getLoggedInUser();

            if ((loggedInUser != null) && (loggedInUser.getPartnerCompanyCode() != null)
                    && (loggedInUser.getPartnerCompanyCode().equals("GENWORTH"))) {

                title += " (2 of 3)";

            } else {
                title += " (2 of 4)";
            }
		}

		return title;
	}

	@Override
	public BaseFragment getNextContentFragment() {
		// The next step receives the same incomplete-profile flag so its analytics and title
		// follow the same flow.
		ChooseLogoFragment nextFragment = new ChooseLogoFragment();
		Bundle bd = new Bundle();
		bd.putBoolean("my_info_incomplete", isIncompleteProfile);
		nextFragment.setArguments(bd);
		return nextFragment;
	}

	@Override
	public boolean isActionRightEnabled() {

		// Re-reads the flag from arguments rather than relying on onCreateView having already set
		// it.
		if (getArguments() != null && getArguments().get(
				"my_info_incomplete") != null) {

			isIncompleteProfile = getArguments().getBoolean(
					"my_info_incomplete", false);
		}

		return !isIncompleteProfile;
	}

	@Override
	public int getActionRightLabelResourceId() {

		if (getArguments() != null && getArguments().get(
				"my_info_incomplete") != null) {

			isIncompleteProfile = getArguments().getBoolean(
					"my_info_incomplete", false);
		}

		// Returns 0, no label, in the incomplete-profile flow, matching isActionRightEnabled
		// returning false there.
		return !isIncompleteProfile ? R.string.action_close : 0;
	}

	/**
	 * Logs a close event only outside the incomplete-profile flow, then opens the dashboard and
	 * finishes this activity. It returns null rather than a fragment to show.
	 */
	@Override
	public BaseFragment getRightActionView() {

		if (!isIncompleteProfile) {
			getTracker().trackEvent(
					"AGENTS_MY_INFO_ANDROID",
					"Agent_My_Info_Close",
					getTracker().getUsersDetailsString());
		}

		Intent dashboardIntent = new Intent(getActivity(),
				DashboardActivity.class);
		dashboardIntent.addFlags(Utils.getFlagsForDashboard());
		startActivity(dashboardIntent);
		getActivity().finish();
		return null;
	}

	@Override
	public boolean isActionLeftCancel() {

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

	/**
	 * Decodes the image at the Uri through the content resolver, then saves it as
	 * "profile_picture.png" under the logged-in user's email.
	 */
	private void savePicture(Uri selectedImageUri) {
		HomePictureGalleryLoader imageLoader = new HomePictureGalleryLoader(
				selectedImageUri, getActivity().getContentResolver());
		try {
			
            Bitmap selectedImage = imageLoader.getBitmap();
			// This fragment is the listener, so onImageSavedSuccess reloads the image view. Any
			// failure to load or save is printed and shown in a toast, and the view is left unchanged.
			ImageResourceHelper.getInstance(getActivity()).saveBitmap(
					selectedImage, "profile_picture.png",
                    ApplicationDataManager.getInstance().getLoggedUserEmail(getActivity()), this);

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getActivity(),
					getActivity().getString(R.string.image_not_saved), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Only RESULT_OK is handled; cancelled picks and captures change nothing. The image cache is
	 * cleared after either kind of result.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {

			if (requestCode == SELECT_PICTURE_REQUEST_CODE) {
				// The gallery returns the chosen image as the intent's data Uri.
				Uri selectedImageUri = data.getData();

				savePicture(selectedImageUri);
			}
            if(requestCode == REQUEST_IMAGE_CAPTURE){
                // The capture is saved from tempFile, then the file is deleted.
                savePicture(Uri.fromFile(tempFile));
                tempFile.delete();
            }

			// CLEAR CACHE AFTER IMAGE SAVED
			ImageResourceHelper.getInstance(getActivity()).clearCache();
		}
	}

    /**
     * Crops whatever the image view currently shows, so the user's framing in the resizable view
     * decides the result.
     */
    private void savePicture() {
        // 1. Capture the profile image view as a bitmap
        Bitmap bitmap = loadBitmapFromView(profileImageView);


        // 2. Get the screen size to compute top/left of the crop area
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;

        if (height > 1280) {
   			// The crop box is centred horizontally on the screen, since each left margin is half
   			// its width. Its top is set by a fixed margin above the screen's middle. Example at
   			// 1080x1920: left = 540 - 291 = 249, top = 960 - 690 = 270, and the box is 582x640.
   			// createAndSaveImage keeps the box inside the captured view bitmap.
   			createAndSaveImage(bitmap, width / 2 - LARGE_SCREEN_PIC_MARGIN_LEFT, height / 2 - LARGE_SCREEN_PIC_MARGIN_TOP, LARGE_SCREEN_PIC_WIDTH, LARGE_SCREEN_PIC_HEIGHT);
   		} else if (height <= 1280 && height > 800) {
   			// Example at 720x1280: left = 360 - 200 = 160, top = 640 - 450 = 190, and the box is
   			// 400x440.
   			createAndSaveImage(bitmap, width / 2 - NORMAL_SCREEN_PIC_MARGIN_LEFT, height / 2 - NORMAL_SCREEN_PIC_MARGIN_TOP, NORMAL_SCREEN_PIC_WIDTH, NORMAL_SCREEN_PIC_HEIGHT);
   		} else {
   			// Example at 480x800: left = 240 - 131 = 109, top = 400 - 300 = 100, and the box is
   			// 262x288.
   			createAndSaveImage(bitmap, width / 2 - MEDIUM_SCREEN_PIC_MARGIN_LEFT, height / 2 - MEDIUM_SCREEN_PIC_MARGIN_TOP, MEDIUM_SCREEN_PIC_WIDTH, MEDIUM_SCREEN_PIC_HEIGHT);
   		}
   }

   /**
    * Looks for a profile picture file for the user's email; for a LinkedIn sign-up with no such
    * file it tries the path for the LinkedIn email. If no file exists the flow goes straight to
    * the next view with no crop or upload. Otherwise the crop is saved and the upload starts from
    * the save callback.
    */
   private void createAndSaveImage(Bitmap bitmap, int offsetLeft, int offsetTop, int width, int height) {
        final String imagePath;
        String imageFilePath = ApplicationDataManager
                .getInstance()
                .getCurrentProfilePicPath(
                        ApplicationDataManager
                                .getInstance()
                                .getLoggedUserEmail(
                                        getActivity()));
        File imageFile = new File(imageFilePath);
        if (!imageFile.exists() && ApplicationDataManager.getInstance().isLinkedInSignUp()) {
            imageFilePath = ApplicationDataManager.getInstance()
                    .getCurrentProfilePicPath(
                        ApplicationDataManager.getInstance().getLinkedInEmailString());
        }
        imagePath = imageFilePath;
        imageFile = new File(imageFilePath);

   		if (imageFile != null && imageFile.exists()) {
   			// Keep the crop box inside the view-sized bitmap.
   			offsetLeft = Math.max(0, Math.min(offsetLeft, bitmap.getWidth() - 1));
   			offsetTop = Math.max(0, Math.min(offsetTop, bitmap.getHeight() - 1));
   			// Example: a 500x600 bitmap with left 249 and width 582 gives width 500 - 249 = 251; a
   			// top of -50 becomes 0.
   			width = Math.min(width, bitmap.getWidth() - offsetLeft);
   			height = Math.min(height, bitmap.getHeight() - offsetTop);
   			final Bitmap resultBitmap = Bitmap.createBitmap(bitmap,
   					offsetLeft, offsetTop, width, height);

   			ImageResourceHelper.getInstance(getActivity()).saveBitmap(
   					resultBitmap, "profile_picture.png", ApplicationDataManager.getInstance().getLoggedUserEmail(getActivity()), new OnImageSavedListener() {
						@Override
						public void onImageSavedSuccess() {
							// Upload starts only when a non-empty path was found; the started
							// broadcast is paired with the finished one in both upload callbacks.
							if (imagePath != null && !imagePath.equals("")) {
		                        getActivity()
		                                .sendBroadcast(
		                                        new Intent(
		                                                "ACTION_BUSINESS_OPERATION_STARTED"));
		                        // The uploaded path is derived from the logged-in user's email,
		                        // the same key saveBitmap was given.
		                        userOperationsBusinessObject
		                                .uploadProfileImage(ApplicationDataManager
		                                        .getInstance()
		                                        .getCurrentProfilePicPath(
		                                                ApplicationDataManager
		                                                        .getInstance()
		                                                        .getLoggedUserEmail(
                                                                        getActivity())),
                                                ChoosePhotoFragment.this);
		                    }
						}
					});
   		}else{
   			((BaseActivity) getActivity()).goToNextView();
   		}
   }


    /**
     * Draws the view onto a new ARGB_8888 bitmap of its current size. Filling it with white first
     * turns any transparent area white. The view is laid out again at its existing bounds before
     * drawing. A view with zero width or height makes createBitmap throw IllegalArgumentException.
     */
    public static Bitmap loadBitmapFromView(View view) {
        Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);

        canvas.drawColor(Color.WHITE);
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        view.draw(canvas);

        return bmp;
    }

    @Override
    public String getFragmentTag() {
    	// The class name serves as the fragment tag, so every instance shares one tag.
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
	public boolean isActionLeftMenu() {

		return false;
	}

	/**
	 * Ends the progress state started before the upload and moves on.
	 */
	@Override
	public void onAgentPictureUploadSuccess(String successMessage) {
        getActivity()
                .sendBroadcast(
                        new Intent(
                                "ACTION_BUSINESS_OPERATION_FINISHED"));
		((BaseActivity) getActivity()).goToNextView();
	}

	@Override
	public void onAgentPictureUploadError(String errorMessage) {
        getActivity()
                .sendBroadcast(
                        new Intent(
                                "ACTION_BUSINESS_OPERATION_FINISHED"));
		Toast.makeText(getActivity(),
				getActivity().getString(R.string.image_not_saved),
				Toast.LENGTH_SHORT).show();
		((BaseActivity) getActivity()).goToNextView();
	}

	/**
	 * Called after a gallery or camera image is saved, so the view shows the new file.
	 */
	@Override
	public void onImageSavedSuccess() {
		profileImageView.reloadImage();
	}

	/**
	 * The backend puts its default picture back. The stored file goes too, so the view is emptied
	 * and Next has nothing to upload.
	 */
	@Override
	public void onAgentPictureDeleteSuccess(String responseString) {
		getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
		new File(ApplicationDataManager.getInstance().getCurrentProfilePicPath(
				ApplicationDataManager.getInstance().getLoggedUserEmail(getActivity()))).delete();
		profileImageView.setImageDrawable(null);
	}

	/**
	 * On failure the stored file and the view are left as they were; only the progress state ends
	 * and a toast is shown.
	 */
	@Override
	public void onAgentPictureDeleteError(String errorMessage) {
		getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
		Toast.makeText(getActivity(), R.string.image_not_deleted, Toast.LENGTH_SHORT).show();
	}
}
