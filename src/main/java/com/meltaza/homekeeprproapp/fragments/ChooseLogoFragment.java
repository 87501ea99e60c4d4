/*
 * Lets the agent set a company logo, either during step-by-step profile setup or from the profile
 * screen. The agent can pick an image from the gallery, open a web search screen, delete the
 * current logo, skip, or submit. A gallery pick is decoded and saved locally so the
 * ResizableImageView can reload it. Next renders that view to a bitmap, crops a frame whose size
 * depends on the screen, saves and uploads it, and then refreshes the profile before moving on.
 * Each network step sits between a started and a finished broadcast. The my_info_incomplete
 * argument switches the analytics category, the title and the right action, and is passed on to
 * the next fragment.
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
import com.meltaza.homekeeprproapp.datasource.listeners.OnAgentCompanyLogoDeleteListener;
import com.meltaza.homekeeprproapp.datasource.listeners.OnAgentCompanyLogoUploadListener;
import com.meltaza.homekeeprproapp.datasource.listeners.OnGetProfileReceivedListener;
import com.meltaza.homekeeprproapp.fragments.views.ResizableImageView;
import com.meltaza.homekeeprproapp.listeners.OnImageSavedListener;
import com.meltaza.homekeeprproapp.utils.ApplicationDataManager;
import com.meltaza.homekeeprproapp.utils.FlurryUtility;
import com.meltaza.homekeeprproapp.utils.HomePictureGalleryLoader;
import com.meltaza.homekeeprproapp.utils.ImageResourceHelper;
import com.meltaza.homekeeprproapp.utils.Utils;

import java.io.File;

public class ChooseLogoFragment extends BaseFragment implements View.OnClickListener, OnAgentCompanyLogoUploadListener, OnImageSavedListener, OnGetProfileReceivedListener, OnAgentCompanyLogoDeleteListener {

	/**
	 * Request code that onActivityResult matches to recognise the gallery result.
	 */
	private static final int SELECT_PICTURE_REQUEST_CODE = 1;

	private Activity mActivity;
	private ResizableImageView profileImageView;

	private UserOperationsBusinessObject userOperationsBusinessObject;

	/**
	 * True in the step-by-step setup flow; read from the my_info_incomplete argument only when
	 * that key is present, and false otherwise.
	 */
	private boolean isIncompleteProfile;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = super.onCreateView(inflater, container, savedInstanceState);

		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		if(getArguments() != null){
			if(getArguments().get("my_info_incomplete") != null){
				// The title depends on this flag, so it is pushed to the action bar again once the
				// flag is known.
				isIncompleteProfile = getArguments().getBoolean("my_info_incomplete", false);
				((BaseActivity) getActivity()).setActionBarTitle(getTitleText());

			}

		}
		LoginResponse loginResponse = ApplicationDataManager.getInstance().getLoggedInUser();
		// Without a logged-in user the app restarts and no click listeners are set, so
		// userOperationsBusinessObject stays null.
		if(loginResponse == null){
			Utils.restartApp(getActivity());

		} else {

			profileImageView = (ResizableImageView) view.findViewById(R.id.customImageView);

			userOperationsBusinessObject = new UserOperationsBusinessObject(getActivity());

			Button chooseButton = (Button) view.findViewById(R.id.chooseButton);
			chooseButton.setOnClickListener(this);

			Button searchButton = (Button) view.findViewById(R.id.searchButton);
			searchButton.setOnClickListener(this);

			view.findViewById(R.id.deleteButton).setOnClickListener(this);

			LinearLayout addLaterLayout = (LinearLayout) view.findViewById(R.id.add_later_layout);
			addLaterLayout.setOnClickListener(this);

			LinearLayout nextLayout = (LinearLayout) view.findViewById(R.id.next_layout);
			nextLayout.setOnClickListener(this);

		}
		return view;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.deleteButton:
			// Started here; onAgentCompanyLogoDeleteSuccess and onAgentCompanyLogoDeleteError each
			// send the matching finished broadcast.
			getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_STARTED"));
			userOperationsBusinessObject.deleteLogoImage(this);
			break;
		case R.id.add_later_layout:
            if (isIncompleteProfile) {
				// The setup flow and the profile screen are tracked under separate categories, and
				// each button below follows the same split.
				getTracker().trackEvent("AGENTS_STEPS_ANDROID", "Agent_Logo_Add_Later", getTracker().getUsersDetailsString());
            } else {
				getTracker().trackEvent("AGENTS_MY_INFO_ANDROID", "Agent_Logo_Add_Later", getTracker().getUsersDetailsString());
            }
            ((BaseActivity) getActivity()).goToNextView();
			break;

		case R.id.chooseButton:
            if (isIncompleteProfile) {
				getTracker().trackEvent("AGENTS_STEPS_ANDROID", "Agent_Logo_Choose", getTracker().getUsersDetailsString());
            } else {
				getTracker().trackEvent("AGENTS_MY_INFO_ANDROID", "Agent_Logo_Choose", getTracker().getUsersDetailsString());
            }
			dispatchGalleryIntent();
			break;
		case R.id.searchButton:
            if (isIncompleteProfile) {
				getTracker().trackEvent("AGENTS_STEPS_ANDROID", "Agent_Logo_Search", getTracker().getUsersDetailsString());
            } else {
				getTracker().trackEvent("AGENTS_MY_INFO_ANDROID", "Agent_Logo_Search", getTracker().getUsersDetailsString());
            }
			WebSearchFragment webSearchFragment = new WebSearchFragment();
			((BaseActivity) getActivity()).goToView(webSearchFragment);
			break;
		case R.id.next_layout:

            if (isIncompleteProfile) {
				getTracker().trackEvent("AGENTS_STEPS_ANDROID", "Agent_Logo_Submit", getTracker().getUsersDetailsString());
            } else {
				getTracker().trackEvent("AGENTS_MY_INFO_ANDROID", "Agent_Logo_Submit", getTracker().getUsersDetailsString());
            }
				// Logged to Flurry in both flows, unlike the tracker events just above, which
				// split by flow.
				FlurryUtility.logAgentFlurryEvent("Agent_Logo_Submit");


            // The no-argument overload crops what the view currently shows; the Uri overload is
            // used only for gallery results.
            savePicture();
			break;

		default:
			break;
		}

	}

	private void dispatchGalleryIntent(){

		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		// The chooser lists apps that can return image content; the picked item comes back through
		// onActivityResult with this request code.
		startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE_REQUEST_CODE);

	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.choose_company_logo_layout;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be an OnBoardingActivity; attaching to any other activity throws
		// ClassCastException at this cast.
		mActivity = (OnBoardingActivity) activity;
	}

	@Override
	public String getTitleText() {
        String title = "Company Logo";
		// The step suffix is added only in the setup flow: partner code GENWORTH gives "Company
		// Logo (3 of 3)", and any other code, a null code or no logged-in user gives "Company Logo
		// (3 of 4)".
		if(isIncompleteProfile){
			LoginResponse loggedInUser = ApplicationDataManager.getInstance().getLoggedInUser();
			if(loggedInUser != null) {
				if(loggedInUser.getPartnerCompanyCode() != null) {
					if (loggedInUser.getPartnerCompanyCode().equals("GENWORTH")) {
						title += " (3 of 3)";
					} else {
                        title += " (3 of 4)";
					}
				} else {
                    title += " (3 of 4)";
				}

			}else {
                title += " (3 of 4)";
			}

		}
        return title;
	}

	@Override
	public BaseFragment getNextContentFragment() {

		BaseFragment fragment;
		LoginResponse loggedInUser = ApplicationDataManager.getInstance().getLoggedInUser();
		// Only the GENWORTH partner goes straight to the preview screen; every other case,
		// including no logged-in user, continues to the vendor list. Both branches pass the flag
		// on so later screens stay in the same flow.
		if(loggedInUser != null) {
			if (loggedInUser.getPartnerCompanyCode() != null) {
				if (loggedInUser.getPartnerCompanyCode().equals("GENWORTH")) {
					fragment = new PreviewScreenFragment();
					Bundle incompleteInfoArgs = new Bundle();
					incompleteInfoArgs.putBoolean("my_info_incomplete", isIncompleteProfile);
					fragment.setArguments(incompleteInfoArgs);
					return fragment;
				}
			}
		}

		fragment = new BuildVendorListFragment();
		Bundle incompleteInfoArgs = new Bundle();
		incompleteInfoArgs.putBoolean("my_info_incomplete", isIncompleteProfile);
		fragment.setArguments(incompleteInfoArgs);
		return fragment;
	}

	@Override
	public boolean isActionRightEnabled() {
		// Re-reads the flag from the arguments so the answer does not depend on onCreateView
		// having run first.
		if(getArguments() != null){
			if(getArguments().get("my_info_incomplete") != null){
				isIncompleteProfile = getArguments().getBoolean("my_info_incomplete", false);
			}
		}
		if(isIncompleteProfile){
			return false;
		}else{
			return true;
		}
	}

	@Override
	public int getActionRightLabelResourceId() {
		// Same re-read as isActionRightEnabled; 0 means no label in the setup flow, where the
		// right action is off.
		if(getArguments() != null){
			if(getArguments().get("my_info_incomplete") != null){
				isIncompleteProfile = getArguments().getBoolean("my_info_incomplete", false);
			}
		}
		if(isIncompleteProfile){
			return 0;
		}else{
			return R.string.action_close;
		}
	}

	@Override
	public BaseFragment getRightActionView() {
		// Close is tracked only on the profile screen, since the right action is disabled in the
		// setup flow.
		if (!isIncompleteProfile) {
			getTracker().trackEvent("AGENTS_MY_INFO_ANDROID", "Agent_My_Info_Close", getTracker().getUsersDetailsString());
		}
		Intent startDashboardIntent = new Intent(getActivity(), DashboardActivity.class);
		// Opens the dashboard with the flags from Utils and finishes this activity; the null
		// return means there is no fragment to show.
		startDashboardIntent.addFlags(Utils.getFlagsForDashboard());
		startActivity(startDashboardIntent);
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
	 * Decodes the picked image and saves it as company_logo.png under the logged-in user's email.
	 * onImageSavedSuccess then reloads the view. Any failure is printed and shown in a toast.
	 */
	private void savePicture(Uri selectedImageUri){

		HomePictureGalleryLoader homePictureGalleryLoader = new HomePictureGalleryLoader(selectedImageUri, getActivity().getContentResolver());
        try {
            Bitmap selectedImage = homePictureGalleryLoader.getBitmap();

            ImageResourceHelper.getInstance(getActivity()).saveBitmap(selectedImage, "company_logo.png",
                    ApplicationDataManager.getInstance().getLoggedUserEmail(getActivity()), this);
            ImageResourceHelper.getInstance(getActivity()).clearCache();

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(),
                    getActivity().getString(R.string.image_not_saved), Toast.LENGTH_SHORT).show();
        }

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick does nothing; on any OK result the image cache is cleared, whatever the
		// request code.
		if (Activity.RESULT_OK == resultCode) {
			if (SELECT_PICTURE_REQUEST_CODE == requestCode) {
				// The returned content Uri goes to savePicture(Uri), which decodes and stores the
				// image.
				Uri selectedImageUri = data.getData();
				savePicture(selectedImageUri);
			}
			ImageResourceHelper.getInstance(getActivity()).clearCache();
		}
	}

	private void savePicture(){

		// Captures the view as it is displayed, including any resizing done by the user, drawn
		// over a white background.
		Bitmap bitmap = loadBitmapFromView(profileImageView);

		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);

		// Screen-height tiers: above 1280 is large, 801 to 1280 is normal, and 800 or below is
		// medium. The frame is centred by subtracting the tier's left and top margins from half
		// the screen size, so a 1080x1920 screen uses the large tier with x = 540 -
		// LARGE_SCREEN_PIC_MARGIN_LEFT and y = 960 - LARGE_SCREEN_PIC_MARGIN_TOP.
		int heightPixels = metrics.heightPixels;
		int widthPixels = metrics.widthPixels;
		// crop region of the logo frame, sized by screen height
		if(heightPixels > 1280){
			// Sizes and margins come from ChoosePhotoFragment, so the logo and photo screens share
			// the same frame geometry.
			int x = widthPixels/2 - ChoosePhotoFragment.LARGE_SCREEN_PIC_MARGIN_LEFT;
			int y = heightPixels/2 - ChoosePhotoFragment.LARGE_SCREEN_PIC_MARGIN_TOP;
			int width = ChoosePhotoFragment.LARGE_SCREEN_PIC_WIDTH;
			int height = ChoosePhotoFragment.LARGE_SCREEN_PIC_HEIGHT;
			createAndSaveImage(bitmap, x, y, width, height);
		} else if(heightPixels <= 1280 && heightPixels > 800){
			int x = widthPixels/2 - ChoosePhotoFragment.NORMAL_SCREEN_PIC_MARGIN_LEFT;
			int y = heightPixels/2 - ChoosePhotoFragment.NORMAL_SCREEN_PIC_MARGIN_TOP;
			int width = ChoosePhotoFragment.NORMAL_SCREEN_PIC_WIDTH;
			int height = ChoosePhotoFragment.NORMAL_SCREEN_PIC_HEIGHT;
			createAndSaveImage(bitmap, x, y, width, height);
		} else {
			int x = widthPixels/2 - ChoosePhotoFragment.MEDIUM_SCREEN_PIC_MARGIN_LEFT;
			int y = heightPixels/2 - ChoosePhotoFragment.MEDIUM_SCREEN_PIC_MARGIN_TOP;
			int width = ChoosePhotoFragment.MEDIUM_SCREEN_PIC_WIDTH;
			int height = ChoosePhotoFragment.MEDIUM_SCREEN_PIC_HEIGHT;
			createAndSaveImage(bitmap, x, y, width, height);
		}

		ImageResourceHelper.getInstance(getActivity()).clearCache();
	}

	private void createAndSaveImage(Bitmap source, int x, int y, int width, int height){
		// The crop goes ahead only if a logo file already exists. The path for the logged-in email
		// is checked first; if that file is missing and the sign-up came from LinkedIn, the path
		// for the LinkedIn email is used instead.
		String imageFilePath = ApplicationDataManager.getInstance().getCurrentCompanyLogoPicturePath(ApplicationDataManager.getInstance().getLoggedUserEmail(getActivity()));
		File newImageFile = new File(imageFilePath);
		if (!newImageFile.exists()) {
			if (ApplicationDataManager.getInstance().isLinkedInSignUp()) {
				imageFilePath = ApplicationDataManager.getInstance().getCurrentCompanyLogoPicturePath(ApplicationDataManager.getInstance().getLinkedInEmailString());
			}
		}
		final String imagePath = imageFilePath;
		File imageFile = new File(imagePath);
		// With no stored logo there is nothing to crop or upload, so the flow just moves on to the
		// next view.
		if(imageFile != null && imageFile.exists()) {
			// Keep the crop box inside the view-sized bitmap.
			x = Math.max(0, Math.min(x, source.getWidth() - 1));
			y = Math.max(0, Math.min(y, source.getHeight() - 1));
			// Example: a 600-pixel-wide bitmap with x = -20 and width 700 gives x = 0 and width
			// 600, so createBitmap never reads outside the source.
			width = Math.min(width, source.getWidth() - x);
			height = Math.min(height, source.getHeight() - y);
			Bitmap clipBitmap = Bitmap.createBitmap(source,
													x, y,
													width, height);
			// The crop is saved as company_logo.png under the logged-in email even when the
			// existing file was found under the LinkedIn email, and the upload below reads that
			// logged-in path.
			ImageResourceHelper.getInstance(getActivity()).saveBitmap(clipBitmap, "company_logo.png",
					ApplicationDataManager.getInstance().getLoggedUserEmail(getActivity()), new OnImageSavedListener() {
						@Override
						public void onImageSavedSuccess() {
							if (imagePath != null && !imagePath.equals("")) {
								// The LinkedIn fallback is cleared once a save succeeds, so later
								// crops look only at the logged-in email's path.
								ApplicationDataManager.getInstance().setLinkedInSignUp(false);
								ApplicationDataManager.getInstance().setLinkedInEmailString(null);
								// Matched by the finished broadcast from the upload error, or from
								// either profile callback after a successful upload.
								getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_STARTED"));
								userOperationsBusinessObject.uploadLogoImage(ApplicationDataManager.getInstance().getCurrentCompanyLogoPicturePath(ApplicationDataManager.getInstance().getLoggedUserEmail(getActivity())), ChooseLogoFragment.this);
							}
								}
						});
		} else {
			((BaseActivity)getActivity()).goToNextView();
		}
	}

	public static Bitmap loadBitmapFromView(View v) {
		// Bitmap.createBitmap throws IllegalArgumentException for a zero width or height, so the
		// view must already have been laid out.
		Bitmap b = Bitmap.createBitmap( v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		// The white fill makes transparent areas of the logo come out white in the saved PNG.
		c.drawColor(Color.WHITE);
		// Re-applies the view's current bounds before drawing it into the canvas.
		v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
		v.draw(c);
		return b;
	}

	@Override
	public String getFragmentTag() {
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
	public boolean isActionLeftMenu() {
		return false;
	}

	@Override
	public void onImageSavedSuccess() {

		// In this class only the gallery save passes this fragment as its listener; the crop path
		// uses its own listener, which starts the upload instead.
		profileImageView.reloadImage();

	}

	@Override
	public void onAgentCompanyLogoUploadSuccess(String successMessage) {
        // Fetches the profile again so the stored user reflects the new logo; the finished
        // broadcast comes from onGetProfileSuccess or onGetProfileError, not from here.
        userOperationsBusinessObject.getDetails(this);
	}

	@Override
	public void onAgentCompanyLogoUploadError(String errorMessage) {

		getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));

		// A failed upload is reported in a toast but does not stop the flow from moving on.
		Toast.makeText(getActivity(),
				getActivity().getString(R.string.image_not_saved), Toast.LENGTH_SHORT).show();
		((BaseActivity)getActivity()).goToNextView();
	}

	@Override
	public void onGetProfileSuccess(LoginResponse loginResponse) {

		// Replaces the cached user before clearing the busy state and moving to the next view.
		ApplicationDataManager.getInstance().setLoggedInUser(loginResponse);
		getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
		((BaseActivity)getActivity()).goToNextView();

	}

	@Override
	public void onGetProfileError(String errorMessage) {
		// A failed profile refresh still moves on, without showing any message.
		getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
		((BaseActivity)getActivity()).goToNextView();
	}

	/**
	 * The backend puts its default logo back. The stored file goes too, so the view is emptied and
	 * Next has nothing to upload.
	 */
	@Override
	public void onAgentCompanyLogoDeleteSuccess(String responseString) {
		getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
		new File(ApplicationDataManager.getInstance().getCurrentCompanyLogoPicturePath(
				ApplicationDataManager.getInstance().getLoggedUserEmail(getActivity()))).delete();
		profileImageView.setImageDrawable(null);
	}

	@Override
	public void onAgentCompanyLogoDeleteError(String errorMessage) {
		getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
		// A failed delete does not navigate away; the user stays on this screen.
		Toast.makeText(getActivity(), R.string.image_not_deleted, Toast.LENGTH_SHORT).show();
	}
}
