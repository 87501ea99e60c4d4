/*
 * Holds process-wide app state in one lazily created instance: cached web-service responses,
 * lookup lists, session and sign-in values, and selections handed between screens. All of these
 * live only in fields, so they are lost when the process ends. Credentials, the reminder id, the
 * running flag and the tutorial flag are passed to SharedPreferencesManager under the "user_prefs"
 * name. The push registration id and the app version it was saved with sit in a separate
 * preferences file named after InfoCarouselActivity. logoutCurrentUser removes the stored
 * credentials, nulls most cached fields and deletes the app's folder on external storage. Only
 * getInstance is synchronized; the getters and setters take no lock.
 */
package com.meltaza.homekeeprproapp.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import com.meltaza.homekeeprproapp.activities.InfoCarouselActivity;
import com.meltaza.homekeepruserapp.datasource.SharedPreferencesManager;
import com.meltaza.homekeeprproapp.datamodels.entities.Category;
import com.meltaza.homekeeprproapp.datamodels.entities.Client;
import com.meltaza.homekeeprproapp.datamodels.entities.Location;
import com.meltaza.homekeeprproapp.datamodels.entities.NotificationMessage;
import com.meltaza.homekeeprproapp.datamodels.entities.Subscription;
import com.meltaza.homekeeprproapp.datamodels.response.AgentVendorListResponse;
import com.meltaza.homekeeprproapp.datamodels.response.GetClientsResponse;
import com.meltaza.homekeeprproapp.datamodels.response.LoginResponse;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
*
* Singleton class common to all activities.
* Provide save/load methods for different settings that needs to be push in to the SharedPreferences
* Contains methods for getting/setting WebService response object that can be shared between activities
* 
***/

public class ApplicationDataManager {

	/**
	 * Created on the first getInstance call and never reset by any code in this class.
	 */
	private static ApplicationDataManager instance = null;
	
	private static final String TAG = ApplicationDataManager.class.getName();
	
	public static final boolean DEBUG_MODE = false;
	public static final boolean API_RELEASE_ENV = true;
	
	
	private static final String LIVE_URL = "live.example";
	private static final String STAGING_URL = "staging.example";
	
	private static final String LIVE_WEBSERVICE_BASE_URL = "https://api.live.example";
	private static final String BETA_WEBSERVICE_BASE_URL = "http://api.staging.example";
	private static final String STAGING_WEBSERVICE_BASE_URL = "http://api.staging.example";
	
	private static final String LIVE_FLURRY_API_KEY = "YOUR_LIVE_FLURRY_API_KEY";
	private static final String STAGING_FLURRY_API_KEY = "YOUR_STAGING_FLURRY_API_KEY";
	
	private static final String MELTAZA_PARENT_FOLDER_NAME = "/MeltaZaPro";
	/**
	 * The pictures folder sits inside the parent folder, so deleting the parent at logout also
	 * removes every saved picture.
	 */
	private static final String MELTAZA_PICTURES_FOLDER_NAME = "/MeltaZaPro/Pictures/";
	
	public static final String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";
	
	
	public static final String PROFILE_PIC_NAME = "profile_picture.png";
	public static final String COMPANY_LOGO_NAME = "company_logo.png";
	
	private List<String> countries;
	private HashMap<String, Location> agentLocations;
	private GetClientsResponse getClientsResponse;
	
	
	
	/**
	 * Created eagerly so setStates and getStates never meet a null map; a key that was never set
	 * reads back as null.
	 */
	private Map<String, List<String>> states = new HashMap<String, List<String>>();

	private Map<String, List<String>> associations = new HashMap<String, List<String>>();
	
	private AgentVendorListResponse agentVendorListResponse;
	private List<Category> categoryListResponse;
	private HashMap<String, List<Client>> invitedClientsResponseHashMap;
	private List<Subscription> agentSubcriptionList;
	private HashMap<String, Boolean> categoryHasMinMap;
	
	private List<String> listOfClientTypes;
	
	/**File paths**/
	private static final String PARENT_STORAGE_FOLDER_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + MELTAZA_PARENT_FOLDER_NAME;
	/**
	 * Built once at class load from the external storage root and ends with "/", so the picture
	 * methods append file names to it directly.
	 */
	public static final String IMAGE_STORAGE_FOLDER_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + MELTAZA_PICTURES_FOLDER_NAME;
	

