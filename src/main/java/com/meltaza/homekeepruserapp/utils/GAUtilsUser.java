/*
 * Builds Google Analytics event labels that describe the logged-in user and, optionally, a
 * category, reminder, vendor, appliance or receipt, and sends them through a Tracker. A caller
 * passes one of the public string constants as category and another as action, may build a label
 * with one of the getUser…/getUsers… methods, then calls trackEvent. Each label builder first asks
 * getUsersDetailsString for the user and agent fields, which are read from the
 * ApplicationDataManager singleton at call time, so labels reflect whoever is logged in at that
 * moment. The result is a comma-separated list of "Key: value" pairs, with fieldOrNone putting
 * "None" in place of null or empty values. sendGAEvent then appends a timestamp and the web
 * service host before handing the event to the Tracker given to the constructor; the date
 * formatter is static and shared by all instances.
 */
package com.meltaza.homekeepruserapp.utils;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.meltaza.homekeepruserapp.datamodels.entities.Agent;
import com.meltaza.homekeepruserapp.datamodels.entities.Appliance;
import com.meltaza.homekeepruserapp.datamodels.entities.ApplianceAdd;
import com.meltaza.homekeepruserapp.datamodels.entities.ApplianceAddResponse;
import com.meltaza.homekeepruserapp.datamodels.entities.Category;
import com.meltaza.homekeepruserapp.datamodels.entities.Receipt;
import com.meltaza.homekeepruserapp.datamodels.entities.ReceiptAdd;
import com.meltaza.homekeepruserapp.datamodels.entities.ReceiptAddResponse;
import com.meltaza.homekeepruserapp.datamodels.entities.Task;
import com.meltaza.homekeepruserapp.datamodels.entities.Vendor;
import com.meltaza.homekeepruserapp.datamodels.response.AddCategoryResponse;
import com.meltaza.homekeepruserapp.datamodels.response.LoginResponse;
import com.meltaza.homekeepruserapp.datamodels.response.UserDetailsResponse;
import com.meltaza.homekeepruserapp.datasource.ApplicationDataManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Each instance wraps one Tracker and has no other instance state, so the label builders can be
 * called on any instance and give the same text for the same logged-in user.
 */
public class GAUtilsUser {

    private static final boolean IS_ANALYTICS_DEBUG = false;

    /**
     * Values of the USERAPP_IN_PROAPP_…_ANDROID form name a screen area, and values of the User_…
     * form name a user action. Several constants share one value: the local-tab category appears
     * under five names. Events sent with any of those names are therefore indistinguishable in
     * reports.
     */
    public static final String CATEGORY_HAMBURGER_CLICKED_USERS_LOCAL_TAB = "USERAPP_IN_PROAPP_LOCAL_TAB_ANDROID";
    public static final String CATEGORY_HAMBURGER_CLICKED_USERS_ACCOUNT = "USERAPP_IN_PROAPP_ACCOUNT_ANDROID";
    public static final String CATEGORY_HAMBURGER_CLICKED_USERS_DIRECTORY = "USERAPP_IN_PROAPP_DIRECTORY_ANDROID";
    public static final String CATEGORY_HAMBURGER_CLICKED_DASHBOARD = "USERAPP_IN_PROAPP_DASHBOARD_ANDROID";
    public static final String CATEGORY_HAMBURGER_CLICKED_USERS_REMINDERS = "USERAPP_IN_PROAPP_REMINDERS_ANDROID";
    public static final String CATEGORY_HAMBURGER_CLICKED_USERS_MANAGE_HOMES = "USERAPP_IN_PROAPP_MANAGE_HOMES_ANDROID";



    /**
     * Home-tab group. Its three category values are equal to the hamburger-menu constants for the
     * same screens, so opening a screen from either place reports the same category.
     */
    public static final String MY_HOME_X_CLICK = "User_My_Home_Tab";
    public static final String CATEGORY_MY_HOME_CLICKED_LOCALTAB ="USERAPP_IN_PROAPP_LOCAL_TAB_ANDROID";
    public static final String CATEGORY_MY_HOME_CLICKED_DIRECTORY ="USERAPP_IN_PROAPP_DIRECTORY_ANDROID";
    public static final String CATEGORY_MY_HOME_CLICKED_REMINDERS ="USERAPP_IN_PROAPP_REMINDERS_ANDROID";

    public static final String APPLIANCES_TAB_CLICK = "User_Appliances_Tab";
    public static final String CATEGORY_USER_APPLIANCES_TAB ="USERAPP_IN_PROAPP_APPLIANCES_ANDROID";
    /**
     * Despite the CATEGORY_ prefix, this value has the User_… action form. It is the
     * product/service counterpart of CATEGORY_RECEIPTS_X_VENDOR_BUSINESS_MORE_THAN_1 further down.
     */
    public static final String CATEGORY_RECEIPTS_X_PRODUCT_SERVICE_MORE_THAN_1 = "User_View_Receipts_by_Product/Service";
    public static final String RECEIPTS_TAB_CLICK = "User_Receipts_Tab";
    public static final String CATEGORY_USER_RECEIPT_TAB ="USERAPP_IN_PROAPP_RECEIPTS_ANDROID";


    public static final String LOCAL_TAB_X_CLICK_MESSAGE = "User_View_Local_Message";
    public static final String LOCAL_TAB_X_CALL_AGENT = "User_Call_Agent";
    public static final String LOCAL_TAB_X_EMAIL_AGENT = "User_Email_Agent";




