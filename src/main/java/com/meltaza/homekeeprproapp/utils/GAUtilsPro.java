/*
 * Reports user actions to Google Analytics as event hits. String constants give the event
 * category, which names a screen or menu, and the event action. Several action constants from
 * different screens share one value, so only the category tells those events apart. The detail
 * builders all start from the logged-in user's summary read from ApplicationDataManager and append
 * facts about one entity or a collection. trackEvent hands category, action and an optional
 * details string to sendGAEvent, which appends a timestamp and the web service host and sends the
 * result as the event label through the Tracker given to the constructor.
 */
package com.meltaza.homekeeprproapp.utils;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.meltaza.homekeeprproapp.datamodels.entities.Category;
import com.meltaza.homekeeprproapp.datamodels.entities.Client;
import com.meltaza.homekeeprproapp.datamodels.entities.ContactItem;
import com.meltaza.homekeeprproapp.datamodels.entities.NotificationMessage;
import com.meltaza.homekeeprproapp.datamodels.entities.Subscription;
import com.meltaza.homekeeprproapp.datamodels.entities.Vendor;
import com.meltaza.homekeeprproapp.datamodels.response.AddEntityResponse;
import com.meltaza.homekeeprproapp.datamodels.response.LoginResponse;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Utility class to track screens and events via Google Analytics
 */
public class GAUtilsPro
{
	/**
	 * Compile-time switch checked in sendGAEvent: while false every event is sent, and when set to
	 * true no hit is built or sent at all.
	 */
	private static final boolean IS_ANALYTICS_DEBUG = false;



	/**** App Categories ****/
	/** Agent's Account screen */
	public static final String CATEGORY_AGENTS_ACCOUNT = "AGENTS_ACCOUNT_ANDROID";
	/** Agent's Account Create screen */
	public static final String CATEGORY_AGENTS_ACC_CREATE = "AGENTS_ACCT_CREATE_ANDROID";
	/** Agent's Dashboard screen */
	public static final String CATEGORY_DASHBOOARD = "AGENTS_DASHBOARD_ANDROID";
	/** Agents's My Clients screen */
	public static final String CATEGORY_MY_CLIENTS = "AGENTS_CLIENTS_ANDROID";
	/** Agents's My Clients Invitation Screen */
	public static final String CATEGORY_MY_CLIENT_INVITATION = "AGENTS_RUURL_LINK_ANDROID";
	/** Agents's My Vendors screen */
	public static final String CATEGORY_MY_VENDORS = "AGENTS_VENDORS_ANDROID";
	/** Agents's My FAQ screen */
	public static final String CATEGORY_AGENTS_FAQ = "AGENTS_FAQ_ANDROID";
	/** Agents's My Message screen */
	public static final String CATEGORY_MY_MESSAGES = "AGENTS_MESSAGES_ANDROID";
    /** Agents's header anchor links */
    public static final String CATEGORY_AGENTS_HEADER = "AGENTS_HEADER_ANDROID";
    /** Hamburger Menu anchor links */
    public static final String CATEGORY_AGENTS_HAMBURGER_MENU = "AGENTS_HAMBURGER_MENU_ANDROID";

    /** Landing page */
    public static final String CATEGORY_AGENTS_LANDING_PAGE = "AGENTS_LANDING_PAGE_ANDROID";
    /** Agents's Login screen */
    public static final String CATEGORY_AGENTS_LOGIN = "AGENTS_LOGIN_ANDROID";
    /**
     * Event categories for the steps, my info and plan screens; like the documented ones above,
     * each value is sent unchanged as the hit category.
     */
    public static final String CATEGORY_AGENTS_STEPS = "AGENTS_STEPS_ANDROID";
    public static final String CATEGORY_AGENTS_MY_INFO = "AGENTS_MY_INFO_ANDROID";
    public static final String CATEGORY_AGENTS_PLAN = "AGENTS_PLAN_ANDROID";




	/**** App Actions ****/

	public static final String ACC_CREATE_X_SUBMIT = "Agent_Account_Create"; // [submit]

