/*
 * Shows one question of a home questionnaire, draws its answers as single- or multiple-choice
 * rows, and keeps the picked answers as index strings while the user moves from question to
 * question. Each time the user advances, the activity's QuestionnaireManager is asked for the next
 * question; if there is one, a new QuestionFragment is pushed carrying the edit flag and the
 * done-button flag, otherwise the answers are copied into the property being edited or added and
 * submitted. The submit then runs a chain of callbacks: add or edit, fetch property details, load
 * appliances and receipts, load vendors, and finally close this activity and open the tab screen.
 * onAttach must run before onCreateView, because the question and the flags are read from the
 * arguments there. The fields currentSelectedAnswers, propertyId and currentLocalImagePath carry
 * state between the click handlers and these callbacks.
 */
package com.meltaza.homekeepruserapp.fragments.questionnairefragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.utils.Utils;
import com.meltaza.homekeepruserapp.activities.BaseTabBarActivity;
import com.meltaza.homekeepruserapp.activities.QuestionnaireActivity;
import com.meltaza.homekeepruserapp.activities.tabnavigationframework.BackNotifyFragment;
import com.meltaza.homekeepruserapp.businessobjects.ApplianceReceiptRequestModel;
import com.meltaza.homekeepruserapp.businessobjects.PropertyOperationsBusinessObject;
import com.meltaza.homekeepruserapp.businessobjects.ReminderOperationBusinessObject;
import com.meltaza.homekeepruserapp.datamodels.entities.Questionnaire;
import com.meltaza.homekeepruserapp.datamodels.entities.Vendor;
import com.meltaza.homekeepruserapp.datamodels.response.AddUserPropertyResponse;
import com.meltaza.homekeepruserapp.datamodels.response.AgentVendorListResponse;
import com.meltaza.homekeepruserapp.datamodels.response.LoginResponse;
import com.meltaza.homekeepruserapp.datamodels.response.QuestionServerResponse;
import com.meltaza.homekeepruserapp.datamodels.response.UploadImageResponseData;
import com.meltaza.homekeepruserapp.datamodels.response.UserPropertyResponse;
import com.meltaza.homekeepruserapp.datasource.ApplicationDataManager;
import com.meltaza.homekeepruserapp.datasource.listeners.OnAddUserPropertyListener;
import com.meltaza.homekeepruserapp.datasource.listeners.OnEditPropertyForUserListener;
import com.meltaza.homekeepruserapp.datasource.listeners.OnGetUserPropertyDetailsListener;
import com.meltaza.homekeepruserapp.datasource.listeners.OnGetVendorsForAgentListener;
import com.meltaza.homekeepruserapp.datasource.listeners.OnGetVendorsForZipCodesListener;
import com.meltaza.homekeepruserapp.datasource.listeners.OnPropertyImageUploadListener;
import com.meltaza.homekeepruserapp.fragments.BaseFragment;
import com.meltaza.homekeepruserapp.fragments.questionnairefragments.views.MultipleAnswerView;
import com.meltaza.homekeepruserapp.fragments.questionnairefragments.views.SingleAnswerView;
import com.meltaza.homekeepruserapp.listeners.OnAnswerSelectionListener;
import com.meltaza.homekeepruserapp.utils.FlurryUtility;
import com.meltaza.homekeepruserapp.utils.QuestionnaireManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionFragment extends BaseFragment implements OnAnswerSelectionListener, OnAddUserPropertyListener, OnEditPropertyForUserListener, OnGetUserPropertyDetailsListener, OnPropertyImageUploadListener, OnGetVendorsForAgentListener, OnGetVendorsForZipCodesListener, BackNotifyFragment {

    /**
     * Argument key under which getQuestionFragment stores the serialized question; getQuestion
     * reads it back with the same key.
     */
    public static final String QUESTION_KEY = "question_key";
    /**
     * Argument key for whether the done button shows; the previous fragment sets it from
     * QuestionnaireManager.canComplete.
     */
    private static final String DONE_BUTTON_VISIBILITY_KEY = "done_button_visibility";
    private static final String FRAGMENT_TAG = "QuestionFragment";
    /**
     * Read from the arguments in onAttach; it is null when the question key is absent, and
     * onCreateView reads it without a check.
     */
    private QuestionServerResponse question;
    /**
     * Set by a cast in onAttach, so attaching this fragment to any activity other than
     * QuestionnaireActivity throws ClassCastException.
     */
    private QuestionnaireActivity mActivity;
    private Button continueButton;
    private Button doneButton;
    private boolean isDoneButtonVisible;
    /**
     * Set from the "edit_property" argument and passed on to each following fragment; it picks the
     * edit or add request and the PropertyDetailsFragment route at the end.
     */
    private boolean isEditProperty;
    private PropertyOperationsBusinessObject propertyOperationsBusinessObject;
    private ReminderOperationBusinessObject reminderOperationBusinessObject;
    /**
     * Remembered when an image upload starts so that onPropertyImageUploadSuccess knows which
     * local file to delete.
     */
    private String currentLocalImagePath;
    /**
     * Comes from the add response, or from the open property after an edit; the details fetch, the
     * error fallback and startMyHomeActivity all use it.
     */
    private String propertyId;
    /**
     * Selected answers as decimal index strings into question.getAnswers(), e.g. "0" and "2" for
     * the first and third answers; onAttach seeds it with the question's saved selections.
     */
    private List<String> currentSelectedAnswers = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, null, savedInstanceState);

        // With no logged-in user the app is restarted and the view is returned with nothing bound
        // to it.
        LoginResponse loginResponse = ApplicationDataManager.getInstance().getLoggedUser();
        if (loginResponse == null) {
            Utils.restartApp(getActivity());
        } else {
            propertyOperationsBusinessObject = new PropertyOperationsBusinessObject(getActivity());
            reminderOperationBusinessObject = new ReminderOperationBusinessObject(getActivity());

            TextView questionText = (TextView) view.findViewById(R.id.question_text);
            questionText.setText(question.getQuestion());

            TextView countText = (TextView) view.findViewById(R.id.count_text);
            // The manager supplies the progress text, so it must already exist on the activity
            // when this view is built.
            countText.setText(getQuestionnaireManagerInstance().getCurrentQuestionNumberText());

            doneButton = (Button) view.findViewById(R.id.done_button);
            doneButton.setVisibility(isDoneButtonVisible ? View.VISIBLE : View.GONE);
            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A required question with nothing picked only shows a toast and stays on this
                    // screen.
                    if (question.isRequired() && currentSelectedAnswers.isEmpty()) {
                        Toast.makeText(mActivity, R.string.select_answer, Toast.LENGTH_SHORT).show();
                    } else {
                        //flurry & anlytics
                        int i=0;
                        String selectedAnswers = "";
                        if(!currentSelectedAnswers.isEmpty()) {
                            for (String answer : currentSelectedAnswers) {
                                if (i != 0) {
                                    selectedAnswers = selectedAnswers + ", ";
                                }
                                selectedAnswers = selectedAnswers + (question.getAnswers().get(Integer.parseInt(answer)));
                                i++;
                            }
                        }
                        String sendDetails = getTracker().getUsersDetailsString();
                        sendDetails += ", Question: "+question.getQuestion() + ", Answer: " + selectedAnswers ;
                        getTracker().trackEvent("USERAPP_IN_PROAPP_QUESTIONNAIRE_ANDROID", "User_Question_Done", sendDetails);
                        QuestionnaireManager questionnaireManager = QuestionFragment.this.getQuestionnaireManagerInstance();
                        // The returned question is not used; unlike goToNextView, done finishes
                        // the questionnaire even when more questions remain.
                        questionnaireManager.getNextQuestion(currentSelectedAnswers);
                        completeQuestionnaire(questionnaireManager);
                    }
                }
            });

            continueButton = (Button) view.findViewById(R.id.continue_button);
            // Continue is only for multiple-answer questions; INVISIBLE rather than GONE keeps its
            // space in the layout for single-answer ones.
            continueButton.setVisibility(question.getQuestionType() == QuestionServerResponse.QuestionResponseType.MULTIPLE_ANSWER_TYPE ? View.VISIBLE : View.INVISIBLE);
            // Grey with no listener while nothing is picked, so tapping does nothing; restored
            // selections make it orange and active at once.
            if (currentSelectedAnswers.isEmpty()) {
                continueButton.setBackgroundResource(R.drawable.userapp_btn_grey);
                continueButton.setOnClickListener(null);
            } else {
                continueButton.setBackgroundResource(R.drawable.btn_orange);
                continueButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goToNextView();
                    }
                });
            }

            LinearLayout answersContainerLayout = (LinearLayout) view.findViewById(R.id.answersContainer);
            // This must run after continueButton is assigned, because isAnswerSelected changes
            // that button for each row it builds.
            populateAnswers(answersContainerLayout);
        }
        return view;

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The question is resolved here, before onCreateView, which relies on question being set.
        question = getQuestion();
        mActivity = (QuestionnaireActivity) activity;

        // Restores the answers stored on the question, so returning to a question shows the
        // earlier choices as selected.
        if (question.getSelectedAnswers() != null) {
            currentSelectedAnswers.addAll(question.getSelectedAnswers());
        }
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.userapp_questionnaire_layout;
    }

    @Override
    public int getTitleResourceId() {
        return R.string.about_home;
    }

    @Override
    public BaseFragment getNextContentFragment() {
        return null;
    }

    @Override
    public boolean isActionRightEnabled() {
        return true;
    }

    @Override
    public int getActionRightLabelResourceId() {
        return R.string.action_skip;
    }

    @Override
    public boolean isActionLeftCancel() {
        return false;
    }

    @Override
    public boolean isActionLeftEnabled() {
        return true;
    }

    /**
     * The right (skip) action moves on by itself through goToNextView; the same required-answer
     * check applies, and the method returns null.
     */
    @Override
    public BaseFragment getRightActionView() {
        goToNextView();
        return null;
    }

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    /**
     * Besides returning the question, this sets isEditProperty and isDoneButtonVisible from the
     * same bundle; keys that are missing leave both flags false.
     */
    private QuestionServerResponse getQuestion() {
        QuestionServerResponse questionServerResponse;

            Bundle args = getArguments();

        if (args != null && args.containsKey("edit_property")) {
            isEditProperty = args.getBoolean("edit_property");
        }
        if (args != null && args.containsKey(DONE_BUTTON_VISIBILITY_KEY)) {
            isDoneButtonVisible = args.getBoolean(DONE_BUTTON_VISIBILITY_KEY);
        }
        if (args != null && args.containsKey(QUESTION_KEY)) {
            // The object was stored with putSerializable in getQuestionFragment, hence the cast.
            questionServerResponse = (QuestionServerResponse) args.get(QUESTION_KEY);
        } else {
            questionServerResponse = null;
        }

        return questionServerResponse;
    }

    /**
     * index counts down from size-1 so that only the final row gets isLast and hides its
     * separator; e.g. 3 answers give index 2, 1, 0, and the third row is last.
     */
    private void populateAnswers(LinearLayout answersContainerLayout) {
        List<String> answers = question.getAnswers();
        if (answers != null && !answers.isEmpty()) {
            int index = answers.size() - 1;
            for (String answer : answers) {
                answersContainerLayout.addView(getViewForQuestionType(question.getQuestionType(),
                        answers.indexOf(answer), answer, (index==0)));
                index --;
            }
        }
    }

    /**
     * Builds one answer row with this fragment as its selection listener; its initial checked
     * state comes from isAnswerSelected using the same index-string form as
     * currentSelectedAnswers.
     */
    private View getViewForQuestionType(QuestionServerResponse.QuestionResponseType questionType, int answerNo, String answer, boolean isLast) {
        RelativeLayout layout = null;
        switch (questionType) {
            case SINGLE_ANSWER_TYPE:
                SingleAnswerView singleAnswerView;
                // layout and singleAnswerView refer to the same view; the typed reference is kept
                // for the hideSeparator call.
                layout = singleAnswerView = new SingleAnswerView(getActivity(), answerNo, answer, this, isAnswerSelected(String.valueOf(answerNo)));
                if (isLast) { singleAnswerView.hideSeparator(); }
                break;
            case MULTIPLE_ANSWER_TYPE:
                MultipleAnswerView multipleAnswerView = new MultipleAnswerView(getActivity(), answerNo, answer, this, isAnswerSelected(String.valueOf(answerNo)));
                if (isLast) { multipleAnswerView.hideSeparator(); }
                layout = multipleAnswerView;
                break;
        }
        return layout;
    }

    /**
     * Besides answering the membership test, this makes continue orange and active whenever any
     * selection exists; it runs once per row.
     */
    private boolean isAnswerSelected(String answer) {
        boolean isSelected = false;
        if (!currentSelectedAnswers.isEmpty()) {
            continueButton.setBackgroundResource(R.drawable.btn_orange);
            continueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToNextView();
                }
            });
            isSelected = currentSelectedAnswers.contains(answer);
        }
        return isSelected;
    }

    @Override
    public void onAnswerSelected(int selectedAnswerNumber) {

        // A single-answer question replaces any earlier pick with the new one, logs it and moves
        // on at once without waiting for continue.
        if (question.getQuestionType().equals(QuestionServerResponse.QuestionResponseType.SINGLE_ANSWER_TYPE)) {
            currentSelectedAnswers.clear();
            currentSelectedAnswers.add(String.valueOf(selectedAnswerNumber));

            int i=0;
            String selectedAnswersSingle = "";
            if(!currentSelectedAnswers.isEmpty()) {
                for (String answer : currentSelectedAnswers) {
                    if (i != 0) {
                        selectedAnswersSingle = selectedAnswersSingle + ", ";
                    }
                    // The stored string is turned back into an index into the answer texts, so the
                    // logged text matches the tapped row.
                    selectedAnswersSingle = selectedAnswersSingle + (question.getAnswers().get(Integer.parseInt(answer)));
                    i++;
                }
            }
            String sendDetails = getTracker().getUsersDetailsString();
            sendDetails += ", Question: "+question.getQuestion() + ", Answer: " + selectedAnswersSingle ;
            getTracker().trackEvent("USERAPP_IN_PROAPP_QUESTIONNAIRE_ANDROID", "User_Question_Answered", sendDetails);
            //flurry
            FlurryUtility.logQuestionFlurryEvent("User_Question_Answered", question.getQuestion(), selectedAnswersSingle);
            goToNextView();
        } else {
            // In multiple-answer mode a pick only enables continue; the answers are logged and the
            // next view is opened when continue is tapped.
            continueButton.setBackgroundResource(R.drawable.btn_orange);
            continueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The list is read at click time, so the answer added below and any later
                    // picks or removals are included.
                    int i=0;
                    String selectedAnswers = "";
                    if(!currentSelectedAnswers.isEmpty()) {
                        for (String answer : currentSelectedAnswers) {
                            if (i != 0) {
                                selectedAnswers = selectedAnswers + ", ";
                            }
                            selectedAnswers = selectedAnswers + (question.getAnswers().get(Integer.parseInt(answer)));
                            i++;
                        }
                    }
                    FlurryUtility.logQuestionFlurryEvent("User_Question_Answered", question.getQuestion(), selectedAnswers);
                    String sendDetails = getTracker().getUsersDetailsString();
                    sendDetails += ", Question: "+question.getQuestion() + ", Answers: " + selectedAnswers ;
                    getTracker().trackEvent("USERAPP_IN_PROAPP_QUESTIONNAIRE_ANDROID", "User_Question_Answered", sendDetails);
                    goToNextView();
                }
            });
            // The answer is appended after the listener is set; the listener reads the list only
            // when clicked, so it sees this entry.
            currentSelectedAnswers.add(String.valueOf(selectedAnswerNumber));
        }
    }

    /**
     * Removes entries equal to the deselected index; when the list ends up empty, continue goes
     * back to grey with no listener.
     */
    @Override
    public void onAnswerDeselected(int selectedAnswerNumber) {
        for (int i = 0; i < currentSelectedAnswers.size(); i++) {
            if (currentSelectedAnswers.get(i).equals(String.valueOf(selectedAnswerNumber))) {
                currentSelectedAnswers.remove(i);
            }
        }
        if (currentSelectedAnswers.isEmpty()) {
            continueButton.setBackgroundResource(R.drawable.userapp_btn_grey);
            continueButton.setOnClickListener(null);
        }
    }

    private void goToNextView() {
        QuestionnaireManager questionnaireManager = getQuestionnaireManagerInstance();
        // The null test guards the list even though the field is always initialised; a required
        // question cannot pass with no answer.
        if (question.isRequired() && (currentSelectedAnswers == null || currentSelectedAnswers.isEmpty())) {
            Toast.makeText(mActivity, R.string.select_answer, Toast.LENGTH_SHORT).show();
        } else {

            // An optional question left unanswered is logged as skipped before moving on.
            if (currentSelectedAnswers == null || currentSelectedAnswers.isEmpty()) {
                String sendDetails = getTracker().getUsersDetailsString();
                sendDetails += ", Question: "+question.getQuestion();
                getTracker().trackEvent("USERAPP_IN_PROAPP_QUESTIONNAIRE_ANDROID", "User_Question_Skipped", sendDetails);
                //flurry
                FlurryUtility.logQuestionFlurryEvent("User_Question_Skipped", question.getQuestion(), null);
            }

            // The manager picks the next question from the current answers; null means the
            // questionnaire has no more questions.
            QuestionServerResponse nextQuestion = questionnaireManager.getNextQuestion(currentSelectedAnswers);
            if (nextQuestion != null) {
                // Whether the next question shows done comes from the manager at this moment and
                // is passed in its arguments.
                boolean isDoneButtonVisible = questionnaireManager.canComplete();
                QuestionFragment nextQuestionFragment = getQuestionFragment(nextQuestion, isDoneButtonVisible);
                mActivity.goToView(nextQuestionFragment);
            } else {
                // When editing, reaching the end opens the property details screen with the edit
                // flag instead of submitting here.
                if (isEditProperty) {
                    PropertyDetailsFragment propertyDetailsFragment = new PropertyDetailsFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("edit_property", isEditProperty);
                    propertyDetailsFragment.setArguments(bundle);
                    mActivity.goToView(propertyDetailsFragment);
                } else {
                    completeQuestionnaire(questionnaireManager);
                }
            }
        }
    }

    /**
     * Returns null when no activity is attached; callers use the result without a check.
     */
    private QuestionnaireManager getQuestionnaireManagerInstance() {
        return mActivity != null ? mActivity.getQuestionnaireManagerInstance() : null;
    }

    /**
     * Copies the finished answers into the property held in ApplicationDataManager, clears the
     * open questionnaire, drops the activity's manager, then submits; the answers are taken before
     * the manager is deleted.
     */
    private void completeQuestionnaire(QuestionnaireManager questionnaireManager) {
        ApplicationDataManager applicationDataManager = ApplicationDataManager.getInstance();
        Questionnaire currentQuestionnaire = questionnaireManager.getCompletedQuestionnaire();
        UserPropertyResponse userPropertyResponse = applicationDataManager.getCurrentOpenUserPropertyInstance();
        userPropertyResponse.setAnswerList(currentQuestionnaire.getAnswerList());
        applicationDataManager.setCurrentOpenQuestionnaire(null);
        mActivity.deleteCurrentQuestionnaireManagerInstance();
        sendCompletedQuestionnaireRequest(userPropertyResponse);
    }

    /**
     * Builds the next question's fragment and passes on the edit flag so the whole run stays in
     * edit or add mode.
     */
    private QuestionFragment getQuestionFragment(QuestionServerResponse questionServerResponse, boolean isDoneButtonVisible) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(QUESTION_KEY, questionServerResponse);
        bundle.putBoolean(DONE_BUTTON_VISIBILITY_KEY, isDoneButtonVisible);
        bundle.putBoolean("edit_property", isEditProperty);
        QuestionFragment fragment = new QuestionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void sendCompletedQuestionnaireRequest(UserPropertyResponse userPropertyResponse) {
        // Marks the start of the busy period; each of the four vendor callbacks below sends the
        // matching finished broadcast.
        mActivity.sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_STARTED"));
        if (isEditProperty) {
            sendEditPropertyRequest(userPropertyResponse);
        } else {
            sendAddPropertyRequest(userPropertyResponse);
        }
    }

    /**
     * On edit the image upload (when a local path exists) and the edit request are both sent right
     * away, without waiting for each other.
     */
    private void sendEditPropertyRequest(UserPropertyResponse userPropertyResponse) {
        if (userPropertyResponse.getLocalImagePath() != null) {
            propertyOperationsBusinessObject.uploadPropertyImage(userPropertyResponse.getLocalImagePath(), userPropertyResponse.getId(), this);
            currentLocalImagePath = userPropertyResponse.getLocalImagePath();
        }

        propertyOperationsBusinessObject.editUserProperty(userPropertyResponse, userPropertyResponse.getId(), this);
    }

    /**
     * On add the image waits for onAddUserPropertySuccess, because the upload needs the new
     * property's id.
     */
    private void sendAddPropertyRequest(UserPropertyResponse userPropertyResponse) {
        propertyOperationsBusinessObject.addUserProperty(userPropertyResponse, this);
    }

    @Override
    public void onEditUserPropertySuccess(UserPropertyResponse userPropertyResponse) {
        // The id comes from the property still open in ApplicationDataManager, not from the
        // response, and is then used to fetch fresh details.
        propertyId = ApplicationDataManager.getInstance().getCurrentOpenUserPropertyInstance().getId();
        propertyOperationsBusinessObject.getUserPropertyDetails(propertyId, this);
        ApplicationDataManager.getInstance().checkForDefaultProperty();
        ApplicationDataManager.sendUpdateBadgesIfNeeded(getActivity(), userPropertyResponse);
    }

    @Override
    public void onEditUserPropertyError(String errorMessage) {
        Toast.makeText(mActivity, errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAddUserPropertySuccess(AddUserPropertyResponse addUserPropertyResponse) {
        // The server-assigned id is kept for the image upload, the details fetch and the tab
        // screen opened at the end.
        this.propertyId = addUserPropertyResponse.getPropertyId();
        UserPropertyResponse userPropertyResponse = ApplicationDataManager.getInstance().getCurrentOpenUserPropertyInstance();
        // Default-property and badge updates run here only when there is an image to upload; the
        // details fetch below runs either way.
        if (userPropertyResponse != null && userPropertyResponse.getLocalImagePath() != null) {
            propertyOperationsBusinessObject.uploadPropertyImage(userPropertyResponse.getLocalImagePath(), propertyId, this);
            currentLocalImagePath = userPropertyResponse.getLocalImagePath();
            ApplicationDataManager.getInstance().checkForDefaultProperty();
            ApplicationDataManager.sendUpdateBadgesIfNeeded(getActivity(), userPropertyResponse);
        }
        propertyOperationsBusinessObject.getUserPropertyDetails(propertyId, this);
    }

    @Override
    public void onAddUserPropertyError(String errorMessage) {
        Toast.makeText(mActivity, errorMessage, Toast.LENGTH_SHORT).show();
    }

    /**
     * Selects the new or edited property for badges and for display, then opens the tab screen
     * with it; CLEAR_TOP clears activities above an existing instance.
     */
    private void startMyHomeActivity() {
        ApplicationDataManager.getInstance().setSelectedPropertyForBadge(propertyId);
        ApplicationDataManager.getInstance().setSelectedPropertyId(propertyId);
        Intent myHomesIntent = new Intent(mActivity, BaseTabBarActivity.class);
        myHomesIntent.putExtra("user_property", propertyId);
        myHomesIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(myHomesIntent);
    }

    @Override
    public boolean isHomeActionBar() {
        return false;
    }

    @Override
    public String getTitleText() {
        return null;
    }

    /**
     * Stores the fetched property, clears the open property, then starts loading vendors.
     */
    @Override
    public void onGetUserPropertySuccess(UserPropertyResponse userPropertyResponse) {
        ApplicationDataManager.getInstance().updateCurrentPropertiesData(userPropertyResponse, getActivity());
        ApplicationDataManager.getInstance().setCurrentOpenUserPropertyInstance(null);
        requestVendorList();
    }

    /**
     * When the details fetch fails, the locally held property is stored under propertyId instead,
     * with a new map created if none exists, so the flow still reaches the vendor step.
     */
    @Override
    public void onGetUserPropertyError(String errorMessage) {
        //TODO: manage error objects and show messages
        Map<String, UserPropertyResponse> userPropertiesMap = ApplicationDataManager.getInstance().getCurrentUserProperties();
        UserPropertyResponse userPropertyResponse = ApplicationDataManager.getInstance().getCurrentOpenUserPropertyInstance();
        userPropertyResponse.setId(propertyId);
        if (userPropertiesMap == null) {
            userPropertiesMap = new HashMap<>();
        }
        userPropertiesMap.put(propertyId, userPropertyResponse);
        ApplicationDataManager.getInstance().setCurrentUserProperties(userPropertiesMap);
        ApplicationDataManager.getInstance().setCurrentOpenUserPropertyInstance(null);
        requestVendorList();
    }

    @Override
    public void onPropertyImageUploadSuccess(UploadImageResponseData imageUploadResponse) {
        // The local image file is deleted only when the server reports "Success" and a path was
        // recorded.
        if (imageUploadResponse.getUploadResponse() != null && imageUploadResponse.getUploadResponse().equals("Success") && currentLocalImagePath != null) {
            File imageFile = new File(currentLocalImagePath);
            imageFile.delete();
        }
    }

    @Override
    public void onPropertyImageUploadError(String errorMessage) {
        //TODO: manage error objects and show messages
    }

    /**
     * Vendors are requested only after the appliance and receipt data finish loading; the vendor
     * callbacks then close this activity.
     */
    private void requestVendorList() {
        // Appliances, their categories and receipts load first, as on sign-in, so that the tabs
        // opened next have them.
        new ApplianceReceiptRequestModel(reminderOperationBusinessObject,
                new ApplianceReceiptRequestModel.OnReceiptAppliancesDataListener() {
                    @Override
                    public void onReceiptAppliacesDataListenerFinished() {
                        reminderOperationBusinessObject.getVendorsForAgent(QuestionFragment.this, null);
                    }
                }).getAllAppliancesAndReceipts();
    }

    /**
     * Saves the vendors, ends the busy state, closes the questionnaire activity and opens the tab
     * screen on the chosen property.
     */
    @Override
    public void onGetVendorsForAgentSuccess(AgentVendorListResponse agentVendorListResponse) {
        com.meltaza.homekeepruserapp.utils.Utils.saveVendorsData(agentVendorListResponse);
        mActivity.sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
        mActivity.finish();
        startMyHomeActivity();
    }

    /**
     * A vendor error ends the same way but saves no vendor data, so the user still reaches the tab
     * screen.
     */
    @Override
    public void onGetVendorsForAgentError(String errorMessage) {
        //TODO: manage error objects and show messages
        mActivity.sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
        mActivity.finish();
        startMyHomeActivity();
    }

    /**
     * Wraps the zip-code vendor list in an AgentVendorListResponse so it is saved the same way as
     * agent vendors.
     */
    @Override
    public void onGetVendorsForZipCodesSuccess(List<Vendor> vendors) {
        AgentVendorListResponse agentVendorListResponse = new AgentVendorListResponse(vendors);
        com.meltaza.homekeepruserapp.utils.Utils.saveVendorsData(agentVendorListResponse);
        mActivity.sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
        mActivity.finish();
        startMyHomeActivity();
    }

    @Override
    public void onGetVendorsForZipCodesError(String errorMessage) {
        //TODO: manage error objects and show messages
        mActivity.sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
        mActivity.finish();
        startMyHomeActivity();
    }

    @Override
    public boolean needAddContentFragment() {
        return true;
    }

    /**
     * Returning false here and below means the empty back and cancel hooks are not used for this
     * screen.
     */
    @Override
    public boolean hasSpecificBackAction() {
        return false;
    }

    @Override
    public void executeSpecificBackAction() {

    }

    @Override
    public boolean hasSpecificCancelAction() {
        return false;
    }

    @Override
    public void executeSpecificCancelAction() {

    }

    @Override
    public boolean isAddPropertyActionVisible() {
        return false;
    }

    /**
     * Only logs a back event with the question text; the navigation itself is not done in this
     * method.
     */
    @Override
    public void onActivityBackPressed() {
        String sendDetails = getTracker().getUsersDetailsString();
        sendDetails += ", Question: "+question.getQuestion();
        getTracker().trackEvent("USERAPP_IN_PROAPP_QUESTIONNAIRE_ANDROID", "User_Question_Back", sendDetails);
    }
}
