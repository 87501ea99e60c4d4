/*
 * Runs the dashboard tab: it shows the selected home with its due-task count and, depending on
 * whether the logged user has an agent, either the agent's contact block or a block for emailing
 * the support address. onCreateView checks the logged user and picks the block. Every onResume
 * resolves the selected property through getArgumentsData, writes that choice back to the shared
 * ApplicationDataManager state, then fills the property views. With no properties at all, a dialog
 * sends the user into the questionnaire. A property without a questionnaire triggers a details
 * request whose callbacks update the stored properties. onClick routes each tap to a call, email,
 * web page, picture editor or the reminders navigation item.
 */
package com.meltaza.homekeepruserapp.fragments.tabfragments.home;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.utils.Utils;
import com.meltaza.homekeepruserapp.activities.BaseActivity;
import com.meltaza.homekeepruserapp.activities.BaseTabBarActivity;
import com.meltaza.homekeepruserapp.activities.QuestionnaireActivity;
import com.meltaza.homekeepruserapp.activities.TutorialActivity;
import com.meltaza.homekeepruserapp.activities.WebPageLoadActivity;
import com.meltaza.homekeepruserapp.activities.tabnavigationframework.TabInfo;
import com.meltaza.homekeepruserapp.businessobjects.PropertyOperationsBusinessObject;
import com.meltaza.homekeepruserapp.businessobjects.UserOperationsBusinessObject;
import com.meltaza.homekeepruserapp.datamodels.entities.Agent;
import com.meltaza.homekeepruserapp.datamodels.entities.Questionnaire;
import com.meltaza.homekeepruserapp.datamodels.response.LoginResponse;
import com.meltaza.homekeepruserapp.datamodels.response.QuestionServerResponse;
import com.meltaza.homekeepruserapp.datamodels.response.UserPropertyResponse;
import com.meltaza.homekeepruserapp.datasource.ApplicationDataManager;
import com.meltaza.homekeepruserapp.datasource.listeners.OnGetUserPropertyDetailsListener;
import com.meltaza.homekeepruserapp.datasource.listeners.OnUserDownloadedAppRequestListener;
import com.meltaza.homekeepruserapp.fragments.BaseFragment;
import com.meltaza.homekeepruserapp.utils.CustomImageView;
import com.meltaza.homekeepruserapp.utils.FlurryUtility;
import com.meltaza.homekeepruserapp.utils.UserAppImageResourceHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The main fragment for the dashboard screen
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, OnGetUserPropertyDetailsListener,
        OnUserDownloadedAppRequestListener {
    /**
     * Returned by getFragmentTag so the tab framework can identify this fragment.
     */
    public static final String FRAGMENT_TAG = "HomeFragment";

    public static final String SELECTED_HOME_ACTION = "SELECTED_HOME_KEY";

    /**
     * Taken from the login response in onCreateView; null means the user has no agent, in which
     * case no agent views are bound and onResume skips the agent image reload.
     */
    private Agent currentAgent;
    private CustomImageView homePicCustomImageView;
    private CustomImageView agentPicCustomImageView;
    private CustomImageView agentlogoCustomImageView;

    /**
     * Re-resolved by getArgumentsData on every onResume and every getTitleText call; the click
     * handlers and the property-details callbacks all read it.
     */
    private UserPropertyResponse selectedUserPropertyResponse;

    /**
     * Recreated on each getArgumentsData call and used only to request details for a property that
     * lacks a questionnaire.
     */
    private PropertyOperationsBusinessObject propertyOperationsBusinessObject;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views looked up below all come from this base-class view.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        LoginResponse loginResponse = ApplicationDataManager.getInstance().getLoggedUser();
        // With no logged user, the app is restarted and the bare view is returned with no
        // listeners wired.
        if (loginResponse == null) {
            Utils.restartApp(getActivity());
        } else {
            // flag userapp has downloaded app in database
            UserOperationsBusinessObject userOperationsBusinessObject = new UserOperationsBusinessObject(getActivity());
            // This fragment receives the outcome through OnUserDownloadedAppRequestSuccess and
            // OnUserDownloadedAppRequestError, both of which leave the screen unchanged.
            userOperationsBusinessObject.userDownloadedAppRequest(loginResponse.getUserId(), this);
            RelativeLayout agentDetailsContainer = (RelativeLayout) view
                    .findViewById(R.id.agentDetailsContainer);
            RelativeLayout questionsContainer = (RelativeLayout) view
                    .findViewById(R.id.questionsContainer);
            Button emailHK = (Button) view.findViewById(R.id.emailMeltaZaButton);
            // May be null; the branch below depends on it.
            currentAgent = loginResponse.getAgent();
            // The agent block and the questions block are shown one at a time. Only an agent-less
            // user gets the button to email MeltaZa.
            agentDetailsContainer.setVisibility(currentAgent != null ? View.VISIBLE : View.GONE);
            if (currentAgent != null) {
                questionsContainer.setVisibility(View.GONE);
                // populateAgentDetails dereferences currentAgent without a check, so it is called
                // only in this non-null branch.
                populateAgentDetails(view);
            } else {
                questionsContainer.setVisibility(View.VISIBLE);
                emailHK.setOnClickListener(this);
            }
        }
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Clear the cache when the screen is not visible to clear the memory
        UserAppImageResourceHelper.getInstance(getActivity()).clearCache();
    }

    /**
     * Picks the property to show, in priority order: the stored selected id, then a
     * "user_property" argument, then the first map value. For example, if the stored id is "7" but
     * the map has no key "7", get returns null and the fallback below takes the first value. It
     * then publishes the choice, or opens the questionnaire dialog when the user has no
     * properties.
     */
    private void getArgumentsData() {
        Bundle arguments = getArguments();
        propertyOperationsBusinessObject = new PropertyOperationsBusinessObject(getActivity());
        Map<String, UserPropertyResponse> userPropertyResponses = ApplicationDataManager.getInstance()
                .getCurrentUserProperties();
        String selectedHomeIdString = ApplicationDataManager.getInstance().getSelectedPropertyId();
        // A stored selection wins over any fragment argument, so the argument only matters before
        // any property has been selected.
        if (selectedHomeIdString != null && userPropertyResponses != null) {
            selectedUserPropertyResponse = userPropertyResponses.get(selectedHomeIdString);
        } else {
            if (arguments != null && arguments.containsKey("user_property")) {
                if (userPropertyResponses != null && !userPropertyResponses.isEmpty()) {
                    selectedUserPropertyResponse = userPropertyResponses.get(arguments.getString("user_property"));
                }
            } else {
                if (userPropertyResponses != null && userPropertyResponses.size() > 0) {
                    // "First" means first in the map's iteration order, which depends on the Map
                    // implementation that ApplicationDataManager returns.
                    selectedUserPropertyResponse = (UserPropertyResponse) userPropertyResponses.values().toArray()[0];
                }
            }
        }
        // Covers lookups that returned null, such as a stale stored id or an argument id that is
        // not in the map.
        if (selectedUserPropertyResponse == null && userPropertyResponses != null && userPropertyResponses.size() > 0) {
            selectedUserPropertyResponse = (UserPropertyResponse) userPropertyResponses.values().toArray()[0];
        }
        if (userPropertyResponses == null || userPropertyResponses.size() == 0) {
            // The dialog builder needs the activity, so nothing is shown while the fragment is
            // detached.
            if (getActivity() != null) {
                showInfoQuestionnaireDialog();
            }
        } else {
            if (selectedUserPropertyResponse != null) {
                // Stores the resolved id as the selected, badge and reminders property so that
                // other screens work on the same home. The broadcast then asks listeners to
                // refresh the reminder badge.
                ApplicationDataManager.getInstance().setSelectedPropertyId(selectedUserPropertyResponse.getId());
                ApplicationDataManager.getInstance().setSelectedPropertyForBadge(selectedUserPropertyResponse.getId());
                ApplicationDataManager.getInstance().setCurrentSelectedRemindersProperty(selectedUserPropertyResponse);
                if (getActivity() != null) {
                    getActivity().sendBroadcast(new Intent("SHOW_REMINDER_BADGE_ACTION"));
                }
            }
            if (selectedUserPropertyResponse != null && selectedUserPropertyResponse.getQuestionnaire() == null) {
                // The result arrives in onGetUserPropertySuccess or onGetUserPropertyError, both
                // of which rely on selectedUserPropertyResponse still being set.
                propertyOperationsBusinessObject.getUserPropertyDetails(selectedUserPropertyResponse.getId(), this);
            }
        }
    }

    /**
     * Tapping OK starts the questionnaire. Because an AlertDialog button also dismisses the
     * dialog, the dismiss listener then finishes the host activity in either case.
     */
    private void showInfoQuestionnaireDialog() {
        Dialog licenseDialog = new AlertDialog.Builder(getActivity()).setMessage(R.string.info_questionnaire_text)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startQuestionnaireActivity(false);
                    }
                }).create();
        licenseDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                getActivity().finish();
            }
        });
        licenseDialog.show();
    }

    private void startQuestionnaireActivity(boolean isEditProperty) {
        // Signals that the current business operation is over before leaving for the
        // questionnaire.
        getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
        Intent startSignIntent = new Intent(getActivity(), QuestionnaireActivity.class);
        // CLEAR_TOP reuses an existing QuestionnaireActivity in the task instead of stacking a new
        // one.
        startSignIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startSignIntent.putExtra("edit_property", isEditProperty);
        startActivity(startSignIntent);
    }

    /**
     * Fills the home picture, name and due-task count for the selected property. The picture
     * source is the remote image URL when present, otherwise the local image path. With no
     * selection, it hides the home layout and pushes MyHomesFragment instead.
     */
    private void populatePropertyDetails(View view) {
        RelativeLayout homeLayoutContainer = (RelativeLayout) view.findViewById(R.id.homeScreenLayout);
        if (selectedUserPropertyResponse != null) {
            String url = selectedUserPropertyResponse.getImageUrl();
            int remindersSize = com.meltaza.homekeepruserapp.utils.Utils
                    .getPropertyDueTasksNumber(selectedUserPropertyResponse);
            String propertyImageUrl;
            if (url != null) {
                propertyImageUrl = url;
            } else {
                propertyImageUrl = selectedUserPropertyResponse.getLocalImagePath();
            }
            homePicCustomImageView = (CustomImageView) view.findViewById(R.id.homeImageView);
            UserAppImageResourceHelper.getInstance(getActivity()).loadRoundedCustomImageView(propertyImageUrl,
                    homePicCustomImageView, R.drawable.property_placeholder);
            homePicCustomImageView.setOnClickListener(this);
            TextView homeNameTextView = (TextView) view.findViewById(R.id.homeNameTextView);
            homeNameTextView.setText(selectedUserPropertyResponse.getName());
            TextView remindersTextView = (TextView) view.findViewById(R.id.remindersNumberText);
            TextView leftTasksTextView = (TextView) view.findViewById(R.id.leftText);
            // The count picks the noun: 1 gives "1 task", while 0 or 3 give "0 tasks" or "3
            // tasks".
            leftTasksTextView.setText(remindersSize == 1 ? "task" : "tasks");
            remindersTextView.setText(String.valueOf(remindersSize));
            remindersTextView.setOnClickListener(this);
            ((BaseActivity) getActivity()).setActionBarTitle(selectedUserPropertyResponse.getName());
        } else {
            homeLayoutContainer.setVisibility(View.GONE);
            openMyHomesFragment();
        }
    }

    /**
     * Binds the agent block: a "brought to you by" line built from the agent's first and last
     * name, the profile picture and company logo with a fallback icon, and the logo, call, email
     * and refer click handlers.
     */
    private void populateAgentDetails(View view) {
        TextView broughtByTextView = (TextView) view.findViewById(R.id.brought_by_text_view);
        // The resource string is formatted with one argument, "First Last", and the result is
        // parsed as HTML so any markup in the resource is rendered.
        broughtByTextView.setText(Html.fromHtml(String.format(view.getContext().getString(R.string.brought_to_you_text),
                currentAgent.getFirstName() + " " + currentAgent.getLastName())));
        agentPicCustomImageView = (CustomImageView) view.findViewById(R.id.agentImageContainer);
        UserAppImageResourceHelper.getInstance(getActivity()).loadRoundedCustomImageView(
                currentAgent.getProfilePictureUrl(), agentPicCustomImageView, R.drawable.no_img_icn);
        agentlogoCustomImageView = (CustomImageView) view.findViewById(R.id.agentLogoContainer);
        UserAppImageResourceHelper.getInstance(getActivity()).loadRoundedCustomImageView(
                currentAgent.getCompanyLogoUrl(), agentlogoCustomImageView, R.drawable.no_img_icn);
        if (currentAgent.getCompanyWebsite() != null && !currentAgent.getCompanyWebsite().equals("")) {
            agentlogoCustomImageView.setOnClickListener(this);
        }
        agentlogoCustomImageView.setOnClickListener(this);
        Button callAgentButton = (Button) view.findViewById(R.id.callAgentButton);
        callAgentButton.setOnClickListener(this);
        Button emailAgentButton = (Button) view.findViewById(R.id.emailAgentButton);
        emailAgentButton.setOnClickListener(this);
        Button referAgentButton = (Button) view.findViewById(R.id.referAgentButton);
        referAgentButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-resolving on every resume picks up properties added, removed or reselected in other
        // screens.
        getArgumentsData();
        if (selectedUserPropertyResponse != null) {
            populatePropertyDetails(getView());
        }
        // onPause clears the image cache, so both agent images are loaded again on each resume.
        if (currentAgent != null) {
            UserAppImageResourceHelper.getInstance(getActivity()).loadRoundedCustomImageView(
                    currentAgent.getCompanyLogoUrl(), agentlogoCustomImageView, R.drawable.no_img_icn);
            UserAppImageResourceHelper.getInstance(getActivity()).loadRoundedCustomImageView(
                    currentAgent.getProfilePictureUrl(), agentPicCustomImageView, R.drawable.no_img_icn);
        }
    }

    @Override
    public int getTitleResourceId() {
        return -1;
    }

    @Override
    public BaseFragment getNextContentFragment() {
        return null;
    }

    @Override
    public BaseFragment getRightActionView() {
        return null;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.userapp_home_layout;
    }

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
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
    public boolean isActionLeftEnabled() {
        return true;
    }

    @Override
    public boolean isHomeActionBar() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Each case logs a tracker event and an analytics event before acting. The agent cases
        // read the agent afresh from ApplicationDataManager rather than from currentAgent.
        switch (v.getId()) {
            case R.id.agentLogoContainer:
                FlurryUtility.logClientFlurryEvent("User_Agent_Website_View");
                getTracker().trackEvent("USERAPP_IN_PROAPP_DASHBOARD_ANDROID",
                        "User_Agent_Website_View", getTracker().getUsersDetailsString());
                LoginResponse loginResponse = ApplicationDataManager.getInstance().getLoggedUser();
                if (loginResponse != null && loginResponse.getAgent() != null) {
                    // With no website, an alert is shown with a null phone argument; otherwise
                    // WebPageLoadActivity opens with the company-page key.
                    if (loginResponse.getAgent().getCompanyWebsite() == null
                            || loginResponse.getAgent().getCompanyWebsite().equals("")) {
                        String titleString = getActivity().getString(R.string.call_message_title_text);
                        String messageString = getActivity().getString(R.string.no_website_agent_dialog_title);
                        com.meltaza.homekeepruserapp.utils.Utils.showCallAlertDialog(titleString, messageString,
                                null, getActivity());
                    } else {
                        Intent startWebIntent = new Intent(getActivity(), WebPageLoadActivity.class);
                        startWebIntent.putExtra(WebPageLoadActivity.OPEN_WEB_PAGE_KEY, WebPageLoadFragment.OPEN_COMPANY_WEB_PAGE_KEY);
                        startActivity(startWebIntent);
                    }
                }
                break;
            case R.id.callAgentButton:
                getTracker().trackEvent("USERAPP_IN_PROAPP_DASHBOARD_ANDROID",
                        "User_Call_Agent", getTracker().getUsersDetailsString());
                FlurryUtility.logClientFlurryEvent("User_Call_Agent");
                // The call button gets a listener only in populateAgentDetails, which runs only
                // for users who have an agent.
                Agent agent = ApplicationDataManager.getInstance().getLoggedUser().getAgent();
                if (agent.getPhoneNumber() == null || agent.getPhoneNumber().equals("")) {
                    String titleString = getActivity().getString(R.string.no_phone_agent_dialog_title);
                    String messageString = getActivity().getString(R.string.no_phone_dialog_message);
                    // Reached when the number is null or empty; that value is passed on unchanged
                    // to the dialog.
                    com.meltaza.homekeepruserapp.utils.Utils.showCallAlertDialog(titleString, messageString,
                            agent.getPhoneNumber(), getActivity());
                } else {
                    com.meltaza.homekeepruserapp.utils.Utils.showCallAgentAlertDialog(agent, getActivity());
                }
                break;
            case R.id.emailAgentButton:
                FlurryUtility.logClientFlurryEvent("User_Email_Agent");
                getTracker().trackEvent("USERAPP_IN_PROAPP_DASHBOARD_ANDROID",
                        "User_Email_Agent", getTracker().getUsersDetailsString());
                // Emails the agent. The subject is formatted with the agent's first name, the body
                // comes from getEmailAgentText, and the last argument is null.
                com.meltaza.homekeepruserapp.utils.Utils.openEmailExtraCCApp(getActivity(), ApplicationDataManager
                        .getInstance().getLoggedUser().getAgent().getEmail(),
                        String.format(getActivity().getString(R.string.email_agent_subject_text), ApplicationDataManager
                                .getInstance().getLoggedUser().getAgent().getFirstName()),
                        com.meltaza.homekeepruserapp.utils.Utils.getEmailAgentText(), null);
                break;
            case R.id.emailMeltaZaButton:
                FlurryUtility.logClientFlurryEvent("User_NoAgent_Email_HK_from_Dashboard");
                // Emails the support address with the questions_home subject and a single-space
                // body; this button is wired only for users without an agent.
                com.meltaza.homekeepruserapp.utils.Utils.openEmailExtraCCApp(getActivity(),
                        getString(R.string.meltaza_support_email_text),
                        getActivity().getString(R.string.questions_home), " ", null);
                break;
            case R.id.homeImageView:
                getTracker().trackEvent("USERAPP_IN_PROAPP_DASHBOARD_ANDROID",
                        "User_Property_Photo_Click", getTracker().getUsersDetailsString());
                FlurryUtility.logClientFlurryEvent("User_Home_Photo");
                startAddPropertyPictureActivity();
                break;
            case R.id.referAgentButton:
                FlurryUtility.logClientFlurryEvent("User_Refer_Agent");
                getTracker().trackEvent("USERAPP_IN_PROAPP_DASHBOARD_ANDROID",
                        "User_Refer_Agent", getTracker().getUsersDetailsString());
                LoginResponse loginResponse2 = ApplicationDataManager.getInstance().getLoggedUser();
                // The referral email has no recipient. The agent's email goes in the last
                // argument, and the subject and body come from the referral resources.
                com.meltaza.homekeepruserapp.utils.Utils.openEmailExtraCCApp(
                        getActivity(),
                        null,
                        getActivity().getString(R.string.email_agent_referral_subject_text),
                        com.meltaza.homekeepruserapp.utils.Utils.getReferAgentEmailText(),
                        loginResponse2.getAgent().getEmail());
                break;
            case R.id.remindersNumberText:
                getTracker().trackEvent("USERAPP_IN_PROAPP_DASHBOARD_ANDROID",
                        "User_Flag_Click", getTracker().getUsersDetailsString());
                FlurryUtility.logClientFlurryEvent("User_Orange_Flag_Click");
                // Stores the property whose reminders should be shown, then switches the action
                // bar to navigation item 1.
                ApplicationDataManager.getInstance().setCurrentSelectedRemindersProperty(selectedUserPropertyResponse);
                getActivity().getActionBar().setSelectedNavigationItem(1);
                break;
        }
    }

    @Override
    public String getTitleText() {
        // Fetching the title also runs the whole selection routine, including writing shared
        // state, the badge broadcast and a possible details request.
        getArgumentsData();
        return selectedUserPropertyResponse != null ? selectedUserPropertyResponse.getName() : "";
    }

    /**
     * Opens the questionnaire in edit mode for the selected property; selectedUserPropertyResponse
     * must not be null here.
     */
    private void startEditPropertyActivity() {
        Intent startEditPropIntent = new Intent(getActivity(), QuestionnaireActivity.class);
        startEditPropIntent.putExtra("edit_property", true);
        startEditPropIntent.putExtra("user_property", selectedUserPropertyResponse.getId());
        startActivity(startEditPropIntent);
    }

    /**
     * Reached only from the home picture click, whose listener is set only when a property is
     * selected, so getId has a non-null target.
     */
    private void startAddPropertyPictureActivity() {
        Intent startEditPropIntent = new Intent(getActivity(), QuestionnaireActivity.class);
        startEditPropIntent.putExtra("add_property_picture", true);
        startEditPropIntent.putExtra("user_property", selectedUserPropertyResponse.getId());
        startActivity(startEditPropIntent);
    }

    @Override
    public void onGetUserPropertySuccess(UserPropertyResponse userPropertyResponse) {
        // The fetched object receives the answer list already held by the current selection, and
        // the merged property is then passed to updateCurrentPropertiesData.
        userPropertyResponse.setAnswerList(selectedUserPropertyResponse.getAnswerList());
        ApplicationDataManager.getInstance().updateCurrentPropertiesData(userPropertyResponse, getActivity());
        if (getActivity() != null) {
            getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
        }
    }

    @Override
    public void onGetUserPropertyError(String errorMessage) {
        // The finish broadcast is sent first, so waiting UI is released even though the fallback
        // below still runs.
        if (getActivity() != null) {
            getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
        }
        // fall back to the default questionnaire for the selected property
        List<QuestionServerResponse> questionServerResponses = new ArrayList<QuestionServerResponse>();
        // The default questions are copied into a new list, so the property gets its own list
        // rather than the shared questionnaire's list object.
        questionServerResponses.addAll(ApplicationDataManager.getInstance().getQuestionnaire().getQuestions());
        Questionnaire questionnaire = new Questionnaire(questionServerResponses);
        selectedUserPropertyResponse.setQuestionnaire(questionnaire);
        // Writes the patched property back under its id so that later lookups in getArgumentsData
        // find a questionnaire and do not request details again.
        ApplicationDataManager.getInstance().getCurrentUserProperties()
                .put(selectedUserPropertyResponse.getId(), selectedUserPropertyResponse);

    }

    @Override
    public boolean needAddContentFragment() {
        return false;
    }

    @Override
    public boolean hasSpecificBackAction() {
        return false;
    }

    @Override
    public void executeSpecificBackAction() {

    }

    /**
     * Requires the host to be a BaseTabBarActivity; the homes list is pushed onto the current
     * tab's stack.
     */
    private void openMyHomesFragment() {
        MyHomesFragment homeFragment = new MyHomesFragment();
        TabInfo tab = ((BaseTabBarActivity) getActivity()).getCurrentTabInfo();
        ((BaseTabBarActivity) getActivity()).pushFragment(tab, homeFragment);
    }

    /**
     * The download flag's outcome is not shown to the user, so both callbacks are empty.
     */
    @Override
    public void OnUserDownloadedAppRequestSuccess(Context context) {

    }

    @Override
    public void OnUserDownloadedAppRequestError(String errorMessage) {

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

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Both a tracker event and an analytics event are logged each time the dashboard becomes
        // visible.
        getTracker().trackEvent("USERAPP_IN_PROAPP_DASHBOARD_ANDROID", "User_Dashboard",
                getTracker().getUsersDetailsString());
        FlurryUtility.logClientFlurryEvent("User_My_Home_Tab");

        // The tutorial is shown when the stored value is null or differs from the logged user's
        // email; the email is then saved. For example, on the first start the stored value is
        // null, so the tutorial opens; on the next start the value matches and it is skipped.
        String tutorialEmail = ApplicationDataManager.getInstance().getUserViewedTutorial(
                ApplicationDataManager.getInstance().getLoggedUserDetails().getEmail(), getActivity());
        if (tutorialEmail == null
                || !tutorialEmail.equals(ApplicationDataManager.getInstance().getLoggedUserDetails().getEmail())) {
            Intent tutorial = new Intent(getActivity(), TutorialActivity.class);
            startActivity(tutorial);
            ApplicationDataManager.getInstance().saveUserViewedTutorial(
                    ApplicationDataManager.getInstance().getLoggedUserDetails().getEmail(), getActivity());
        }
    }
}
