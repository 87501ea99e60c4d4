/*
 * Turns each agent-side action (login, sign-up, profile, images, locations, clients, vendors,
 * subscriptions, notifications and lookup lists) into a ServerRequestData and runs it on an async
 * requester task tagged with an operation ID. The task reports back through one of three
 * overridden BusinessObject callbacks: single-object success, array success, or error. Each
 * callback switches on the operation ID and forwards the result to the listener field that the
 * starting public method stored just before executing. Each operation keeps one listener slot, so
 * a later call of the same operation replaces the listener that answers for earlier calls still in
 * flight. Array answers are copied into member lists that are cleared and refilled on each
 * response and handed to listeners by reference. Endpoints that embed the agent id read it from
 * ApplicationDataManager's logged-in user when the request is built.
 */
package com.meltaza.homekeeprproapp.bussinessobject;

import android.content.Context;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.datamodels.base.ServerRequestData;
import com.meltaza.homekeeprproapp.datamodels.base.ServerResponseArrayData;
import com.meltaza.homekeeprproapp.datamodels.base.ServerResponseData;
import com.meltaza.homekeeprproapp.datamodels.entities.Association;
import com.meltaza.homekeeprproapp.datamodels.entities.BaseVendor;
import com.meltaza.homekeeprproapp.datamodels.entities.Category;
import com.meltaza.homekeeprproapp.datamodels.entities.CategoryIdsList;
import com.meltaza.homekeeprproapp.datamodels.entities.Client;
import com.meltaza.homekeeprproapp.datamodels.entities.ClientIdsList;
import com.meltaza.homekeeprproapp.datamodels.entities.ContactList;
import com.meltaza.homekeeprproapp.datamodels.entities.Country;
import com.meltaza.homekeeprproapp.datamodels.entities.Location;
import com.meltaza.homekeeprproapp.datamodels.entities.LocationIdsList;
import com.meltaza.homekeeprproapp.datamodels.entities.MarketCenter;
import com.meltaza.homekeeprproapp.datamodels.entities.NotificationMessage;
import com.meltaza.homekeeprproapp.datamodels.entities.PurchaseOrder;
import com.meltaza.homekeeprproapp.datamodels.entities.State;
import com.meltaza.homekeeprproapp.datamodels.entities.Subscription;
import com.meltaza.homekeeprproapp.datamodels.entities.Vendor;
import com.meltaza.homekeeprproapp.datamodels.request.content.AddNewClientContentData;
import com.meltaza.homekeeprproapp.datamodels.request.content.AddNewVendorContentData;
import com.meltaza.homekeeprproapp.datamodels.request.content.AddNewlocationContentData;
import com.meltaza.homekeeprproapp.datamodels.request.content.AgentCompanyLogoContentData;
import com.meltaza.homekeeprproapp.datamodels.request.content.AgentPictureUploadContentData;
import com.meltaza.homekeeprproapp.datamodels.request.content.AssignNationVendorsOnboardingContentData;
import com.meltaza.homekeeprproapp.datamodels.request.content.EditClientContentData;
import com.meltaza.homekeeprproapp.datamodels.request.content.FreeSubscriptionPurchaseContentData;
import com.meltaza.homekeeprproapp.datamodels.request.content.InviteClientsContentData;
import com.meltaza.homekeeprproapp.datamodels.request.content.LoginContentData;
import com.meltaza.homekeeprproapp.datamodels.request.content.ResetPasswordContentData;
import com.meltaza.homekeeprproapp.datamodels.request.content.SendNotificationMessageContentData;
import com.meltaza.homekeeprproapp.datamodels.request.content.SignUpContentData;
import com.meltaza.homekeeprproapp.datamodels.request.content.SubscriptionPurchaseContentData;
import com.meltaza.homekeeprproapp.datamodels.request.content.UpdateProfileContentData;
import com.meltaza.homekeeprproapp.datamodels.request.url.AddClientUrlData;
import com.meltaza.homekeeprproapp.datamodels.request.url.AddNewClientsUrlData;
import com.meltaza.homekeeprproapp.datamodels.request.url.AddVendorUrlData;
import com.meltaza.homekeeprproapp.datamodels.request.url.AgentCompanyLogoDeleteUrlData;
import com.meltaza.homekeeprproapp.datamodels.request.url.AgentCompanyLogoUrlData;
import com.meltaza.homekeeprproapp.datamodels.request.url.AgentPictureDeleteUrlData;
import com.meltaza.homekeeprproapp.datamodels.request.url.AgentPictureUploadUrlData;
import com.meltaza.homekeeprproapp.datamodels.request.url.AssignNationVendorsOnboardingUrlData;
import com.meltaza.homekeeprproapp.datamodels.request.url.DeleteClientUrlData;
import com.meltaza.homekeeprproapp.datamodels.request.url.DeleteVendorUrlData;
import com.meltaza.homekeeprproapp.datamodels.request.url.EditVendorUrlData;
import com.meltaza.homekeeprproapp.datamodels.request.url.FreeSubscriptionPurchaseUrlData;
import com.meltaza.homekeeprproapp.datamodels.request.url.GetAgentLocationsUrlData;
import com.meltaza.homekeeprproapp.datamodels.request.url.GetAgentVendorsUrl;
import com.meltaza.homekeeprproapp.datamodels.request.url.GetAssociationsForStateUrlData;
import com.meltaza.homekeeprproapp.datamodels.request.url.GetCategoriesUrlData;
import com.meltaza.homekeeprproapp.datamodels.request.url.GetClientTypesUrlData;
import com.meltaza.homekeeprproapp.datamodels.request.url.GetCountriesUrlData;
import com.meltaza.homekeeprproapp.datamodels.request.url.GetMarketCentersForStateUrlData;
import com.meltaza.homekeeprproapp.datamodels.request.url.GetNationalAndAssociationVendorCountUrlData;
import com.meltaza.homekeeprproapp.datamodels.request.url.GetNotificationMessagesUrlData;
import com.meltaza.homekeeprproapp.datamodels.request.url.GetProfileUrlData;
import com.meltaza.homekeeprproapp.datamodels.request.url.GetStatesForCountryUrlData;
import com.meltaza.homekeeprproapp.datamodels.request.url.GetSubscriptionsUrlData;
import com.meltaza.homekeeprproapp.datamodels.request.url.LoginUrlData;
import com.meltaza.homekeeprproapp.datamodels.request.url.PostNotificationMessageUrlData;
import com.meltaza.homekeeprproapp.datamodels.request.url.ResetPasswordUrlData;
import com.meltaza.homekeeprproapp.datamodels.request.url.SignUpUrlData;
import com.meltaza.homekeeprproapp.datamodels.request.url.UpdateProfileUrlData;
import com.meltaza.homekeeprproapp.datamodels.response.AddEntityResponse;
import com.meltaza.homekeeprproapp.datamodels.response.AgentVendorListResponse;
import com.meltaza.homekeeprproapp.datamodels.response.DeleteVendorResponse;
import com.meltaza.homekeeprproapp.datamodels.response.EditProfileResponse;
import com.meltaza.homekeeprproapp.datamodels.response.GetClientsResponse;
import com.meltaza.homekeeprproapp.datamodels.response.GetNationalAndAssociationVendorCountResponse;
import com.meltaza.homekeeprproapp.datamodels.response.InviteClientsResponse;
import com.meltaza.homekeeprproapp.datamodels.response.LoginResponse;
import com.meltaza.homekeeprproapp.datamodels.response.RegisterAccountResponse;
import com.meltaza.homekeeprproapp.datasource.listeners.GetListOfStringsListener;
import com.meltaza.homekeeprproapp.datasource.listeners.OnAddNewClientListener;
import com.meltaza.homekeeprproapp.datasource.listeners.OnAddNewLocationListener;
import com.meltaza.homekeeprproapp.datasource.listeners.OnAddNewVendorListener;
import com.meltaza.homekeeprproapp.datasource.listeners.OnAgentCompanyLogoDeleteListener;
import com.meltaza.homekeeprproapp.datasource.listeners.OnAgentCompanyLogoUploadListener;
import com.meltaza.homekeeprproapp.datasource.listeners.OnAgentPictureDeleteListener;
import com.meltaza.homekeeprproapp.datasource.listeners.OnAgentPictureUploadListener;
import com.meltaza.homekeeprproapp.datasource.listeners.OnAssociationsGotListener;
import com.meltaza.homekeeprproapp.datasource.listeners.OnCountriesGotListener;
import com.meltaza.homekeeprproapp.datasource.listeners.OnDeleteClientListener;
import com.meltaza.homekeeprproapp.datasource.listeners.OnDeleteLocationListener;
import com.meltaza.homekeeprproapp.datasource.listeners.OnDeleteVendorListener;
import com.meltaza.homekeeprproapp.datasource.listeners.OnEditClientListener;
import com.meltaza.homekeeprproapp.datasource.listeners.OnEditLocationListener;
import com.meltaza.homekeeprproapp.datasource.listeners.OnEditVendorListener;
import com.meltaza.homekeeprproapp.datasource.listeners.OnFreeSubscriptionPurchaseListener;
import com.meltaza.homekeeprproapp.datasource.listeners.OnGetAgentLocationsListener;
import com.meltaza.homekeeprproapp.datasource.listeners.OnGetAgentSubcriptionsListener;
import com.meltaza.homekeeprproapp.datasource.listeners.OnGetAgentVendorsListener;
import com.meltaza.homekeeprproapp.datasource.listeners.OnGetCategoriesListener;
import com.meltaza.homekeeprproapp.datasource.listeners.OnGetMarketCentersListener;
import com.meltaza.homekeeprproapp.datasource.listeners.OnGetNationalAndAssociationVendorsCountListener;
import com.meltaza.homekeeprproapp.datasource.listeners.OnGetNotificationMessagesListener;
import com.meltaza.homekeeprproapp.datasource.listeners.OnGetProfileReceivedListener;
import com.meltaza.homekeeprproapp.datasource.listeners.OnInviteClientsListener;
import com.meltaza.homekeeprproapp.datasource.listeners.OnLoginListener;
import com.meltaza.homekeeprproapp.datasource.listeners.OnPostNotificationMessageListener;
import com.meltaza.homekeeprproapp.datasource.listeners.OnResetPasswordListener;
import com.meltaza.homekeeprproapp.datasource.listeners.OnSendNationalVendorsOnboardingListener;
import com.meltaza.homekeeprproapp.datasource.listeners.OnSignUpListener;
import com.meltaza.homekeeprproapp.datasource.listeners.OnStatesGotListener;
import com.meltaza.homekeeprproapp.datasource.listeners.OnUpdateProfileListener;
import com.meltaza.homekeeprproapp.datasource.listeners.OnUploadSubscriptionPurchaseListener;
import com.meltaza.homekeeprproapp.datasource.web.ServerConnector;
import com.meltaza.homekeeprproapp.datasource.web.ServerRequesterAsyncTask;
import com.meltaza.homekeeprproapp.datasource.web.ServerRequesterWithMultipleResponsesAsyncTask;
import com.meltaza.homekeeprproapp.datasource.web.ServerRequesterWithMultipleResponsesAsyncTaskStrings;
import com.meltaza.homekeeprproapp.listeners.OnGetClientsListener;
import com.meltaza.homekeeprproapp.utils.ApplicationDataManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class UserOperationsBusinessObject extends BusinessObject {
    /**
     * Holds the categories from the latest GET_CATEGORIES_OPERATION_ID array response; the array
     * callback clears and refills this same instance and passes it to the listener, so a listener
     * that keeps the reference sees its contents replaced by the next categories response.
     */
    private List<Category> agentCategoriesList = new ArrayList<>();
    /**
     * Holds the notification messages from the latest GET_NOTIFICATIONS_OPERATION_ID response,
     * cleared and refilled in place like the categories list, so the listener receives a live
     * reference rather than a snapshot.
     */
    private List<NotificationMessage> agentNotificationsList = new ArrayList<>();
//region Constants

    // Operations IDs
    private final static int LOGIN_OPERATION_ID = 1;
    /**
     * Each ID is passed to a requester task's constructor and matched again in the callback
     * switches, so the value chosen here is the only link between a request and its listener. Two
     * operations sharing a value would fire the first matching case, and a value with no case in
     * the relevant callback is silently dropped.
     */
    private final static int EDIT_INFO_OPERATION_ID = 2;
    private final static int GET_DETAILS_OPERATION_ID = 3;
    private final static int RESET_PASSWORD_OPERATION_ID = 4;
    private final static int AGENT_SIGN_UP_OPERATION_ID = 5;
    private final static int UPLOAD_AGENT_PICTURE_OPERATION_ID = 6;
    private final static int UPLOAD_AGENT_COMPANY_LOGO_OPERATION_ID = 7;
    private final static int DELETE_AGENT_PICTURE_OPERATION_ID = 8;
    private final static int DELETE_AGENT_COMPANY_LOGO_OPERATION_ID = 9;
    private final static int GET_SUBSCRIPTIONS_OPERATION_ID = 10;
    private final static int UPLOAD_SUBSCRIPTIONS_PURCHASE_OPERATION_ID = 11;
    private final static int GET_AGENT_LOCATIONS_OPERATION_ID = 12;
    private final static int ADD_NEW_LOCATION_OPERATION_ID = 13;
    private final static int DELETE_LOCATION_OPERATION_ID = 14;
    private final static int EDIT_LOCATION_OPERATION_ID = 15;
    private final static int ADD_NEW_CLIENT_OPERATION_ID = 16;
    private final static int EDIT_CLIENT_OPERATION_ID = 17;
    private final static int GET_CLIENTS_OPERATION_ID = 18;
    private final static int GET_VENDORS_OPERATION_ID = 19;
    private final static int ADD_NEW_VENDOR_OPERATION_ID = 20;
    private final static int EDIT_VENDOR_OPERATION_ID = 21;
    private final static int INVITE_CLIENTS_OPERATION_ID = 22;
    private final static int GET_CATEGORIES_OPERATION_ID = 23;
    private final static int DELETE_VENDOR_OPERATION_ID = 24;
    private final static int GET_NOTIFICATIONS_OPERATION_ID = 25;
    private final static int POST_NOTIFICATIONS_OPERATION_ID = 26;
    private final static int DELETE_CLIENT_OPERATION_ID = 27;
    private final static int GET_COUNTRIES_OPERATION_ID = 28;
    private final static int GET_STATES_OPERATION_ID = 29;
    private final static int GET_ASSOCIATIONS_OPERATION_ID = 30;
    private final static int PURCHASE_FREE_SUBSCRIPTION_OPERATION_ID = 31;
    /**
     * GET_MC_OPERATION_ID is handled in the array callback because getMarketCentersForState runs a
     * multiple-response task, while GET_NAVC_OPERATION_ID and POST_NAVC_OPERATION_ID arrive
     * through the single-object callback.
     */
    private final static int GET_MC_OPERATION_ID = 32;
    private final static int GET_NAVC_OPERATION_ID = 33;
    private final static int POST_NAVC_OPERATION_ID = 34;
    private final static int GET_CLIENT_TYPES_OPERATION_ID = 35;

    // Request Names
    private static final String LOGIN_REQUEST_NAME = "agent/login";
    /**
     * Paths containing %s are filled with String.format before use; for example
     * UPLOAD_AGENT_PICTURE_REQUEST_NAME with agent id "42" becomes "agent/42/profile-image". Paths
     * without a placeholder are passed to their URL-data objects unchanged.
     */
    private static final String AGENT_SIGN_UP_REQUEST_NAME = "agent/register";
    private static final String PROFILE_REQUEST_NAME = "profile";
    private static final String RESET_PASSWORD_REQUEST_NAME = "agent/recover";
    private static final String UPLOAD_AGENT_PICTURE_REQUEST_NAME = "agent/%s/profile-image";
    private static final String UPLOAD_AGENT_COMPANY_LOGO_REQUEST_NAME = "agent/%s/logo-image";
    private static final String DELETE_AGENT_PICTURE_REQUEST_NAME = "agent/%s/delete-profile-image";
    private static final String DELETE_AGENT_COMPANY_LOGO_REQUEST_NAME = "agent/%s/delete-logo-image";
    private static final String GET_SUBSCRIPTIONS_REQUEST_NAME = "agent/%s/subscriptions";
    private static final String UPLOAD_SUBSCRIPTIONS_PURCHASE_REQUEST_NAME = "agent/%s/in-app-google-purchase";
    private final static String GET_AGENT_LOCATIONS_REQUEST_NAME = "agent-locations/%s";
    /**
     * Filled with the location's id in editLocation and sent as a POST carrying the new name and
     * agent id.
     */
    private final static String EDIT_LOCATION_REQUEST_NAME = "locations/%s";
    /**
     * Same path as EDIT_LOCATION_REQUEST_NAME; deleteLocation tells the two apart only by sending
     * it with HttpRequestType.DELETE and no body.
     */
    private final static String DELETE_LOCATION_REQUEST_NAME = "locations/%s";
    private final static String ADD_NEW_LOCATION_REQUEST_NAME = "new-location";
    private final static String ADD_NEW_CLIENT_REQUEST_NAME = "agent/%s/new-client";
    /**
     * Takes two placeholders in order, agent id first and client id second; with agent "42" and
     * client "9" editClient builds "agent/42/client/9".
     */
    private final static String EDIT_CLIENT_REQUEST_NAME = "agent/%s/client/%s";
    private final static String GET_CLIENTS_REQUEST_NAME = "agent/%s/clients-list";

    // Errors
    private final static String EMAIL_ALREADY_USED_ERROR = "Sorry, this email already exists, Please try again.";
    /**
     * Compared with equals against the raw sign-up error, so only this exact text is swapped for
     * the create_account_refused string resource; any other wording, including extra spaces,
     * reaches the listener unchanged.
     */
    private final static String ACCOUNT_ALREADY_USED_ERROR = "error:1, message:Error - Account already exists";
    /**
     * Matched exactly against the add-location error text; on a match the listener gets the
     * add_location_conflict string resource instead of the raw server message.
     */
    private final static String ADD_LOCATION_CONFLICT_MESSAGE = "HTTP 409 Conflict - list already exists";

//endregion

    //region Response object arraylists

    private List<Subscription> agentSubscriptionsList = new ArrayList<>();
    /**
     * Backing lists for array responses; each is cleared before being refilled from the response
     * and then passed to the listener by reference, so only the latest response's items remain in
     * it.
     */
    private List<Location> agentLocationsList = new ArrayList<>();
    private List<Country> countriesList = new ArrayList<>();
    private List<State> statesList = new ArrayList<>();
    private List<Association> associations = new ArrayList<>();
    private List<MarketCenter> marketCenters = new ArrayList<>();

    //endregion

    //region Interfaces for each operation

    private OnLoginListener onLoginListener;
    /**
     * One listener slot per operation, written by the public method that starts it. The callbacks
     * call these fields without a null check, so an operation's callback must only arrive after
     * its public method has stored a listener.
     */
    private OnSignUpListener onSignUpListener;
    private OnUpdateProfileListener onUpdateProfileListener;
    private OnGetProfileReceivedListener onGetProfileReceivedListener;
    private OnResetPasswordListener onResetPasswordListener;
    private OnAgentPictureUploadListener onAgentPictureUploadListener;
    private OnAgentCompanyLogoUploadListener onAgentCompanyLogoUploadListener;
    private OnAgentPictureDeleteListener onAgentPictureDeleteListener;
    private OnAgentCompanyLogoDeleteListener onAgentCompanyLogoDeleteListener;
    private OnGetAgentLocationsListener onGetAgentLocationsListener;
    private OnAddNewLocationListener onAddNewLocationListener;
    private OnDeleteLocationListener onDeleteLocationListener;
    private OnEditLocationListener onEditLocationListener;
    private OnAddNewClientListener onAddNewClientListener;
    private OnEditClientListener onEditClientListener;
    private OnGetClientsListener onGetClientsListener;
    private OnGetAgentVendorsListener onGetAgentVendorsListener;
    private OnAddNewVendorListener onAddNewVendorListener;
    private OnEditVendorListener onEditVendorListener;
    private OnInviteClientsListener onInviteClientsListener;
    private OnGetAgentSubcriptionsListener onGetAgentSubscriptionsListener;
    private OnUploadSubscriptionPurchaseListener onUploadSubscriptionPurchaseListener;
    private OnGetCategoriesListener onGetCategoriesListener;
    private OnDeleteVendorListener onDeleteVendorListener;
    private OnGetNotificationMessagesListener onGetNotificationMessagesListener;
    private OnPostNotificationMessageListener onPostNotificationMessageListener;
    private OnDeleteClientListener onDeleteClientListener;
    private OnCountriesGotListener onCountriesGotListener;
    private OnStatesGotListener onStatesGotListener;
    private OnAssociationsGotListener onAssociationsGotListener;
    private OnFreeSubscriptionPurchaseListener onFreeSubscriptionPurchaseListener;
    private OnGetMarketCentersListener onGetMarketCentersListener;
    private OnGetNationalAndAssociationVendorsCountListener onGetNationalAndAssociationVendorsCountListener;
    private OnSendNationalVendorsOnboardingListener onSendNationalVendorsOnboardingListener;
    /**
     * Used to create every requester task, to resolve string resources for replacement error
     * messages, and passed on to the login, sign-up and subscription purchase success listeners.
     */
    private Context context;
    /**
     * Hands the context to BusinessObject and also keeps its own reference for the uses listed
     * above.
     */
    public UserOperationsBusinessObject(Context context) {
        super(context);
        this.context=context;
    }

    //endregion

    //region BusinessObject overriden methods

    @Override
    public void onBusinessOperationExecutionSuccess(int operationId, ServerResponseData result) {
        // Receives single-object answers from ServerRequesterAsyncTask. Every case performs its
        // cast and listener call inside try, so a response of the wrong type, or any exception
        // thrown by the listener's success handler, is turned into that listener's error callback.
        // Operation IDs with no case here, such as the array-based ones, fall through the switch
        // without effect.
        ServerResponseData serverResponseData;

        switch (operationId) {
            case LOGIN_OPERATION_ID:
                try{
                    // A null result fails neither cast nor instanceof, so it reaches the checks
                    // below as null.
                    LoginResponse response=  (LoginResponse) result;
                    // Login counts as successful only when a session id came back; a response with
                    // a null session id passes the server's message to onLoginError, and a null
                    // response or a failed cast produces the fixed credentials message.
                    if(response!=null
                            && response.getAgent_session_id()!=null) {
                        onLoginListener.onLoginSuccess(response,context);
                    }else if(response!=null){
                        onLoginListener.onLoginError(response.getMessage());
                    }else {
                        onLoginListener.onLoginError("There was an error with your E-Mail/Password combination.  Please try again.");
                    }
                }catch (Exception e){
                    onLoginListener.onLoginError("There was an error with your E-Mail/Password combination.  Please try again.");
                }

                break;
            case EDIT_INFO_OPERATION_ID:
                try{
                    // On success the listener receives the parsed profile together with the
                    // context.
                    EditProfileResponse infoResponse = (EditProfileResponse) result;
                    onUpdateProfileListener.onEditInfoSuccess(infoResponse,context);
                }catch (Exception e){
                    // Inside the catch the result is re-tested with instanceof, so a listener
                    // exception on a real EditProfileResponse can surface the server's message,
                    // while a wrong type yields the exception text.
                    EditProfileResponse infoResponse = result instanceof EditProfileResponse ? (EditProfileResponse) result : null;
                    if(infoResponse!=null && infoResponse.getMessage()!=null){
                        onUpdateProfileListener.onEditInfoError(infoResponse.getMessage());
                    }else {
                        onUpdateProfileListener.onEditInfoError(e.getMessage());
                    }
                }
                break;
            case GET_DETAILS_OPERATION_ID:
                try{
                    // The profile read is parsed as a LoginResponse, the same type getDetails
                    // gives its task, so the cast matches when the server answers as expected.
                    LoginResponse loginResponse = (LoginResponse) result;
                    onGetProfileReceivedListener.onGetProfileSuccess(loginResponse);
                }catch (Exception e){
                    onGetProfileReceivedListener.onGetProfileError(e.getMessage());
                }
                break;
            case ADD_NEW_LOCATION_OPERATION_ID:
                try{
                    // A ClassCastException here, raised when the body is not a Location, is
                    // reported through onAddNewLocationError with the exception text.
                    serverResponseData = result;
                    onAddNewLocationListener.onAddNewLocationSuccess((Location) serverResponseData);
                }catch (Exception e){
                    onAddNewLocationListener.onAddNewLocationError(e.getMessage());
                }
                break;
            case DELETE_LOCATION_OPERATION_ID:
                try{
                    serverResponseData = result;
                    // The delete response body is not inspected; reaching this callback is treated
                    // as success.
                    onDeleteLocationListener.onDeleteLocationSuccess();
                }catch (Exception e){
                    onDeleteLocationListener.onDeleteLocationError(e.getMessage());
                }
                break;
            case EDIT_LOCATION_OPERATION_ID:
                try{
                    serverResponseData = result;
                    // The edited Location returned by the server is passed on so the caller can
                    // replace its local copy.
                    onEditLocationListener.onEditLocationSuccess((Location) serverResponseData);
                }catch (Exception e){
                    onEditLocationListener.onEditLocationError(e.getMessage());
                }
                break;
            case ADD_NEW_CLIENT_OPERATION_ID:
                try{
                    serverResponseData = result;
                    // Any failure in this case, whether a cast error or a listener exception, is
                    // reported with the fixed "client already exists" text rather than the
                    // exception message.
                    onAddNewClientListener.onAddNewClientSuccess((AddEntityResponse) serverResponseData);
                }catch (Exception e){
                    onAddNewClientListener.onAddNewClientError("Could not add client. Client already exists.");
                }
                break;
            case EDIT_CLIENT_OPERATION_ID:
                try{
                    serverResponseData = result;
                    // Expects a Client because editClient types its task with Client.class.
                    onEditClientListener.onEditClientSuccess((Client) serverResponseData);
                }catch (Exception e){
                    onEditClientListener.onEditClientError(e.getMessage());
                }
                break;
            case GET_CLIENTS_OPERATION_ID:
                try{
                    serverResponseData = result;
                    // getClients types its task with GetClientsResponse, so the whole client list
                    // arrives as one object here rather than through the array callback.
                    onGetClientsListener.onGetClientsSuccess((GetClientsResponse) serverResponseData);
                }catch (Exception e){
                    onGetClientsListener.onGetClientsError(e.getMessage());
                }
                break;

            case GET_VENDORS_OPERATION_ID:
                try{
                    serverResponseData = result;
                    // The vendor list comes back as one AgentVendorListResponse; any failure in
                    // this case produces the fixed "Cannot retrieve vendor details" message.
                    onGetAgentVendorsListener.onGetAgentVendorsSuccess((AgentVendorListResponse)serverResponseData);
                }catch (Exception e){
                    onGetAgentVendorsListener.onGetAgentVendorsError("Cannot retrieve vendor details");
                }
                break;

            case ADD_NEW_VENDOR_OPERATION_ID:
                try{
                    serverResponseData = result;
                    // The add-vendor and edit-vendor cases reuse the same fixed error text as the
                    // vendor list case.
                    onAddNewVendorListener.onAddNewVendorSuccess((Vendor) serverResponseData);
                }catch (Exception e){
                    onAddNewVendorListener.onAddNewVendorError("Cannot retrieve vendor details");
                }
                break;

            case EDIT_VENDOR_OPERATION_ID:
                try{
                    serverResponseData = result;
                    // Cast to BaseVendor to match the type editVendor gives its task, not Vendor
                    // as in the add case.
                    onEditVendorListener.onEditVendorSuccess((BaseVendor) serverResponseData);
                }catch (Exception e){
                    onEditVendorListener.onEditVendorError("Cannot retrieve vendor details");
                }
                break;

            case INVITE_CLIENTS_OPERATION_ID:
                try{
                    serverResponseData = result;
                    // Invitation results are parsed into one InviteClientsResponse; failures use a
                    // fixed text.
                    onInviteClientsListener.onClientsInvitedSuccess((InviteClientsResponse)serverResponseData);
                }catch (Exception e){
                    onInviteClientsListener.onClientsInvitedError("Clients invitation error");
                }
                break;

            case RESET_PASSWORD_OPERATION_ID:
                try{
                    // On a cast or listener failure the user sees the localized
                    // pass_reset_failed_message instead of the exception text.
                    onResetPasswordListener.onResetPasswordSuccess((AddEntityResponse) result);
                }catch (Exception e){
                    onResetPasswordListener.onResetPasswordError(context.getString(R.string.pass_reset_failed_message));
                }
                break;
            case AGENT_SIGN_UP_OPERATION_ID:
                try{
                    serverResponseData = result;
                    // The registration response is forwarded with the context; any failure becomes
                    // the fixed "Cannot create account" message.
                    onSignUpListener.onSignUpSuccess((RegisterAccountResponse) serverResponseData,context);
                }catch (Exception e){
                    onSignUpListener.onSignUpError("Cannot create account");
                }
                break;
            case UPLOAD_AGENT_PICTURE_OPERATION_ID:
                try{
                    serverResponseData = result;
                    // Image upload and delete tasks are typed with ServerResponseData, so these
                    // four cases do no cast and pass the response's toString to the listener; a
                    // null result raises NullPointerException here and is routed to the error
                    // callback.
                    onAgentPictureUploadListener.onAgentPictureUploadSuccess(serverResponseData.toString());
                }catch (Exception e){
                    onAgentPictureUploadListener.onAgentPictureUploadError(e.getMessage());
                }
                break;
            case UPLOAD_AGENT_COMPANY_LOGO_OPERATION_ID:
                try{
                    serverResponseData = result;
                    onAgentCompanyLogoUploadListener.onAgentCompanyLogoUploadSuccess(serverResponseData.toString());
                }catch (Exception e){
                    onAgentCompanyLogoUploadListener.onAgentCompanyLogoUploadError(e.getMessage());
                }
                break;
            case DELETE_AGENT_PICTURE_OPERATION_ID:
                try{
                    serverResponseData = result;
                    onAgentPictureDeleteListener.onAgentPictureDeleteSuccess(serverResponseData.toString());
                }catch (Exception e){
                    onAgentPictureDeleteListener.onAgentPictureDeleteError(e.getMessage());
                }
                break;
            case DELETE_AGENT_COMPANY_LOGO_OPERATION_ID:
                try{
                    serverResponseData = result;
                    onAgentCompanyLogoDeleteListener.onAgentCompanyLogoDeleteSuccess(serverResponseData.toString());
                }catch (Exception e){
                    onAgentCompanyLogoDeleteListener.onAgentCompanyLogoDeleteError(e.getMessage());
                }
                break;

            case DELETE_VENDOR_OPERATION_ID:
                try{
                    serverResponseData = result;
                    // Vendor and client deletes share the DeleteVendorResponse type, matching the
                    // classes deleteVendor and deleteClient give their tasks.
                    onDeleteVendorListener.onDeleteVendorSuccess((DeleteVendorResponse) serverResponseData);
                }catch (Exception e){
                    onDeleteVendorListener.onDeleteVendorError("Could not delete vendor");
                }
                break;
            case DELETE_CLIENT_OPERATION_ID:
                try{
                    serverResponseData = result;
                    // The client delete answer uses DeleteVendorResponse as its parsed type
                    // because deleteClient constructs its task with that class.
                    onDeleteClientListener.onDeleteClientSuccess((DeleteVendorResponse) serverResponseData);
                }catch (Exception e){
                    onDeleteClientListener.onDeleteClientError("Could not delete client");
                }
                break;

            case POST_NOTIFICATIONS_OPERATION_ID:
                try{
                    serverResponseData = result;
                    // Posting a message is parsed as an AddEntityResponse, the same type used for
                    // adding a client and resetting a password.
                    onPostNotificationMessageListener.onPostNotificationMessageSuccess((AddEntityResponse) serverResponseData);
                }catch (Exception e){
                    onPostNotificationMessageListener.onPostNotificationMessageError(e.getMessage());
                }
                break;

            case PURCHASE_FREE_SUBSCRIPTION_OPERATION_ID:
                try{
                    // The free subscription response body is ignored; only the arrival of a
                    // success callback matters.
                    onFreeSubscriptionPurchaseListener.onFreeSubscriptionPurchaseSuccess();
                }catch (Exception e){
                    onFreeSubscriptionPurchaseListener.onFreeSubscriptionPurcheaseError(e.getMessage());
                }
                break;
            case GET_NAVC_OPERATION_ID:
                try{
                    serverResponseData = result;
                    // Counts arrive as one GetNationalAndAssociationVendorCountResponse; a failure
                    // gives the fixed "Cannot retrieve vendors count" text.
                    onGetNationalAndAssociationVendorsCountListener.onGetNationalAndAssociationVendorsCountSuccess((GetNationalAndAssociationVendorCountResponse) serverResponseData);
                }catch (Exception e){
                    onGetNationalAndAssociationVendorsCountListener.onGetNationalAndAssociationVendorsCountError("Cannot retrieve vendors count");
                }
                break;
            case POST_NAVC_OPERATION_ID:
                try{
                    serverResponseData = result;
                    // The onboarding answer is passed through uncast, as the base
                    // ServerResponseData its task was built with.
                    onSendNationalVendorsOnboardingListener.onSendNationalVendorsOnboardingSuccess(serverResponseData);
                }catch (Exception e){
                    onSendNationalVendorsOnboardingListener.onSendNationalVendorsOnboardingError("Could not send request");
                }
                break;
        }

    }


    @Override
    public void onBusinessOperationExecutionError(int operationId, String errorMessage) {
        // Lets BusinessObject handle the error first, then forwards the message to the listener
        // matching the operation ID. Only adding a location and signing up rewrite known server
        // texts, and adding a client always substitutes a fixed hint; the other cases forward
        // errorMessage as received. getClientTypes does not report here because its task is given
        // its own listener.
        super.onBusinessOperationExecutionError(operationId, errorMessage);

        switch (operationId) {
            case LOGIN_OPERATION_ID:
                onLoginListener.onLoginError(errorMessage);
                break;
            case EDIT_INFO_OPERATION_ID:
                // errorMessage is forwarded as is on both paths, so a null message reaches
                // onEditInfoError as null.
                if(errorMessage!=null){
                    onUpdateProfileListener.onEditInfoError(errorMessage);
                }else {
                    onUpdateProfileListener.onEditInfoError(errorMessage);
                }
                break;
            case GET_DETAILS_OPERATION_ID:
                onGetProfileReceivedListener.onGetProfileError(errorMessage);
                break;
            case GET_AGENT_LOCATIONS_OPERATION_ID:
                onGetAgentLocationsListener.onGetAgentLocationsError(errorMessage);
                break;
            case ADD_NEW_LOCATION_OPERATION_ID:
                // The null check comes first so that equals is never called on a null message; a
                // null message therefore takes the else branch and is forwarded as null.
                if(errorMessage!=null && errorMessage.equals(ADD_LOCATION_CONFLICT_MESSAGE)){
                    onAddNewLocationListener.onAddNewLocationError(context.getString(R.string.add_location_conflict));
                }else {
                    onAddNewLocationListener.onAddNewLocationError(errorMessage);
                }
                break;
            case DELETE_LOCATION_OPERATION_ID:
                onDeleteLocationListener.onDeleteLocationError(errorMessage);
                break;
            case EDIT_LOCATION_OPERATION_ID:
                onEditLocationListener.onEditLocationError(errorMessage);
                break;
            case ADD_NEW_CLIENT_OPERATION_ID:
                // The server's text is discarded for this operation and the user always gets the
                // same prompt to review the entered details.
                onAddNewClientListener.onAddNewClientError("Could not add client. Please review entered details.");
                break;
            case EDIT_CLIENT_OPERATION_ID:
                onEditClientListener.onEditClientError(errorMessage);
                break;
            case GET_CLIENTS_OPERATION_ID:
                onGetClientsListener.onGetClientsError(errorMessage);
                break;

            case GET_VENDORS_OPERATION_ID:
                onGetAgentVendorsListener.onGetAgentVendorsError(errorMessage);
                break;

            case ADD_NEW_VENDOR_OPERATION_ID:
                onAddNewVendorListener.onAddNewVendorError(errorMessage);
                break;

            case EDIT_VENDOR_OPERATION_ID:
                onEditVendorListener.onEditVendorError(errorMessage);
                break;

            case INVITE_CLIENTS_OPERATION_ID:
                onInviteClientsListener.onClientsInvitedError(errorMessage);
                break;

            case RESET_PASSWORD_OPERATION_ID:
                onResetPasswordListener.onResetPasswordError(errorMessage);
                break;

            case AGENT_SIGN_UP_OPERATION_ID:
                // Example: the exact text "error:1, message:Error - Account already exists"
                // becomes the create_account_refused resource string, while any other message, or
                // null, is passed through unchanged.
                if(errorMessage!=null && errorMessage.equals(ACCOUNT_ALREADY_USED_ERROR)){
                    onSignUpListener.onSignUpError(context.getString(R.string.create_account_refused));
                }else {
                    onSignUpListener.onSignUpError(errorMessage);
                }
                break;

            case UPLOAD_AGENT_PICTURE_OPERATION_ID:
                onAgentPictureUploadListener.onAgentPictureUploadError(errorMessage);
                break;

            case UPLOAD_AGENT_COMPANY_LOGO_OPERATION_ID:
                onAgentCompanyLogoUploadListener.onAgentCompanyLogoUploadError(errorMessage);
                break;
            case DELETE_AGENT_PICTURE_OPERATION_ID:
                onAgentPictureDeleteListener.onAgentPictureDeleteError(errorMessage);
                break;
            case DELETE_AGENT_COMPANY_LOGO_OPERATION_ID:
                onAgentCompanyLogoDeleteListener.onAgentCompanyLogoDeleteError(errorMessage);
                break;
            case GET_SUBSCRIPTIONS_OPERATION_ID:
                onGetAgentSubscriptionsListener.onGetAgentSubscriptionsError(errorMessage);
                break;
            case UPLOAD_SUBSCRIPTIONS_PURCHASE_OPERATION_ID:
                onUploadSubscriptionPurchaseListener.onUploadSubscriptionPurchaseError(errorMessage);
                break;

            case GET_CATEGORIES_OPERATION_ID:
                onGetCategoriesListener.onGetCategoriesError(errorMessage);
                break;

            case DELETE_VENDOR_OPERATION_ID:
                onDeleteVendorListener.onDeleteVendorError(errorMessage);
                break;

            case GET_NOTIFICATIONS_OPERATION_ID:
                onGetNotificationMessagesListener.onGetNotificationMessagesError(errorMessage);
                break;
            case DELETE_CLIENT_OPERATION_ID:
                onDeleteClientListener.onDeleteClientError(errorMessage);
                break;

            case POST_NOTIFICATIONS_OPERATION_ID:
                onPostNotificationMessageListener.onPostNotificationMessageError(errorMessage);
                break;
            case GET_COUNTRIES_OPERATION_ID:
                onCountriesGotListener.onCountriesGotError(errorMessage);
                break;
            case GET_STATES_OPERATION_ID:
                onStatesGotListener.onStatesGotError(errorMessage);
                break;

            case GET_ASSOCIATIONS_OPERATION_ID:
                onAssociationsGotListener.onAssociationsGotError(errorMessage);
                break;
            case PURCHASE_FREE_SUBSCRIPTION_OPERATION_ID:
               // The listener's method name is spelled onFreeSubscriptionPurcheaseError and must
               // be kept as is to match the listener interface.
               onFreeSubscriptionPurchaseListener.onFreeSubscriptionPurcheaseError(errorMessage);
                break;
            case GET_MC_OPERATION_ID:
                onGetMarketCentersListener.onGetMarketCentersError(errorMessage);
                break;
            case GET_NAVC_OPERATION_ID:
                onGetNationalAndAssociationVendorsCountListener.onGetNationalAndAssociationVendorsCountError(errorMessage);
                break;
            case POST_NAVC_OPERATION_ID:
                onSendNationalVendorsOnboardingListener.onSendNationalVendorsOnboardingError(errorMessage);
                break;

        }
    }


    @Override
    public void onBusinessOperationForArrayExecutionSuccess(int operationId, ServerResponseArrayData result)
    {
        // Receives list answers from ServerRequesterWithMultipleResponsesAsyncTask. Each case
        // clears its member list, casts every element to the expected entity and then hands the
        // list to the listener. The copy loop sits outside the try, so an element of another type
        // throws out of this method; only exceptions thrown by the listener are turned into error
        // callbacks.
        ServerResponseArrayData serverResponseArrayData;

        switch (operationId) {
            case GET_SUBSCRIPTIONS_OPERATION_ID:
                serverResponseArrayData = result;
                // Cleared first so the listener sees only this response's subscriptions; with an
                // empty response it receives an empty list rather than stale data.
                agentSubscriptionsList.clear();
                for (ServerResponseData data : serverResponseArrayData){
                    agentSubscriptionsList.add((Subscription) data);
                }
                try{
                    onGetAgentSubscriptionsListener.onGetAgentSubcriptionsSuccess(agentSubscriptionsList);
                }catch (Exception e){
                    onGetAgentSubscriptionsListener.onGetAgentSubscriptionsError(e.getMessage());
                }
                break;

            case UPLOAD_SUBSCRIPTIONS_PURCHASE_OPERATION_ID:
                serverResponseArrayData = result;
                // The purchase upload answer refills the same agentSubscriptionsList used by
                // GET_SUBSCRIPTIONS_OPERATION_ID, so either response replaces the contents a
                // listener got from the other.
                agentSubscriptionsList.clear();
                for (ServerResponseData data : serverResponseArrayData){
                    agentSubscriptionsList.add((Subscription) data);
                }
                try{
                    onUploadSubscriptionPurchaseListener.onUploadSubscriptionPurchaseSuccess(agentSubscriptionsList,
                            this.context);
                }catch (Exception e){
                    onUploadSubscriptionPurchaseListener.onUploadSubscriptionPurchaseError(e.getMessage());
                }
                break;
            case GET_AGENT_LOCATIONS_OPERATION_ID:
                serverResponseArrayData = result;
                // Filled for both getLocations and addLocations, since both send the same request
                // under GET_AGENT_LOCATIONS_OPERATION_ID.
                agentLocationsList.clear();
                for (ServerResponseData data : serverResponseArrayData){
                    agentLocationsList.add((Location) data);
                }
                try{
                    onGetAgentLocationsListener.onGetAgentLocationsSuccess(agentLocationsList);
                }catch (Exception e){
                    onGetAgentLocationsListener.onGetAgentLocationsError(e.getMessage());
                }
                break;
            case GET_CATEGORIES_OPERATION_ID:
                serverResponseArrayData = result;
                agentCategoriesList.clear();
                for (ServerResponseData data : serverResponseArrayData){
                    agentCategoriesList.add((Category) data);
                }
                try{
                    onGetCategoriesListener.onGetCategoriesSuccess((agentCategoriesList));
                }catch (Exception e){
                    // A listener failure here reports a fixed "Get categories error" text rather
                    // than the exception message; notifications and market centers follow the same
                    // pattern.
                    onGetCategoriesListener.onGetCategoriesError("Get categories error");
                }
                break;
            case GET_NOTIFICATIONS_OPERATION_ID:
                serverResponseArrayData = result;
                agentNotificationsList.clear();
                for (ServerResponseData data : serverResponseArrayData){
                    agentNotificationsList.add((NotificationMessage) data);
                }
                try{
                    onGetNotificationMessagesListener.onGetNotificationMessagesSuccess((agentNotificationsList));
                }catch (Exception e){
                    onGetNotificationMessagesListener.onGetNotificationMessagesError("Get notifications error");
                }
                break;
            case GET_COUNTRIES_OPERATION_ID:
                serverResponseArrayData = result;
                // Countries, states, associations and market centers each have a dedicated list,
                // so a states response never disturbs the countries list a dropdown may still
                // hold.
                countriesList.clear();
                for (ServerResponseData data : serverResponseArrayData){
                    countriesList.add((Country) data);
                }
                try{
                    onCountriesGotListener.onCountriesGotSuccess((countriesList));
                }catch (Exception e){
                    onCountriesGotListener.onCountriesGotError(e.getMessage());
                }
                break;
            case GET_STATES_OPERATION_ID:
                serverResponseArrayData = result;
                statesList.clear();
                for (ServerResponseData data : serverResponseArrayData){
                    statesList.add((State) data);
                }
                try{
                    onStatesGotListener.onStatesGotSuccess((statesList));
                }catch (Exception e){
                    onStatesGotListener.onStatesGotError(e.getMessage());
                }
                break;
            case GET_ASSOCIATIONS_OPERATION_ID:
                serverResponseArrayData = result;
                associations.clear();
                for (ServerResponseData data : serverResponseArrayData){
                    associations.add((Association) data);
                }
                try{
                    onAssociationsGotListener.onAssociationsGotSuccess((associations));
                }catch (Exception e){
                    onAssociationsGotListener.onAssociationsGotError(e.getMessage());
                }
                break;
            case GET_MC_OPERATION_ID:
                serverResponseArrayData = result;
                marketCenters.clear();
                for (ServerResponseData data : serverResponseArrayData){
                    marketCenters.add((MarketCenter) data);
                }
                try{
                    onGetMarketCentersListener.onGetMarketCentersSuccess(marketCenters);
                }catch (Exception e){
                    // Market-center listener failures are reported with a fixed text, unlike
                    // countries and states, which pass the exception message.
                    onGetMarketCentersListener.onGetMarketCentersError("Get market centers error");
                }
                break;


        }
    }

    //endregion

    //region Public methods

    //region Login

    public void login(String email,String password,String deviceToken,String deviceInfo,
                      OnLoginListener onLoginListener) {

        // The listener is stored before the task starts, since the task's callbacks read this
        // field. The credentials and device token and info are POSTed to the login path, and the
        // answer is parsed as a LoginResponse into the single-object callback.
        this.onLoginListener=onLoginListener;
        ServerRequesterAsyncTask<ServerRequestData, LoginResponse> serverRequesterAsyncTask =
                new ServerRequesterAsyncTask<ServerRequestData,LoginResponse>(LoginResponse.class,
                        context,this, LOGIN_OPERATION_ID);

        LoginUrlData loginRequestUrlData = new LoginUrlData(LOGIN_REQUEST_NAME);
        LoginContentData loginContentData = new LoginContentData(email,password,deviceToken,deviceInfo);
        ServerRequestData loginRequestData = new ServerRequestData(loginRequestUrlData, loginContentData, ServerConnector.HttpRequestType.POST);

        serverRequesterAsyncTask.execute(loginRequestData);
    }

    //endregion

    //region SignUp

    public void signUp(String linkedInProfileId,String email,String password,String firstName,String lastName, String mobile_phone, String company_name,
                       String company_website,String company_address,
                       String deviceToken,String deviceInfo,
                      OnSignUpListener onSignUpListener) {

        this.onSignUpListener=onSignUpListener;

        if(linkedInProfileId!=null){
            ServerRequesterAsyncTask<ServerRequestData, RegisterAccountResponse> serverRequesterAsyncTaskProfile =
                    new ServerRequesterAsyncTask<ServerRequestData,RegisterAccountResponse>(RegisterAccountResponse.class,
                            context,this, AGENT_SIGN_UP_OPERATION_ID);
        }

        // A single sign-up POST is sent whether or not linkedInProfileId is null; the id is passed
        // into the request body as given.
        ServerRequesterAsyncTask<ServerRequestData, RegisterAccountResponse> serverRequesterAsyncTask =
                new ServerRequesterAsyncTask<ServerRequestData,RegisterAccountResponse>(RegisterAccountResponse.class,
                        context,this, AGENT_SIGN_UP_OPERATION_ID);

        SignUpUrlData loginRequestUrlData = new SignUpUrlData(AGENT_SIGN_UP_REQUEST_NAME);
        // SignUpContentData takes first and last name before email and password, an order that
        // differs from this method's parameters, so arguments must be matched by position when
        // either signature changes.
        SignUpContentData signUpContentData = new SignUpContentData(linkedInProfileId,firstName,lastName,email,password,mobile_phone,
                company_name,company_website,company_address,deviceToken,deviceInfo);
        ServerRequestData signUpRequestData = new ServerRequestData(loginRequestUrlData, signUpContentData,
                ServerConnector.HttpRequestType.POST);

        serverRequesterAsyncTask.execute(signUpRequestData);
    }

    //endregion

    //region EditInfo

    public void editInfo(LoginResponse loginResponse,
                       OnUpdateProfileListener onUpdateProfileListener) {

        this.onUpdateProfileListener=onUpdateProfileListener;

        // Unlike login, the answer here is typed EditProfileResponse, which the success and error
        // callbacks both rely on for their casts.
        ServerRequesterAsyncTask<ServerRequestData, EditProfileResponse> serverRequesterAsyncTask =
                new ServerRequesterAsyncTask<ServerRequestData,EditProfileResponse>(EditProfileResponse.class,
                        context,this, EDIT_INFO_OPERATION_ID);

        UpdateProfileUrlData updateProfileUrlData = new UpdateProfileUrlData(PROFILE_REQUEST_NAME);
        // The whole LoginResponse is handed to UpdateProfileContentData, which builds the body
        // POSTed to the profile path.
        UpdateProfileContentData editInfoContentData = new UpdateProfileContentData(loginResponse);
        ServerRequestData editInfoRequestData = new ServerRequestData(updateProfileUrlData, editInfoContentData,
                ServerConnector.HttpRequestType.POST);

        serverRequesterAsyncTask.execute(editInfoRequestData);
    }

    //endregion


    //region getDetails

    public void getDetails(OnGetProfileReceivedListener onGetProfileReceivedListener) {

        this.onGetProfileReceivedListener=onGetProfileReceivedListener;

        // Reads the profile with a GET on the same profile path that editInfo POSTs to, and parses
        // the answer as a LoginResponse.
        ServerRequesterAsyncTask<ServerRequestData, LoginResponse> serverRequesterAsyncTask =
                new ServerRequesterAsyncTask<ServerRequestData,LoginResponse>(LoginResponse.class,
                        context,this, GET_DETAILS_OPERATION_ID);

        GetProfileUrlData getProfileUrlData = new GetProfileUrlData(PROFILE_REQUEST_NAME);
        ServerRequestData serverRequestData = new ServerRequestData(getProfileUrlData, ServerConnector.HttpRequestType.GET);

        serverRequesterAsyncTask.execute(serverRequestData);
    }

    //endregion

    //region getLocations

    public void getLocations(OnGetAgentLocationsListener onGetAgentLocationsListener) {
        // getLoggedInUser() is dereferenced without a null check, so a user must be logged in
        // before this runs; with user id "7" the endpoint becomes "agent-locations/7".
        String agentIdString = ApplicationDataManager.getInstance().getLoggedInUser().getId();
        String locationsEndPoint = String.format(GET_AGENT_LOCATIONS_REQUEST_NAME,agentIdString);

        this.onGetAgentLocationsListener=onGetAgentLocationsListener;

        // A multiple-response task sends its answer to the array callback, where each element is
        // cast to Location.
        ServerRequesterWithMultipleResponsesAsyncTask<ServerRequestData, Location> serverRequesterAsyncTask =
                new ServerRequesterWithMultipleResponsesAsyncTask<ServerRequestData,Location>(Location.class,
                        context,this, GET_AGENT_LOCATIONS_OPERATION_ID);

        GetAgentLocationsUrlData getAgentLocationsUrlData = new GetAgentLocationsUrlData(locationsEndPoint);
        ServerRequestData serverRequestData = new ServerRequestData(getAgentLocationsUrlData, ServerConnector.HttpRequestType.GET);

        serverRequesterAsyncTask.execute(serverRequestData);
    }

    //endregion

    //region getCountries

    public void getCountries(OnCountriesGotListener onCountriesGotListener) {

        this.onCountriesGotListener = onCountriesGotListener;
        // The countries request carries no parameters; results land in countriesList through the
        // array callback.
        ServerRequesterWithMultipleResponsesAsyncTask<ServerRequestData, Country> serverRequesterAsyncTask =
                new ServerRequesterWithMultipleResponsesAsyncTask<ServerRequestData,Country>(Country.class,
                        context,this, GET_COUNTRIES_OPERATION_ID);

        GetCountriesUrlData getCountriesUrlData = new GetCountriesUrlData();
        ServerRequestData serverRequestData = new ServerRequestData(getCountriesUrlData, ServerConnector.HttpRequestType.GET);

        serverRequesterAsyncTask.execute(serverRequestData);
    }

    //endregion

    //region getStates

    public void getStates(String country,OnStatesGotListener onStatesGotListener) {

        this.onStatesGotListener = onStatesGotListener;
        ServerRequesterWithMultipleResponsesAsyncTask<ServerRequestData, State> serverRequesterAsyncTask =
                new ServerRequesterWithMultipleResponsesAsyncTask<ServerRequestData,State>(State.class,
                        context,this, GET_STATES_OPERATION_ID);

        // Building the URL data can throw UnsupportedEncodingException; in that case the stack
        // trace is printed, no request is sent and the stored listener is never called.
        GetStatesForCountryUrlData getStatesForCountryUrlData = null;
        try {
            getStatesForCountryUrlData = new GetStatesForCountryUrlData(country);

            ServerRequestData serverRequestData = new ServerRequestData(getStatesForCountryUrlData, ServerConnector.HttpRequestType.GET);
            // The task is executed inside the try so that it only runs once the URL data was
            // built.
            serverRequesterAsyncTask.execute(serverRequestData);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    //endregion

    //region getAssociations

    public void getAssociations(String state,OnAssociationsGotListener onAssociationsGotListener) {

        this.onAssociationsGotListener = onAssociationsGotListener;
        // Same structure as getStates: the state is encoded into the URL data, and if that throws,
        // nothing is sent and the listener is not notified.
        ServerRequesterWithMultipleResponsesAsyncTask<ServerRequestData, Association> serverRequesterAsyncTask =
                new ServerRequesterWithMultipleResponsesAsyncTask<ServerRequestData,Association>(Association.class,
                        context,this, GET_ASSOCIATIONS_OPERATION_ID);

        GetAssociationsForStateUrlData getAssociationsForStateUrlData = null;
        try {
            getAssociationsForStateUrlData = new GetAssociationsForStateUrlData(state);

            ServerRequestData serverRequestData = new ServerRequestData(getAssociationsForStateUrlData, ServerConnector.HttpRequestType.GET);
            serverRequesterAsyncTask.execute(serverRequestData);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    //endregion

    //region GetClients

    public void getClients(OnGetClientsListener onGetClientsListener) {
        this.onGetClientsListener=onGetClientsListener;
        // The listener is stored first, but when no user is logged in no request is sent and the
        // listener is never called back.
        if(ApplicationDataManager.getInstance().getLoggedInUser()!=null){
            String agentIdString= ApplicationDataManager.getInstance().getLoggedInUser().getId();
            String clientsEndPoint = String.format(GET_CLIENTS_REQUEST_NAME,agentIdString);
            ServerRequesterAsyncTask<ServerRequestData, GetClientsResponse> serverRequesterAsyncTask =
                    new ServerRequesterAsyncTask<ServerRequestData,GetClientsResponse>(GetClientsResponse.class,
                            context,this, GET_CLIENTS_OPERATION_ID);

            // The clients path is wrapped in the same URL-data type used for the location
            // endpoints, which takes any prebuilt path string.
            GetAgentLocationsUrlData getAgentLocationsUrlData = new GetAgentLocationsUrlData(clientsEndPoint);
            ServerRequestData serverRequestData = new ServerRequestData(getAgentLocationsUrlData, ServerConnector.HttpRequestType.GET);

            serverRequesterAsyncTask.execute(serverRequestData);
        }

    }

    //endregion

    //region Invite client

    public void inviteClients(ContactList contactList,
                              OnInviteClientsListener onInviteClientsListener) {
        this.onInviteClientsListener=onInviteClientsListener;
        // The contact list is sent in a POST body and the answer is parsed as one
        // InviteClientsResponse.
        ServerRequesterAsyncTask<ServerRequestData, InviteClientsResponse> serverRequesterAsyncTask =
                new ServerRequesterAsyncTask<ServerRequestData,InviteClientsResponse>(InviteClientsResponse.class,
                        context,this, INVITE_CLIENTS_OPERATION_ID);

        AddNewClientsUrlData addNewClientsUrlData = new AddNewClientsUrlData();
        InviteClientsContentData inviteClientsContentData = new InviteClientsContentData(contactList);
        ServerRequestData serverRequestData = new ServerRequestData(addNewClientsUrlData, inviteClientsContentData, ServerConnector.HttpRequestType.POST);

        serverRequesterAsyncTask.execute(serverRequestData);
    }

    //endregion

    //region Add location

    public void addLocation(String name, String agent_id,
                                   OnAddNewLocationListener onAddNewLocationListener) {

        // Unlike most methods here, the agent id comes from the caller rather than from the
        // logged-in user.
        this.onAddNewLocationListener=onAddNewLocationListener;

        ServerRequesterAsyncTask<ServerRequestData, Location> serverRequesterAsyncTask =
                new ServerRequesterAsyncTask<ServerRequestData,Location>(Location.class,
                        context,this, ADD_NEW_LOCATION_OPERATION_ID);

        // The fixed "new-location" path has no placeholder, so the owning agent is identified only
        // by agent_id in the body.
        GetAgentLocationsUrlData getAgentLocationsUrlData = new GetAgentLocationsUrlData(ADD_NEW_LOCATION_REQUEST_NAME);
        AddNewlocationContentData addNewlocationContentData = new AddNewlocationContentData(name,agent_id);
        ServerRequestData addLocRequestData = new ServerRequestData(getAgentLocationsUrlData, addNewlocationContentData,
                ServerConnector.HttpRequestType.POST);

        serverRequesterAsyncTask.execute(addLocRequestData);
    }

    //endregion

    //region Add client

    public void addClient(AddNewClientContentData addNewClientContentData,
                          OnAddNewClientListener onAddNewClientListener) {

        this.onAddNewClientListener=onAddNewClientListener;

        // The agent id is read from the logged-in user with no null check, so this requires an
        // active session.
        String agentIdString= ApplicationDataManager.getInstance().getLoggedInUser().getId();
        String addClientEndPoint = String.format(ADD_NEW_CLIENT_REQUEST_NAME,agentIdString);

        ServerRequesterAsyncTask<ServerRequestData, AddEntityResponse> serverRequesterAsyncTask =
                new ServerRequesterAsyncTask<ServerRequestData,AddEntityResponse>(AddEntityResponse.class,
                        context,this, ADD_NEW_CLIENT_OPERATION_ID);

        // The caller's content object is sent unchanged as the POST body; the answer is an
        // AddEntityResponse.
        AddClientUrlData addClientUrlData = new AddClientUrlData(addClientEndPoint);
        ServerRequestData addClientRequestData = new ServerRequestData(addClientUrlData, addNewClientContentData,
                ServerConnector.HttpRequestType.POST);

        serverRequesterAsyncTask.execute(addClientRequestData);
    }

    //endregion

    //region Edit client

    public void editClient(String clientId,EditClientContentData addNewClientContentData,
                          OnEditClientListener onEditClientListener) {

        this.onEditClientListener=onEditClientListener;

        String agentIdString= ApplicationDataManager.getInstance().getLoggedInUser().getId();
        // Example: agent "42" and client id "9" give "agent/42/client/9"; a null clientId is
        // formatted as the text "null".
        String editClientEndPoint = String.format(EDIT_CLIENT_REQUEST_NAME,agentIdString,clientId);

        ServerRequesterAsyncTask<ServerRequestData, Client> serverRequesterAsyncTask =
                new ServerRequesterAsyncTask<ServerRequestData,Client>(Client.class,
                        context,this, EDIT_CLIENT_OPERATION_ID);

        AddClientUrlData editClientUrlData = new AddClientUrlData(editClientEndPoint);
        // The edit is sent as a POST, not a separate update verb, and the server's answer is
        // parsed as a Client.
        ServerRequestData editClientRequestData = new ServerRequestData(editClientUrlData, addNewClientContentData,
                ServerConnector.HttpRequestType.POST);

        serverRequesterAsyncTask.execute(editClientRequestData);
    }

    //endregion

    //region Edit location

    public void editLocation(Location location,
                           OnEditLocationListener onEditLocationListener) {

        // The location must have an id, since it forms the path; a null id is formatted as the
        // text "null".
        String locationsEndPoint = String.format(EDIT_LOCATION_REQUEST_NAME,location.getId());

        this.onEditLocationListener=onEditLocationListener;

        ServerRequesterAsyncTask<ServerRequestData, Location> serverRequesterAsyncTask =
                new ServerRequesterAsyncTask<ServerRequestData,Location>(Location.class,
                        context,this, EDIT_LOCATION_OPERATION_ID);

        GetAgentLocationsUrlData getAgentLocationsUrlData = new GetAgentLocationsUrlData(locationsEndPoint);
        // Only the name and agent id are sent, reusing the add-location body type, so other fields
        // on the Location object do not reach the server.
        AddNewlocationContentData addNewlocationContentData = new AddNewlocationContentData(location.getName(),location.getAgentId());
        ServerRequestData addLocRequestData = new ServerRequestData(getAgentLocationsUrlData, addNewlocationContentData,
                ServerConnector.HttpRequestType.POST);

        serverRequesterAsyncTask.execute(addLocRequestData);
    }

    //endregion

    //region Delete location

    public void deleteLocation(Location location,
                             OnDeleteLocationListener onDeleteLocationListener) {

        // Sends HttpRequestType.DELETE with no body; the task is typed Location, but the success
        // case ignores the returned body.
        String locationsEndPoint = String.format(DELETE_LOCATION_REQUEST_NAME,location.getId());

        this.onDeleteLocationListener = onDeleteLocationListener;

        ServerRequesterAsyncTask<ServerRequestData, Location> serverRequesterAsyncTask =
                new ServerRequesterAsyncTask<ServerRequestData,Location>(Location.class,
                        context,this, DELETE_LOCATION_OPERATION_ID);

        GetAgentLocationsUrlData getAgentLocationsUrlData = new GetAgentLocationsUrlData(locationsEndPoint);
        ServerRequestData addLocRequestData = new ServerRequestData(getAgentLocationsUrlData,
                ServerConnector.HttpRequestType.DELETE);

        serverRequesterAsyncTask.execute(addLocRequestData);
    }

    //endregion


    //region Add locations

    public void addLocations(OnGetAgentLocationsListener onGetAgentLocationsListener) {
        // Sends exactly the same GET as getLocations, under the same operation ID and listener
        // slot, so its results arrive through the same array case.
        String agentIdString = ApplicationDataManager.getInstance().getLoggedInUser().getId();
        String locationsEndPoint = String.format(GET_AGENT_LOCATIONS_REQUEST_NAME, agentIdString);

        this.onGetAgentLocationsListener=onGetAgentLocationsListener;

        ServerRequesterWithMultipleResponsesAsyncTask<ServerRequestData, Location> serverRequesterAsyncTask =
                new ServerRequesterWithMultipleResponsesAsyncTask<ServerRequestData,Location>(Location.class,
                        context,this, GET_AGENT_LOCATIONS_OPERATION_ID);

        GetAgentLocationsUrlData getAgentLocationsUrlData = new GetAgentLocationsUrlData(locationsEndPoint);
        ServerRequestData serverRequestData = new ServerRequestData(getAgentLocationsUrlData, ServerConnector.HttpRequestType.GET);

        serverRequesterAsyncTask.execute(serverRequestData);
    }

    //endregion

    //region ResetPassword

    public void resetPassword(String email, OnResetPasswordListener onResetPasswordListener) {

        this.onResetPasswordListener=onResetPasswordListener;

        // The recovery request is a POST whose body carries only the email; the answer is parsed
        // as an AddEntityResponse.
        ServerRequesterAsyncTask<ServerRequestData, AddEntityResponse> serverRequesterAsyncTask =
                new ServerRequesterAsyncTask<ServerRequestData,AddEntityResponse>(AddEntityResponse.class,
                        context,this, RESET_PASSWORD_OPERATION_ID);

        ResetPasswordUrlData resetPasswordUrlData = new ResetPasswordUrlData(RESET_PASSWORD_REQUEST_NAME);
        ResetPasswordContentData resetPasswordContentData = new ResetPasswordContentData(email);
        ServerRequestData serverRequestData = new ServerRequestData(resetPasswordUrlData, resetPasswordContentData,
                ServerConnector.HttpRequestType.POST);

        serverRequesterAsyncTask.execute(serverRequestData);
    }

    //endregion


    //region UploadProfileImage

    public void uploadProfileImage(String imagePath, OnAgentPictureUploadListener onAgentPictureUploadListener) {
        this.onAgentPictureUploadListener=onAgentPictureUploadListener;
        // The task is typed with the base ServerResponseData, so the success case passes the
        // response's toString rather than a parsed entity.
        ServerRequesterAsyncTask<ServerRequestData, ServerResponseData> imageUploadServerRequesterAsyncTask =
                new ServerRequesterAsyncTask< ServerRequestData, ServerResponseData>(ServerResponseData.class,
                        context,this, UPLOAD_AGENT_PICTURE_OPERATION_ID);

        String agentIdString= ApplicationDataManager.getInstance().getLoggedInUser().getId();
        String imageEndPoint = String.format(UPLOAD_AGENT_PICTURE_REQUEST_NAME, agentIdString);

        AgentPictureUploadUrlData agentPictureUploadUrlData = new AgentPictureUploadUrlData(imageEndPoint);
        AgentPictureUploadContentData agentPictureUploadContentData = new AgentPictureUploadContentData(imagePath);
        // MULTIPART_POST is used so the image file at imagePath is sent as a multipart upload
        // rather than a plain body.
        ServerRequestData serverRequestData = new ServerRequestData(agentPictureUploadUrlData, agentPictureUploadContentData,
                ServerConnector.HttpRequestType.MULTIPART_POST);

        imageUploadServerRequesterAsyncTask.execute(serverRequestData);
    }

    //endregion

    //region Upload Company logo image

    public void uploadLogoImage(String imagePath, OnAgentCompanyLogoUploadListener onAgentCompanyLogoUploadListener) {

        this.onAgentCompanyLogoUploadListener=onAgentCompanyLogoUploadListener;
        // Same flow as uploadProfileImage, pointed at the logo-image path and reported under its
        // own operation ID and listener.
        ServerRequesterAsyncTask<ServerRequestData, ServerResponseData> imageUploadServerRequesterAsyncTask =
                new ServerRequesterAsyncTask< ServerRequestData, ServerResponseData>(ServerResponseData.class,
                        context,this, UPLOAD_AGENT_COMPANY_LOGO_OPERATION_ID);

        String agentIdString= ApplicationDataManager.getInstance().getLoggedInUser().getId();
        String imageEndPoint = String.format(UPLOAD_AGENT_COMPANY_LOGO_REQUEST_NAME, agentIdString);

        AgentCompanyLogoUrlData agentCompanyLogoUrlData = new AgentCompanyLogoUrlData(imageEndPoint);
        AgentCompanyLogoContentData agentCompanyLogoContentData= new AgentCompanyLogoContentData(imagePath);
        ServerRequestData serverRequestData = new ServerRequestData(agentCompanyLogoUrlData, agentCompanyLogoContentData,
                ServerConnector.HttpRequestType.MULTIPART_POST);

        imageUploadServerRequesterAsyncTask.execute(serverRequestData);
    }

    //endregion


    //region Delete profile image and company logo

    public void deleteProfileImage(OnAgentPictureDeleteListener onAgentPictureDeleteListener) {
        this.onAgentPictureDeleteListener=onAgentPictureDeleteListener;
        ServerRequesterAsyncTask<ServerRequestData, ServerResponseData> serverRequesterAsyncTask =
                new ServerRequesterAsyncTask<ServerRequestData, ServerResponseData>(ServerResponseData.class,
                        context,this, DELETE_AGENT_PICTURE_OPERATION_ID);

        String agentIdString= ApplicationDataManager.getInstance().getLoggedInUser().getId();
        AgentPictureDeleteUrlData agentPictureDeleteUrlData =
                new AgentPictureDeleteUrlData(String.format(DELETE_AGENT_PICTURE_REQUEST_NAME, agentIdString));
        // The delete is expressed as a POST to a dedicated delete path with no body, rather than
        // as an HTTP DELETE.
        serverRequesterAsyncTask.execute(new ServerRequestData(agentPictureDeleteUrlData, ServerConnector.HttpRequestType.POST));
    }

    public void deleteLogoImage(OnAgentCompanyLogoDeleteListener onAgentCompanyLogoDeleteListener) {
        this.onAgentCompanyLogoDeleteListener=onAgentCompanyLogoDeleteListener;
        ServerRequesterAsyncTask<ServerRequestData, ServerResponseData> serverRequesterAsyncTask =
                new ServerRequesterAsyncTask<ServerRequestData, ServerResponseData>(ServerResponseData.class,
                        context,this, DELETE_AGENT_COMPANY_LOGO_OPERATION_ID);

        String agentIdString= ApplicationDataManager.getInstance().getLoggedInUser().getId();
        AgentCompanyLogoDeleteUrlData agentCompanyLogoDeleteUrlData =
                new AgentCompanyLogoDeleteUrlData(String.format(DELETE_AGENT_COMPANY_LOGO_REQUEST_NAME, agentIdString));
        // Mirrors deleteProfileImage for the company logo, using the logo delete path and its own
        // operation ID.
        serverRequesterAsyncTask.execute(new ServerRequestData(agentCompanyLogoDeleteUrlData, ServerConnector.HttpRequestType.POST));
    }

    //endregion

    //region Get agent subscriptions

    public void getAgentSubscriptions(OnGetAgentSubcriptionsListener onGetAgentSubcriptionsListener) {
        this.onGetAgentSubscriptionsListener= onGetAgentSubcriptionsListener;
        String agentIdString= ApplicationDataManager.getInstance().getLoggedInUser().getId();
        // Example: agent "42" gives "agent/42/subscriptions"; the list comes back through the
        // array callback.
        String subscriptionsEndPoint = String.format(GET_SUBSCRIPTIONS_REQUEST_NAME,agentIdString);

        ServerRequesterWithMultipleResponsesAsyncTask<ServerRequestData, Subscription> serverRequesterAsyncTask =
                new ServerRequesterWithMultipleResponsesAsyncTask<ServerRequestData,Subscription>(Subscription.class,
                        context,this, GET_SUBSCRIPTIONS_OPERATION_ID);

        GetSubscriptionsUrlData getSubscriptionsUrlData = new GetSubscriptionsUrlData(subscriptionsEndPoint);
        ServerRequestData getSubscriptionsRequestData = new ServerRequestData(getSubscriptionsUrlData, ServerConnector.HttpRequestType.GET);

        serverRequesterAsyncTask.execute(getSubscriptionsRequestData);
    }


    //endregion

    //region Upload subscription purchase

    public void uploadSubscriptionPurchase(PurchaseOrder purchaseOrder,
                                           OnUploadSubscriptionPurchaseListener onUploadSubscriptionPurchaseListener) {

        this.onUploadSubscriptionPurchaseListener= onUploadSubscriptionPurchaseListener;
        String agentIdString= ApplicationDataManager.getInstance().getLoggedInUser().getId();
        String subscriptionsEndPoint = String.format(UPLOAD_SUBSCRIPTIONS_PURCHASE_REQUEST_NAME,agentIdString);

        // The purchase is POSTed, but the answer is parsed as an array of Subscription, so success
        // arrives through the array callback.
        ServerRequesterWithMultipleResponsesAsyncTask<ServerRequestData, Subscription> serverRequesterAsyncTask =
                new ServerRequesterWithMultipleResponsesAsyncTask<ServerRequestData,Subscription>(Subscription.class,
                        context,this, UPLOAD_SUBSCRIPTIONS_PURCHASE_OPERATION_ID);

        GetSubscriptionsUrlData getSubscriptionsUrlData = new GetSubscriptionsUrlData(subscriptionsEndPoint);
        SubscriptionPurchaseContentData subscriptionPurchaseContentData = new SubscriptionPurchaseContentData(purchaseOrder);
        // The URL-data class used for reading subscriptions also wraps the purchase path here.
        ServerRequestData uploadSubPurchaseRequestData = new ServerRequestData(getSubscriptionsUrlData, subscriptionPurchaseContentData,
                ServerConnector.HttpRequestType.POST);

        serverRequesterAsyncTask.execute(uploadSubPurchaseRequestData);
    }




    //endregion

    //region Uplaod free sub

    public void uploadFreeSubscriptonPayment(Subscription subscription,
                                             OnFreeSubscriptionPurchaseListener onFreeSubscriptionPurchaseListener){
        this.onFreeSubscriptionPurchaseListener=onFreeSubscriptionPurchaseListener;

        ServerRequesterAsyncTask<ServerRequestData, ServerResponseData> serverRequesterAsyncTask =
                new ServerRequesterAsyncTask<ServerRequestData,ServerResponseData>(ServerResponseData.class,
                        context,this, PURCHASE_FREE_SUBSCRIPTION_OPERATION_ID);

        // The free subscription URL takes no agent id; the subscription object alone forms the
        // body.
        FreeSubscriptionPurchaseUrlData freeSubscriptionPurchaseUrlData = new FreeSubscriptionPurchaseUrlData();
        FreeSubscriptionPurchaseContentData freeSubscriptionPurchaseContentData = new FreeSubscriptionPurchaseContentData(subscription);
        ServerRequestData  serverRequestData= new ServerRequestData(freeSubscriptionPurchaseUrlData,
                freeSubscriptionPurchaseContentData,
                ServerConnector.HttpRequestType.POST);

        serverRequesterAsyncTask.execute(serverRequestData);
    }

    //endregion


    //region Get vendors for agents

    public void getVendorsForAgent(OnGetAgentVendorsListener onGetVendorsForAgentListener) {
        this.onGetAgentVendorsListener= onGetVendorsForAgentListener;
        // Although the result is a list of vendors, it is parsed as one AgentVendorListResponse
        // and arrives through the single-object callback.
        ServerRequesterAsyncTask<ServerRequestData,AgentVendorListResponse> serverRequesterAsyncTask =
                new ServerRequesterAsyncTask<ServerRequestData,AgentVendorListResponse>(AgentVendorListResponse.class,
                        context,this, GET_VENDORS_OPERATION_ID);

        GetAgentVendorsUrl getVendorsForAgentUrlData = new GetAgentVendorsUrl();
        ServerRequestData serverRequestData = new ServerRequestData(getVendorsForAgentUrlData, ServerConnector.HttpRequestType.GET);

        serverRequesterAsyncTask.execute(serverRequestData);
    }


    //endregion

    //region Add new vendor

    public void addNewVendor(String name,String phone,String email,
                             CategoryIdsList categoryList,String contactName,String address,String city,String state,String zip,
                             String website,String discountText,LocationIdsList locationList,
                             OnAddNewVendorListener onAddNewVendorListener) {
        this.onAddNewVendorListener=onAddNewVendorListener;

        String agentIdString= ApplicationDataManager.getInstance().getLoggedInUser().getId();

        ServerRequesterAsyncTask<ServerRequestData, Vendor> serverRequesterAsyncTask =
                new ServerRequesterAsyncTask<ServerRequestData,Vendor>(Vendor.class,
                        context,this, ADD_NEW_VENDOR_OPERATION_ID);

        AddVendorUrlData addVendorUrlData = new AddVendorUrlData();
        // The constructor takes only the required fields, with the agent id taken from the
        // logged-in user; the optional fields are applied through setters below before the request
        // is built.
        AddNewVendorContentData addNewVendorContentData = new AddNewVendorContentData(name,phone,agentIdString,
                email,categoryList);
        addNewVendorContentData.setContactName(contactName);
        addNewVendorContentData.setAddress(address);
        addNewVendorContentData.setCity(city);
        addNewVendorContentData.setState(state);
        addNewVendorContentData.setZip(zip);
        addNewVendorContentData.setWebsite(website);
        addNewVendorContentData.setDiscountText(discountText);
        addNewVendorContentData.setLocationId(locationList);

        ServerRequestData serverRequestData = new ServerRequestData(addVendorUrlData, addNewVendorContentData,
                ServerConnector.HttpRequestType.POST);


        serverRequesterAsyncTask.execute(serverRequestData);
    }

    //endregion

    //region Edit vendor

    public void editVendor(Vendor vendor,
                             OnEditVendorListener onEditVendorListener) {
        this.onEditVendorListener = onEditVendorListener;

        String agentIdString= ApplicationDataManager.getInstance().getLoggedInUser().getId();

        ServerRequesterAsyncTask<ServerRequestData, BaseVendor> serverRequesterAsyncTask =
                new ServerRequesterAsyncTask<ServerRequestData,BaseVendor>(BaseVendor.class,
                        context,this, EDIT_VENDOR_OPERATION_ID);

        // The vendor id selects the record through the URL data, while the body is rebuilt field
        // by field from the Vendor object.
        EditVendorUrlData editVendorUrlData = new EditVendorUrlData(vendor.getId());

        // The agent id in the body comes from the logged-in user, not from the vendor being
        // edited.
        AddNewVendorContentData editVendorContentData = new AddNewVendorContentData(vendor.getName(),
                vendor.getPhoneNumber(),agentIdString,vendor.getEmail(),
                vendor.getCategoryIdsList());
        editVendorContentData.setContactName(vendor.getContactName());
        editVendorContentData.setAddress(vendor.getAddress());
        editVendorContentData.setState(vendor.getState());
        editVendorContentData.setZip(vendor.getZipCode());
        editVendorContentData.setWebsite(vendor.getWebsiteUrl());
        editVendorContentData.setDiscountText(vendor.getDiscountText());
        editVendorContentData.setLocationId(vendor.getLocationIdsList());

        ServerRequestData serverRequestData = new ServerRequestData(editVendorUrlData, editVendorContentData,
                ServerConnector.HttpRequestType.POST);


        serverRequesterAsyncTask.execute(serverRequestData);
    }

    //endregion

    //region Delete vendor

    public void deleteVendor(Vendor vendor,
                             OnDeleteVendorListener onDeleteVendorListener) {
                                // Sends an HTTP DELETE identified only by the vendor's id, with no
                                // body.
                                this.onDeleteVendorListener=onDeleteVendorListener;
                                ServerRequesterAsyncTask<ServerRequestData, DeleteVendorResponse> serverRequesterAsyncTask =
                                        new ServerRequesterAsyncTask<ServerRequestData,DeleteVendorResponse>(DeleteVendorResponse.class,
                                                context,this, DELETE_VENDOR_OPERATION_ID);

                                DeleteVendorUrlData deleteVendorUrlData = new DeleteVendorUrlData(vendor.getId());

                                ServerRequestData deleteVendorRequestData = new ServerRequestData( deleteVendorUrlData,
                                        ServerConnector.HttpRequestType.DELETE);


                                serverRequesterAsyncTask.execute(deleteVendorRequestData);
    }

    //endregion


    //region Delete client

    public void deleteClient(Client client,
                             OnDeleteClientListener onDeleteClientListener) {
        this.onDeleteClientListener=onDeleteClientListener;
        // Uses the vendor delete response type for clients as well, which is what the
        // DELETE_CLIENT success case casts to.
        ServerRequesterAsyncTask<ServerRequestData, DeleteVendorResponse> serverRequesterAsyncTask =
                new ServerRequesterAsyncTask<ServerRequestData,DeleteVendorResponse>(DeleteVendorResponse.class,
                        context,this, DELETE_CLIENT_OPERATION_ID);

        DeleteClientUrlData deleteClientUrlData = new DeleteClientUrlData(client.getId());

        ServerRequestData deleteClientRequestData = new ServerRequestData( deleteClientUrlData,
                ServerConnector.HttpRequestType.DELETE);


        serverRequesterAsyncTask.execute(deleteClientRequestData);
    }

    //endregion

    //region Get Categories

    public void getCategories(OnGetCategoriesListener onGetCategoriesListener) {

        this.onGetCategoriesListener = onGetCategoriesListener;
        // Categories come back as an array and fill agentCategoriesList in the array callback.
        ServerRequesterWithMultipleResponsesAsyncTask<ServerRequestData, Category> serverRequesterAsyncTask =
                new ServerRequesterWithMultipleResponsesAsyncTask<ServerRequestData,Category>(Category.class,
                        context,this, GET_CATEGORIES_OPERATION_ID);

        GetCategoriesUrlData getCategoriesUrlData = new GetCategoriesUrlData();
        ServerRequestData serverRequestData = new ServerRequestData(getCategoriesUrlData, ServerConnector.HttpRequestType.GET);

        serverRequesterAsyncTask.execute(serverRequestData);
    }

    //endregion


    //region Get Notifications

    public void getNotifications(OnGetNotificationMessagesListener onGetNotificationMessagesListener) {

        this.onGetNotificationMessagesListener = onGetNotificationMessagesListener;
        // Notifications are fetched with a parameterless GET and delivered as a refreshed
        // agentNotificationsList.
        ServerRequesterWithMultipleResponsesAsyncTask<ServerRequestData, NotificationMessage> serverRequesterAsyncTask =
                new ServerRequesterWithMultipleResponsesAsyncTask<ServerRequestData,NotificationMessage>(NotificationMessage.class,
                        context,this, GET_NOTIFICATIONS_OPERATION_ID);

        GetNotificationMessagesUrlData getNotificationMessagesUrlData= new GetNotificationMessagesUrlData();
        ServerRequestData serverRequestData = new ServerRequestData(getNotificationMessagesUrlData,
                ServerConnector.HttpRequestType.GET);

        serverRequesterAsyncTask.execute(serverRequestData);
    }

    //endregion

    //region Add new message

    public void pushNewMessage(String subject, String body, String date, ClientIdsList clientIdList,
            OnPostNotificationMessageListener onPostNotificationMessageListener){
        this.onPostNotificationMessageListener=onPostNotificationMessageListener;
        ServerRequesterAsyncTask<ServerRequestData, AddEntityResponse> serverRequesterAsyncTask =
                new ServerRequesterAsyncTask<ServerRequestData,AddEntityResponse>(AddEntityResponse.class,
                        context,this, POST_NOTIFICATIONS_OPERATION_ID);

       PostNotificationMessageUrlData postNotificationMessageUrlData = new PostNotificationMessageUrlData();
       // The date string is forwarded as given, with no formatting or validation here, together
       // with the target client ids.
       SendNotificationMessageContentData sendNotificationMessageContentData = new SendNotificationMessageContentData(subject, body, date, clientIdList);
       ServerRequestData serverRequestData = new ServerRequestData(postNotificationMessageUrlData, sendNotificationMessageContentData,
               ServerConnector.HttpRequestType.POST);

        serverRequesterAsyncTask.execute(serverRequestData);
    }

    //endregion

    //region Get market centers

    public void getMarketCentersForState(String state, OnGetMarketCentersListener onGetMarketCentersListener) {

        this.onGetMarketCentersListener = onGetMarketCentersListener;
        ServerRequesterWithMultipleResponsesAsyncTask<ServerRequestData, MarketCenter> serverRequesterAsyncTask =
                new ServerRequesterWithMultipleResponsesAsyncTask<ServerRequestData,MarketCenter>(MarketCenter.class,
                        context,this, GET_MC_OPERATION_ID);

        // Unlike getStates, any Exception is caught, so any failure while building the URL data or
        // starting the task only prints a stack trace and leaves the listener uncalled.
        GetMarketCentersForStateUrlData getMarketCentersUrlData = null;
        try {
            getMarketCentersUrlData = new GetMarketCentersForStateUrlData(state);
            ServerRequestData serverRequestData = new ServerRequestData(getMarketCentersUrlData, ServerConnector.HttpRequestType.GET);
            serverRequesterAsyncTask.execute(serverRequestData);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    //endregion

    //region Get national and association vendors count

    public void getNationalAndAssociationsVendorsCount(
            OnGetNationalAndAssociationVendorsCountListener onGetNationalAndAssociationVendorsCountListener) {

        this.onGetNationalAndAssociationVendorsCountListener = onGetNationalAndAssociationVendorsCountListener;
        // The counts request takes no parameters and is parsed as one
        // GetNationalAndAssociationVendorCountResponse.
        ServerRequesterAsyncTask<ServerRequestData, GetNationalAndAssociationVendorCountResponse> serverRequesterAsyncTask =
                new ServerRequesterAsyncTask<ServerRequestData,GetNationalAndAssociationVendorCountResponse>(GetNationalAndAssociationVendorCountResponse.class,
                        context,this, GET_NAVC_OPERATION_ID);

        GetNationalAndAssociationVendorCountUrlData getNationalAndAssociationVendorCountUrlData = new GetNationalAndAssociationVendorCountUrlData();
        ServerRequestData serverRequestData = new ServerRequestData(getNationalAndAssociationVendorCountUrlData, ServerConnector.HttpRequestType.GET);

        serverRequesterAsyncTask.execute(serverRequestData);
    }

    //endregion

    //region Send national vendors count on boarding

    public void sendNationalAndAssociationsVendorsCount(int assign_national,int assign_association,int assign_meltaza,int send_market_center,
                                                        int assign_market_center,OnSendNationalVendorsOnboardingListener onSendNationalVendorsOnboardingListener){
        this.onSendNationalVendorsOnboardingListener=onSendNationalVendorsOnboardingListener;
        ServerRequesterAsyncTask<ServerRequestData, ServerResponseData> serverRequesterAsyncTask =
                new ServerRequesterAsyncTask<ServerRequestData,ServerResponseData>(ServerResponseData.class,
                        context,this, POST_NAVC_OPERATION_ID);

        AssignNationVendorsOnboardingUrlData assignNationVendorsOnboardingUrlData = new AssignNationVendorsOnboardingUrlData();
        // The five int flags are forwarded to the content object in the order received, so callers
        // must keep that order.
        AssignNationVendorsOnboardingContentData assignNationVendorsOnboardingContentData =
                new AssignNationVendorsOnboardingContentData(assign_national,assign_association,assign_meltaza,send_market_center,assign_market_center);
        ServerRequestData serverRequestData = new ServerRequestData(assignNationVendorsOnboardingUrlData, assignNationVendorsOnboardingContentData,
                ServerConnector.HttpRequestType.POST);

        serverRequesterAsyncTask.execute(serverRequestData);
    }

    //endregion

    //region Get client types

    public void getClientTypes(GetListOfStringsListener onGetClientTypesListener) {
        // This task is given the listener directly and not this object or an operation ID, so its
        // result bypasses the callback switches in this class and no listener field is stored.
        ServerRequesterWithMultipleResponsesAsyncTaskStrings<ServerRequestData> serverRequesterAsyncTask =
                new ServerRequesterWithMultipleResponsesAsyncTaskStrings<ServerRequestData>(context,onGetClientTypesListener);
        GetClientTypesUrlData getCategoriesUrlData = new GetClientTypesUrlData();
        ServerRequestData serverRequestData = new ServerRequestData(getCategoriesUrlData, ServerConnector.HttpRequestType.GET);
        serverRequesterAsyncTask.execute(serverRequestData);
    }

    //endregion

}