    /**
     * Action value for opening the hamburger menu. The menu's own category is
     * CATEGORY_HAMBURGER_MENU near the end of the constants.
     */
    public static final String HAMBURGER_CLICKED_X_ = "User_Hamburger_Menu";

    public static final String CATEGORY_LOCAL_TAB = "USERAPP_IN_PROAPP_LOCAL_TAB_ANDROID";

    public static final String CATEGORY_LOCAL_TAB_CLICK_REMINDERS = "USERAPP_IN_PROAPP_REMINDERS_ANDROID";
    public static final String REMINDER_CLICK_X = "User_Reminder_Tab";
    public static final String CATEGORY_REMINDER_CLICK_DASHBOARD = "USERAPP_IN_PROAPP_DASHBOARD_ANDROID";
    public static final String CATEGORY_REMINDER_CLICK_DIRECTORY = "USERAPP_IN_PROAPP_DIRECTORY_ANDROID";
    public static final String CATEGORY_REMINDER_CLICK_LOCAL_TAB = "USERAPP_IN_PROAPP_LOCAL_TAB_ANDROID";


    /**
     * Like CATEGORY_LOCAL_TAB_CLICK_X below, this holds an action-form value even though it
     * carries the CATEGORY_ prefix. The three lines after it are category values for the other
     * tabs.
     */
    public static final String CATEGORY_DIRECTORY_CLICK_X = "User_Directory_Tab";
    public static final String CATEGORY_DIRECTORY_CLICK_DASHBOARD = "USERAPP_IN_PROAPP_DASHBOARD_ANDROID";
    public static final String CATEGORY_DIRECTORY_CLICK_LOCAL_TAB = "USERAPP_IN_PROAPP_LOCAL_TAB_ANDROID";
    public static final String CATEGORY_DIRECTORY_CLICK_REMINDERS = "USERAPP_IN_PROAPP_REMINDERS_ANDROID";

    public static final String CATEGORY_LOCAL_TAB_CLICK_X = "User_Local_Tab";
    public static final String CATEGORY_LOCAL_TAB_CLICK_DASHBOARD = "USERAPP_IN_PROAPP_DASHBOARD_ANDROID";
    public static final String CATEGORY_LOCAL_TAB_CLICK_DIRECTORY = "USERAPP_IN_PROAPP_DIRECTORY_ANDROID";




    /**
     * Appliance screen actions. The collapse/open pair records both states of the manual-entry
     * section, so each toggle is a separate action string rather than one action carrying a state
     * in the label.
     */
    public static final String CATEGORY_APPLIANCES_X_PLUS_ADD_APPLIANCE_INFO_MANUALLY_COLLAPSE = "User_Add_Appliance_Info_Manually_Collapse";

    public static final String CATEGORY_APPLIANCES_X_PLUS_ADD_APPLIANCE_INFO_MANUALLY_OPEN = "User_Add_Appliance_Info_Manually_Open";

    public static final String CATEGORY_APPLIANCES_X_TAKE_PHOTO = "User_Take_Photo_of_ID_Tag";


    public static final String CATEGORY_APPLIANCES_X_CAMERA_ICON = "User_Add_Photo_of_ID_Tag";

    public static final String CATEGORY_APPLIANCES_X_CLICK_PHOTO_IN_DETAILS = "User_Click_Photo_of_ID_Tag";

    public static final String CATEGORY_APPLIANCES_X_PHOTO_CHOOSE_FROM_LIBRARY = "User_Choose_Photo_of_ID_Tag";

    public static final String CATEGORY_APPLIANCES_X_ADD_NEW_CATEGORY = "User_Add_New_Category";

    public static final String CATEGORY_APPLIANCES_X_SUBMIT_ADDING_CATEGORY = "User_Add_New_Category_Submit";

    public static final String CATEGORY_APPLIANCES_X_PLUS_IN_HEADER = "User_Add_Appliance";

    public static final String CATEGORY_APPLIANCES_X_SUBMIT_ADD_APPLIANCE = "User_Add_Appliance_Submit";

    public static final String CATEGORY_APPLIANCES_X_EDIT_APPLIANCE = "User_Edit_Appliance";

    public static final String CATEGORY_APPLIANCES_X_VIEW_APPLIANCE = "User_View_Appliance";

    /**
     * Same value as CATEGORY_RECEIPTS_X_PLUS_ADD_NEW_VENDOR. Likewise, the value two lines below
     * equals CATEGORY_RECEIPTS_X_VIEW_VENDOR. Only the category passed with it tells the appliance
     * and receipt screens apart.
     */
    public static final String CATEGORY_APPLIANCES_X_PLUS_ADD_NEW_VENDOR = "User_Add_New_Vendor";

    public static final String CATEGORY_APPLIANCES_X_VIEW_VENDOR = "User_View_Vendor";

    public static final String CATEGORY_APPLIANCES_X_CLICK_MANUALS = "User_Manuals_List_Click";

    public static final String CATEGORY_APPLIANCES_X_CLICK_DETAILS = "User_Details_List_Click";

    public static final String CATEGORY_APPLIANCES_X_MANUALS_PDF = "User_View_Manual";

    public static final String CATEGORY_APPLIANCES_X_EDITED_APPLIANCE = "User_Edited_Appliance";





    /**
     * Receipt screen actions, sent with CATEGORY_USER_RECEIPT_TAB or CATEGORY_USER_RECEIPTS, which
     * hold the same value.
     */
    public static final String CATEGORY_RECEIPTS_X_PLUS_ON_HEADER = "User_Add_Receipt";

    public static final String CATEGORY_RECEIPTS_X_TAKE_PHOTO = "User_Take_Photo_of_Receipt";