	/**
	 * Account actions
	 */
	public static final String AGENTS_ACCOUNT_X_SAVE_CHANGE_PASS = "Agent_Change_Password";
	/**
	 * Sent as the action when the agent logs out from the account screen; the category argument
	 * supplies the screen.
	 */
	public static final String AGENTS_ACCOUNT_X_SIGN_OUT = "Agent_Logout";

	/**
	 * FAQ actions
	 */
	public static final String AGENTS_FAQ_X_SEND_MESSAGE = "Agent_FAQ_Send_Message";

	/**
	 * Landing page actions
	 */
	public static final String AGENTS_LANDING_PAGE_X_GET_STARTED = "Agent_Get_Started";

	/**
	 * Login actions
	 */
	public static final String AGENTS_LOGIN_X_FORGOT = "Agent_Forgot_Password";
	/**
	 * Login actions share the login category; the forgot password action differs only in its
	 * action string.
	 */
	public static final String AGENTS_LOGIN_X_LOGIN = "Agent_Login";

	/**
	 * My Info actions
	 */
	public static final String AGENTS_MY_INFO_X_ADD_VENDOR_STEP4 = "Agent_Adds_Vendors_Step4";
	/**
	 * The my info actions repeat the action strings of the steps actions below, so a report must
	 * split by category to tell the two screens apart.
	 */
	public static final String AGENTS_MY_INFO_X_AGENT_VENDORS_ADD_LATER = "Agent_Vendors_Add_Later";
	public static final String AGENTS_MY_INFO_X_CLOSE = "Agent_My_Info_Close";
	public static final String AGENTS_MY_INFO_X_LOGO_ADD_LATER = "Agent_Logo_Add_Later";
	public static final String AGENTS_MY_INFO_X_LOGO_CHOOSE = "Agent_Logo_Choose";
	public static final String AGENTS_MY_INFO_X_LOGO_SEARCH = "Agent_Logo_Search";
	public static final String AGENTS_MY_INFO_X_LOGO_SUBMIT = "Agent_Logo_Submit";
	public static final String AGENTS_MY_INFO_X_NO_ADD_VENDOR_STEP4 = "Agent_Doesnt_Add_Vendors_Step4";
	public static final String AGENTS_MY_INFO_X_PHOTO_ADD_LATER = "Agent_Photo_Add_Later";
	public static final String AGENTS_MY_INFO_X_PHOTO_CHOOSE = "Agent_Photo_Choose";
	public static final String AGENTS_MY_INFO_X_PHOTO_SEARCH = "Agent_Photo_Search";
	public static final String AGENTS_MY_INFO_X_PHOTO_SUBMIT = "Agent_Photo_Submit";
	public static final String AGENTS_MY_INFO_X_PHOTO_TAKE = "Agent_Photo_Take";
	/**
	 * Unlike most my info actions, this value differs from its steps counterpart: my info sends
	 * Agent_My_Info_Submit while steps sends Agent_Step1_Complete.
	 */
	public static final String AGENTS_MY_INFO_X_STEP1_COMPLETE = "Agent_My_Info_Submit";

	/**
	 * Plan actions
	 */
	public static final String AGENTS_PLAN_X_199 = "Agent_Plan_$199";
	/**
	 * Plan action strings carry the price in their text, so each price point is reported as its
	 * own action rather than in the label.
	 */
	public static final String AGENTS_PLAN_X_19_99 = "Agent_Plan_$19.99";
	public static final String AGENTS_PLAN_X_299 = "Agent_Plan_$299";
	public static final String AGENTS_PLAN_X_29_99 = "Agent_Plan_$29.99";
	public static final String AGENTS_PLAN_X_399 = "Agent_Plan_$399";
	public static final String AGENTS_PLAN_X_39_99 = "Agent_Plan_$39.99";
	public static final String AGENTS_PLAN_X_99 = "Agent_Plan_$99";
	public static final String AGENTS_PLAN_X_9_99 = "Agent_Plan_$9.99";
	/**
	 * Sent on payment submission, separately from the price actions.
	 */
	public static final String AGENTS_PLAN_X_DONE = "Agent_Submit_Payment";