	private LoginResponse loggedInUser;

	private static final String REMINDER_KEY = "reminder notification";

	
	/** User prefs keys **/
	private static final String USER_PREFS = "user_prefs";
	private static final String AGENT_VIEWED_TUTORIAL_KEY = "agent tutorial viewed";
	
	private static final String USER_EMAIL_KEY = "email";
	private static final String USER_PASS_KEY = "password";
	private static final String APP_RUNNING_KEY = "app is running";
	
	private String currentLinkedInProfileId;
	private boolean isLinkedInSignUp;

	private Map<String, NotificationMessage> currentNotificationMessages;
	private String linkedInEmailString;
	private boolean isNoNetworkScreenOn;
	private String currentSessionId;
	private boolean justLoggedIn;
	
	private String videoUrl;
	
	/**
	 * Private so the only way to obtain the object is getInstance.
	 */
	private ApplicationDataManager() {}
	
	/**
	* return's current instance
	* if instance is null provide a new instance
	***/
	public static synchronized ApplicationDataManager getInstance(){
		
		// The method is synchronized, so two threads calling it first at the same time cannot
		// create two instances.
		if(instance == null){
			instance = new ApplicationDataManager();
		}
		
		return instance;
	}

	public static String getWebsiteUrl()
	{
		
		// Always returns LIVE_URL; STAGING_URL is not consulted.
		String resultUrl = LIVE_URL;
			
			
		return resultUrl; 
		/* Get root website url */
	}
	
	public LoginResponse getLoggedInUser() {
		return loggedInUser;
	}

	public void setLoggedInUser(LoginResponse loggedInUser) {
		this.loggedInUser = loggedInUser;
	}
	
	public String getCurrentProfilePicPath(String agentEmail) {
		// The name is the email's hash plus a fixed suffix, for example an email whose hashCode is
		// 97 gives IMAGE_STORAGE_FOLDER_PATH + "97_profile_picture.png". A negative hash adds a
		// leading "-", two emails with equal hashes share one file, and a null email throws a
		// NullPointerException.
		String profPicPath = IMAGE_STORAGE_FOLDER_PATH + agentEmail.hashCode() + "_" + PROFILE_PIC_NAME;
		return profPicPath; /*Get current user's profile picture path. */
	}
	
	public String getCurrentCompanyLogoPicturePath(String agentEmail) {
		// Uses the same hash-prefix scheme as the profile picture with a different suffix, so both
		// images for one email sit side by side in the pictures folder.
		String companyLogoPath = IMAGE_STORAGE_FOLDER_PATH + agentEmail.hashCode() + "_" + COMPANY_LOGO_NAME;
		
		return companyLogoPath; /* Get current user's company logo picture path. */
	}

	public String getCurrentLinkedInProfileId() {
		return currentLinkedInProfileId;
	}

	public void setCurrentLinkedInProfileId(String currentLinkedInProfileId) {
		this.currentLinkedInProfileId = currentLinkedInProfileId;
	}

	
	public String getWebServiceUrl()
	{
		
		// The system property webservice.url, when set, points the app at another backend.
		String webServiceUrl = System.getProperty("webservice.url", LIVE_WEBSERVICE_BASE_URL);
	
		
		return webServiceUrl; /* Get web service url*/
	}

	public String getFlurryAPIKey() {
		// Always the live key; STAGING_FLURRY_API_KEY is not used here.
		String flurryApiKey = LIVE_FLURRY_API_KEY;
		
		return flurryApiKey;
	}

	public String getSessionId() {
		return currentSessionId;
	}

	public void setSessionId(String sessionId) {
		this.currentSessionId = sessionId;
	}

	
	public boolean isNoNetScreenOn() {
		return isNoNetworkScreenOn;
	}
	
	
	public void setNoNetScreenOn(boolean isNoNetworkScreenOn) {
		this.isNoNetworkScreenOn = isNoNetworkScreenOn;
	}
	public static String getFlurryApiKey()
	{
		// Unlike the instance method getFlurryAPIKey, this static method returns FLURRY_API_KEY.
		return FLURRY_API_KEY;/* Get Flurry Api key*/
	}
	