    public static final String CATEGORY_RECEIPTS_X_CLICK_PHOTO = "User_Click_Photo_of_Receipt";

    public static final String CATEGORY_RECEIPTS_X_CHOOSE_FROM_LIBRARY = "User_Choose_Photo_of_Receipt";

    public static final String CATEGORY_RECEIPTS_X_PLUS_ADD_NEW_VENDOR = "User_Add_New_Vendor";

    public static final String CATEGORY_RECEIPTS_X_SUBMIT_RECEIPT = "User_Add_Receipt_Submit";

    public static final String CATEGORY_RECEIPTS_X_EDIT_RECEIPT = "User_Edit_Receipt";

    public static final String CATEGORY_RECEIPTS_X_EDITED_RECEIPT = "User_Edited_Receipt";

    public static final String CATEGORY_RECEIPTS_X_VIEW_RECEIPT = "User_View_Receipt";

    /**
     * The three sort actions (date, product/service, business) are distinct strings. A sort choice
     * is reported by which action is sent, not by a label field.
     */
    public static final String CATEGORY_RECEIPTS_X_SORT_BY_DATE = "User_Sort_by_Date";

    public static final String CATEGORY_RECEIPTS_X_SORT_PRODUCT = "User_Sort_by_Product/Service";

    public static final String CATEGORY_RECEIPTS_X_VENDOR_BUSINESS_MORE_THAN_1 = "User_View_Receipts_by_Business";

    public static final String CATEGORY_RECEIPTS_X_BUSINESS = "User_Sort_by_Business";

    public static final String CATEGORY_RECEIPTS_X_VIEW_VENDOR = "User_View_Vendor";



    public static final String CATEGORY_RECEIPTS_X_ADD_RECEIPT_INFO_MANUALLY_COLLAPSE = "User_Add_Receipt_Info_Manually_Collapse";

    public static final String CATEGORY_RECEIPTS_X_ADD_RECEIPT_INFO_MANUALLY_OPEN = "User_Add_Receipt_Info_Manually_Open";


    /**
     * Manage-homes actions. CATEGORY_USERS_MANAGE_HOMES has the same value as
     * CATEGORY_HAMBURGER_CLICKED_USERS_MANAGE_HOMES.
     */
    public static final String MANAGE_HOMES_X_USER_ADD_HOME = "User_Add_Home";
    public static final String CATEGORY_USERS_MANAGE_HOMES = "USERAPP_IN_PROAPP_MANAGE_HOMES_ANDROID";
    public static final String MANAGE_HOMES_X_USER_CHANGE_HOME = "User_Change_Home";
    public static final String MANAGE_HOMES_X_USER_PROPERTY_DELETE = "User_Property_Delete";

    /**
     * Dashboard and landing page. The call, email, refer and website actions here have the same
     * values as the local-tab and black-pop-up ones, so the category is the only thing that
     * records where the user tapped.
     */
    public static final String USERS_DASHBOARD_X_FLAG_CLICK = "User_Flag_Click";
    public static final String CATEGORY_USERS_DASHBOARD = "USERAPP_IN_PROAPP_DASHBOARD_ANDROID";
    public static final String CATEGORY_USERS_LANDING_PAGE = "USERAPP_IN_PROAPP_LANDING_PAGE_ANDROID";
    public static final String USERS_DASHBOARD_X_PROPERTY_PHOTO_CLICK = "User_Property_Photo_Click";
    public static final String USERS_DASHBOARD_X_LANDING = "User_Dashboard";
    public static final String USERS_DASHBOARD_X_CALL_AGENT = "User_Call_Agent";
    public static final String USERS_DASHBOARD_X_EMAIL_AGENT = "User_Email_Agent";
    public static final String USERS_DASHBOARD_X_REFER_AGENT = "User_Refer_Agent";
    public static final String USERS_DASHBOARD_X_QUESTIONNAIRE_EDIT = "User_Questionnaire_Edit";
    public static final String USERS_DASHBOARD_X_AGENT_WEBSITE_VIEW = "User_Agent_Website_View";
    public static final String LANDING_PAGE_X_USER_FOR_RE_PROS_CLICK = "User_For_RE_Pros_Click";
    public static final String LANDING_PAGE_X_USER_FOR_HOMEOWNER_CLICK = "User_For_Homeowners_Click";


    public static final String CATEGORY_USER_APPLIANCES = "USERAPP_IN_PROAPP_APPLIANCES_ANDROID";
    public static final String CATEGORY_USER_RECEIPTS = "USERAPP_IN_PROAPP_RECEIPTS_ANDROID";
    /**
     * Questionnaire category. The four actions after it record answered, back, done and skipped
     * steps separately.
     */
    public static final String CATEGORY_USERS_QUESTIONNAIRE = "USERAPP_IN_PROAPP_QUESTIONNAIRE_ANDROID";
    public static final String USERS_QUESTIONNAIRE_X_USER_QUESTION_ANSWERED = "User_Question_Answered";
    public static final String USERS_QUESTIONNAIRE_X_USER_QUESTION_BACK = "User_Question_Back";
    public static final String USERS_QUESTIONNAIRE_X_USER_QUESTION_DONE = "User_Question_Done";
    public static final String USERS_QUESTIONNAIRE_X_USER_QUESTION_SKIPPED = "User_Question_Skipped";
    public static final String CATEGORY_USERS_BLACK_POP_UP = "USERAPP_IN_PROAPP_BLACK_POP_UP_ANDROID";