	/**
	 * Steps actions
	 */
	public static final String AGENTS_STEPS_X_ADD_VENDOR_STEP4 = "Agent_Adds_Vendors_Step4";
	/**
	 * Same string as AGENTS_MY_INFO_X_AGENT_VENDORS_ADD_LATER; the two constants give the same
	 * action value.
	 */
	public static final String AGENTS_STEPS_X_AGENT_VENDORS_ADD_LATER = "Agent_Vendors_Add_Later";
	/**
	 * The two social sharing actions (this one and the tweet one below) appear only among the
	 * steps actions.
	 */
	public static final String AGENTS_STEPS_X_FACEBOOKS_HK = "Agent_Facebooks_HK";
	public static final String AGENTS_STEPS_X_LOGO_ADD_LATER = "Agent_Logo_Add_Later";
	public static final String AGENTS_STEPS_X_LOGO_CHOOSE = "Agent_Logo_Choose";
	public static final String AGENTS_STEPS_X_LOGO_SEARCH = "Agent_Logo_Search";
	public static final String AGENTS_STEPS_X_LOGO_SUBMIT = "Agent_Logo_Submit";
	public static final String AGENTS_STEPS_X_NO_ADD_VENDOR_STEP4 = "Agent_Doesnt_Add_Vendors_Step4";
	public static final String AGENTS_STEPS_X_PHOTO_ADD_LATER = "Agent_Photo_Add_Later";
	public static final String AGENTS_STEPS_X_PHOTO_CHOOSE = "Agent_Photo_Choose";
	public static final String AGENTS_STEPS_X_PHOTO_SEARCH = "Agent_Photo_Search";
	public static final String AGENTS_STEPS_X_PHOTO_SUBMIT = "Agent_Photo_Submit";
	public static final String AGENTS_STEPS_X_PHOTO_TAKE = "Agent_Photo_Take";
	/**
	 * Differs from the my info step 1 action value, so step 1 completion is reported under a
	 * separate action name on each screen.
	 */
	public static final String AGENTS_STEPS_X_STEP1_COMPLETE = "Agent_Step1_Complete";
	public static final String AGENTS_STEPS_X_TWEETS_HK = "Agent_Tweets_HK";



	/**
	 * Dashboard actions; the click constants below hold the same strings as the header, my clients
	 * and my vendors constants, for example DASHBOARD_X_CLIENTS_CLICK and HEADER_X_CLIENTS_CLICK
	 * are both Agent_My_Clients_Click.
	 */
	public static final String DASHBOARD_X_LANDING = "Agent_Dashboard";
	public static final String DASHBOARD_X_HAMBURGER_MENU_CLICK = "Agent_Hamburger_Menu"; // [click]
	public static final String DASHBOARD_X_VENDORS_CLICK = "Agent_My_Vendors_Click"; // [click]
	public static final String DASHBOARD_X_MESSAGES_CLICK = "Agent_Messages_Click"; // [click]
	public static final String DASHBOARD_X_CLIENTS_CLICK = "Agent_My_Clients_Click"; // [click]
	public static final String DASHBOARD_X_MY_PLAN_CLICK = "Agent_My_Plan_Click";
	public static final String DASHBOARD_X_MY_INFO_CLICK = "Agent_My_Info_Click"; // [click]

	/**
	 * These client-adding actions repeat the MY_CLIENTS_X values below, so the dashboard and the
	 * clients screen report the same action under different categories.
	 */
	public static final String DASHBOARD_X_ADD_CLIENTS = "Agent_Add_Clients"; // [click]
	public static final String DASHBOARD_X_ADD_CLIENTS_EMAIL_FROM_CONTACTS = "Agent_Add_Clients_From_Device_Contacts"; // [click]
	public static final String DASHBOARD_X_ADD_CLIENTS_EMAIL_FROM_CONTACTS_SUBMIT = "Agent_Add_Clients_From_Device_Contacts_Submit"; // [submit]
	public static final String DASHBOARD_X_TEXT_FROM_CONTACTS = "Agent_Add_Clients_via_Text"; // [click]
	public static final String DASHBOARD_X_ADD_CLIENT_MANUALLY = "Agent_Add_Client_Manually"; // [click]
    public static final String DASHBOARD_X_SUBMIT_ADD_CLIENT_MANUALLY = "Agent_Add_Client_Manually_Submit"; // [submit]
    /**
     * Unlike the other actions, the value ends in an underscore and is not a whole event name on
     * its own.
     */
    public static final String DASHBOARD_X_AGENT_INVITE_BASE = "Agent_Invite_";

