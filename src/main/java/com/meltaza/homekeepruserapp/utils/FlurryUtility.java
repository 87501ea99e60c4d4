/*
 * Holds string constants for analytics parameter keys and event names, plus static logging entry
 * points that take an event name. Some of those entry points also take one key and value pair, a
 * map of parameters, or fixed arguments such as question and answer, reminder, category or vendor
 * details.
 */
package com.meltaza.homekeepruserapp.utils;

import java.util.Map;

public class FlurryUtility {

	// Logged in User properties
	public static final String CLIENT_ID_PARAM = "Client_ID";
	/**
	 * Parameter key strings; the single-pair methods take one of them as wpParam together with a
	 * value.
	 */
	public static final String CLIENT_PARAM = "Client";
	public static final String AGENT_ID_PARAM = "Agent_ID";
	public static final String AGENT_PARAM = "Agent";
	public static final String VENDOR_ID_PARAM = "Vendor_ID";
	public static final String VENDOR_PARAM = "Vendor";
	public static final String VENDOR_CATEGORY_PARAM = "Vendor_Category";
	public static final String CATEGORY_PARAM = "Category";
	public static final String QUESTION_PARAM = "Question";
	public static final String ANSWER_PARAM = "Answer";
	public static final String REMINDER_PARAM = "Reminder";

	/**
	 * Event names: the CLIENT_ prefix of each constant corresponds to a "User_" prefix in its
	 * string value.
	 */
	public static final String CLIENT_LOGOUT_CLICK = "User_Logout";
	public static final String CLIENT_TERMS_CLICK = "User_Terms_of_Service";
	public static final String CLIENT_PRIVACY_CLICK = "User_Privacy_Policy";
	public static final String CLIENT_PUSH_NOTIFICATIONS_ON_CLICK = "User_Push_Notification_On";
	public static final String CLIENT_PUSH_NOTIFICATIONS_OFF_CLICK = "User_Push_Notification_Off";
	public static final String CLIENT_EMAIL_NOTIFICATIONS_ON_CLICK = "User_Email_Notification_On";
	public static final String CLIENT_EMAIL_NOTIFICATIONS_OFF_CLICK = "User_Email_Notification_Off";
	public static final String CLIENT_SEE_TUTORIAL_CLICK = "User_Tutorial";
	public static final String CLIENT_FAQ_CLICK = "User_FAQ";
	public static final String CLIENT_EDIT_QUESTIONNAIRE = "User_Edit_Questionnaire";
	public static final String CLIENT_CONTACT_HK_EMAIL = "User_Contact_HK_Email";
	public static final String CLIENT_RATE_APP_CLICK = "User_Rate_App";
	public static final String CLIENT_ACCOUNT_CLICK = "User_Account_Click";
	public static final String CLIENT_MANAGE_HOMES_CLICK = "User_Manage_Homes";
	public static final String CLIENT_AGENT_LOGO_CLICK = "User_Agent_Website_View";
	public static final String CLIENT_CALL_AGENT = "User_Call_Agent";
	public static final String CLIENT_EMAIL_AGENT = "User_Email_Agent";
	public static final String CLIENT_REFER_AGENT = "User_Refer_Agent";
	public static final String CLIENT_CALL_VENDOR = "User_Called_Vendor";
	public static final String CLIENT_EMAIL_VENDOR = "User_Emailed_Vendor";
	public static final String CLIENT_REFER_VENDOR = "User_Referred_Vendor";
	public static final String CLIENT_SET_PREFERRED_VENDOR_CLICK = "User_Set_Preferred_Vendor_Click";
	public static final String CLIENT_VIEWED_REMINDER = "User_Viewed_Reminder";
	public static final String CLIENT_VIEW_VENDOR_WEBSITE = "User_Viewed_Vendor_Website";
	public static final String CLIENT_SEE_ALL_VENDORS = "User_See_All_Vendors";
	public static final String CLIENT_CLICKED_ON_DIRECTORY_TAB = "User_Directory_Tab";
	public static final String CLIENT_CLICKED_ON_CATEGORY = "User_Category_Click";
	public static final String CLIENT_ANSWERED_QUESTION = "User_Question_Answered";
	public static final String CLIENT_SKIPPED_QUESTION = "User_Question_Skipped";
	/**
	 * Format pattern with one %s slot. For example, String.format(CLIENT_ASK_FOR_VENDOR,
	 * "Plumber") gives "User_Requested_Vendor_Plumber"; if it is passed unformatted, the literal
	 * "%s" stays in the name.
	 */
	public static final String CLIENT_ASK_FOR_VENDOR="User_Requested_Vendor_%s";
	public static final String CLIENT_MY_HOME_TAB_CLICKED = "User_My_Home_Tab";
	public static final String CLIENT_REMINDER_TAB_CLICKED = "User_Reminder_Tab";
	public static final String CLIENT_HOME_PHOTO_CLICKED="User_Home_Photo";
	public static final String CLIENT_NOT_CONNECTED_TO_AGENT_CLICKED_EMAIL="User_NoAgent_Email_HK_from_Dashboard";
	public static final String CLIENT_HAMBURGER_MENU_CLICK="User_Hamburger_Menu";
	public static final String CLIENT_ORANGE_FLAG_CLICK="User_Orange_Flag_Click";
	public static final String CLIENT_HOME_VAL_REQUEST="User_Home_Val_Request";

