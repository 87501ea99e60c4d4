/*
 * Lets the user give a property a picture, either picked through a content chooser or taken with
 * the camera. The picture is saved through UserAppImageResourceHelper, and the questionnaire moves
 * on when the save reports back. Camera shots go to a temp file whose path survives fragment
 * recreation through the saved state. In the edit flow Done, and in the add-picture flow the next
 * step, send the property edit, plus an image upload when a local path is set. A successful edit
 * reloads the property details, then appliances and receipts, then the agent's vendors, and
 * finally finishes the activity and opens BaseTabBarActivity for that property.
 */
package com.meltaza.homekeepruserapp.fragments.questionnairefragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.utils.Utils;
import com.meltaza.homekeepruserapp.activities.BaseTabBarActivity;
import com.meltaza.homekeepruserapp.activities.QuestionnaireActivity;
import com.meltaza.homekeepruserapp.businessobjects.ApplianceReceiptRequestModel;
import com.meltaza.homekeepruserapp.businessobjects.PropertyOperationsBusinessObject;
import com.meltaza.homekeepruserapp.businessobjects.ReminderOperationBusinessObject;
import com.meltaza.homekeepruserapp.datamodels.entities.Vendor;
import com.meltaza.homekeepruserapp.datamodels.response.AgentVendorListResponse;
import com.meltaza.homekeepruserapp.datamodels.response.LoginResponse;
import com.meltaza.homekeepruserapp.datamodels.response.UploadImageResponseData;
import com.meltaza.homekeepruserapp.datamodels.response.UserPropertyResponse;
import com.meltaza.homekeepruserapp.datasource.ApplicationDataManager;
import com.meltaza.homekeepruserapp.datasource.listeners.OnEditPropertyForUserListener;
import com.meltaza.homekeepruserapp.datasource.listeners.OnGetUserPropertyDetailsListener;
import com.meltaza.homekeepruserapp.datasource.listeners.OnGetVendorsForAgentListener;
import com.meltaza.homekeepruserapp.datasource.listeners.OnGetVendorsForZipCodesListener;
import com.meltaza.homekeepruserapp.datasource.listeners.OnPropertyImageUploadListener;
import com.meltaza.homekeepruserapp.fragments.BaseFragment;
import com.meltaza.homekeepruserapp.listeners.OnImageSavedListener;
import com.meltaza.homekeeprproapp.utils.HomePictureGalleryLoader;
import com.meltaza.homekeepruserapp.utils.QuestionnaireManager;
import com.meltaza.homekeepruserapp.utils.UserAppImageResourceHelper;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * @class AddHomePictureFragment
 * Asks for a picture of the house, using the camera or letting the user pick it up from the gallery
 */