    /**
     * Black pop-up actions. Their values repeat the dashboard agent actions and are told apart
     * only by CATEGORY_USERS_BLACK_POP_UP.
     */
    public static final String CATEGORY_USERS_BLACK_POP_UP_X_CALL_AGENT = "User_Call_Agent";
    public static final String CATEGORY_USERS_BLACK_POP_UP_X_EMAIL_AGENT = "User_Email_Agent";
    public static final String CATEGORY_USERS_BLACK_POP_UP_X_REFER_AGENT = "User_Refer_Agent";
    public static final String CATEGORY_USERS_BLACK_POP_UP_X_LOGO_WEBSITE = "User_Agent_Website_View";




    /**
     * Hamburger menu actions, sent with CATEGORY_HAMBURGER_MENU.
     */
    public static final String HAMBURGER_MENU_X_RATE_APP = "User_Rate_App";
    public static final String HAMBURGER_MENU_X_HOME_VALUATION = "User_Home_Valuation_Request";
    public static final String HAMBURGER_MENU_X_USER_FAQ = "User_FAQ";
    public static final String HAMBURGER_MENU_X_USER_CONTACT_US = "User_Contact_Us";
    public static final String HAMBURGER_MENU_X_MANAGE_HOMES = "User_Manage_Homes";

    public static final String HAMBURGER_MENU_X_DEMO_VIDEO = "User_Watch_Demo_Vid";
    public static final String HAMBURGER_MENU_X_TERMS_OF_SERVICE  = "User_Terms_of_Service";
    public static final String HAMBURGER_MENU_X_PRIVACY_POLICY  = "User_Privacy_Policy";
    public static final String HAMBURGER_MENU_X_DIRECTORY_FAQ  = "User_Directory_FAQ";
    public static final String HAMBURGER_MENU_X_ACCOUNT_CLICK  = "User_Account_Click";
    public static final String HAMBURGER_MENU_X_SEE_TUTORIAL  = "User_See_Tutorial";



    /**
     * Account screen actions. Notification toggles use a separate action for each direction rather
     * than one action with an on/off label.
     */
    public static final String USER_ACCOUNT_X_EDIT_ACCOUNT = "User_Account_Edit";
    public static final String USER_ACCOUNT_X_SAVE_ACCOUNT = "User_Account_Save";
    public static final String USER_ACCOUNT_X_LOGOUT = "User_Logout";
    public static final String USER_ACCOUNT_X_EMAIL_ON= "User_Email_Notification_On";
    public static final String USER_ACCOUNT_X_EMAIL_OFF = "User_Email_Notification_Off";
    public static final String USER_ACCOUNT_X_PUSH_NOT_OFF= "User_Push_Notification_Off";
    public static final String USER_ACCOUNT_X_PUSH_NOT_ON = "User_Push_Notification_On";


    public static final String CATEGORY_USERS_ACCOUNT= "USERAPP_IN_PROAPP_ACCOUNT_ANDROID";
    /**
     * Account creation and login categories each have their own action constants, paired with
     * getAccountCreateString for the label at creation time.
     */
    public static final String CATEGORY_USERS_ACCT_CREATE= "USERAPP_IN_PROAPP_ACCT_CREATE_ANDROID";
    public static final String USERS_ACCT_CREATE_X_USERS_ACCT_CREATE= "User_Account_Create";

    public static final String CATEGORY_USERS_LOGIN = "USERAPP_IN_PROAPP_LOGIN_ANDROID";
    public static final String USERS_LOGIN_X_USERS_LOGIN = "User_Login";

    public static final String USERS_LOGIN_X_FORGOT_PASS = "User_Forgot_Password";


    /**
     * Directory actions. USERS_DIRECTORY_X_VENDOR_CLICK and
     * USERS_REMINDER_DIRECTORY_X_SEE_ALL_THEN_VIEW share a value, as do the map tab and bottom map
     * constants.
     */
    public static final String CATEGORY_USERS_DIRECTORY = "USERAPP_IN_PROAPP_DIRECTORY_ANDROID";
    public static final String USERS_DIRECTORY_X_PLUS_IN_HEADER= "User_Add_Vendor";

    public static final String USERS_DIRECTORY_X_CATEGORY_CLICK= "User_Category_Click";

    public static final String USERS_DIRECTORY_X_VENDOR_CLICK = "User_Vendor_Click";
    public static final String USERS_REMINDER_DIRECTORY_X_SEE_ALL_THEN_VIEW = "User_Vendor_Click";

    public static final String USERS_DIRECTORY_X_PROMOS_TAB= "User_View_Vendor_Promos";
    public static final String USERS_DIRECTORY_X_MEDIA_TAB= "User_View_Vendor_Media";
    public static final String USERS_DIRECTORY_X_PREV_WORK= "User_View_Vendor_Prev_Work_";
    public static final String USERS_DIRECTORY_X_ABOUT_US_TAB= "User_View_Vendor_About_Us";
    public static final String USERS_DIRECTORY_X_MAP_TAB= "User_View_Vendor_on_Map";
    public static final String USERS_DIRECTORY_X_BOTTOM_MAP= "User_View_Vendor_on_Map";
    public static final String USERS_DIRECTORY_X_VIDEO_PLAY= "User_View_Vendor_Video";
    public static final String USERS_DIRECTORY_X_TWITTER= "User_View_Vendor_Twitter";
    public static final String USERS_DIRECTORY_X_FACEBOOK= "User_View_Vendor_Facebook";
    public static final String USERS_DIRECTORY_X_VIEW_VENDOR_WEBSITE= "User_View_Vendor_Website";