	/**
	 * Vendor-adding actions repeat the MY_VENDORS_X values below one for one, from the add button
	 * through submit.
	 */
	public static final String DASHBOARD_X_ADD_VENDORS = "Agent_Add_Vendors"; // [click]
	public static final String DASHBOARD_X_ADD_VENDORS_CHOOSE_FROM_CONTACTS = "Agent_Add_Vendors_from_Contacts"; // [click]
	public static final String DASHBOARD_X_ADD_VENDOR_TAKE_PICTURE = "Agent_Take_Pic_of_Vendor_Info"; // [click]
	public static final String DASHBOARD_X_ADD_VENDOR_MANUALLY = "Agent_Add_Vendors_Manually"; // [click]
	public static final String DASHBOARD_X_ADD_VENDOR_SUBMIT = "Agent_Add_Vendors_Submit"; // [submit]

	/**
	 * Has no counterpart among the MyClients actions.
	 */
	public static final String DASHBOARD_X_AGENT_DRAFT_YOUR_OWN = "Agent_Add_Clients_Draft_Own_Email";

	/**
	 * Same value as MY_CLIENTS_X_PREVIEW_EMAIL.
	 */
	public static final String DASHBOARD_X_PREVIEW_EMAIL = "Agent_Preview_Invitation"; //[click]
	/**
	 * The share actions here repeat the MY_CLIENT_INVITATION_X values below, including the
	 * clipboard one.
	 */
	public static final String DASHBOARD_X_SHARE_MAIL = "Agent_RUURL_Share_Email"; // [click]
	public static final String DASHBOARD_X_SHARE_MESSAGE = "Agent_RUURL_Share_Text"; // [click]
	public static final String DASHBOARD_X_SHARE_FACEBOOK = "Agent_RUURL_Share_Facebook"; // [click]
	public static final String DASHBOARD_X_SHARE_TWITTER = "Agent_RUURL_Share_Twitter"; // [click]
	public static final String DASHBOARD_X_SHARE_INVITATION_SHARE = "Agent_RUURL_Share"; // [click]
	/**
	 * Same value as MY_CLIENTS_X_SHARE_MY_INVITATION, not the Agent_RUURL_Share value of the
	 * constant above.
	 */
	public static final String DASHBOARD_X_SHARE_INVITATION_LINK = "Agent_Add_Clients_via_RUURL_Share";
	public static final String DASHBOARD_X_SHARE_MY_INVITATION_SAVE_TO_CLIPBOARD = "Agent_RUURL_Save_to_Clipboard"; // [click]





	/**
	 * Hamburger menu actions
	 */
	public static final String HAMBURGER_MENU_X_ACCOUNT = "Agent_Account_Click"; // [click]

    /**
     * Hamburger menu actions; each is a single click event with no entity-specific detail.
     */
    public static final String HAMBURGER_MENU_X_CONTACT_MELTAZA = "Agent_Contact_Us"; // [click]
    public static final String HAMBURGER_MENU_X_FAQ = "Agent_FAQ"; // [click]
    public static final String HAMBURGER_MENU_X_PRIVACY_POLICY = "Agent_Privacy_Policy"; // [click]
    public static final String HAMBURGER_MENU_X_TERMS_OF_SERVICE = "Agent_Terms_of_Service"; // [click]
    public static final String HAMBURGER_MENU_X_HOW_TO_VIDEOS = "Agent_View_How_to_Video_Link"; // [click]
    public static final String HAMBURGER_MENU_X_LIKE_US_FACEBOOK = "Agent_Like_Us_on_FB"; // [click]
    public static final String HAMBURGER_MENU_X_SEE_TUTORIAL = "Agent_See_Tutorial"; // [click]
    public static final String HAMBURGER_MENU_X_RATE_APP = "Agent_Rate_App"; // [click]

