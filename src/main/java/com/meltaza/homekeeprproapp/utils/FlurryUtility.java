/*
 * Holds the analytics event names and parameter keys that callers hand to a set of static hooks,
 * single-parameter, multi-parameter and timed. Every hook body here is empty, so a call has no
 * side effect, checks no argument and can be made from any thread with any value, null included.
 * The string constants matter only as arguments at call sites; nothing in this class reads them.
 */
package com.meltaza.homekeeprproapp.utils;

import java.util.Map;

/**
 * Analytics event names, parameter keys and logging hooks; the logging methods are currently no-ops.
 */
public class FlurryUtility {

	//Flurry parameters
	public static final String AGENT_PARAM = "Agent";
	/**
	 * Unlike the event names below, parameter keys are not spelled like their identifiers:
	 * AGENT_ID_PARAM holds "Agent_ID".
	 */
	public static final String AGENT_ID_PARAM = "Agent_ID";
	public static final String CLIENT_PARAM = "Client";
	public static final String CLIENT_ID_PARAM = "Client_ID";
	public static final String VENDOR_PARAM = "Vendor";
	public static final String VENDOR_ID_PARAM = "Vendor_ID";
	public static final String VENDOR_CATEGORY_PARAM = "Vendor_Category";
	public static final String CATEGORY_ID_PARAM = "Category_ID";
	public static final String CATEGORY_PARAM = "Category";
	public static final String MESSAGE_ID_PARAM = "Message_ID";

	// Event names
	public static final String Agent_Rate_App = "Agent_Rate_App";
	/**
	 * Every event-name constant in this group holds its own identifier as its value, except
	 * Agent_Plan_$. Renaming a constant alone leaves the string at call sites unchanged, while
	 * editing a value changes the event name.
	 */
	public static final String Agent_Like_on_FB = "Agent_Like_on_FB";
	public static final String Agent_Photo_Add_Later = "Agent_Photo_Add_Later";
	public static final String Agent_Photo_Take = "Agent_Photo_Take";
	public static final String Agent_Photo_Search = "Agent_Photo_Search";
	public static final String Agent_Photo_Submit = "Agent_Photo_Submit";
	public static final String Agent_Photo_Choose = "Agent_Photo_Choose";
	public static final String Agent_Contact_HK_Email = "Agent_Contact_HK_Email";
	public static final String Agent_Logout = "Agent_Logout";
	public static final String Agent_FAQ = "Agent_FAQ";
	public static final String Agent_See_Tutorial = "Agent_See_Tutorial";
	public static final String Agent_View_Client_App = "Agent_View_Client_App";
	public static final String Agent_Terms_of_Service = "Agent_Terms_of_Service";
	public static final String Agent_Privacy_Policy = "Agent_Privacy_Policy";
	public static final String Agent_RUU_Save_Clipboard = "Agent_RUU_Save_Clipboard";
	public static final String Agent_RUU_Share = "Agent_RUU_Share";
	public static final String Agent_Preview_Invitation = "Agent_Preview_Invitation";
	public static final String Agent_Client_Invite_Link_Click = "Agent_Client_Invite_Link_Click";
	public static final String Agent_Hamburger_Menu = "Agent_Hamburger_Menu";
	public static final String Agent_Dashboard = "Agent_Dashboard";
	public static final String Agent_Messages_Click = "Agent_Messages_Click";
	public static final String Agent_Add_Clients_Dashboard = "Agent_Add_Clients_Dashboard";
	public static final String Agent_Add_Clients_Contacts = "Agent_Add_Clients_Contacts";
	public static final String Agent_Add_Client_Manually = "Agent_Add_Client_Manually";
	public static final String Agent_Add_Cients_Text = "Agent_Add_Cients_Text";
	public static final String Agent_How_It_Works = "Agent_How_It_Works";
	public static final String Agent_Add_Clients_Manually_Submit = "Agent_Add_Clients_Manually_Submit";
	public static final String Agent_Add_Clients_Inside_My_Clients = "Agent_Add_Clients_Inside_My_Clients";
	public static final String Agent_Add_Vendors_Dashboard = "Agent_Add_Vendors_Dashboard";
	public static final String Agent_Add_Vendors_From_Contacts = "Agent_Add_Vendors_From_Contacts";
    public static final String Agent_Add_Vendors_Inside_My_Vendors = "Agent_Add_Vendors_Inside_My_Vendors";
    public static final String Agent_Add_Vendor_Manually = "Agent_Add_Vendor_Manually";
    public static final String Agent_Add_Vendors_Contacts_Submit = "Agent_Add_Vendors_Contacts_Submit";
    public static final String Agent_My_Clients_Click = "Agent_My_Clients_Click";
    public static final String Agent_Client_View = "Agent_Client_View";
    public static final String Agent_Msg_Select_Clients = "Agent_Msg_Select_Clients";
    public static final String Agent_Msg_to_All_Clients = "Agent_Msg_to_All_Clients";
    public static final String Agent_Msg_to_Some_Clients = "Agent_Msg_to_Some_Clients";
    public static final String Agent_My_Vendors_Click = "Agent_My_Vendors_Click";
    public static final String Agent_Vendor_Name_Click = "Agent_Vendor_Name_Click";
    public static final String Agent_Vendor_Category_Click = "Agent_Vendor_Category_Click";
    public static final String Agent_Vendor_Take_Picture = "Agent_Vendor_Take_Picture";
    public static final String Agent_Vendor_Delete = "Agent_Vendor_Delete";
    public static final String Agent_Vendor_Update_Info = "Agent_Vendor_Update_Info";
    public static final String Agent_Logo_Submit = "Agent_Logo_Submit";
    public static final String Agent_Logo_Search = "Agent_Logo_Search";
    public static final String Agent_Logo_Choose = "Agent_Logo_Choose";
    public static final String Agent_My_Info_Click = "Agent_My_Info_Click";
    public static final String Agent_Msg_Start = "Agent_Msg_Start";
    public static final String Agent_Msg_Send = "Agent_Msg_Send";
    public static final String Agent_View_Sent_Message = "Agent_View_Sent_Message";
    public static final String Agent_Plan_Back_Arrow = "Agent_Plan_Back_Arrow";
    /**
     * A format pattern rather than a final name: String.format(Agent_Plan_$, "9.99") yields
     * "Agent_Plan_$9.99".
     */
    public static final String Agent_Plan_$ = "Agent_Plan_$%s";
    public static final String Agent_Choose_Plan_Click = "Agent_Choose_Plan_Click";
	