    public static final String USERS_DIRECTORY_X_CALL_VENDOR= "User_Call_Vendor";
    public static final String USERS_DIRECTORY_X_EDIT_VENDOR= "User_Edit_Vendor";
    public static final String USERS_DIRECTORY_X_EMAIL_VENDOR= "User_Email_Vendor";
    public static final String USERS_DIRECTORY_X_DELETE_VENDOR= "User_Vendor_Delete";
    public static final String USERS_DIRECTORY_X_ADD_FROM_CONTACTS= "User_Add_Vendor_from_Contacts";
    public static final String USERS_DIRECTORY_X_ADD_MANUALLY= "User_Add_Vendor_Manually";
    public static final String USERS_DIRECTORY_X_CLICK_UPDATE_VENDOR= "User_Vendor_Update_Info";
    public static final String USERS_DIRECTORY_X_REFER_VENDOR= "User_Refer_Vendor";

    public static final String USERS_DIRECTORY_X_TAKE_PIC_OF_VENDOR_INFO= "User_Take_Pic_of_Vendor_Info";

    public static final String USERS_DIRECTORY_X_SUBMIT_ADD_VENDOR= "User_Add_Vendor_Submit";
    public static final String USERS_DIRECTORY_X_SUBMIT_ADD_NEW_VENDOR= "User_Add_New_Vendor_Submit";


    /**
     * Reminder categories are split three ways (list, edit, reminder directory), so an action such
     * as setting a preferred vendor is reported under the area it came from.
     */
    public static final String CATEGORY_USERS_REMINDER = "USERAPP_IN_PROAPP_REMINDERS_ANDROID";
    public static final String USERS_REMINDER_X_USER_VIEWED_REMINDER = "User_Viewed_Reminder";
    public static final String USERS_REMINDER_X_EDIT_TASK_CLICK= "User_Edit_Task_Click";

    public static final String CATEGORY_USERS_REMINDER_EDIT = "USERAPP_IN_PROAPP_REMINDERS_EDIT_ANDROID";
    public static final String USERS_REMINDER_EDIT_SAVE_TASK = "User_Edited_Task";

    public static final String USERS_REMINDER_X_BLACK_POPUP_CLICK= "User_Black_Pop_Up_Click";
    public static final String USERS_REMINDER_X_SEE_ALL_VENDORS= "User_See_All_Vendors";

    public static final String CATEGORY_USERS_REMINDER_DIRECTORY = "USERAPP_IN_PROAPP_REMINDERS_DIRECTORY_ANDROID";
    public static final String USERS_REMINDER_DIRECTORY_X_SEE_ALL_REQUEST_VENDOR = "User_Request_Vendor";
    public static final String USERS_REMINDER_DIRECTORY_X_SET_PREFFERED = "User_Set_Preferred_Vendor";
    public static final String USERS_REMINDER_X_SET_PREFFERED_VENDOR = "User_Set_Preferred_Vendor_Click";






    /**
     * The hamburger menu's own category. The CATEGORY_HAMBURGER_CLICKED_… constants above instead
     * name the screen a menu item leads to.
     */
    public static final String CATEGORY_HAMBURGER_MENU = "USERAPP_IN_PROAPP_HAMBURGER_MENU_ANDROID";



    /**
     * Static, so every instance formats timestamps with this one formatter. The pattern uses a
     * 24-hour clock and carries no zone, so SimpleDateFormat renders the time in the device's
     * default time zone with no offset in the text.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss"
    );

    /**
     * Substituted by fieldOrNone for any null or empty field, so every key a builder writes still
     * has a value.
     */
    private static final String NONE_ANSWER = "None";
    /**
     * Set once in the constructor and used only by sendGAEvent. It must be non-null, because
     * sendGAEvent calls send on it without a check.
     */
    private final Tracker mTracker;

    /**
     * Create an instance of GAUtilsUser with tracker object.
     *
     * @param tracker Tracker instance for Google analytics.
     */
    public GAUtilsUser(Tracker tracker) {
        mTracker = tracker;
    }

    /**
     * Label for account creation. It uses only the user ID from the given response and ignores the
     * stored user. A null response gives "User ID: None".
     */
    public String getAccountCreateString(LoginResponse loginResponse) {
        String usersDetailsString = "";
        String userId = null;
        if (loginResponse != null) {
                userId = loginResponse.getUserId();
        }
        usersDetailsString += "User ID: " + fieldOrNone(userId);
        return usersDetailsString;
    }