	public List<String> getStates(String countryCodeAndName) {
		// Returns null until setStates has cached a list under exactly this key.
		return states.get(countryCodeAndName); /* Get states list*/
	}

	public void setStates(String countryCodeAndName, List<String> statesList) {
		// A second call with the same key replaces the earlier list.
		this.states.put(countryCodeAndName,statesList);/* Set states list*/
	}
	
	public List<String> getAssociations(String stateAndCode) {
		return associations.get(stateAndCode); /* Get Associations List*/
	}

	public void setAssociations(String stateAndCode,List<String> associations) {
		this.associations.put(stateAndCode,associations);/* Set Associations List*/

	}
	
	public List<String> getCountries() {
		return countries;  /* Get Countries List*/
	}

	public void setCountries(List<String> countries) {
		this.countries = countries;/* Set Countries List*/
	}
	
/**
 * Keys in the InfoCarouselActivity-named preferences file used by getRegistrationId and
 * storeRegistrationId.
 */
private static final String PROPERTY_REG_ID = "registration_id";
private static final String PROPERTY_APP_VERSION = "appVersion";
	
	
	public void saveUserCredentials(String email,String password,Context context)
	{
		
		
		// The email and password are written as two separate settings under USER_PREFS;
		// getLoggedUserEmail and getLoggedUserPass read them back, and
		// removeCurrentUserCredentials deletes both.
		SharedPreferencesManager.getInstance(context).updateStringSetting(USER_PREFS, USER_EMAIL_KEY, email);
		SharedPreferencesManager.getInstance(context).updateStringSetting(USER_PREFS, USER_PASS_KEY, password);
		
		/* Save  current user email/ password into share preferences*/
	}
	
	public void setNotificationReminderId(String notificationReminderId, Context context) {
		SharedPreferencesManager.getInstance(context).updateStringSetting(USER_PREFS, REMINDER_KEY, notificationReminderId);
		
	}
	
	public void removeNotificationReminderId(Context context) {
		SharedPreferencesManager.getInstance(context).deletePref(USER_PREFS, REMINDER_KEY);
		
	}
	
	public String getNotificationReminderId(Context context) {
		return SharedPreferencesManager.getInstance(context).getStringSetting(USER_PREFS, REMINDER_KEY);
	}
	 
	 public void setApplicationIsRunningFlag(Context context, boolean isRunning) {
			SharedPreferencesManager.getInstance(context).updateBooleanSetting(USER_PREFS, APP_RUNNING_KEY, isRunning);
		}
		
		public boolean getApplicationIsRunningFlag(Context context) {
			return SharedPreferencesManager.getInstance(context).getBooleanSetting(USER_PREFS, APP_RUNNING_KEY);
		}
	
	public String getLoggedUserEmail(Context context)
	{
		return SharedPreferencesManager.getInstance(context).getStringSetting(USER_PREFS, USER_EMAIL_KEY);
		/* Return logged user email from shered preferences*/
	}
	
	public String getLoggedUserPass(Context context)
	{
		return SharedPreferencesManager.getInstance(context).getStringSetting(USER_PREFS, USER_PASS_KEY);
		/* Return logged user pass from shered preferences*/
	}
	
	public void removeCurrentUserCredentials(Context context)
	{
		SharedPreferencesManager.getInstance(context).removeSetting(USER_PREFS, USER_EMAIL_KEY);
		SharedPreferencesManager.getInstance(context).removeSetting(USER_PREFS, USER_PASS_KEY);
	}

	public void saveCurrentMessagesData(List<NotificationMessage> result, Context context) {
		
		// A fresh map always replaces the cached one, so a null or empty result leaves an empty
		// map rather than null.
		Map<String, NotificationMessage> currentNotificationMessages = new HashMap<String, NotificationMessage>();
		
		if(result != null && !result.isEmpty()){
			for(NotificationMessage message : result) {
				// The server date is parsed once and the same Calendar feeds all three formatted
				// strings stored on the message.
				Calendar c = Utils.getDateFromServerString(message.getDate());				
				message.setMonthDayYearFormattedDateString(Utils.getMonthDayFormattedString(c));
				message.setMonthDayYearSlashFormattedDateString(Utils.getMonthDayYearSlashFormattedString(c));
				message.setMonthYearFormattedDateString(Utils.getMonthYearFormattedString(c));
				// Keyed by message id, so when two messages share an id the later one in the list
				// wins.
				currentNotificationMessages.put(message.getId(), message);
			}
		}
		
		setCurrentNotificationMessages(currentNotificationMessages);
	}
	