	/**
	 * These menu actions use names that do not follow the HAMBURGER_MENU_X pattern of the ones
	 * above.
	 */
	public static final String HAMBURGER_MENU_X_VIEW_CLIENT_APP = "Agent_View_My_Client_App"; // [click]
	public static final String HAMBURGER_MENU_X_FACEBOOK_FOOTER = "Agent_Facebook"; // [click]
   public static final String HAMBURGER_MENU_X_MY_CLIENT_INVITATION = "Agent_Client_Invite_Link_Click"; // [click]
    public static final String HAMBURGER_MENU_X_DIRECTORY_FAQ = "Agent_Directory_FAQ"; // [click]

    /**
	 * Header actions
	 */
	public static final String HEADER_X_CLIENTS_CLICK = "Agent_My_Clients_Click"; // [click]


	/**
	 * Messages actions
	 */
	public static final String MESSAGES_X_COMPOSE_LOCAL_NEW_MESSAGE = "Agent_Msg_Start"; // [click]
	/**
	 * Message flow actions in the order the constants are listed: start, select clients, send to
	 * all or some, send, and view a sent message.
	 */
	public static final String MESSAGES_X_SELECT_CLIENTS = "Agent_Msg_Select_Clients"; // [click]
	public static final String MESSAGES_X_ALL_AFTER_SELECT = "Agent_Msg_to_All_Clients"; // [click]
	public static final String MESSAGES_X_SELECT_AFTER_ONLY_SOME_SELECTED = "Agent_Msg_to_Some_Clients"; // [click]
	public static final String MESSAGES_X_SEND_MESSAGE_CLICK = "Agent_Msg_Send"; // [click]
	public static final String MESSAGES_X_ALREADY_SENT_MESSAGE  = "Agent_View_Sent_Message"; // [click]

	/**
	 * MyClients actions
	 */
	public static final String MY_CLIENTS_X_ADD_CLIENTS_BUTTON = "Agent_Add_Clients"; // [click]
	/**
	 * Client-adding actions that match the dashboard values above.
	 */
	public static final String MY_CLIENTS_X_ADD_CLIENTS_TEXT_FROM_CONTACTS = "Agent_Add_Clients_via_Text"; // [click]
	public static final String MY_CLIENTS_X_EMAIL_FROM_CONTACTS = "Agent_Add_Clients_From_Device_Contacts"; // [click]
	public static final String MY_CLIENTS_X_SUBMIT_AFTER_PICKING_CONTACTS = "Agent_Add_Clients_From_Device_Contacts_Submit"; // [submit]
	public static final String MY_CLIENTS_X_SHARE_MY_INVITATION = "Agent_Add_Clients_via_RUURL_Share"; // [click]
	public static final String MY_CLIENTS_X_PREVIEW_EMAIL = "Agent_Preview_Invitation";
	public static final String MY_CLIENTS_X_ADD_CLIENT_MANUALLY = "Agent_Add_Client_Manually"; // [click]
	public static final String MY_CLIENTS_X_ADD_CLIENT_MANUALLY_SUBMIT = "Agent_Add_Client_Manually_Submit"; // [submit]
	/**
	 * Update, delete and view actions exist only under MyClients, with no dashboard copies.
	 */
	public static final String MY_CLIENTS_X_UPDATE_CLIENT = "Agent_Client_Info_Edit"; // [submit]
	public static final String MY_CLIENTS_X_DELETE_CLIENT = "Agent_Client_Delete"; // [click]
	public static final String MY_CLIENTS_X_EXISTING_CLIENT_IN_LIST = "Agent_Client_View";  // [click]




	/**
	 * MyClientInvitation actions
	 */
	public static final String MY_CLIENT_INVITATION_X_SAVE_TO_CLIPBOARD = "Agent_RUURL_Save_to_Clipboard"; // [click]
	/**
	 * Each share target has its own action string, so the share channel needs no label text.
	 */
	public static final String MY_CLIENT_INVITATION_X_SHARE_MESSAGE = "Agent_RUURL_Share_Text"; // [click]
	public static final String MY_CLIENT_INVITATION_X_SHARE_MAIL = "Agent_RUURL_Share_Email"; // [click]
	public static final String MY_CLIENT_INVITATION_X_SHARE_FACEBOOK = "Agent_RUURL_Share_Facebook"; // [click]
	public static final String MY_CLIENT_INVITATION_X_SHARE_TWITTER = "Agent_RUURL_Share_Twitter"; // [click]
	public static final String MY_CLIENT_INVITATION_X_SHARE = "Agent_RUURL_Share"; // [click]