    /**
     * Base label for almost every other builder. It takes fresh snapshots of the stored user
     * details and login response on each call, then always writes the same seven keys in fixed
     * order. With nobody logged in, the result is "User ID: None, Agent ID: None, Company Code:
     * None, Association Name: None, Association ID: None, Market Center Name: None, Market Center
     * ID: None".
     */
    public String getUsersDetailsString() {
        String usersDetailsString = "";
        UserDetailsResponse userDetailsResponse = ApplicationDataManager.getInstance().getLoggedUserDetails();
        LoginResponse loginResponse = ApplicationDataManager.getInstance().getLoggedUser();
        Agent agent = null;
        String userId = null;
        String agentId = null;
        String companyCode = null;
        String assocName = null;
        String associationId = null;
        String marketCenterName = null;
        String marketCenterId = null;

        // The agent from the user details response is preferred. The login response's agent is
        // used only when the details are missing or hold no agent.
        if (userDetailsResponse != null)
        agent = userDetailsResponse.getAgent();
        if (agent == null && loginResponse != null) {
            agent = loginResponse.getAgent();
        }
        // The user ID comes only from the login response, even when user details exist. Without a
        // login response it reports None.
        if (loginResponse != null) {
            userId = loginResponse.getUserId();
        }
        if (agent != null) {
            agentId = agent.getId();
            companyCode = agent.getPartnerCompanyCode();
            // Association and market center are optional on the agent. When one is missing, both
            // its name and ID fall back to None rather than the pair being omitted.
            if (agent.getAssociation() != null) {
                associationId = agent.getAssociation().getId();
                assocName = agent.getAssociation().getName();
            }
            if (agent.getMarketCenter() != null) {
                marketCenterId = agent.getMarketCenter().getId();
                marketCenterName = agent.getMarketCenter().getName();

            }
        }

        // Every pair but the last ends with ", ". The builders that extend this string therefore
        // start each appended pair with ", ".
        usersDetailsString += "User ID: " + fieldOrNone(userId) + ", ";
        usersDetailsString += "Agent ID: " + fieldOrNone(agentId) + ", ";
        usersDetailsString += "Company Code: " + fieldOrNone(companyCode) + ", ";
        usersDetailsString += "Association Name: " + fieldOrNone(assocName) + ", ";
        usersDetailsString += "Association ID: " + fieldOrNone(associationId) + ", ";
        usersDetailsString +=  "Market Center Name: " + fieldOrNone(marketCenterName) + ", ";
        usersDetailsString += "Market Center ID: " + fieldOrNone(marketCenterId);

        return usersDetailsString;
    }

    /**
     * Appends the category name exactly as given. Null or "" becomes "Category Name: None".
     */
    public String getUserDetailsPlusCategoryName(String categoryName) {
        String userDetails = getUsersDetailsString();
        userDetails = userDetails + ", Category Name: " + fieldOrNone(categoryName);
        return userDetails;
    }
    /**
     * Uses the category's singular name. A null category gives "Category Name: None" rather than
     * dropping the key.
     */
    public String getUserDetailsPlusCategoryName(Category category) {
        String userDetails = getUsersDetailsString();
        String categoryName = null;
        if (category != null)
        categoryName = category.getNameSingular();
        userDetails = userDetails + ", Category Name: " + fieldOrNone(categoryName);
        return userDetails;
    }
    /**
     * Appends the task's name. Both a null task and a task with no name give "Reminder Name:
     * None".
     */
    public String getUserDetailsPlusReminderData(Task task) {
        String userDetails = getUsersDetailsString();
        String reminderName = null;
        if (task != null)
        reminderName = task.getName();
        userDetails = userDetails + ", Reminder Name: " + fieldOrNone(reminderName);
        return userDetails;
    }
    /**
     * Builds on getUserDetailsPlusReminderData, then always appends both vendor keys. A null
     * vendor gives "Vendor Name: None, Vendor ID: None", unlike
     * getUserDetailsPlusCategoryAndVendor, which leaves them out.
     */
    public String getUserDetailsPlusReminderAndVendor(Task task, Vendor vendor) {
        String userDetails = getUserDetailsPlusReminderData(task);
        String vendorName = null;
        String vendorId = null;
        if (vendor != null) {
            vendorName = vendor.getName();
            vendorId = vendor.getId();
        }
        userDetails = userDetails + ", Vendor Name: " + fieldOrNone(vendorName);
        userDetails = userDetails + ", Vendor ID: " + fieldOrNone(vendorId);
        return userDetails;
    }

    /**
     * Always writes all three keys: category, vendor name and vendor ID. A null argument shows as
     * None instead of shortening the label.
     */
    public String getUserDetailsPlusCategoryAndVendorName(String categoryNamePlural, Vendor vendor) {
        String userDetails = getUsersDetailsString();
        userDetails = userDetails + ", Category Name: " + fieldOrNone(categoryNamePlural);
        String vendorName = null;
        String vendorId = null;
        if (vendor != null) {
            vendorName = vendor.getName();
            vendorId = vendor.getId();
        }
        userDetails = userDetails + ", Vendor Name: " + fieldOrNone(vendorName);
        userDetails = userDetails + ", Vendor ID: " + fieldOrNone(vendorId);
        return userDetails;
    }

    /**
     * Adds ", Promo: True" only when isPromo is set. A non-promo event has no Promo key at all
     * rather than a false value.
     */
    public String getUserDetailsPlusCategoryAndVendorNameWithPromo(String categoryNamePlural, Vendor vendor, boolean isPromo) {
        String userDetails = getUserDetailsPlusCategoryAndVendorName(categoryNamePlural, vendor);
        if (isPromo) {
            userDetails = userDetails + ", Promo: True";
        }
        return userDetails;
    }

    /**
     * Keys appear only for non-null arguments. The category check is for null only, so an empty
     * string still adds "Category Name: None". A null vendor removes both vendor keys.
     */
    public String getUserDetailsPlusCategoryAndVendor(String categoryNamePlural, Vendor vendor) {
        String userDetails = getUsersDetailsString();
        if (categoryNamePlural != null) {
        userDetails = userDetails + ", Category Name: " + fieldOrNone(categoryNamePlural);
        }
        if (vendor != null) {
            String vendorName = vendor.getName();
            String vendorId = vendor.getId();
            userDetails = userDetails + ", Vendor Name: " + fieldOrNone(vendorName);
            userDetails = userDetails + ", Vendor ID: " + fieldOrNone(vendorId);
        }
        return userDetails;
    }

