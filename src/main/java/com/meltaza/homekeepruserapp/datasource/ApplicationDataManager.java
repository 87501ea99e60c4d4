/*
 * Keeps the signed-in user's session data in memory in one shared object and stores small values
 * in Android preferences through SharedPreferencesManager under the "user_prefs" file. Those
 * values are credentials, notification ids, badge counts, the running flag and the tutorial
 * marker. The property loaders add display fields to server responses before storing them: each
 * task gets its property's image and name plus preformatted due-date strings. They then send a
 * local REFRESH_REMINDERS_LIST_ACTION broadcast so reminder screens reload. logoutCurrentUser
 * removes the stored credentials, nulls the main in-memory fields and asks
 * UserAppImageResourceHelper to delete the storage folder and clear its cache. The push
 * registration id lives in a separate preference file and is tied to the app version code.
 */
package com.meltaza.homekeepruserapp.datasource;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.meltaza.homekeepruserapp.activities.IntroScreen;
import com.meltaza.homekeepruserapp.datamodels.entities.ApplianceCategoriesResponseData;
import com.meltaza.homekeepruserapp.datamodels.entities.ApplianceServerResponse;
import com.meltaza.homekeepruserapp.datamodels.entities.Category;
import com.meltaza.homekeepruserapp.datamodels.entities.NotificationMessage;
import com.meltaza.homekeepruserapp.datamodels.entities.Questionnaire;
import com.meltaza.homekeepruserapp.datamodels.entities.ReceiptServerResponse;
import com.meltaza.homekeepruserapp.datamodels.entities.ReminderPropertyDetails;
import com.meltaza.homekeepruserapp.datamodels.entities.Task;
import com.meltaza.homekeepruserapp.datamodels.entities.Vendor;
import com.meltaza.homekeepruserapp.datamodels.response.AgentVendorListResponse;
import com.meltaza.homekeepruserapp.datamodels.response.LoginResponse;
import com.meltaza.homekeepruserapp.datamodels.response.UserDetailsResponse;
import com.meltaza.homekeepruserapp.datamodels.response.UserPropertyResponse;
import com.meltaza.homekeepruserapp.utils.UserAppImageResourceHelper;
import com.meltaza.homekeepruserapp.utils.Utils;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApplicationDataManager {

	private static final String PROPERTY_APP_VERSION = "appVersion";

	private static final String PROPERTY_REG_ID = "registration_id";

	private static final String MELTAZA_PARENT_FOLDER_NAME = "/MeltaZa";

	private static final String MELTAZA_PICTURES_FOLDER_NAME = "/MeltaZa/Pictures/";

	/**
	 * Built once, when the class loads, from the external storage root; logout passes this folder
	 * to deleteDirectory.
	 */
	public static final String PARENT_STORAGE_FOLDER_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + MELTAZA_PARENT_FOLDER_NAME;

	/**
	 * Lies inside PARENT_STORAGE_FOLDER_PATH, so deleting the parent folder on logout also takes
	 * the pictures folder with it.
	 */
	public static final String IMAGE_STORAGE_FOLDER_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + MELTAZA_PICTURES_FOLDER_NAME;

	private static final String USER_PREFS = "user_prefs";

	private static final String USER_EMAIL_KEY = "email";

	private static final String USER_PASS_KEY = "password";

	private static final String USER_VIEWED_TUTORIAL_KEY = "tutorial viewed";

	private static final String REMINDER_BADGES_KEY = "reminder badges";

	private static final String MESSAGE_BADGES_KEY = "message badges";

	private static final String REMINDER_KEY = "reminder notification";

	private static final String MESSAGE_KEY = "message notification";

	private static final String APP_RUNNING_KEY = "app is running";

	/**
	 * Created lazily by getInstance and then shared by every caller for the life of the process.
	 */
	private static ApplicationDataManager instance = null;

	private static final String TAG = ApplicationDataManager.class.getName();

	private LoginResponse loggedUserData;

	private UserDetailsResponse loggedUserDetails;

	private Questionnaire downloadedQuestionnaire;

	private Questionnaire currentOpenQuestionnaire;

	/**
	 * Nulled on logout together with the login response and user details.
	 */
	private String currentSessionId;

	/**
	 * The property currently shown; logout nulls it, but currentSelectedRemindersProperty below is
	 * left as it is.
	 */
	private UserPropertyResponse currentOpenUserPropertyInstance;
	private UserPropertyResponse currentSelectedRemindersProperty;

	/**
	 * Keyed by property id, as put by updateCurrentPropertiesData and saveCurrentPropertiesData;
	 * null until one of them runs and again after logout.
	 */
	private Map<String, UserPropertyResponse> currentUserProperties;
	//property id: List<Task>
	private Map<String, List<Task>> currentUserPropertiesTasks = new HashMap<String, List<Task>>();
	//Category instance: List<Vendor>
	private Map<Category, List<Vendor>> currentVendorsCategories;

	/**
	 * Nulled on logout.
	 */
	private Map<String, Category> currentAvailableCategories;

	/**
	 * Not touched by logout, so it keeps its value until setCurrentVendors is called again.
	 */
	private AgentVendorListResponse currentVendors;
	//Task id: List<Vendor>
	private Map<String, List<Vendor>> currentVendorsTaks;

	private List<Category> currentCategories;

	private Task currentTask;

	/**
	 * Category currently open, read and written through getCurrentOpenCategory and
	 * setCurrentOpenCategory.
	 */
	private Category category;

	//notification message id: message details
	private Map<String, NotificationMessage> currentNotificationMessages;

	private String selectedPropertyId;

	private String videoUrl;

	/**
	 * Maps a property id to 1 if that property is the default one and 0 otherwise;
	 * checkForDefaultProperty rebuilds it. Package-private, unlike the other fields.
	 */
	HashMap<String, Integer> defaultPropertyCounts;

	private String selectedPropertyForBadge;

	private String selectedCategoryForAdd;

	private String selectedCategoryIdForAdd;

	private boolean hasVendorEdited;

	private boolean vendorCategoryListChanged;

	//add a flag to toggle screen on off
	private boolean isNoNetworkScreenOn;

	/**
	 * Public and also returned by its getter, so callers change this same map directly.
	 */
	public HashMap<String, Boolean> categoryHasUserAddedVendorMap = new HashMap<>();

	private List<Category> categoryListResponse;

	private ReceiptServerResponse receiptServerResponse;

	/**
	 * This flag and the three after it are plain switches that other screens set and read; nothing
	 * in this class changes them.
	 */
	private boolean receiptEdited;

	private boolean applianceEdited;

	private boolean receiptDataHasChanged;

	private boolean applianceDataChanged;

	private ApplianceCategoriesResponseData applianceCategoriesResponseData;

	private ApplianceServerResponse applianceData;

	/**
	 * Holds a string that the setter stores and the getter returns; no method here reads or
	 * changes it.
	 */
	private String addedVendor;

	private String addedApplianceCategory;

	private boolean editedVendor;

	//use of singleton, one private constructor
	private ApplicationDataManager() {

	}

	//make public method that's static
	public static synchronized ApplicationDataManager getInstance() {
		// synchronized on the class, so two threads calling at once cannot create two instances.
		if (instance == null) {
			instance = new ApplicationDataManager();
		}
		return instance;
	}

	public String getSessionId() {
		return currentSessionId;
	}

	public void setSessionId(String currentSessionId) {
		this.currentSessionId = currentSessionId;
	}

	public boolean isNoNetScreenOn() {
		return isNoNetworkScreenOn;
	}

	public void setNoNetScreenOn(final boolean isNoNetworkScreenOn) {
		this.isNoNetworkScreenOn = isNoNetworkScreenOn;
	}

	public LoginResponse getLoggedUser() {
		return loggedUserData;
	}

	public void setLoggedUser(final LoginResponse loginResponse) {
		loggedUserData = loginResponse;
	}

	public UserDetailsResponse getLoggedUserDetails() {
		return loggedUserDetails;
	}

	public void setLoggedUserDetails(final UserDetailsResponse loginResponse) {
		loggedUserDetails = loginResponse;
	}

	/**
	 * Removes the saved email and password from preferences first, then nulls the session,
	 * questionnaire, property, task, vendor-category and available-category fields. Fields not
	 * listed, such as currentVendors, currentNotificationMessages, the badge counts and the edit
	 * flags, keep their values. Because the task map becomes null, updateCurrentTaskDetails
	 * returns early until properties are loaded again.
	 */
	public void logoutCurrentUser(final Context context) {
		removeCurrentUserCredentials(context);
		setLoggedUser(null);
		setLoggedUserDetails(null);
		setSessionId(null);
		setQuestionnaire(null);
		setCurrentOpenQuestionnaire(null);
		setCurrentOpenUserPropertyInstance(null);
		setCurrentUserProperties(null);
		setCurrentUserPropertiesTasks(null);
		setCurrentVendorsCategories(null);
		setCurrentAvailableCategories(null);

		//delete folder
		UserAppImageResourceHelper.getInstance(context).deleteDirectory(new File(PARENT_STORAGE_FOLDER_PATH));

		//delete the cache
		UserAppImageResourceHelper.getInstance(context).clearCache();
	}

	public Questionnaire getQuestionnaire() {
		return downloadedQuestionnaire;
	}

	public void setQuestionnaire(final Questionnaire questionnaire) {
		downloadedQuestionnaire = questionnaire;
	}

	public Questionnaire getCurrentOpenQuestionnaire() {
		return currentOpenQuestionnaire;
	}

	public void setCurrentOpenQuestionnaire(final Questionnaire questionnaire) {
		currentOpenQuestionnaire = questionnaire;
	}

	public UserPropertyResponse getCurrentOpenUserPropertyInstance() {
		return currentOpenUserPropertyInstance;
	}

	public void setCurrentOpenUserPropertyInstance(final UserPropertyResponse currentOpenUserPropertyInstance) {
		this.currentOpenUserPropertyInstance = currentOpenUserPropertyInstance;
	}

	public UserPropertyResponse getCurrentSelectedRemindersProperty() {
		return currentSelectedRemindersProperty;
	}

	public void setCurrentSelectedRemindersProperty(final UserPropertyResponse currentSelectedRemindersProperty) {
		this.currentSelectedRemindersProperty = currentSelectedRemindersProperty;
	}

	public Map<String, UserPropertyResponse> getCurrentUserProperties() {
		return currentUserProperties;
	}

	public void setCurrentUserProperties(final Map<String, UserPropertyResponse> listCurrentUserProperties) {
		this.currentUserProperties = listCurrentUserProperties;
	}

	public Map<String, List<Task>> getCurrentUserPropertiesTasks() {
		return currentUserPropertiesTasks;
	}

	public void setCurrentUserPropertiesTasks(final Map<String, List<Task>> currentUserPropertiesTasks) {
		this.currentUserPropertiesTasks = currentUserPropertiesTasks;
	}

	public Map<Category, List<Vendor>> getCurrentVendorsCategories() {
		return currentVendorsCategories;
	}

	public void setCurrentVendorsCategories(final Map<Category, List<Vendor>> currentVendorsCategories) {
		this.currentVendorsCategories = currentVendorsCategories;
	}

	/**
	 * Writes each key with its own call to updateStringSetting.
	 */
	public void saveUserCredentials(final String userEmail, final String userPass, final Context context) {
		SharedPreferencesManager.getInstance(context).updateStringSetting(USER_PREFS, USER_EMAIL_KEY, userEmail);
		SharedPreferencesManager.getInstance(context).updateStringSetting(USER_PREFS, USER_PASS_KEY, userPass);
	}

	public void saveEmailCredential(final String userEmail, final Context context) {
		SharedPreferencesManager.getInstance(context).updateStringSetting(USER_PREFS, USER_EMAIL_KEY, userEmail);
	}

	public void savePasswordCredential(final String userPass, final Context context) {
		SharedPreferencesManager.getInstance(context).updateStringSetting(USER_PREFS, USER_PASS_KEY, userPass);
	}

	public void setSelectedPropertyId(final String selectedPropertyId) {
		this.selectedPropertyId = selectedPropertyId;
	}

	public String getSelectedPropertyId() {
		return selectedPropertyId;
	}

	/**
	 * Kept in preferences rather than in a field, so the id stays until
	 * removeNotificationReminderId deletes it, even after the process ends.
	 */
	public void setNotificationReminderId(final String id, final Context context) {
		SharedPreferencesManager.getInstance(context).updateStringSetting(USER_PREFS, REMINDER_KEY, id);
	}

	public void removeNotificationReminderId(final Context context) {
		SharedPreferencesManager.getInstance(context).deletePref(USER_PREFS, REMINDER_KEY);
	}

	public String getNotificationReminderId(final Context context) {
		return SharedPreferencesManager.getInstance(context).getStringSetting(USER_PREFS, REMINDER_KEY);
	}

	/**
	 * Same pattern as the reminder id, stored under MESSAGE_KEY.
	 */
	public void setNotificationMessageId(final String id, final Context context) {
		SharedPreferencesManager.getInstance(context).updateStringSetting(USER_PREFS, MESSAGE_KEY, id);
	}

	public void removeNotificationMessageId(final Context context) {
		SharedPreferencesManager.getInstance(context).deletePref(USER_PREFS, MESSAGE_KEY);
	}

	public String getNotificationMessageId(final Context context) {
		return SharedPreferencesManager.getInstance(context).getStringSetting(USER_PREFS, MESSAGE_KEY);
	}

	/**
	 * Stored as a boolean preference that any component can read through
	 * getApplicationIsRunningFlag.
	 */
	public void setApplicationIsRunningFlag(final Context context, final boolean isRunnning) {
		SharedPreferencesManager.getInstance(context).updateBooleanSetting(USER_PREFS, APP_RUNNING_KEY, isRunnning);
	}

	public boolean getApplicationIsRunningFlag(final Context context) {
		return SharedPreferencesManager.getInstance(context).getBooleanSetting(USER_PREFS, APP_RUNNING_KEY);
	}

	public String getLoggedUserEmail(final Context context) {
		return SharedPreferencesManager.getInstance(context).getStringSetting(USER_PREFS, USER_EMAIL_KEY);
	}

	public String getLoggedUserPass(final Context context) {
		return SharedPreferencesManager.getInstance(context).getStringSetting(USER_PREFS, USER_PASS_KEY);
	}

	/**
	 * Uses removeSetting, while the notification id and badge removers use deletePref.
	 */
	public void removeCurrentUserCredentials(final Context context) {
		SharedPreferencesManager.getInstance(context).removeSetting(USER_PREFS, USER_EMAIL_KEY);
		SharedPreferencesManager.getInstance(context).removeSetting(USER_PREFS, USER_PASS_KEY);
	}

	public AgentVendorListResponse getCurrentVendors() {
		return currentVendors;
	}

	public void setCurrentVendors(final AgentVendorListResponse currentVendors) {
		this.currentVendors = currentVendors;
	}

	public Task getCurrentOpenTask() {
		return currentTask;
	}

	public void setCurrentOpenTask(final Task currentTask) {
		this.currentTask = currentTask;
	}

	public Category getCurrentOpenCategory() {
		return category;
	}

	public void setCurrentOpenCategory(final Category category) {
		this.category = category;
	}

	public Map<String, List<Vendor>> getCurrentVendorsTaks() {
		return currentVendorsTaks;
	}

	public void setCurrentVendorsTaks(final Map<String, List<Vendor>> currentVendorsTaks) {
		this.currentVendorsTaks = currentVendorsTaks;
	}

	/**
	 * Merges a single property into the cached maps, creating empty maps when none exist yet, as
	 * after logout. Existing entries for other properties are kept; an entry with the same id is
	 * replaced. If the property arrives with no tasks, the map is left alone, so a task list
	 * stored earlier for that id stays. Example: the cache holds p1 and p2, and a p2 update with
	 * three tasks replaces p2's property and task list while p1 is unchanged.
	 */
	public void updateCurrentPropertiesData(final UserPropertyResponse userPropertyResponse, final Context context) {
		Map<String, UserPropertyResponse> propertyResponses = getCurrentUserProperties();
		if (null == propertyResponses) {
			propertyResponses = new HashMap<>();
		}
		Map<String, List<Task>> tasksMap = getCurrentUserPropertiesTasks();
		if (null == tasksMap) {
			tasksMap = new HashMap<>();
		}
		//tasks
		final List<Task> tasks = userPropertyResponse.getTasks();
		// Null or empty task lists are skipped, so the task map never holds an empty list from
		// this method.
		if (null != tasks && !tasks.isEmpty()) {
			for (Task task: tasks) {
				// Copies the property's image URL and name onto each task, so list rows can show
				// them without looking up the property.
				task.setImageUrl(userPropertyResponse.getImageUrl());
				task.setPropertyName(userPropertyResponse.getName());
				//format due date to mmm dd format
				final Calendar calendar = Utils.getDateFromServerString(task.getDueDate());
				task.setMonthDayYearFormattedDateString(Utils.getMonthDayFormattedString(calendar));
				task.setMonthYearFormattedDateString(Utils.getMonthYearFormattedString(calendar));
			}
			tasksMap.put(userPropertyResponse.getId(), tasks);
		}
		//answer list
		userPropertyResponse.setAnswerList(userPropertyResponse.getAnswers());
		// Keyed by getId, so the property must carry a non-null id for later lookups to find it.
		propertyResponses.put(userPropertyResponse.getId(), userPropertyResponse);

		// Stores the maps back because they may have been new ones created above; for existing
		// maps this reassigns the same object.
		setCurrentUserProperties(propertyResponses);
		setCurrentUserPropertiesTasks(tasksMap);

		// Goes through LocalBroadcastManager, so only receivers registered with it in this app
		// process get the refresh.
		final Intent notificationIntent = new Intent("REFRESH_REMINDERS_LIST_ACTION");
		LocalBroadcastManager.getInstance(context).sendBroadcast(notificationIntent);
	}

	/**
	 * Expects getCurrentUserProperties to be non-null, because remove is called on it without a
	 * check. The task entry is dropped only when the given response itself carries tasks; a
	 * response with no tasks leaves any stored task list for that id in place.
	 */
	public void removeCurrentPropertyData(final UserPropertyResponse userPropertyResponse, final Context context) {
		Map<String, UserPropertyResponse> propertyResponses = getCurrentUserProperties();
		Map<String, List<Task>> tasksMap = getCurrentUserPropertiesTasks();
		//tasks
		if (tasksMap != null) {
			final List<Task> tasks = userPropertyResponse.getTasks();
			if (tasks != null && !tasks.isEmpty()) {
				tasksMap.remove(userPropertyResponse.getId());
			}
		}

		propertyResponses.remove(userPropertyResponse.getId());

		setCurrentUserProperties(propertyResponses);
		setCurrentUserPropertiesTasks(tasksMap);

		final Intent notificationIntent = new Intent("REFRESH_REMINDERS_LIST_ACTION");
		LocalBroadcastManager.getInstance(context).sendBroadcast(notificationIntent);
	}

	/**
	 * Replaces both caches with new maps built only from the given list, so properties missing
	 * from the list are dropped. If two entries share an id, the later one wins through
	 * HashMap.put. The list must be non-null.
	 */
	public void saveCurrentPropertiesData(final List<UserPropertyResponse> userPropertiesList, final Context context) {
		final Map<String, UserPropertyResponse> propertyResponses = new HashMap<>();
		final Map<String, List<Task>> tasksMap = new HashMap<>();

		for (final UserPropertyResponse userPropertyResponse: userPropertiesList) {
			//answer list
			userPropertyResponse.setAnswerList(userPropertyResponse.getAnswers());
			propertyResponses.put(userPropertyResponse.getId(), userPropertyResponse);

			//tasks
			final List<Task> tasks = userPropertyResponse.getTasks();
			if (null != tasks && !tasks.isEmpty()) {
				// Same enrichment as updateCurrentPropertiesData: the property's image and name
				// plus both formatted due-date strings on every task.
				for (Task task: tasks) {
					task.setImageUrl(userPropertyResponse.getImageUrl());
					task.setPropertyName(userPropertyResponse.getName());
					final Calendar calendar = Utils.getDateFromServerString(task.getDueDate());
					task.setMonthDayYearFormattedDateString(Utils.getMonthDayFormattedString(calendar));
					task.setMonthYearFormattedDateString(Utils.getMonthYearFormattedString(calendar));
				}
				tasksMap.put(userPropertyResponse.getId(), tasks);
			}
		}
		setCurrentUserProperties(propertyResponses);
		setCurrentUserPropertiesTasks(tasksMap);

		// Sent after both caches are replaced, so receivers reading the maps see the new data.
		final Intent notificationIntent = new Intent("REFRESH_REMINDERS_LIST_ACTION");
		LocalBroadcastManager.getInstance(context).sendBroadcast(notificationIntent);
	}

	/**
	 * Swaps a freshly fetched task into the cached list for its property. It finds the cached task
	 * with the same id and copies that task's image URL and property name onto the new object. It
	 * then formats the new object's due date and puts it at the old task's index. Nothing changes
	 * if the task map is null, the task has no property details, that property has no cached
	 * tasks, or no cached task has a matching id.
	 */
	public void updateCurrentTaskDetails(final Task currentTaskDetails) {
		//set the imageurl and property name from the prev task, for this current task
		String imageUrl = null;
		String propertyName = null;

		if (getInstance().getCurrentUserPropertiesTasks() == null) {
			return;
		}
		final ReminderPropertyDetails currentTaskPropertyDetails = currentTaskDetails.getPropertyDetails();
		if (currentTaskPropertyDetails == null) {
			return;
		}
		// The property id comes from the task's own property details, not from selectedPropertyId
		// or the open property.
		List<Task> propertyTasks = getInstance().getCurrentUserPropertiesTasks().get(currentTaskPropertyDetails.getPropertyId());
		if (propertyTasks == null || propertyTasks.isEmpty()) {
			return;
		}
		//check same task
		int position = -1;
		for (final Task task: propertyTasks) {
			// Calls equals on the cached task's id, so every cached task must have a non-null id.
			if (task.getId().equals(currentTaskDetails.getId())) {
				// indexOf gives the first element equal to the match, which is the position set()
				// replaces below.
				position = propertyTasks.indexOf(task);
				imageUrl = task.getImageUrl();
				propertyName = task.getPropertyName();
				break;
			}
		}

		if (position != -1) {
			currentTaskDetails.setImageUrl(imageUrl);
			currentTaskDetails.setPropertyName(propertyName);
			//format due date to mmm dd format
			final Calendar calendar = Utils.getDateFromServerString(currentTaskDetails.getDueDate());
			currentTaskDetails.setMonthDayYearFormattedDateString(Utils.getMonthDayFormattedString(calendar));
			currentTaskDetails.setMonthYearFormattedDateString(Utils.getMonthYearFormattedString(calendar));
			//put it back in the tasks list
			propertyTasks.set(position, currentTaskDetails);
		}
	}

	/**
	 * Returns "" both when nothing is stored and when the id was saved under a different app
	 * version, so callers treat "" as needing a new registration. Example: an id saved at
	 * versionCode 12 and read at versionCode 13 gives "".
	 */
	public String getRegistrationId(final Context context) {
		final SharedPreferences prefs = getGCMPreferences(context);
		String registrationId = prefs.getString(PROPERTY_REG_ID, "");
		if (registrationId.isEmpty()) {
			Log.d(TAG, "Registration not found.");
			return "";
		}
		// Check if app was updated; if so, it must clear the registration ID
		// since the existing regID is not guaranteed to work with the new
		// app version.
		final int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
		final int currentVersion = getAppVersion(context);
		if (registeredVersion != currentVersion) {
			Log.i("ApplicationDataManager", "App version changed.");
			return "";
		}
		return registrationId;
	}

	/**
	 * Saves the id together with the current version code, which getRegistrationId later compares.
	 */
	public void storeRegistrationId(final Context context, final String regId) {
		final SharedPreferences prefs = getGCMPreferences(context);
		final int appVersion = getAppVersion(context);
		Log.d(TAG, "Saving regId");
		Log.d(TAG, "Saving regId on app version " + appVersion);
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_REG_ID, regId);
		editor.putInt(PROPERTY_APP_VERSION, appVersion);
		// commit writes to disk synchronously on the calling thread and returns only after the
		// write finishes.
		editor.commit();
	}

	/**
	 * Reads versionCode for this app's own package; NameNotFoundException is rethrown as an
	 * unchecked RuntimeException, so callers get no checked exception.
	 */
	private int getAppVersion(final Context context) {
		try {
			final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	private SharedPreferences getGCMPreferences(final Context context) {
		// A separate preference file named after IntroScreen's simple class name, so the
		// registration data is kept apart from USER_PREFS and removeCurrentUserCredentials does
		// not touch it.
		return context.getSharedPreferences(IntroScreen.class.getSimpleName(), Context.MODE_PRIVATE);
	}

	public List<Category> getCurrentCategories() {
		return currentCategories;
	}

	public void setCurrentCategories(final List<Category> currentCategories) {
		this.currentCategories = currentCategories;
	}

	public Map<String, Category> getCurrentAvailableCategories() {
		return currentAvailableCategories;
	}

	public void setCurrentAvailableCategories(final Map<String, Category> currentAvailableCategories) {
		this.currentAvailableCategories = currentAvailableCategories;
	}

	/**
	 * Rebuilds the message map from scratch, keyed by message id. A null or empty list gives an
	 * empty map rather than null, and a duplicate id keeps the later message.
	 */
	public void saveCurrentMessagesData(final List<NotificationMessage> currentMessagesList, final Context context) {
		final Map<String, NotificationMessage> notificationMessagesMap = new HashMap<>();

		if (currentMessagesList != null && !currentMessagesList.isEmpty()) {
			for (NotificationMessage notificationMessage: currentMessagesList) {
				// Uses the message date parser, not the task due-date parser, and adds a
				// slash-separated date string on top of the two formats tasks get.
				final Calendar calendar = Utils.getMessageDateFromServerString(notificationMessage.getDate());
				notificationMessage.setMonthDayYearFormattedDateString(Utils.getMonthDayFormattedString(calendar));
				notificationMessage.setMonthDayYearSlashFormattedDateString(Utils.getMonthDayYearSlashFormattedString(calendar));
				notificationMessage.setMonthYearFormattedDateString(Utils.getMonthYearFormattedString(calendar));
				notificationMessagesMap.put(notificationMessage.getId(), notificationMessage);
			}
		}
		setCurrentNotificationMessages(notificationMessagesMap);
	}

	public Map<String, NotificationMessage> getCurrentNotificationMessages() {
		return currentNotificationMessages;
	}

	public void setCurrentNotificationMessages(final Map<String, NotificationMessage> currentNotificationMessages) {
		this.currentNotificationMessages = currentNotificationMessages;
	}

	public void setVideoUrl(final String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	/**
	 * Writes under USER_VIEWED_TUTORIAL_KEY with userId as an extra argument;
	 * getUserViewedTutorial reads it back with the same key and userId.
	 */
	public void saveUserViewedTutorial(final String userId, final Context context) {
		SharedPreferencesManager.getInstance(context).updateStringSetting(USER_PREFS, USER_VIEWED_TUTORIAL_KEY, userId, userId);
	}

	public String getUserViewedTutorial(final String userId, final Context context) {
		return SharedPreferencesManager.getInstance(context).getStringSetting(USER_PREFS, USER_VIEWED_TUTORIAL_KEY, userId);
	}

	/**
	 * Always starts a new map first, so with no cached properties the counts become empty rather
	 * than keeping old values. Example: properties A (default) and B (not default) give {A: 1, B:
	 * 0}.
	 */
	public void checkForDefaultProperty() {
		defaultPropertyCounts = new HashMap<>();
		if (null == getCurrentUserProperties()) {
			return;
		}
		for (final UserPropertyResponse propertyDetails: getCurrentUserProperties().values()) {
			if (propertyDetails.isDefault()) {
				defaultPropertyCounts.put(propertyDetails.getId(), 1);
			} else {
				defaultPropertyCounts.put(propertyDetails.getId(), 0);
			}
		}
	}

	/**
	 * Looks up selectedPropertyForBadge, not selectedPropertyId.
	 */
	public int getSelectedPropertyDefaultCount() {
		final String selectedId = getSelectedPropertyForBadge();
		return getDefaultPropertyCount(selectedId);
	}

	/**
	 * Returns 0 for a null id, for counts that were never built, and for an id not in the map, so
	 * callers never get null. Example: with {A: 1, B: 0}, A gives 1, while B and an unknown id
	 * give 0.
	 */
	public int getDefaultPropertyCount(final String propertyId) {
		int propertyCount = 0;
		if (null != propertyId && null != defaultPropertyCounts && defaultPropertyCounts.containsKey(propertyId)) {
			propertyCount = defaultPropertyCounts.get(propertyId);
		}
		return propertyCount;
	}

	/**
	 * A badge value below zero skips both the save and the broadcast for that badge. Example:
	 * message badge 3 and reminder badge -1 save 3 and send only SHOW_MESSAGE_BADGE_ACTION. These
	 * broadcasts use context.sendBroadcast, not LocalBroadcastManager, so receivers must be
	 * registered with a Context.
	 */
	public static void sendUpdateBadgesIfNeeded(final Context context, final UserPropertyResponse loginResponse) {
		// The message badge is checked and sent before the reminder badge.
		if (loginResponse.getMessageBadge() >= 0) {
			//notify home screen
			ApplicationDataManager.getInstance().saveMessageBadge(loginResponse.getMessageBadge(), context);
			final Intent notificationIntent = new Intent("SHOW_MESSAGE_BADGE_ACTION");
			context.sendBroadcast(notificationIntent);
		}
		if (loginResponse.getRemindersBadge() >= 0) {
			ApplicationDataManager.getInstance().saveReminderBadge(loginResponse.getRemindersBadge(), context);
			final Intent notificationIntent = new Intent("SHOW_REMINDER_BADGE_ACTION");
			context.sendBroadcast(notificationIntent);
		}
	}

	/**
	 * Same badge logic as the overload above, but reading the counts from a login response.
	 */
	public static void sendUpdateBadgesIfNeeded(final Context context, final LoginResponse loginResponse) {
		if (loginResponse.getMessageBadge() >= 0) {
			//notify home screen
			ApplicationDataManager.getInstance().saveMessageBadge(loginResponse.getMessageBadge(), context);
			final Intent notificationIntent = new Intent("SHOW_MESSAGE_BADGE_ACTION");
			context.sendBroadcast(notificationIntent);
		}
		if (loginResponse.getRemindersBadge() >= 0) {
			ApplicationDataManager.getInstance().saveReminderBadge(loginResponse.getRemindersBadge(), context);
			final Intent notificationIntent = new Intent("SHOW_REMINDER_BADGE_ACTION");
			context.sendBroadcast(notificationIntent);
		}
	}

	/**
	 * Stored as an int preference under MESSAGE_BADGES_KEY and read back by getMessageBadge.
	 */
	public void saveMessageBadge(final int messageNumber, final Context context) {
		SharedPreferencesManager.getInstance(context).updateIntSetting(USER_PREFS, MESSAGE_BADGES_KEY, messageNumber);
	}

	public void removeMessageBadge(final Context context) {
		SharedPreferencesManager.getInstance(context).deletePref(USER_PREFS, MESSAGE_BADGES_KEY);
	}

	public int getMessageBadge(final Context context) {
		return SharedPreferencesManager.getInstance(context).getIntSetting(USER_PREFS, MESSAGE_BADGES_KEY);
	}

	/**
	 * Stored as an int preference under REMINDER_BADGES_KEY; sendUpdateBadgesIfNeeded calls this
	 * before sending its reminder broadcast.
	 */
	public void saveReminderBadge(final int reminderNumber, final Context context) {
		SharedPreferencesManager.getInstance(context).updateIntSetting(USER_PREFS, REMINDER_BADGES_KEY, reminderNumber);
	}

	public void removeReminderBadge(final Context context) {
		SharedPreferencesManager.getInstance(context).deletePref(USER_PREFS, REMINDER_BADGES_KEY);
	}

	public int getReminderBadge(final Context context) {
		return SharedPreferencesManager.getInstance(context).getIntSetting(USER_PREFS, REMINDER_BADGES_KEY);
	}

	public void setSelectedPropertyForBadge(final String selectedPropertyForBadge) {
		this.selectedPropertyForBadge = selectedPropertyForBadge;
	}

	public String getSelectedPropertyForBadge() {
		return selectedPropertyForBadge;
	}

	public String getSelectedCategoryForAdd() {
		return selectedCategoryForAdd;
	}

	public void setSelectedCategoryForAdd(String selectedCategoryForAdd) {
		this.selectedCategoryForAdd = selectedCategoryForAdd;
	}

	public String getSelectedCategoryIdForAdd() {
		return selectedCategoryIdForAdd;
	}

	public void setSelectedCategoryIdForAdd(String selectedCategoryIdForAdd) {
		this.selectedCategoryIdForAdd = selectedCategoryIdForAdd;
	}

	public void setHasVendorEdited(boolean hasVendorEdited) {
		this.hasVendorEdited = hasVendorEdited;
	}

	public boolean isHasVendorEdited() {
		return hasVendorEdited;
	}

	public void setVendorCategoryListChanged(boolean vendorCategoryListChanged) {
		this.vendorCategoryListChanged = vendorCategoryListChanged;
	}

	public boolean isVendorCategoryListChanged() {
		return vendorCategoryListChanged;
	}

	/**
	 * Returns the live map, not a copy, so changes made by callers show up for every user of the
	 * singleton.
	 */
	public HashMap<String, Boolean> getCategoryHasUserAddedVendorMap() {
		return categoryHasUserAddedVendorMap;
	}

	public void setCategoryHasUserAddedVendorMap(HashMap<String, Boolean> categoryHasUserAddedVendorMap) {
		this.categoryHasUserAddedVendorMap = categoryHasUserAddedVendorMap;
	}

	/**
	 * The list is stored only; no method here reads it.
	 */
	public void setCategoryListResponse(List<Category> categoryListResponse) {
		this.categoryListResponse = categoryListResponse;
	}

	/**
	 * Null until checkForDefaultProperty or this class's setter assigns it.
	 */
	public HashMap<String, Integer> getDefaultPropertyCounts() {
		return defaultPropertyCounts;
	}

	public void setDefaultPropertyCounts(HashMap<String, Integer> defaultPropertyCounts) {
		this.defaultPropertyCounts = defaultPropertyCounts;
	}

	public boolean isReceiptEdited() {
		return receiptEdited;
	}

	public void setReceiptEdited(boolean receiptEdited) {
		this.receiptEdited = receiptEdited;
	}

	public boolean isApplianceEdited() {
		return applianceEdited;
	}

	public void setApplianceEdited(boolean applianceEdited) {
		this.applianceEdited = applianceEdited;
	}

	public boolean isReceiptDataHasChanged() {
		return receiptDataHasChanged;
	}

	public void setReceiptDataHasChanged(boolean receiptDataHasChanged) {
		this.receiptDataHasChanged = receiptDataHasChanged;
	}

	public boolean isApplianceDataChanged() {
		return applianceDataChanged;
	}

	public void setApplianceDataChanged(boolean applianceDataChanged) {
		this.applianceDataChanged = applianceDataChanged;
	}

	public ReceiptServerResponse getReceiptServerResponse() {
		return receiptServerResponse;
	}

	public void setReceiptServerResponse(ReceiptServerResponse receiptServerResponse) {
		this.receiptServerResponse = receiptServerResponse;
	}

	public ApplianceCategoriesResponseData getApplianceCategoriesResponseData() {
		return applianceCategoriesResponseData;
	}

	public void setApplianceCategoriesResponseData(ApplianceCategoriesResponseData applianceCategoriesResponseData) {
		this.applianceCategoriesResponseData = applianceCategoriesResponseData;
	}

	public ApplianceServerResponse getApplianceData() {
		return applianceData;
	}

	public void setApplianceData(ApplianceServerResponse applianceData) {
		this.applianceData = applianceData;
	}

	public String getAddedVendor() {
		return addedVendor;
	}

	public void setAddedVendor(String addedVendor) {
		this.addedVendor = addedVendor;
	}

	public void setAddedApplianceCategory(String addedApplianceCategory) {
		this.addedApplianceCategory = addedApplianceCategory;
	}

	public String getAddedApplianceCategory() {
		return addedApplianceCategory;
	}

	public void setEditedVendor(boolean editedVendor) {
		this.editedVendor = editedVendor;
	}

	public boolean isEditedVendor() {
		return editedVendor;
	}
}