	/**
	 * MyVendors actions
	 */
	public static final String MY_VENDORS_X_ADD_VENDOR_EMAIL_TO_INVITE = "Agent_Add_Vendor_Email_to_Invite "; // [click]
	/**
	 * Vendor-adding actions matching the DASHBOARD_X vendor values.
	 */
	public static final String MY_VENDORS_X_ADD_VENDORS = "Agent_Add_Vendors"; // [click]
	public static final String MY_VENDORS_X_ADD_VENDORS_CHOOSE_FROM_CONTACTS = "Agent_Add_Vendors_from_Contacts"; // [click]
	public static final String MY_VENDORS_X_ADD_VENDOR_TAKE_PICTURE = "Agent_Take_Pic_of_Vendor_Info"; // [click]
	public static final String MY_VENDORS_X_ADD_VENDOR_MANUALLY = "Agent_Add_Vendors_Manually"; // [click]
	public static final String MY_VENDORS_X_ADD_VENDOR_SUBMIT = "Agent_Add_Vendors_Submit"; // [submit]

	/**
	 * Actions for browsing vendors, from picking a category down to the contact buttons on one
	 * vendor.
	 */
	public static final String MY_VENDORS_X_CLICK_EXISTING_CATEGORY = "Agent_Vendor_Category"; // [click] (general vendor screen/select category)
	public static final String MY_VENDORS_X_CLICK_VENDOR_IN_CATEGORY = "Agent_Vendor_View"; // [click] (select vendor from list)
	public static final String MY_VENDORS_X_EMAIL_TAP = "Agent_Vendor_Email"; // [click] (e-mail button)
	public static final String MY_VENDORS_X_VENDOR_CALL = "Agent_Vendor_Call"; // [click] (call button)
	public static final String MY_VENDORS_X_VIEW_WEBSITE_TAP = "Agent_Vendor_View_Website"; // [click] (view web function)
	/**
	 * Refer, update, delete and invite actions for a single vendor.
	 */
	public static final String MY_VENDORS_X_REFER_THIS_VENDOR = "Agent_Vendor_Refer"; // [click]
	public static final String MY_VENDORS_X_UPDATE_VENDOR_BUTTON = "Agent_Vendor_Update_Info "; // [click]
	public static final String MY_VENDORS_X_DELETE_FROM_VENDOR_UPDATE = "Agent_Vendor_Delete"; // [click]
	public static final String MY_VENDORS_X_INVITE_VENDOR_ORANGE_BUTTON = "Agent_Invite_Vendor_Click "; // [click]


	/***** Analytics Factory access *****/
	// Just store the passed-in instance
	private final Tracker mTracker;
	/**
	 * The tracker is the only per-instance state; every hit from sendGAEvent goes through it, and
	 * no other setup is needed before trackEvent.
	 */
	public GAUtilsPro(Tracker tracker) {
		mTracker = tracker;
	}


	/******** Optional parameters and utility methods ********/
	private static final String NONE_ANSWER = "None";
	/**
	 * Builds a fixed list of six labelled user fields from the current login, read fresh on every
	 * call, so a logout or a new login shows up in the next event.
	 */
	public String getUsersDetailsString() {
		String outStr = "";

		// A null user is handled: all six fields then stay null and print as None.
		LoginResponse user = ApplicationDataManager.getInstance().getLoggedInUser();
		String mAgentId = null;
		String mPartnerCompanyCode = null;
		String mAssociationName = null;
		String mAssociationId = null;
		String mMarketCenterName = null;
		String mMarketCenterId = null;
		if (user != null) {
			mAgentId = user.getId();
			mPartnerCompanyCode = user.getPartnerCompanyCode();
			// Association and market center may each be absent; when one is present its id and
			// name are read together.
			if (user.getAssociation() != null) {
				mAssociationId = user.getAssociation().getId();
				mAssociationName = user.getAssociation().getName();
			}
			if (user.getMarketCenter() != null) {
				mMarketCenterId = user.getMarketCenter().getId();
				mMarketCenterName = user.getMarketCenter().getName();
			}
		}
		// Build the string
		outStr += "Agent ID: " + fieldOrNone(mAgentId) + ", ";
		outStr += "Company Code: " + fieldOrNone(mPartnerCompanyCode) + ", ";
		outStr += "Association Name: " + fieldOrNone(mAssociationName) + ", ";
		outStr += "Association ID: " + fieldOrNone(mAssociationId) + ", ";
		outStr += "Market Center Name: " + fieldOrNone(mMarketCenterName) + ", ";
		outStr += "Market Center ID: " + fieldOrNone(mMarketCenterId);
		return outStr;
	}