    /**
     * Takes the vendor from the task itself rather than from a separate argument. A null task or a
     * task without a vendor gives None for both vendor keys.
     */
    public String getUserDetailsPlusReminderAndVendor(Task task) {
        String userDetails = getUserDetailsPlusReminderData(task);
        String vendorName = null;
        String vendorId = null;
        if (task != null && task.getVendor() != null) {
            vendorName = task.getVendor().getName();
            vendorId = task.getVendor().getId();
        }
        userDetails = userDetails + ", Vendor Name: " + fieldOrNone(vendorName);
        userDetails = userDetails + ", Vendor ID: " + fieldOrNone(vendorId);
        return userDetails;
    }

    /**
     * ApplianceAdd variant. A null appliance leaves only the user fields. Otherwise brand, model
     * and ID are always written, each None when missing.
     */
    public String getUsersDetailsStringAppliance(ApplianceAdd appliance) {
        String userDetails = getUsersDetailsString();
        if (appliance != null) {
            String applianceBrand = null;
            String applianceModel = null;
            String applianceId = null;
            if (appliance != null) {
                applianceBrand = appliance.getBrand();
                applianceModel = appliance.getModel();
                applianceId = appliance.getAppliance_id();
            }
            userDetails = userDetails + ", Appliance Brand: " + fieldOrNone(applianceBrand);
            userDetails = userDetails + ", Appliance Model: " + fieldOrNone(applianceModel);
            userDetails = userDetails + ", Appliance ID: " + fieldOrNone(applianceId);
        }
        return userDetails;
    }

        /**
         * Same layout as the ApplianceAdd variant, for the Appliance type.
         */
        public String getUsersDetailsStringAppliance(Appliance appliance) {
        String userDetails = getUsersDetailsString();
        if (appliance != null) {
            String applianceBrand = null;
            String applianceModel = null;
            String applianceId = null;
            if (appliance != null) {
                applianceBrand = appliance.getBrand();
                applianceModel = appliance.getModel();
                applianceId = appliance.getAppliance_id();
            }
            userDetails = userDetails + ", Appliance Brand: " + fieldOrNone(applianceBrand);
            userDetails = userDetails + ", Appliance Model: " + fieldOrNone(applianceModel);
            userDetails = userDetails + ", Appliance ID: " + fieldOrNone(applianceId);
        }
        return userDetails;
    }

    /**
     * When appliance_id is null the server ID is used instead. An empty appliance_id is not null,
     * so it skips the fallback and reports "Appliance ID: None" even if a server ID exists.
     */
    public String getUsersDetailsStringAppliance(ApplianceAddResponse appliance) {
        String userDetails = getUsersDetailsString();

        if (appliance != null) {
            String applianceBrand = null;
            String applianceModel = null;
            String applianceId = null;
            if (appliance != null) {
                applianceBrand = appliance.getBrand();
                applianceModel = appliance.getModel();
                applianceId = appliance.getAppliance_id();
                if (applianceId == null) {
                    applianceId = appliance.getServerId();
                }
            }
            userDetails = userDetails + ", Appliance Brand: " + fieldOrNone(applianceBrand);
            userDetails = userDetails + ", Appliance Model: " + fieldOrNone(applianceModel);
            userDetails = userDetails + ", Appliance ID: " + fieldOrNone(applianceId);
        }
        return userDetails;
    }

    /**
     * Reports the receipt's ID, falling back to its server ID only when the ID is null. A null
     * receipt adds no Receipt ID key.
     */
    public String getUsersDetailsStringReceipt(ReceiptAddResponse receipt) {
        String userDetails = getUsersDetailsString();

        if (receipt != null) {
            String receiptId = receipt.getId();
            if (receiptId == null) {
                receiptId = receipt.getServerId();
            }
            userDetails = userDetails + ", Receipt ID: " + fieldOrNone(receiptId);
        }
        return userDetails;
    }

    /**
     * No server ID fallback for this type. A null receipt adds no key, and a receipt without an ID
     * gives "Receipt ID: None".
     */
    public String getUsersDetailsStringReceipt(Receipt receipt) {
        String userDetails = getUsersDetailsString();

        if (receipt != null) {
            String receiptId = receipt.getId();
            userDetails = userDetails + ", Receipt ID: " + fieldOrNone(receiptId);
        }
        return userDetails;
    }

    /**
     * Same as the Receipt variant, for ReceiptAdd.
     */
    public String getUsersDetailsStringReceipt(ReceiptAdd receipt) {
        String userDetails = getUsersDetailsString();

        if (receipt != null) {
            String receiptId = receipt.getId();
            userDetails = userDetails + ", Receipt ID: " + fieldOrNone(receiptId);
        }
        return userDetails;
    }

    /**
     * Appliance keys come before vendor keys. Each block is written only when its object is
     * non-null, so a call with both null gives just the user fields.
     */
    public String getUsersDetailsStringApplianceAndVendor(Vendor vendor, Appliance appliance) {
        String userDetails = getUsersDetailsString();

        if (appliance != null) {
            String applianceBrand = null;
            String applianceModel = null;
            String applianceId = null;
            if (appliance != null) {
                applianceBrand = appliance.getBrand();
                applianceModel = appliance.getModel();
                applianceId = appliance.getAppliance_id();
            }
            userDetails = userDetails + ", Appliance Brand: " + fieldOrNone(applianceBrand);
            userDetails = userDetails + ", Appliance Model: " + fieldOrNone(applianceModel);
            userDetails = userDetails + ", Appliance ID: " + fieldOrNone(applianceId);
        }

        if (vendor != null) {
            String vendorName = null;
            String vendorId = null;
            if (vendor != null) {
                vendorName = vendor.getName();
                vendorId = vendor.getId();
            }
            userDetails = userDetails + ", Vendor Name: " + fieldOrNone(vendorName);
            userDetails = userDetails + ", Vendor ID: " + fieldOrNone(vendorId);
        }
        return userDetails;
    }

