/*
 * Collects a property's name, zip code, street, city and state as a step of the questionnaire
 * flow, in one of two modes picked by the EDIT_PROPERTY_KEY argument. In add mode, valid input is
 * written onto the currently open property held by ApplicationDataManager, and the next step is a
 * QuestionFragment built around the questionnaire manager's first question. In edit mode, the Done
 * button completes the questionnaire and starts a chain of asynchronous calls: image upload and
 * property edit, then on edit success a property details fetch, then a vendor list fetch. Each
 * path ending that chain finishes the activity and opens BaseTabBarActivity. The view fields, both
 * business objects and currentUserPropertyResponse are set in onCreateView, so every handler
 * depends on that method having run with a logged-in user.
 */
package com.meltaza.homekeepruserapp.fragments.questionnairefragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.utils.Utils;
import com.meltaza.homekeepruserapp.activities.BaseTabBarActivity;
import com.meltaza.homekeepruserapp.activities.QuestionnaireActivity;
import com.meltaza.homekeepruserapp.businessobjects.PropertyOperationsBusinessObject;
import com.meltaza.homekeepruserapp.businessobjects.ReminderOperationBusinessObject;
import com.meltaza.homekeepruserapp.datamodels.entities.PropertyDetails;
import com.meltaza.homekeepruserapp.datamodels.entities.Questionnaire;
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
import com.meltaza.homekeepruserapp.utils.QuestionnaireManager;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own listener for each asynchronous request it starts, so each callback below
 * continues the save chain.
 */