	/**
	 * Removes the stored credentials first, then nulls the session and cached responses, then
	 * deletes the image folder and clears the image cache. Countries, states, associations,
	 * invited clients, the category min map, client types, the add-screen selections, the video
	 * url, the reminder id and the registration id are left as they were.
	 */
	public void logoutCurrentUser(Context context) {
		
		removeCurrentUserCredentials(context);
		setLoggedInUser(null);
		setSessionId(null);
		setLinkedInSignUp(false);
		setLinkedInEmailString(null);
		setAgentLocations(null);
		setAgentSubcriptionList(null);
		setAgentVendorsResponse(null);
		setCurrentLinkedInProfileId(null);
		setCategoryListResponse(null);
		setGetClientsResponse(null);
		setCurrentNotificationMessages(null);
		setJustLoggedIn(false);
		
		// Deleting the parent folder removes the profile and logo pictures for every email, not
		// only the current user's.
		ImageResourceHelper.getInstance(context).deleteDirectory(new File(PARENT_STORAGE_FOLDER_PATH));
		ImageResourceHelper.getInstance(context).clearCache();
	}
	
	
	public String getRegistrationId(Context context) {
	    final SharedPreferences prefs = getGCMPreferences(context);
	    // With no stored id the default "" is returned, which callers read as "not registered".
	    String registrationId = prefs.getString(PROPERTY_REG_ID, "");
	  
	    if (registrationId.isEmpty()) {
	        Log.d(TAG, "Registration not found.");
	        return "";
	    }
	    
	    // MIN_VALUE as the default means a missing version is treated as a mismatch with the
	    // current version code.
	    int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
	    int currentVersion = getAppVersion(context);
	    // After an app update the old id is discarded by returning "", which makes the caller
	    // register again and then call storeRegistrationId.
	    if (registeredVersion != currentVersion) {
	        Log.i("ApplicationDataManager", "App version changed.");
	        return "";
	    }
	    return registrationId;
	}
	
	public void storeRegistrationId(Context context, String regId) {
	    final SharedPreferences prefs = getGCMPreferences(context);
	    int appVersion = getAppVersion(context);
	    Log.d(TAG, "Saving regId");
	    // The version is stored with the id so that getRegistrationId accepts this id only until
	    // the version code changes.
	    Log.d(TAG, "Saving regId on app version " + appVersion);
	    SharedPreferences.Editor editor = prefs.edit();
	    editor.putString(PROPERTY_REG_ID, regId);
	    editor.putInt(PROPERTY_APP_VERSION, appVersion);
	    // commit writes synchronously and blocks until the file is saved.
	    editor.commit();
	}
	
	/**
	 * @return Application's version code from the {@code PackageManager}.
	 */
	private int getAppVersion(Context context) {
	    try {
	        PackageInfo packageInfo = context.getPackageManager()
	                .getPackageInfo(context.getPackageName(), 0);
	        return packageInfo.versionCode;
	    } catch (PackageManager.NameNotFoundException e) {
	        // The app's own package should always be found, so the checked exception is rethrown
	        // unchecked rather than passed to callers.
	        throw new RuntimeException("Could not get package name: " + e);
	    }
	}
	
	private SharedPreferences getGCMPreferences(Context context) {
	    // This file is separate from USER_PREFS, so logoutCurrentUser does not clear the
	    // registration id.
	    return context.getSharedPreferences(
	    		InfoCarouselActivity.class.getSimpleName(), Context.MODE_PRIVATE);
	}

	public boolean isLinkedInSignUp() {
		return isLinkedInSignUp;
	}

	public void setLinkedInSignUp(boolean isLinkedInSignUp) {
		this.isLinkedInSignUp = isLinkedInSignUp;
	}

	public String getLinkedInEmailString() {
		return linkedInEmailString;
	}