	/**
	 * Appends plan name and id to the user summary; with a null subscription the result equals
	 * getUsersDetailsString.
	 */
	public String getPlanNameWithUserDetails(Subscription chosenSubscription) {
		String outStr = getUsersDetailsString();
		if (outStr == null) {
			outStr = "";
		}

		if (chosenSubscription != null) {
			// The name is built by concatenation, so price 19.99 with repeat month gives
			// $19.99/month; because the string always starts with a dollar sign, fieldOrNone never
			// turns it into None.
			String productNameStr = "$" + chosenSubscription.getPrice() + "/" + chosenSubscription.getRepeat();
			outStr += ", Plan Name: " + fieldOrNone(productNameStr);


			outStr += ", Plan ID: " + fieldOrNone(chosenSubscription.getId());
		}

		return outStr;
	}

	/**
	 * Adds one Contact Name entry per map value; the order is the HashMap's iteration order, not
	 * the order the contacts were checked.
	 */
	public String getClientsAndUserDetails(HashMap<Long, ContactItem> contactsCheckedToAddAsClients) {
		String outStr = getUsersDetailsString();
		if (outStr == null) {
			outStr = "";
		}

		if (contactsCheckedToAddAsClients != null) {
			Iterator<ContactItem> iter = contactsCheckedToAddAsClients.values().iterator();
			while (iter.hasNext()) {
				ContactItem currContactItem = iter.next();
				// Null items and items with a null display name are skipped, while an empty
				// display name still adds an entry that prints as None.
				if ((currContactItem != null) && (currContactItem.getmDisplayName() != null)) {
					outStr += ", Contact Name: " + fieldOrNone(currContactItem.getmDisplayName());
				}
			}
		}

		return outStr;
	}

	/**
	 * Appends vendor id and name to the user summary, each taken from a primary getter with a
	 * fallback.
	 */
	public String getVendorAndUserDetails(Vendor selectedVendor) {
		String outStr = getUsersDetailsString();
		if (outStr == null) {
			outStr = "";
		}

		if (selectedVendor != null) {
			// getIdForAdd is used only when getId returns null; if both are null or empty the id
			// prints as None.
			outStr += ", Vendor ID: " + fieldOrNone(selectedVendor.getId() != null ? selectedVendor.getId() : selectedVendor.getIdForAdd());
			// Likewise the company name stands in when getName is null.
			outStr += ", Vendor Name: " + fieldOrNone(selectedVendor.getName() != null ? selectedVendor.getName() : selectedVendor.getCompany_name());

		}

		return outStr;
	}

	/**
	 * Appends the id from an add response under the same Client ID label that the Client overload
	 * below uses.
	 */
	public String getClientAndUserDetails(AddEntityResponse newClientResponse) {
		String outStr = getUsersDetailsString();
		if (outStr == null) {
			outStr = "";
		}

		if (newClientResponse != null) {
			outStr += ", Client ID: " + fieldOrNone(newClientResponse.getId());
		}

		return outStr;
	}
	/**
	 * Overload for a Client object; its output has the same shape as the response version above.
	 */
	public String getClientAndUserDetails(Client newClientResponse) {
		String outStr = getUsersDetailsString();
		if (outStr == null) {
			outStr = "";
		}

		if (newClientResponse != null) {
			outStr += ", Client ID: " + fieldOrNone(newClientResponse.getId());
		}

		return outStr;
	}

