/*
 * Shows the reminder tasks of the logged-in user's properties, grouped by month in a pinned-header
 * list. The list header holds a search field and, when the user has more than one property, a
 * property spinner. generateGroupedListOfTasks rebuilds allTasks and currentGroupedTasks from the
 * task map in ApplicationDataManager, and it must run before populateRemindersList,
 * initializeHeader or refreshHeader read them. Touching the spinner opens SelectPropertyActivity,
 * and onActivityResult then filters to one property or restores all of them; a local
 * REFRESH_REMINDERS_LIST_ACTION broadcast also resets the list to all homes. The chosen property
 * is kept in ApplicationDataManager, not only in this fragment.
 */
package com.meltaza.homekeepruserapp.fragments.tabfragments.reminders;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.utils.PinnedHeaderListView;
import com.meltaza.homekeeprproapp.utils.Utils;
import com.meltaza.homekeepruserapp.activities.BaseTabBarActivity;
import com.meltaza.homekeepruserapp.activities.QuestionnaireActivity;
import com.meltaza.homekeepruserapp.activities.SelectPropertyActivity;
import com.meltaza.homekeepruserapp.activities.tabnavigationframework.TabInfo;
import com.meltaza.homekeepruserapp.datamodels.entities.Task;
import com.meltaza.homekeepruserapp.datamodels.response.LoginResponse;
import com.meltaza.homekeepruserapp.datamodels.response.UserPropertyResponse;
import com.meltaza.homekeepruserapp.datasource.ApplicationDataManager;
import com.meltaza.homekeepruserapp.fragments.BaseFragment;
import com.meltaza.homekeepruserapp.fragments.tabfragments.reminders.views.RemindersListAdapter;
import com.meltaza.homekeepruserapp.fragments.tabfragments.reminders.views.SimpleRemindersListAdapter;
import com.meltaza.homekeepruserapp.utils.CustomSearchEditText;
import com.meltaza.homekeepruserapp.utils.CustomSpinnerView;
import com.meltaza.homekeepruserapp.utils.FlurryUtility;
import com.meltaza.homekeepruserapp.utils.UserAppImageResourceHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RemindersFragment extends BaseFragment {

    public static final String FRAGMENT_TAG = "RemindersFragment";
    public static final String REFRESH_REMINDERS_LIST_ACTION = "REFRESH_REMINDERS_LIST_ACTION";

    /**
     * Request code for SelectPropertyActivity. The two result codes below choose between filtering
     * to the property named in the returned "user_property" extra and showing every property.
     */
    public static final int SELECT_PROPERTY_REQUEST_CODE = 122;
    public static final int SELECT_PROPERTY_RESULT_ONE = 1;
    public static final int SELECT_PROPERTY_RESULT_ALL = 2;

    /**
     * Sorted by date and reassigned on each regrouping, which is why refreshHeader passes the new
     * list to the search header again.
     */
    private List<Task> allTasks;
    /**
     * Created once and only cleared afterwards, so the instance handed to the search header and
     * the simple adapter stays the same across regroupings.
     */
    private List<Task> searchResultTasks = new ArrayList<Task>();
    /**
     * Maps a month key to that month's tasks, as built by groupTasksByMonth; it is an empty map
     * when no tasks match.
     */
    private Map<String, List<Task>> currentGroupedTasks;
    /**
     * Name of the filtered property, or null when all homes are shown; in that case the spinner
     * shows allHomesString.
     */
    private String currentPropertyName;

    private String allHomesString;

    private CustomSearchEditText<Task> customSearchEditText;

    private CustomSpinnerView homeIndicatorSpinnerView;

    private PinnedHeaderListView reminderListView;
    private ListView simpleReminderListView;

    private RemindersListAdapter remindersListAdapter;
    private SimpleRemindersListAdapter simpleRemindersListAdapter;

    /**
     * On a refresh broadcast, resets the list to all homes and clears the cached reminder images.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshList();
            UserAppImageResourceHelper.getInstance(context).clearCache();
            Log.i(FRAGMENT_TAG, REFRESH_REMINDERS_LIST_ACTION);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so a refresh broadcast reaches
        // this fragment for its whole life, even before its view is built; populateRemindersList
        // and refreshHeader guard against missing views.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,
                new IntentFilter(REFRESH_REMINDERS_LIST_ACTION));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);

        LoginResponse loginResponse = ApplicationDataManager.getInstance().getLoggedUser();
        // Without a logged-in user, the app is restarted and the view is returned with nothing
        // bound.
        if (loginResponse == null) {
            Utils.restartApp(getActivity());
        } else {
            // Grouping runs before the views are looked up because initializeHeader and
            // populateRemindersList read allTasks and currentGroupedTasks.
            generateGroupedListOfTasks(ApplicationDataManager.getInstance().
                    getCurrentSelectedRemindersProperty());
            reminderListView = (PinnedHeaderListView) view.findViewById(R.id.header_remindersListView);
            simpleReminderListView = (ListView) view.findViewById(R.id.simple_reminderListview);
            allHomesString = getActivity().getString(R.string.all_homes_text);
            // The header and list are set up only when the property map exists, since
            // initializeHeader reads its values; otherwise refreshHeader and populateRemindersList
            // later fall back to their null checks.
            if (ApplicationDataManager.getInstance().getCurrentUserProperties() != null) {
                initializeHeader();
                populateRemindersList();
            }
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The reminder id is removed after it is opened, so a later resume does not open it again.
        // The lookup searches allTasks first, then the tasks of every property.
        String reminderId = ApplicationDataManager.getInstance().getNotificationReminderId(getActivity());
        if (reminderId != null) {
            openSelectedReminderDetailsFragment(reminderId);
            ApplicationDataManager.getInstance().removeNotificationReminderId(getActivity());
        }
    }

    @Override
    public void onStart() {
        FlurryUtility.logClientFlurryEvent("User_Reminder_Tab");
        super.onStart();
    }

    /**
     * Looks the task up by id first in the displayed tasks, then in every property's task list, so
     * a reminder from another property is still found while one property is filtered. The loops do
     * not stop at a match, so with repeated ids the last one found is opened. When no task
     * matches, nothing is opened.
     */
    private void openSelectedReminderDetailsFragment(String taskId) {
        Task task = null;
        if (allTasks != null && !allTasks.isEmpty()) {
            for (Task taskDetails : allTasks) {
                if (taskDetails.getId().equals(taskId)) {
                    task = taskDetails;
                }
            }
        }
        if (task == null) {
            Map<String, List<Task>> propertyTasks = ApplicationDataManager.getInstance()
                    .getCurrentUserPropertiesTasks();
            if (propertyTasks != null) {
                for (List<Task> tasks : propertyTasks.values()) {
                    for (Task taskDetails : tasks) {
                        if (taskDetails.getId().equals(taskId)) {
                            task = taskDetails;
                        }
                    }
                }
            }
        }
        if (task != null) {
            // The task is stored in ApplicationDataManager before the details fragment is pushed
            // onto the current tab.
            ApplicationDataManager.getInstance().setCurrentOpenTask(task);
            TabInfo tab = ((BaseTabBarActivity) getActivity()).getCurrentTabInfo();
            ((BaseTabBarActivity) getActivity()).pushFragment(tab, new ReminderDetailsFragment());
        }
    }

    /**
     * The stored property is cleared before regrouping. generateGroupedListOfTasks receives the
     * value read back from ApplicationDataManager, which is then null, so every property is
     * selected.
     */
    private void refreshList() {
        currentPropertyName = null;
        ApplicationDataManager.getInstance().setCurrentSelectedRemindersProperty(null);
        generateGroupedListOfTasks(ApplicationDataManager.getInstance().
                getCurrentSelectedRemindersProperty());
        populateRemindersList();
        refreshHeader();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the stored property on detach makes the next RemindersFragment start with all
        // homes. When currentPropertyName is null, all homes are already shown, so nothing is
        // cleared.
        if (currentPropertyName != null) {
            ApplicationDataManager.getInstance().setCurrentSelectedRemindersProperty(null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result codes other than the two handled below, such as a cancelled selection, leave the
        // list unchanged.
        if (requestCode == SELECT_PROPERTY_REQUEST_CODE) {

            switch (resultCode) {
                case SELECT_PROPERTY_RESULT_ONE:
                    customSearchEditText.clearSearch();
                    String propertyIdString = (String) data.
                            getSerializableExtra("user_property");
                    // The extra holds the property id, which is looked up in the current property
                    // map. The property is stored before generateGroupedListOfTasks runs because
                    // that method reads the name of the stored property.
                    UserPropertyResponse userPropertyResponse = ApplicationDataManager.getInstance().
                            getCurrentUserProperties().get(propertyIdString);
                    ApplicationDataManager.getInstance().setCurrentSelectedRemindersProperty(userPropertyResponse);
                    generateGroupedListOfTasks(userPropertyResponse);
                    populateRemindersList();
                    refreshHeader();
                    break;

                case SELECT_PROPERTY_RESULT_ALL:
                    customSearchEditText.clearSearch();
                    currentPropertyName = null;
                    ApplicationDataManager.getInstance().setCurrentSelectedRemindersProperty(null);
                    generateGroupedListOfTasks(null);
                    populateRemindersList();
                    refreshHeader();
                    break;
            }
        }
    }

    private void populateRemindersList() {
        // When the grouped tasks or the views do not exist yet, the existing adapters are
        // only notified and are not replaced.
        if (currentGroupedTasks == null || simpleReminderListView == null
                || reminderListView == null) {

            if (remindersListAdapter != null && simpleRemindersListAdapter != null) {
                remindersListAdapter.notifyDataSetChanged();
                simpleRemindersListAdapter.notifyDataSetChanged();
            }

        } else {

            // Otherwise the grouped list is shown, even when empty, and the simple list hidden. Only
            // the grouped adapter is attached here.
            simpleReminderListView.setVisibility(View.GONE);
            reminderListView.setVisibility(View.VISIBLE);

            simpleRemindersListAdapter =
                    new SimpleRemindersListAdapter(searchResultTasks, getActivity(), (BaseTabBarActivity) getActivity());
            remindersListAdapter =
                    new RemindersListAdapter(currentGroupedTasks, getActivity(), (BaseTabBarActivity) getActivity());
            reminderListView.setAdapter(remindersListAdapter);
        }
    }

    /**
     * Builds one header view holding the search field and, for users with several properties, the
     * spinner, then adds that header to both lists.
     */
    private void initializeHeader() {
        LinearLayout header =
                (LinearLayout) ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.header_container, null);

        simpleRemindersListAdapter =
                new SimpleRemindersListAdapter(searchResultTasks, getActivity(), (BaseTabBarActivity) getActivity());
        remindersListAdapter =
                new RemindersListAdapter(currentGroupedTasks, getActivity(), (BaseTabBarActivity) getActivity());

        customSearchEditText =
                new CustomSearchEditText<Task>(getActivity(), allTasks, searchResultTasks,
                        reminderListView, simpleReminderListView, simpleRemindersListAdapter);

        // Any touch on the spinner opens the property picker; returning false leaves the touch
        // event unconsumed.
        homeIndicatorSpinnerView =
                new CustomSpinnerView(getActivity(), new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        startSelectPropertyActivity();
                        return false;
                    }
                });

        homeIndicatorSpinnerView.selectItem(currentPropertyName != null ? currentPropertyName : allHomesString);
        header.addView(customSearchEditText);
        List<UserPropertyResponse> userPropertyResponses = new ArrayList<UserPropertyResponse>(
                ApplicationDataManager.getInstance().getCurrentUserProperties().values());
        // The spinner is added only when there is more than one property. With a single property
        // there is nothing to choose between, so only the search field is shown.
        if (userPropertyResponses != null && userPropertyResponses.size() > 1) {
            header.addView(homeIndicatorSpinnerView);
        }
        reminderListView.addHeaderView(header);
        simpleReminderListView.addHeaderView(header);
    }

    private void refreshHeader() {
        // Does nothing until initializeHeader has built both header views, for example when the
        // property map was null at view creation.
        if (customSearchEditText != null && homeIndicatorSpinnerView != null) {
            customSearchEditText.reloadData(allTasks, searchResultTasks, reminderListView,
                    simpleReminderListView, simpleRemindersListAdapter);
            homeIndicatorSpinnerView.selectItem(currentPropertyName != null ? currentPropertyName : allHomesString);
        }
    }

    /**
     * The result is delivered to this fragment's onActivityResult with
     * SELECT_PROPERTY_REQUEST_CODE.
     */
    private void startSelectPropertyActivity() {

        Intent startSelectPropertyIntent = new Intent(getActivity(), SelectPropertyActivity.class);
        startActivityForResult(startSelectPropertyIntent, SELECT_PROPERTY_REQUEST_CODE);
    }


    /**
     * The overrides below give BaseFragment this tab's title and action bar settings: a home
     * action bar, no left action, and a right action labelled for editing a property.
     */
    @Override
    public int getTitleResourceId() {
        return R.string.reminders_menu_text;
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
    public BaseFragment getNextContentFragment() {
        return null;
    }

    @Override
    public boolean isActionRightEnabled() {
        return true;
    }

    @Override
    public int getActionRightLabelResourceId() {
        return R.string.action_edit_property;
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
        return true;
    }

    @Override
    public boolean isAddPropertyActionVisible() {
        return false;
    }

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

    /**
     * The right action tracks an event and opens the questionnaire in edit mode for the selected
     * property id; it returns null instead of a fragment.
     */
    @Override
    public BaseFragment getRightActionView() {
        getTracker().trackEvent("USERS_REMINDERS_ANDROID", "User_Questionnaire_Edit",
                getTracker().getUsersDetailsString());
        startEditPropertyActivity();
        return null;
    }

    private void startEditPropertyActivity() {
        Intent startEditPropIntent = new Intent(getActivity(), QuestionnaireActivity.class);
        startEditPropIntent.putExtra("edit_property",
                true);
        startEditPropIntent.putExtra("user_property",
                ApplicationDataManager.getInstance().getSelectedPropertyId());

        startActivity(startEditPropIntent);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.userapp_reminders_layout;
    }

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    /**
     * Collects the tasks of selectedProperty, or of every property when it is null, from
     * ApplicationDataManager's property-to-tasks map. When selectedProperty is not null, callers
     * must first store it as the current selected reminders property, since the name is read from
     * there. Example: with two properties holding 3 and 2 tasks and a null argument, all 5 tasks
     * are grouped by month and a date-sorted copy becomes allTasks. With no tasks, both become
     * empty. searchResultTasks is cleared in either case.
     */
    private void generateGroupedListOfTasks(UserPropertyResponse selectedProperty) {
        List<Task> currentTasks = new ArrayList<Task>();
        Map<String, List<Task>> propertyTasks = ApplicationDataManager.getInstance()
                .getCurrentUserPropertiesTasks();
        if (selectedProperty != null) {
            // A property without an entry in the task map yields an empty list instead of an
            // error.
            if (propertyTasks != null && !propertyTasks.isEmpty()
                    && propertyTasks.get(selectedProperty.getId()) != null) {
                currentTasks.addAll(propertyTasks.get(selectedProperty.getId()));
            }
            currentPropertyName = ApplicationDataManager.getInstance()
                    .getCurrentSelectedRemindersProperty().getName();
        } else {
            if (propertyTasks != null && !propertyTasks.isEmpty()) {
                for (String propertyId : propertyTasks.keySet()) {
                    currentTasks.addAll(propertyTasks.get(propertyId));
                }
            }
        }
        // currentTasks is passed to groupTasksByMonth before the copy is sorted, so the sort
        // affects only allTasks.
        if (currentTasks != null && !currentTasks.isEmpty()) {
            currentGroupedTasks = com.meltaza.homekeepruserapp.utils.Utils.groupTasksByMonth(currentTasks);
            allTasks = new ArrayList<Task>();
            allTasks.addAll(currentTasks);
            searchResultTasks.clear();
            Collections.sort(allTasks, com.meltaza.homekeepruserapp.utils.Utils.taskDateComparator);
        } else {
            currentGroupedTasks = new HashMap<String, List<Task>>();
            allTasks = new ArrayList<Task>();
            searchResultTasks.clear();
        }
    }


    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }
}