	/**
	 * General event logger with a single parameter
	 */
	public static void logFlurryEvent(final String action, final String param1, final String param1Value) {
	}
	
	/**
	 * General timed event logger with a single parameter
	 */
	public static void startTimedFlurryEvent(final String action, final String param1, final String param1Value) {
	}

	/**
	 * Stop the timer of the started event with the same name
	 */
	public static void stopTimedFlurryEvent(final String action) {
	}
	
	
	/**
	 * The agent-prefixed variants take an event name plus optional identifiers as loose strings;
	 * nothing in this class pairs those strings with the key constants above.
	 */
	public static void logAgentFlurryEvent(final String action) {
	}

	/**
	 * message_name and msgId are accepted but not read, because the body is empty.
	 */
	public static void logAgentMessageFlurryEvent(String message_name, final String msgId) {
	}
	
	/**
	 * stopTimedFlurryEvent takes only the action name, so a timed event is paired with its stop
	 * call by name alone.
	 */
	public static void logAgentFlurryTimedEvent(final String action) {
	}

	public static void startSimpleTimedEvent(final String action) {
	}
	
    /**
     * The vendor id and name come as separate strings; neither is read, so null or an empty string
     * has the same effect as a real value.
     */
    public static void logAgentVendorFlurryEvent(final String action, String vendor_id, String vendor_name) {
    }
    
    /**
     * Takes the category name only, with no id, even though CATEGORY_ID_PARAM is defined above.
     */
    public static void logAgentCategoryFlurryEvent(final String action, String category_name) {
    }
	
    /**
     * Same shape as the vendor variant, with client_id and client_name in place of the vendor
     * fields.
     */
    public static void logAgentClientFlurryEvent(final String action, String client_id, String client_name) {
    }
    
	/**
	 * General event logger with multiple parameters
	 */
	public static void logFlurryMultipleParamsEvent(final String action, Map<String, String> params) {
	}
	
	/**
	 * General timed event logger with multiple parameters
	 */
	public static void startTimedFlurryMultipleParamsEvent(final String action, Map<String, String> params) {
	}
}