	public void setLinkedInEmailString(String linkedInEmailString) {
		this.linkedInEmailString = linkedInEmailString;
	}

	public HashMap<String, Location> getAgentLocations() {
		return agentLocations;
	}

	public void setAgentLocations(HashMap<String, Location> agentLocations) {
		this.agentLocations = agentLocations;
	}
	/**
	 * The getter for the value stored by setGetClientsResponse; logout sets it to null.
	 */
	public GetClientsResponse getAgentClientsResponse() {
		return getClientsResponse;
	}

	public void setGetClientsResponse(GetClientsResponse agentClientsResponse) {
		this.getClientsResponse = agentClientsResponse;
	}

	public AgentVendorListResponse getAgentVendorsResponse() {
		return agentVendorListResponse;
	}

	public void setAgentVendorsResponse(AgentVendorListResponse agentVendors) {
		this.agentVendorListResponse = agentVendors;
	}
	
	public List<Category> getCategoryListResponse() {
		return categoryListResponse;
	}

	public void setCategoryListResponse(List<Category> categoryListResponse) {
		this.categoryListResponse = categoryListResponse;
	}

	public HashMap<String, List<Client>> getInvitedClients() {
		return invitedClientsResponseHashMap;
	}

	public void setInvitedClients(HashMap<String, List<Client>> invitedClientsResponseHashMap) {
		this.invitedClientsResponseHashMap = invitedClientsResponseHashMap;
	}

	public List<Subscription> getAgentSubcriptionList() {
		return agentSubcriptionList;
	}

	public void setAgentSubcriptionList(List<Subscription> subscriptions) {
		this.agentSubcriptionList = subscriptions;
	}

	public Map<String, NotificationMessage> getCurrentNotificationMessages() {
		return currentNotificationMessages;
	}

	public void setCurrentNotificationMessages(Map<String, NotificationMessage> currentNotificationMessages) {
		this.currentNotificationMessages = currentNotificationMessages;
	}

	
	
	public void saveUserViewedTutorial(String userEmail, Context context) {
		// The email is passed both as the stored value and as a fourth argument;
		// getUserViewedTutorial passes the same email as its third argument to read the value
		// back.
		SharedPreferencesManager.getInstance(context).updateStringSetting(USER_PREFS, AGENT_VIEWED_TUTORIAL_KEY, userEmail, userEmail);
		
	}

	public String getUserViewedTutorial(String userEmail, Context context) {
		return SharedPreferencesManager.getInstance(context).getStringSetting(USER_PREFS, AGENT_VIEWED_TUTORIAL_KEY, userEmail);
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
		
	}

	public String getVideoUrl() { 
		return videoUrl;
	}

	/**
	 * These selections and selectedClientType below are kept only in memory and are not cleared by
	 * logoutCurrentUser.
	 */
	private String selectedCategoryForAdd;

	private String selectedCategoryIdForAdd;

	public void setSelectedCategoryForAdd(String category) {
		selectedCategoryForAdd = category;
		
	}

	public String getSelectedCategoryForAdd() {
		return selectedCategoryForAdd;
	}

	public void setSelectedCategoryIdForAdd(String categoryId) {
		selectedCategoryIdForAdd = categoryId;
		
	}

	public String getSelectedCategoryIdForAdd() {
		return selectedCategoryIdForAdd;
	}

	public void setCategoryHasMinMap(HashMap<String, Boolean> result) {
		// Replaces the whole map; nothing here merges with earlier entries.
		categoryHasMinMap = result;
		
	}

	public HashMap<String, Boolean> getCategoryHasMinMap() {
		return categoryHasMinMap;
	}

	public boolean isJustLoggedIn() {
		return justLoggedIn;
	}

	public void setJustLoggedIn(boolean justLoggedIn) {
		this.justLoggedIn = justLoggedIn;
	}

	public void setListOfClientTypes(List<String> result) {
		listOfClientTypes = result;
		
	}

	public List<String> getListOfClientTypes(){
		return listOfClientTypes;
		
	}

	private String selectedClientType;

	public void setSelectedClientType(String selectedText) {
		selectedClientType = selectedText;
	}

	public String getSelectedClientType(){
		return selectedClientType;
	}
}