public class AddHomePictureFragment extends BaseFragment implements View.OnClickListener,
        OnEditPropertyForUserListener, OnGetVendorsForAgentListener, OnGetVendorsForZipCodesListener,
        OnPropertyImageUploadListener, OnGetUserPropertyDetailsListener ,OnImageSavedListener {

	/**
	 * Returned as the fragment tag and also used as the log tag.
	 */
	private static final String FRAGMENT_TAG = "AddHomePictureFragment";

	/**
	 * Key for identify enter in this fragment in add property flow
	 */
	public static final String ADD_PROPERTY_PIC_KEY = "add_property_picture";

	/**
	 * Variable indicating if edition of property has been launched
	 */
	private boolean isEditProperty;
	
	/**
	 * Variable indicating if picture has been prepared
	 */
	private boolean isImagePrepared;

	/**
	 * Request codes let onActivityResult tell a gallery pick (1) from a camera capture (2).
	 */
	private static final int SELECT_PICTURE_REQUEST_CODE = 1;

	private static final int REQUEST_IMAGE_CAPTURE = 2;

	/**
	 * Variable indicating if user has entered in this fragment in order to only edit the image
	 */
	private boolean isAddHomePicture;

	/**
	 * This business object, the property, the reminder object and the context below are set only
	 * when a user was logged in at view creation.
	 */
	private PropertyOperationsBusinessObject propertyOperationsBusinessObject;

	/**
	 * Property being created or edited, read from ApplicationDataManager. The field still holds it
	 * after the shared copy is set to null, so startMyHomeActivity can pass its id.
	 */
	private UserPropertyResponse currentUserPropertyResponse;

	private ReminderOperationBusinessObject reminderOperationBusinessObject;

	/**
	 * Fallback for when getActivity() returns null, used by the error toast and by
	 * startMyHomeActivity.
	 */
	private Context context;

	/**
	 * Unknown property id constant
	 */
	public static final String UNKNOWN_PROPERTY_ID = "UNKNOWN_PROPERTY_ID";

	/**
	 * Date format
	 */
	public static final String PICTURE_FORMAT_DATE = "yyyy-MM-dd_HH:mm";

	/**
	 * Reset to false on each view creation and set true by any Done tap or by a saved picture. It
	 * goes back to false when the edit request fails, so Done can be used again.
	 */
	private boolean donePressed;
	/**
	 * Camera output file made by createImageFile; it is read and then deleted after a successful
	 * capture.
	 */
	private File tempFile;

	private static final String TEMP_FILE_PATH = "TEMP_FILE_PATH";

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
		// Stored only once a capture file exists; onCreate reads it back.
		if (tempFile != null) {
			outState.putString(TEMP_FILE_PATH, tempFile.getAbsolutePath());
		}
	}

    /**
	 * {@inheritDoc} 
	 */
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		Bundle args = getArguments();
		// Without arguments both flags stay false, which is the plain questionnaire flow.
		if (args != null) {
			isEditProperty = args.getBoolean("edit_property");
			isAddHomePicture = args.getBoolean(ADD_PROPERTY_PIC_KEY);
		}

        // Hides any open keyboard before the picture screen shows. Failures are only printed, so
        // view creation goes on.
        try {
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null && getActivity().getCurrentFocus() != null) {
                inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            }
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } catch (Exception e) {
            e.printStackTrace();
        }
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        LoginResponse loginResponse = ApplicationDataManager.getInstance().getLoggedUser();
        // With no logged user the app is restarted and none of the fields or listeners below are
        // set, but the root view is still returned.
        if (loginResponse == null) {
            Utils.restartApp(getActivity());
        } else {
            context = rootView.getContext();

            propertyOperationsBusinessObject = new PropertyOperationsBusinessObject(getActivity());
            reminderOperationBusinessObject = new ReminderOperationBusinessObject(getActivity());

            // Snapshot of the open property; sendFinishedEditPropertyRequest reads it again just
            // before sending.
            currentUserPropertyResponse = ApplicationDataManager.getInstance().getCurrentOpenUserPropertyInstance();

            ((QuestionnaireActivity) getActivity()).createQuestionnaireManager(isEditProperty);

            LinearLayout choosePictureLayout = (LinearLayout) rootView.findViewById(R.id.choosePicContainer);
            choosePictureLayout.setOnClickListener(this);

            LinearLayout takePictureLayout = (LinearLayout) rootView.findViewById(R.id.takePicContainer);
            takePictureLayout.setOnClickListener(this);
            
            Button doneButton = (Button) rootView.findViewById(R.id.done_button);
            doneButton.setOnClickListener(this);
            
            // Done shows only in the edit and add-picture flows; the plain flow moves on through
            // the right action.
            doneButton.setVisibility((isEditProperty || isAddHomePicture) ? View.VISIBLE : View.GONE);
            donePressed = false;
        }
		    
		return rootView;
	}

    /**
	 * {@inheritDoc} 
	 */
	@Override
	public int getTitleResourceId() {
		return R.string.add_home_pic_text;
	}

	/**
	 * {@inheritDoc} 
	 */
	@Override
	public BaseFragment getNextContentFragment() {
		QuestionFragment qFragment = null;
		// In the add-picture flow this starts the save requests and returns null, so no question
		// follows. Otherwise it returns the first question.
		if (isAddHomePicture) {
            // Marks the start of a business operation; the matching finished broadcast is sent
            // from startMyHomeActivity.
            getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_STARTED"));
			//Clear cached image
			UserAppImageResourceHelper.getInstance(getActivity()).clearCache();
			sendFinishedEditPropertyRequest();
		} else {
			qFragment = getQuestionFragment();
		}
		return qFragment;
	}

	/**
	 * {@inheritDoc} 
	 */
	@Override
	public BaseFragment getRightActionView() {
        // Always the first question, whatever the flow.
        return getQuestionFragment();
	}
	
	private QuestionFragment getQuestionFragment() {
		QuestionFragment result = null;
		Bundle bundle = new Bundle();
		bundle.putBoolean("edit_property", isEditProperty);
        QuestionnaireManager questionnaireManager = ((QuestionnaireActivity) getActivity()).getQuestionnaireManagerInstance();
        // The manager is created on demand when the activity does not hold one yet.
        if (questionnaireManager == null) {
            ((QuestionnaireActivity) getActivity()).createQuestionnaireManager(isEditProperty);
            questionnaireManager = ((QuestionnaireActivity) getActivity()).getQuestionnaireManagerInstance();
        }
		// The first question reaches QuestionFragment under question_key, together with the edit
		// flag.
		bundle.putSerializable("question_key", questionnaireManager.getFirstQuestion());
		result = new QuestionFragment();
		result.setArguments(bundle);
		return result;
	}

    /**
	 * {@inheritDoc} 
	 */
	@Override
	public int getLayoutResourceId() {
		return R.layout.userapp_add_home_pic_layout;
	}
	
	/**
	 * {@inheritDoc} 
	 */
	@Override
	public String getFragmentTag() {
		return FRAGMENT_TAG;
	}

	/**
	 * {@inheritDoc} 
	 */
	@Override
	public void onClick(View view) {

		switch (view.getId()) {
	    		case R.id.choosePicContainer:
	    			dispatchGalleryIntent();
	    			break;
				case R.id.takePicContainer:
					dispatchTakePictureIntent();
					break;
	    		case R.id.done_button:
	    		    // Repeat taps do nothing once donePressed is set, and it becomes true after
	    		    // every Done tap, whichever branch ran.
	    		    if (!donePressed) {
    			    	// Add-picture flow: Done only finishes the activity and sends no requests.
    			    	if (getArguments().getBoolean(ADD_PROPERTY_PIC_KEY)) {
    			    		// Only the picture was being added. Finish Activity
    			    		getActivity().finish();
    			    	} 
    			    	else {
    			        
    			            getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_STARTED"));

    			    		//Clear cached image
    			    		UserAppImageResourceHelper.getInstance(getActivity()).clearCache();
    			    		
    			    		sendFinishedEditPropertyRequest();
    				    }
	    		    }
		    		donePressed = true;
	    		    break;
	    		default:
	    			break;
	    }
	}

	private void sendFinishedEditPropertyRequest() {
		
		currentUserPropertyResponse = ApplicationDataManager.getInstance().getCurrentOpenUserPropertyInstance();
		// The upload is sent only when a local image path is set, while the edit is always sent.
		// The two are not chained and the upload callbacks do nothing, so the flow continues from
		// the edit result.
		if (currentUserPropertyResponse.getLocalImagePath() != null) {
			propertyOperationsBusinessObject.uploadPropertyImage(currentUserPropertyResponse.getLocalImagePath(),
					currentUserPropertyResponse.getId(), this);
		}
	    propertyOperationsBusinessObject.editUserProperty(currentUserPropertyResponse,
	    		currentUserPropertyResponse.getId(), false, this);
	}

	private void dispatchGalleryIntent() {
		Intent intent = new Intent();
		// Any image MIME type; the chooser lets the user pick which app supplies it.
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE_REQUEST_CODE);
	}
	
	/**
	 * Nothing happens when no camera app can handle the intent or when the output file cannot be
	 * created.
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
	            // With EXTRA_OUTPUT the camera writes the image into photoFile, so
	            // onActivityResult reads tempFile rather than the returned intent.
	            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
	                    Uri.fromFile(photoFile));
	            startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
	        }
	    }
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Cancelled or failed results are ignored.
	    if ((resultCode == Activity.RESULT_OK)) {
		    if (requestCode == SELECT_PICTURE_REQUEST_CODE) {
		    	// When an Image is picked
		    	Uri selectedImageUri = data.getData();
		    	savePropertyPicture(selectedImageUri);
		    }
	        if (requestCode == REQUEST_IMAGE_CAPTURE) {
	        	Log.d(FRAGMENT_TAG, "Image saved succesfully");
	        	// The captured file is loaded and saved as the property picture, and only then is
	        	// the temp file deleted.
	        	savePropertyPicture(Uri.fromFile(tempFile));
	        	tempFile.delete();
	        }
	        // Cached images are dropped after either successful result, even when
	        // savePropertyPicture caught a failure.
	        UserAppImageResourceHelper.getInstance(getActivity()).clearCache();
	    } 
	}
	
	/**
	 * Loads the bitmap from the Uri and saves it under a name built from the property. The helper
	 * is given this fragment as listener, and onImageSavedSuccess then moves the questionnaire on.
	 */
	private void savePropertyPicture(Uri selectedImageUri) {
    	// Convert Uri to Bitmap
    	HomePictureGalleryLoader homePictureGalleryLoader = 
    			new HomePictureGalleryLoader(selectedImageUri, getActivity().getContentResolver());
    	try {
    		Bitmap selectedImage = homePictureGalleryLoader.getBitmap();
    		
    		String propertyId = currentUserPropertyResponse.getId();
    		// A property with no id yet gets UNKNOWN_PROPERTY_ID_ plus the current time in
    		// PICTURE_FORMAT_DATE, so the name changes from minute to minute.
    		if (propertyId == null) {

    			SimpleDateFormat sdf = new SimpleDateFormat(PICTURE_FORMAT_DATE, Locale.US);

    			String imageName = sdf.format(new Date());

    			propertyId = UNKNOWN_PROPERTY_ID + "_" + imageName;
    		}
    		// Use the image url hash as the file id
    		else {
    			// With an id, the name is the decimal hashCode of the image URL, which can be
    			// negative, e.g. a hash of -42 gives the name -42.
    			propertyId = String.valueOf(currentUserPropertyResponse.getImageUrl().hashCode());
    		}
    		
    		// Save Bitmap in file
    		UserAppImageResourceHelper.getInstance(getActivity()).saveBitmap(selectedImage, propertyId, AddHomePictureFragment.this);
    		// Switches the right action label from skip to next.
    		isImagePrepared = true;
    		// Once a picture has been saved, onClick treats later Done taps as already handled.
    		donePressed = true;
		
    	} catch (Exception e) {
    		// Any failure while loading or saving is printed and leaves both flags unchanged.
    		e.printStackTrace();
    	}
	}
	
    /**
     * Builds the camera output file with the same naming rule as savePropertyPicture and keeps it
     * in tempFile.
     */
    private File createImageFile() throws IOException {
    	
		String propertyId = currentUserPropertyResponse.getId();
		if (propertyId == null) {

			SimpleDateFormat sdf = new SimpleDateFormat(PICTURE_FORMAT_DATE, Locale.US);

			String imageName = sdf.format(new Date());

			propertyId = UNKNOWN_PROPERTY_ID + "_" + imageName;
		}
		// Use the image url hash as the file id
		else {
			propertyId = String.valueOf(currentUserPropertyResponse.getImageUrl().hashCode());
		}
		
	    // Create an image file name
	    String imageFileName = propertyId;
	    // The image folder is created on first use.
	    File imageFileParentFolder = new File(ApplicationDataManager.IMAGE_STORAGE_FOLDER_PATH);
	    if (!imageFileParentFolder.exists()) {
	    	imageFileParentFolder.mkdirs();
	    }
	    // createTempFile inserts a unique part between the prefix and .png, so repeated captures
	    // for one property do not overwrite each other.
	    File image = File.createTempFile(
	        imageFileName,  /* prefix */
	        ".png",         /* suffix */
	        imageFileParentFolder.getAbsoluteFile()      /* directory */
	    );

	    // Keep the file to read it back once the camera returns
	    tempFile = image;
	    return image;
	}

	/**
	 * {@inheritDoc} 
	 */
	@Override
	public boolean isActionRightEnabled() {
		// The add-picture flow has no right action, and there the left action becomes cancel.
		return !isAddHomePicture;
	}

	/**
	 * {@inheritDoc} 
	 */
	@Override
	public int getActionRightLabelResourceId() {
		// Skip until a picture has been saved, then next.
		return isImagePrepared ? R.string.action_next : R.string.action_skip;
	}

	/**
	 * {@inheritDoc} 
	 */
	@Override
	public boolean isActionLeftCancel() {
		return isAddHomePicture;
	}

	/**
	 * {@inheritDoc} 
	 */
	@Override
	public boolean isActionLeftEnabled() {
		return true;
	}

	/**
	 * {@inheritDoc} 
	 */
	@Override
	public boolean isHomeActionBar() {
        return false;
	}

	/**
	 * {@inheritDoc} 
	 */
	@Override
	public String getTitleText() {
		return null;
	}

	/**
	 * {@inheritDoc} 
	 */
	@Override
	public void onEditUserPropertySuccess(UserPropertyResponse userPropertyResponse) {
		// Requests the property details. The default-property check and badge update run right
		// after that request is sent, without waiting for it.
		finishEditingProperty(userPropertyResponse);

		//Check if this property is the default
		ApplicationDataManager.getInstance().checkForDefaultProperty();

        ApplicationDataManager.sendUpdateBadgesIfNeeded(getActivity(), userPropertyResponse);
	}

	/**
	 * {@inheritDoc} 
	 */
	@Override
	public void onEditUserPropertyError(String errorMessage) {
		// The fragment may be detached when this callback arrives, in which case the saved context
		// is used.
		Context currentContext = getActivity() != null ? getActivity() : context;
		if (currentContext != null) {
			Toast.makeText(currentContext, errorMessage, Toast.LENGTH_SHORT).show();
		}
		// Lets Done send the request again.
		donePressed = false;
	}

	private void finishEditingProperty(UserPropertyResponse userPropertyResponse) {
		
        // Uses the id of the shared open property, not the one in the response.
        propertyOperationsBusinessObject.getUserPropertyDetails(ApplicationDataManager.getInstance().getCurrentOpenUserPropertyInstance().getId(), this);
	}

	/**
	 * Loads appliances and receipts first; vendors are requested only once those loads report
	 * finished.
	 */
	private void requestVendorList() {
		// Appliances, their categories and receipts load first, as on sign-in, so that the tabs
		// opened next have them. Then request vendors for current agent
		new ApplianceReceiptRequestModel(reminderOperationBusinessObject,
				new ApplianceReceiptRequestModel.OnReceiptAppliancesDataListener() {
					@Override
					public void onReceiptAppliacesDataListenerFinished() {
						reminderOperationBusinessObject.getVendorsForAgent(AddHomePictureFragment.this, null);
					}
				}).getAllAppliancesAndReceipts();
	}


	/**
	 * {@inheritDoc} 
	 */
	@Override
	public void onGetVendorsForAgentSuccess(AgentVendorListResponse agentVendorListResponse) {
		// Save vendors data
    	com.meltaza.homekeepruserapp.utils.Utils.saveVendorsData(agentVendorListResponse);
    	startMyHomeActivity();
	}


	/**
	 * {@inheritDoc} 
	 */
	@Override
	public void onGetVendorsForAgentError(String errorMessage) {
		// A vendor error still goes on to the home screen, only without saving vendors.
		startMyHomeActivity();
	}


	/**
	 * {@inheritDoc} 
	 */
	@Override
	public void onGetVendorsForZipCodesSuccess(List<Vendor> vendors) {
		// Zip-code vendors are wrapped in the same response type so they are saved like agent
		// vendors.
		AgentVendorListResponse agentVendorListResponse = new AgentVendorListResponse(vendors);
    	com.meltaza.homekeepruserapp.utils.Utils.saveVendorsData(agentVendorListResponse);
    	startMyHomeActivity();
	}


	/**
	 * {@inheritDoc} 
	 */
	@Override
	public void onGetVendorsForZipCodesError(String errorMessage) {
		startMyHomeActivity();
	}

	/**
	 * Ends the chain: finishes the current activity, opens BaseTabBarActivity for the property,
	 * then sends the finished broadcast.
	 */
	private void startMyHomeActivity() {
    	Context currentContext = getActivity() != null ? getActivity() : context;
    	((Activity) currentContext).finish();

        Intent myHomesIntent = new Intent(currentContext, BaseTabBarActivity.class);
        // The id comes from the field, because the shared open property was set to null in the
        // property-details callbacks.
        myHomesIntent.putExtra("user_property", currentUserPropertyResponse.getId());
		myHomesIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        currentContext.startActivity(myHomesIntent);
        
        // send the finish business operations broadcast
        currentContext.sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
	}

	/**
	 * {@inheritDoc} 
	 */
	@Override
	public boolean needAddContentFragment() {
		return true;
	}

	/**
	 * {@inheritDoc} 
	 */
	@Override
	public boolean hasSpecificBackAction() {
		return false;
	}

	/**
	 * {@inheritDoc} 
	 */
	@Override
	public void executeSpecificBackAction() {
		
	}

	/**
	 * Upload results are not acted on; the flow is driven by the edit callbacks.
	 */
	@Override
	public void onPropertyImageUploadSuccess(
			UploadImageResponseData imageUploadResponse) {
	}

	@Override
	public void onPropertyImageUploadError(String errorMessage) {
	}

    @Override
    public void onGetUserPropertySuccess(UserPropertyResponse userPropertyResponse) {
        // Stores the refreshed property and clears the open one before the vendor step.
        ApplicationDataManager.getInstance().updateCurrentPropertiesData(userPropertyResponse, getActivity());
        ApplicationDataManager.getInstance().setCurrentOpenUserPropertyInstance(null);
        // Once the property details request has finished, request the vendor list
        requestVendorList();
    }

    @Override
    public void onGetUserPropertyError(String errorMessage) {
        // Failure takes the same path, minus the data update.
        ApplicationDataManager.getInstance().setCurrentOpenUserPropertyInstance(null);
        // Once the property details request has finished, request the vendor list
        requestVendorList();
    }

    @Override
    public boolean hasSpecificCancelAction() {
        return false;
    }

    @Override
    public void executeSpecificCancelAction() {
        
    }

    /**
     * Listener callback for the saveBitmap call in savePropertyPicture; it moves the questionnaire
     * on through QuestionnaireActivity.
     */
    @Override
    public void onImageSavedSuccess() {
        ((QuestionnaireActivity) getActivity()).goToNextView();
    }

    @Override
    public boolean isAddPropertyActionVisible() {
        return false;
    }

}