	/**
	 * One Client ID entry per selected client, in the map's iteration order; clients whose id is
	 * null are left out entirely rather than printed as None.
	 */
	public String getSelectedClientsAndDetails(Map<String, Client> selectedClients) {
		String outStr = getUsersDetailsString();
		if (outStr == null) {
			outStr = "";
		}

		if (selectedClients != null) {
			Iterator<Client> iter = selectedClients.values().iterator();
			while (iter.hasNext()) {
				Client selectedClient = iter.next();
				if ((selectedClient != null) && (selectedClient.getId() != null)) {
					outStr += ", Client ID: " + fieldOrNone(selectedClient.getId());
				}
			}
		}

		return outStr;
	}

	/**
	 * The id comes from getIdWithCheck, and the label is written CategoryID with no space, unlike
	 * the other labels.
	 */
	public String getCategoryAndUserDetails(Category selectedCategory) {
		String outStr = getUsersDetailsString();
		if (outStr == null) {
			outStr = "";
		}

		if (selectedCategory != null) {
			outStr += ", Category Name: " + fieldOrNone(selectedCategory.getName());
			outStr += ", CategoryID: " + fieldOrNone(selectedCategory.getIdWithCheck());
		}

		return outStr;
	}

	/**
	 * Appends the message id from a NotificationMessage via getId.
	 */
	public String getMessageAndDetails(NotificationMessage messageToDetail) {
		String outStr = getUsersDetailsString();
		if (outStr == null) {
			outStr = "";
		}

		if (messageToDetail != null) {
			outStr += ", Message ID: " + fieldOrNone(messageToDetail.getId());
		}

		return outStr;
	}
	/**
	 * The response overload reads getMessageId rather than getId, under the same Message ID label.
	 */
	public String getMessageAndDetails(AddEntityResponse messageToDetail) {
		String outStr = getUsersDetailsString();
		if (outStr == null) {
			outStr = "";
		}

		if (messageToDetail != null) {
			outStr += ", Message ID: " + fieldOrNone(messageToDetail.getMessageId());
		}

		return outStr;
	}


	/**
	 * Null and empty strings become None; any other value, including one of only spaces, is
	 * returned unchanged.
	 */
	private String fieldOrNone(String fieldValue) {
		if ((fieldValue == null) || (fieldValue.isEmpty())) {
			return NONE_ANSWER;
		} else {
			return fieldValue;
		}
	}

	/**
	 * Sends with no details, so the label ends up as just the timestamp and host parts.
	 */
	public void trackEvent(String category, String action) {
		sendGAEvent(category, action, null);
	}
	/**
	 * Callers usually build details with one of the builders above; any string is accepted.
	 */
	public void trackEvent(String category, String action, String details) {
		sendGAEvent(category, action, details);
	}



	/**
	 * One static formatter serves all instances; its pattern gives a 24-hour local time from year
	 * down to seconds.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private void sendGAEvent(String category, String action, String details) {
		// With the debug flag set, the method returns without formatting the time or touching the
		// tracker.
		if (!IS_ANALYTICS_DEBUG) {

			// Send timestamp
			String currentDateTimeString = dateFormat.format(Calendar.getInstance()
					.getTime());
			// A null or empty details string is replaced by the timestamp entry; otherwise the
			// entry is appended after a comma, so the label always ends with timestamp and then
			// host.
			if ((details == null) || (details.isEmpty())) {
				details = "Timestamp: " + currentDateTimeString;
			} else {
				details += ", Timestamp: " + currentDateTimeString;
			}

			// Send host
			if ((details == null) || (details.isEmpty())) {
				details = "Host: " + ApplicationDataManager.getInstance().getWebServiceUrl();
			} else {
				// The host is read from ApplicationDataManager on each event, so a change of web
				// service URL shows in the next hit.
				details += ", Host: " + ApplicationDataManager.getInstance().getWebServiceUrl();
			}

			// The combined details string becomes the event label, while category and action go
			// through as given; no value is set on the hit.
			mTracker.send(new HitBuilders.EventBuilder()
					.setCategory(category)
					.setAction(action)
					.setLabel(details)
					.build());
		}
	}

}