	/* FLurry event Start */
	public static final String CLIENT_CLICKED_ON_LOCAL_TAB = "User_Local_Tab";
	public static final String CLIENT_ADD_HOME = "User_Added_Home";
	public static final String CLIENT_LOCAL_EXPERT_REQUEST = "User_Local_Expert_Request";
	public static final String CLIENT_LOCAL_CALL_CLICK="User_Local_Call_Agent";
	public static final String CLIENT_LOCAL_EMAIL_CLICK="User_Local_Email_Agent";
	public static final String CLIENT_VIEWED_MESSAGE="User_Local_Message_View";
	public static final String CLIENT_CLICKED_ON_BLACK_POP_UP_REMINDER = "User_Black_Pop_Up_Reminder";
	public static final String CLIENT_CLICKED_ON_BLACK_POP_UP_VENDOR = "User_Black_Pop_Up_Vendor";

	/**
	 * Unlike the constants around it, this value has no "User_" prefix.
	 */
	public static final String CLIENT_VENDOR_FROM_CATEGORY_CLICK = "Vendor_From_Category_View";

	public static final String CLIENT_ACTIVE_TIME = "User_Session";

	/* FLurry event End */

	
	public static void logFlurryEvent(String eventName, String wpParam,
			String wpValue) {
		
	}

	/**
	 * Timed form that takes a single key and value pair; startTimedFlurryMultipleParamsEvent takes
	 * a map instead.
	 */
	public static void startTimedFlurryEvent(String eventName, String wpParam,
			String wpValue) {

	}

	/**
	 * The map carries several key and value pairs for one event, with keys usually taken from the
	 * *_PARAM constants.
	 */
	public static void startTimedFlurryMultipleParamsEvent(String eventName,
			Map<String, String> articleParams) {

	}

	public static void logFlurryMultipleParamsEvent(String eventName,
			Map<String, String> articleParams) {

	}

	/**
	 * Takes only the event name, so no parameters can be attached when a timed event is stopped.
	 */
	public static void stopTimedFlurryEvent(String eventName) {

	}

	public static void logClientFlurryEvent(String eventName) {

	}

	public static void logCategoryFlurryEvent(String eventName, String category) {

	}

	public static void logClientFlurryTimedEvent(String eventName) {

	}

	/**
	 * Flurry logging for Simple Timed Event
	 * 
	 * @param eventName
	 *            the name of the event
	 */
	public static void startSimpleTimedEvent(String eventName) {

	}

	/**
	 * Question and answer are passed as separate strings rather than as a map.
	 */
	public static void logQuestionFlurryEvent(String eventName, String question,
			String answer) {

	}

	public static void logReminderFlurryEvent(String eventName, String reminder) {

	}

	/**
	 * Vendor id, name and category are passed as separate strings for a single event.
	 */
	public static void logClientVendorFlurryEvent(String eventName,
			String vendorId, String vendorName, String category) {

	}

	public static void logClientAgentFlurryEvent(String eventName) {

	}

}