    /**
     * Always appends the product/service key, with None for null or empty input.
     */
    public String getUsersDetailsStringPlusProductServiceName(String productServiceName) {
        String userDetails = getUsersDetailsString();
        userDetails += ", Product/Service Name: " + fieldOrNone(productServiceName);
        return userDetails;
    }

    /**
     * Order is receipt, then category, then vendor. The receipt key is always present (None for a
     * null receipt), while category and vendor keys appear only for non-null arguments.
     */
    public String getUserDetailsPlusCategoryAndVendorAndReceipt(String categoryNamePlural, Vendor vendor, Receipt receipt) {
        String userDetails = getUsersDetailsString();
        String receiptId = null;
        if (receipt != null)
            receiptId = receipt.getId();
        userDetails = userDetails + ", Receipt ID: " + fieldOrNone(receiptId);

        if (categoryNamePlural != null) {
            userDetails = userDetails + ", Category Name: " + fieldOrNone(categoryNamePlural);
        }

        if (vendor != null) {
            String vendorName = null;
            String vendorId = null;
            if (vendor != null) {
                vendorName = vendor.getName();
                vendorId = vendor.getId();
            }
            userDetails = userDetails + ", Vendor Name: " + fieldOrNone(vendorName);
            userDetails = userDetails + ", Vendor ID: " + fieldOrNone(vendorId);
        }
        return userDetails;
    }

    /**
     * Reads the singular name and ID from the category inside the response. A null response or one
     * without a category reports None for both.
     */
    public String getUsersDetailsStringAndApplianceCategory(AddCategoryResponse categoryResponse) {
        String userDetails = getUsersDetailsString();
        String categoryName = null;
        String categoryId = null;
        if (categoryResponse != null && categoryResponse.getCategory() != null)
        {
            categoryName = categoryResponse.getCategory().getName_singular();
            categoryId = categoryResponse.getCategory().getId();
        }
        userDetails = userDetails + ", Category Name: " + fieldOrNone(categoryName);
        userDetails = userDetails + ", Category ID: " + fieldOrNone(categoryId);
        return userDetails;
    }

    /**
     * Order is appliance, then category, then vendor. Each block is present only when its argument
     * is non-null.
     */
    public String getUserDetailsPlusCategoryAndVendorAndAppliance(String categoryNamePlural, Vendor vendor, Appliance appliance) {
        String userDetails = getUsersDetailsString();
        if (appliance != null) {
            String applianceBrand = null;
            String applianceModel = null;
            String applianceId = null;
            if (appliance != null) {
                applianceBrand = appliance.getBrand();
                applianceModel = appliance.getModel();
                applianceId = appliance.getAppliance_id();
            }
            userDetails = userDetails + ", Appliance Brand: " + fieldOrNone(applianceBrand);
            userDetails = userDetails + ", Appliance Model: " + fieldOrNone(applianceModel);
            userDetails = userDetails + ", Appliance ID: " + fieldOrNone(applianceId);
        }
        if (categoryNamePlural != null) {
            userDetails = userDetails + ", Category Name: " + fieldOrNone(categoryNamePlural);
        }
        if (vendor != null) {
            String vendorName = null;
            String vendorId = null;
            if (vendor != null) {
                vendorName = vendor.getName();
                vendorId = vendor.getId();
            }
            userDetails = userDetails + ", Vendor Name: " + fieldOrNone(vendorName);
            userDetails = userDetails + ", Vendor ID: " + fieldOrNone(vendorId);
        }
        return userDetails;
    }


    /**
     * Empty and null both map to "None". A value of only spaces is not empty and passes through
     * unchanged.
     */
    private String fieldOrNone(String fieldValue) {
        if (fieldValue == null || fieldValue.isEmpty()) {
            return NONE_ANSWER;
        } else {
            return fieldValue;
        }
    }

    /**
     * Sends with a null label, so the sent label ends up holding only the timestamp and host.
     */
    public void trackEvent(String category, String action) {
        trackEvent(category, action, null);
    }

    public void trackEvent(String category, String action, String label) {
        sendGAEvent(category, action, label);
    }

    /**
     * Appends to the caller's label in two steps, timestamp then host. For a label "User ID: 42",
     * the sent text is "User ID: 42, Timestamp: <formatted time>, Host: <service URL>". A null or
     * empty label instead starts at "Timestamp: ".
     */
    private void sendGAEvent(String category, String action, String label) {
        String timestamp = dateFormat.format(Calendar.getInstance().getTime());
        if (label != null && !label.isEmpty()) {
            label +=  ", Timestamp: " + timestamp;
        } else {
            label = "Timestamp: " + timestamp;
        }
        // The host comes from the pro app's data manager, not this package's.
        if (label != null && !label.isEmpty()) {
            // The URL is read at send time, so an event records the web service the app was
            // pointed at when it was sent, not when the label was built.
            label += ", Host: " + com.meltaza.homekeeprproapp.utils.ApplicationDataManager.getInstance().getWebServiceUrl();
        } else {
            label = "Host: " + com.meltaza.homekeeprproapp.utils.ApplicationDataManager.getInstance().getWebServiceUrl();
        }
        // Only category, action and label are set; no numeric value is attached. Delivery of the
        // hit is left to the analytics library behind the Tracker.
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .build());
    }
}