public class PropertyDetailsFragment extends BaseFragment implements OnPropertyImageUploadListener,
                                                                        OnEditPropertyForUserListener,
                                                                        OnGetUserPropertyDetailsListener,
                                                                        OnGetVendorsForAgentListener,
                                                                        OnGetVendorsForZipCodesListener
{
    /**
     * Boolean argument key read in onCreateView and getTitleResourceId, and passed on to the
     * QuestionFragment so the next step knows the mode.
     */
    public static final String EDIT_PROPERTY_KEY = "edit_property";
    public static final String USER_PROPERTY_KEY = "user_property";
    /**
     * Upper bound used by isDataValid; a 21-character zip code is rejected, a 20-character one is
     * accepted.
     */
    private static final int ZIP_CODE_MAX_LENGTH = 20;
    private EditText addressEditText;
    private EditText cityEditText;
    private EditText stateEditText;
    private EditText zipCodeEditText;
    private EditText homeNameEditText;
    private TextView zipCodeTextView;
    private TextView propertyNameTextView;

    private static final String FRAGMENT_TAG = "PropertyDetailsFragment";

    /**
     * Stays false when no arguments are given, so a fragment created without a bundle runs in add
     * mode.
     */
    private boolean isEditProperty;

    private PropertyOperationsBusinessObject propertyOperationsBusinessObject;

    /**
     * The shared open property; updateCurrentPropertyInstance writes the form values into it and
     * stores it back in ApplicationDataManager.
     */
    private UserPropertyResponse currentUserPropertyResponse;
    private ReminderOperationBusinessObject reminderOperationBusinessObject;
    /**
     * Remembered when an upload starts so the upload success callback knows which local file to
     * delete.
     */
    private String currentLocalImagePath;
    /**
     * Captured in onEditUserPropertySuccess so that onGetUserPropertyError can key the stored
     * property map with it.
     */
    private String propertyId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        propertyOperationsBusinessObject = new PropertyOperationsBusinessObject(getActivity());
        reminderOperationBusinessObject = new ReminderOperationBusinessObject(getActivity());

        Bundle args = getArguments();
        if(args != null) {
            isEditProperty = args.getBoolean(EDIT_PROPERTY_KEY);
        }
        // Add mode builds a fresh questionnaire manager up front; edit mode relies on the activity
        // already holding one when getNextContentFragment runs.
        if(!isEditProperty) {
            ((QuestionnaireActivity) getActivity()).createQuestionnaireManager(isEditProperty);
        }

        View view = super.onCreateView(inflater, container, savedInstanceState);
        LoginResponse loginResponse = ApplicationDataManager.getInstance().getLoggedUser();
        // Without a logged user the app restarts and the view is returned unwired, so the view
        // fields and the open property stay null.
        if(loginResponse == null) {
            Utils.restartApp(getActivity());
        } else {
            currentUserPropertyResponse = ApplicationDataManager.getInstance().getCurrentOpenUserPropertyInstance();
            Button doneButton = (Button) view.findViewById(R.id.done_button);
            // Only edit mode shows Done; add mode advances through the right action bar button
            // instead.
            doneButton.setVisibility(isEditProperty ? View.VISIBLE : View.GONE);
            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PropertyDetails propertyDetails = getCompletedPropertyDetails();
                    if(isDataValid(propertyDetails.getName(), propertyDetails.getZipCode())) {
                        updateCurrentPropertyInstance(propertyDetails);
                        // The returned fragment is ignored here; in edit mode the call returns
                        // null and its real effect is starting the save chain.
                        getNextContentFragment();
                    }
                }
            });
            initializeViewComponents(view);
            // The extra container and pre-filled values are only for editing; populateViewData
            // must follow initializeViewComponents because it writes into the fields bound there.
            if(isEditProperty) {
                LinearLayout editPropertyDetailsContainer = (LinearLayout) view.findViewById(R.id.editPropertyAdditionalDetailsContainer);
                editPropertyDetailsContainer.setVisibility(View.VISIBLE);
                populateViewData();
            }
        }
        return view;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.userapp_property_details_layout;
    }

    /**
     * Reads the arguments again instead of trusting the field, so the right title is returned
     * whether or not onCreateView has run.
     */
    @Override
    public int getTitleResourceId() {
        Bundle args = getArguments();
        if(args != null) {
            isEditProperty = args.getBoolean(EDIT_PROPERTY_KEY);
        }
        return isEditProperty ? R.string.edit_property_text : R.string.add_property_text;
    }

    /**
     * Copies the stored property's values into the form, assuming currentUserPropertyResponse was
     * loaded in onCreateView.
     */
    private void populateViewData() {
        homeNameEditText.setText(currentUserPropertyResponse.getName());
        zipCodeEditText.setText(currentUserPropertyResponse.getZipCode());
        addressEditText.setText(currentUserPropertyResponse.getStreetName());
        cityEditText.setText(currentUserPropertyResponse.getCityName());
        stateEditText.setText(currentUserPropertyResponse.getStateName());
    }

    private void initializeViewComponents(View view) {
        homeNameEditText = (EditText) view.findViewById(R.id.home_name_edit_text);
        if(isEditProperty){
            homeNameEditText.requestFocus();
        }
        // The name field is shown only in edit mode; in add mode it stays empty, so
        // getCompletedPropertyDetails always supplies the default name.
        homeNameEditText.setVisibility(isEditProperty ? View.VISIBLE : View.GONE);

        propertyNameTextView = (TextView) view.findViewById(R.id.propNameLabel);
        propertyNameTextView.setVisibility(View.GONE);

        zipCodeTextView = (TextView) view.findViewById(R.id.zipCodeLabel);
        zipCodeTextView.setVisibility(isEditProperty ? View.GONE:View.VISIBLE);
        if(isEditProperty){
            zipCodeTextView.requestFocus();
        }
        // The layout has two zip fields; edit mode hides the add-mode one and rebinds the field to
        // the edit-mode one, so later reads and keyboard hiding use the visible field.
        zipCodeEditText = (EditText) view.findViewById(R.id.zip_code_edit_text);
        if(isEditProperty){
            zipCodeEditText.setVisibility(View.GONE);
            zipCodeEditText = (EditText) view.findViewById((R.id.zip_code_e_edit_text));
        }
        // Makes the keyboard show a Done action on the zip field.
        zipCodeEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        addressEditText = (EditText) view.findViewById(R.id.address_edit_text);
        cityEditText = (EditText) view.findViewById(R.id.city_edit_text);
        stateEditText = (EditText) view.findViewById(R.id.state_edit_text);
    }

    /**
     * Shows at most one toast and checks the name first. For example, name "Cabin" with an empty
     * zip fails with the zip error, while a 25-character zip also fails because it exceeds
     * ZIP_CODE_MAX_LENGTH.
     */
    private boolean isDataValid(String homeName, String zipCode) {
        boolean isValid = false;
        if(homeName == null || homeName.equals("")) {
            Toast.makeText(getActivity(), R.string.home_name_error, Toast.LENGTH_SHORT).show();
        } else {
            if(zipCode == null || zipCode.equals("") || zipCode.length() > ZIP_CODE_MAX_LENGTH) {
                Toast.makeText(getActivity(), R.string.zip_code_max_limit_reached_error, Toast.LENGTH_SHORT).show();
            } else {
                isValid = true;
            }
        }
        return isValid;
    }

    /**
     * Hides the keyboard before navigating. Edit mode saves the property and returns null; add
     * mode returns the first question fragment.
     */
    @Override
    public BaseFragment getNextContentFragment() {
        InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(zipCodeEditText.getWindowToken(), 0);
        mgr.hideSoftInputFromWindow(stateEditText.getWindowToken(), 0);
        QuestionFragment fragment = null;
        if(isEditProperty) {
            completeQuestionnaire(((QuestionnaireActivity) getActivity()).getQuestionnaireManagerInstance());
        }else{
            fragment = getQuestionFragment();
        }
        return fragment;
    }

    /**
     * Answers are copied from the manager before the manager is deleted, since deleting it first
     * would lose the completed questionnaire.
     */
    private void completeQuestionnaire(QuestionnaireManager questionnaireManager) {
        ApplicationDataManager applicationDataManager = ApplicationDataManager.getInstance();
        Questionnaire currentQuestionnaire = questionnaireManager.getCompletedQuestionnaire();
        currentUserPropertyResponse.setAnswerList(currentQuestionnaire.getAnswerList());
        applicationDataManager.setCurrentOpenQuestionnaire(null);
        ((QuestionnaireActivity)getActivity()).deleteCurrentQuestionnaireManagerInstance();
        sendCompletedQuestionnaireRequest(currentUserPropertyResponse);
    }

    /**
     * The started broadcast is paired with a finished broadcast sent from the edit error callback
     * and from each vendor callback.
     */
    private void sendCompletedQuestionnaireRequest(UserPropertyResponse userPropertyResponse) {
        ((QuestionnaireActivity)getActivity()).sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_STARTED"));
        sendEditPropertyRequest(userPropertyResponse);
    }

    /**
     * The upload and the edit are sent one after the other without waiting, so the edit does not
     * depend on the upload result.
     */
    private void sendEditPropertyRequest(UserPropertyResponse userPropertyResponse) {
        if(userPropertyResponse.getLocalImagePath() != null) {
            propertyOperationsBusinessObject.uploadPropertyImage(userPropertyResponse.getLocalImagePath(), userPropertyResponse.getId(), PropertyDetailsFragment.this);
            currentLocalImagePath = userPropertyResponse.getLocalImagePath();
        }
        propertyOperationsBusinessObject.editUserProperty(userPropertyResponse, userPropertyResponse.getId(), this);
    }

    /**
     * The next step of the save chain after a successful edit is a details fetch for the same
     * property.
     */
    @Override
    public void onEditUserPropertySuccess(UserPropertyResponse userPropertyResponse) {
        // The id comes from the open property instance, not from the edit response.
        propertyId = ApplicationDataManager.getInstance().getCurrentOpenUserPropertyInstance().getId();
        propertyOperationsBusinessObject.getUserPropertyDetails(propertyId, this);
        ApplicationDataManager.getInstance().checkForDefaultProperty();
        ApplicationDataManager.sendUpdateBadgesIfNeeded(getActivity(), userPropertyResponse);
    }

    /**
     * Ends the progress state, but the activity stays open so the user can try again.
     */
    @Override
    public void onEditUserPropertyError(String errorMessage) {
        ((QuestionnaireActivity)getActivity()).sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
        Toast.makeText(getActivity(), "Error: Property could not be saved", Toast.LENGTH_SHORT).show();
    }

    /**
     * Stores the fetched property, then clears the open instance before moving on to vendors.
     */
    @Override
    public void onGetUserPropertySuccess(UserPropertyResponse userPropertyResponse) {
        ApplicationDataManager.getInstance().updateCurrentPropertiesData(userPropertyResponse, getActivity());
        ApplicationDataManager.getInstance().setCurrentOpenUserPropertyInstance(null);
        requestVendorList();
    }

    /**
     * On a fetch failure the locally held property is stored under propertyId instead, with a new
     * map created when none exists yet, so the property list still contains the edit.
     */
    @Override
    public void onGetUserPropertyError(String errorMessage) {
        Map<String, UserPropertyResponse> userPropertiesMap = ApplicationDataManager.getInstance().getCurrentUserProperties();
        UserPropertyResponse userPropertyResponse = ApplicationDataManager.getInstance().getCurrentOpenUserPropertyInstance();
        // The open instance must be read before it is set to null a few lines below.
        userPropertyResponse.setId(propertyId);
        if(userPropertiesMap == null){
            userPropertiesMap = new HashMap<>();
        }
        userPropertiesMap.put(propertyId, userPropertyResponse);
        ApplicationDataManager.getInstance().setCurrentUserProperties(userPropertiesMap);
        ApplicationDataManager.getInstance().setCurrentOpenUserPropertyInstance(null);
        requestVendorList();
    }

    /**
     * Deletes the local image only when the server reply is exactly "Success" and a path was
     * recorded; any other reply leaves the file in place.
     */
    @Override
    public void onPropertyImageUploadSuccess(UploadImageResponseData imageUploadResponse) {
        if(imageUploadResponse.getUploadResponse() != null && imageUploadResponse.getUploadResponse().equals("Success") && currentLocalImagePath != null) {
            File imageFile = new File(currentLocalImagePath);
            imageFile.delete();
        }
    }

    @Override
    public void onPropertyImageUploadError(String errorMessage) { }

    /**
     * The vendor callbacks below end the save chain.
     */
    private void requestVendorList() {
        reminderOperationBusinessObject.getVendorsForAgent(this, null);
    }

    /**
     * Saves the vendor list, then, like the error path, ends progress, closes this activity and
     * opens the home tabs.
     */
    @Override
    public void onGetVendorsForAgentSuccess(AgentVendorListResponse agentVendorListResponse) {
        com.meltaza.homekeepruserapp.utils.Utils.saveVendorsData(agentVendorListResponse);
        getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
        getActivity().finish();
        startMyHomeActivity();
    }

    /**
     * A vendor failure still leaves the flow, because the property itself was already handled.
     */
    @Override
    public void onGetVendorsForAgentError(String errorMessage) {
        getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
        getActivity().finish();
        startMyHomeActivity();
    }

    /**
     * Wraps the plain vendor list in an AgentVendorListResponse so it is stored through the same
     * path as the agent vendor list.
     */
    @Override
    public void onGetVendorsForZipCodesSuccess(List<Vendor> vendors) {
        AgentVendorListResponse agentVendorListResponse = new AgentVendorListResponse(vendors);
        com.meltaza.homekeepruserapp.utils.Utils.saveVendorsData(agentVendorListResponse);
        getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
        getActivity().finish();
        startMyHomeActivity();
    }

    @Override
    public void onGetVendorsForZipCodesError(String errorMessage) {
        getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
        getActivity().finish();
        startMyHomeActivity();
    }

    /**
     * Creates the questionnaire manager lazily if the activity has none, so the first question is
     * always available.
     */
    private QuestionFragment getQuestionFragment() {
        Bundle bundle = new Bundle();
        bundle.putBoolean(EDIT_PROPERTY_KEY, isEditProperty);
        QuestionnaireManager questionnaireManager = ((QuestionnaireActivity)getActivity()).getQuestionnaireManagerInstance();
        if(questionnaireManager == null) {
            ((QuestionnaireActivity)getActivity()).createQuestionnaireManager(isEditProperty);
            questionnaireManager = ((QuestionnaireActivity)getActivity()).getQuestionnaireManagerInstance();
        }
        // The first question travels to the next fragment under this key.
        bundle.putSerializable("question_key", questionnaireManager.getFirstQuestion());
        QuestionFragment fragment = new QuestionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public boolean isActionRightEnabled() {
        return isEditProperty? false:true;
    }

    @Override
    public int getActionRightLabelResourceId() {
        return R.string.action_next;
    }

    @Override
    public boolean isActionLeftCancel() {
        return true;
    }

    @Override
    public boolean isActionLeftEnabled() {
        return true;
    }

    /**
     * Validates the form and stores it before navigating; when the input is invalid the method
     * returns null and the open property is left unchanged.
     */
    @Override
    public BaseFragment getRightActionView() {
        PropertyDetails propertyDetails = getCompletedPropertyDetails();
        BaseFragment fragment = null;
        if(isDataValid(propertyDetails.getName(), propertyDetails.getZipCode())) {
            updateCurrentPropertyInstance(propertyDetails);
            fragment = getNextContentFragment();
        }
        return fragment;
    }

    /**
     * Writes all five form values onto the open property and registers it again as the current
     * instance.
     */
    private void updateCurrentPropertyInstance(PropertyDetails propertyDetails) {
        currentUserPropertyResponse.setName(propertyDetails.getName());
        currentUserPropertyResponse.setZipCode(propertyDetails.getZipCode());
        currentUserPropertyResponse.setCityName(propertyDetails.getCityName());
        currentUserPropertyResponse.setStateName(propertyDetails.getStateName());
        currentUserPropertyResponse.setStreetName(propertyDetails.getStreetName());
        ApplicationDataManager.getInstance().setCurrentOpenUserPropertyInstance(currentUserPropertyResponse);
    }

    /**
     * Reads every form field; an empty name becomes "My Home", so the name check in isDataValid
     * cannot fail for values built here.
     */
    private PropertyDetails getCompletedPropertyDetails() {
        String homeName, zipCode, address, city, state;
        homeName = homeNameEditText.getText().toString();
        if(homeName == null || homeName.equals("")) {
            homeName = "My Home";
        }
        zipCode = zipCodeEditText.getText().toString();
        address = addressEditText.getText().toString();
        city = cityEditText.getText().toString();
        state = stateEditText.getText().toString();
        return new PropertyDetails(homeName, address, city, state, zipCode);
    }

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    @Override
    public boolean isHomeActionBar() {
        return false;
    }

    @Override
    public String getTitleText() {
        return null;
    }

    @Override
    public boolean needAddContentFragment() {
        return true;
    }

    @Override
    public boolean hasSpecificBackAction() {
        return false;
    }

    @Override
    public void executeSpecificBackAction() { }

    @Override
    public boolean hasSpecificCancelAction() {
        return false;
    }

    @Override
    public void executeSpecificCancelAction() { }

    /**
     * Hides the keyboard and opens the tab bar activity with FLAG_ACTIVITY_CLEAR_TOP, so an
     * existing instance of it in the task is reused and the activities above it are removed.
     */
    private void startMyHomeActivity() {
        InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(homeNameEditText.getWindowToken(), 0);
        Intent myHomesIntent = new Intent(getActivity(), BaseTabBarActivity.class);
        myHomesIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(myHomesIntent);
        getActivity().finish();
    }

    @Override
    public boolean isAddPropertyActionVisible() {
        return false;
    }
}
