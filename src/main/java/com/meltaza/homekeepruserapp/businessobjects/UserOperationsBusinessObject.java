/*
 * Sends account, notification, category and vendor requests to the server and routes each
 * asynchronous outcome back to the caller. Each public request method stores the caller's listener
 * in a field. It then builds a ServerRequestData from a URL-data object, an optional content
 * object and an HTTP method, and starts a ServerRequesterAsyncTask for a single result or a
 * ServerRequesterWithMultipleResponsesAsyncTask for an array, tagged with an operation id. The
 * overridden callbacks switch on that id to pick the stored listener and cast the result to the
 * type the request asked for. Each operation keeps one listener field, so a repeat call before the
 * first completes redirects both outcomes to the newer listener. Several requests read the
 * logged-in user from ApplicationDataManager, so a login must come first.
 */
package com.meltaza.homekeepruserapp.businessobjects;

import android.content.Context;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeepruserapp.datamodels.base.ServerRequestData;
import com.meltaza.homekeepruserapp.datamodels.base.ServerResponseArrayData;
import com.meltaza.homekeepruserapp.datamodels.base.ServerResponseData;
import com.meltaza.homekeepruserapp.datamodels.entities.Category;
import com.meltaza.homekeepruserapp.datamodels.entities.CategoryIdsList;
import com.meltaza.homekeepruserapp.datamodels.entities.LocationIdsList;
import com.meltaza.homekeepruserapp.datamodels.entities.NotificationMessage;
import com.meltaza.homekeepruserapp.datamodels.entities.Vendor;
import com.meltaza.homekeepruserapp.datamodels.request.content.AddNewVendorContentData;
import com.meltaza.homekeepruserapp.datamodels.request.content.EditInfoContentData;
import com.meltaza.homekeepruserapp.datamodels.request.content.LoginContentData;
import com.meltaza.homekeepruserapp.datamodels.request.content.ResetPasswordContentData;
import com.meltaza.homekeepruserapp.datamodels.request.content.SignUpContentData;
import com.meltaza.homekeepruserapp.datamodels.request.content.UserDownloadedAppContentData;
import com.meltaza.homekeepruserapp.datamodels.request.url.AddVendorUrlData;
import com.meltaza.homekeepruserapp.datamodels.request.url.EditInfoUrlData;
import com.meltaza.homekeepruserapp.datamodels.request.url.EditVendorUrlData;
import com.meltaza.homekeepruserapp.datamodels.request.url.GetAgentNotificationMessagesUrlData;
import com.meltaza.homekeepruserapp.datamodels.request.url.GetCategoriesUrlData;
import com.meltaza.homekeepruserapp.datamodels.request.url.GetDetailsUrlData;
import com.meltaza.homekeepruserapp.datamodels.request.url.GetUserNotificationsUrlData;
import com.meltaza.homekeepruserapp.datamodels.request.url.LoginUrlData;
import com.meltaza.homekeepruserapp.datamodels.request.url.ResetPasswordUrlData;
import com.meltaza.homekeepruserapp.datamodels.request.url.SignUpUrlData;
import com.meltaza.homekeepruserapp.datamodels.request.url.UserDownloadedAppUrlData;
import com.meltaza.homekeepruserapp.datamodels.response.LoginResponse;
import com.meltaza.homekeepruserapp.datamodels.response.ResetPasswordResponse;
import com.meltaza.homekeepruserapp.datamodels.response.UserDetailsResponse;
import com.meltaza.homekeepruserapp.datasource.ApplicationDataManager;
import com.meltaza.homekeepruserapp.datasource.listeners.OnAgentSignUpListener;
import com.meltaza.homekeepruserapp.datasource.listeners.OnEditInfoListener;
import com.meltaza.homekeepruserapp.datasource.listeners.OnGetCategoriesListener;
import com.meltaza.homekeepruserapp.datasource.listeners.OnGetUserMessagesListener;
import com.meltaza.homekeepruserapp.datasource.listeners.OnHomeownerSignUpListener;
import com.meltaza.homekeepruserapp.datasource.listeners.OnLoginListener;
import com.meltaza.homekeepruserapp.datasource.listeners.OnResetPasswordListener;
import com.meltaza.homekeepruserapp.datasource.listeners.OnUserDetailsReceivedListener;
import com.meltaza.homekeepruserapp.datasource.listeners.OnUserDownloadedAppRequestListener;
import com.meltaza.homekeepruserapp.datasource.web.ServerRequesterAsyncTask;
import com.meltaza.homekeepruserapp.datasource.web.ServerRequesterWithMultipleResponsesAsyncTask;
import com.meltaza.homekeepruserapp.listeners.OnAddNewVendorListener;
import com.meltaza.homekeepruserapp.listeners.OnEditVendorListener;
import com.meltaza.homekeepruserapp.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import static com.meltaza.homekeeprproapp.datasource.web.ServerConnector.HttpRequestType.GET;
import static com.meltaza.homekeeprproapp.datasource.web.ServerConnector.HttpRequestType.POST;

/**
 * Every task receives this instance as the target of its results. One instance can therefore serve
 * all operations, but it holds only one pending listener per operation.
 */
public class UserOperationsBusinessObject extends BusinessObject {

    /**
     * Each id is both the tag handed to a task and the switch key in the callbacks, so the values
     * must stay distinct within this class. Gaps in the numbering have no effect on anything shown
     * here.
     */
    private static final int LOGIN_OPERATION_ID = 1;
    private static final int EDIT_INFO_OPERATION_ID = 2;
    private static final int GET_DETAILS_OPERATION_ID = 3;
    private static final int RESET_PASSWORD_OPERATION_ID = 4;
    private static final int AGENT_SIGN_UP_OPERATION_ID = 5;
    private static final int HOMEOWNER_SIGN_UP_OPERATION_ID = 6;
    private static final int USER_DOWNLOADED_APP_OPERATION_ID = 7;
    private static final int GET_MESSAGES_OPERATION_ID = 8;
    private static final int ADD_NEW_VENDOR_OPERATION_ID = 11;
    private static final int EDIT_VENDOR_OPERATION_ID = 12;
    private static final int GET_CATEGORIES_OPERATION_ID = 23;

    /**
     * These are path names passed to the URL-data objects. USER_REQUEST_NAME is shared by
     * homeowner sign-up, edit info and get details. Those three differ by URL-data class, the user
     * id they carry and the HTTP method.
     */
    private static final String LOGIN_REQUEST_NAME = "login";
    private static final String RESET_PASSWORD_REQUEST_NAME = "passwordreminder";
    private static final String AGENT_SIGN_UP_REQUEST_NAME = "agent/register";
    private static final String USER_REQUEST_NAME = "user";
    private static final String USER_DOWNLOADED_APP = "user-downloaded-app";

    /**
     * Matched with equals against the raw error text in both sign-up error branches. Any
     * difference in case or spacing makes the match fail, and the server message is then passed
     * through unchanged.
     */
    private static final String ACCOUNT_ALREADY_USED_ERROR = "error:1, message:Error - Account already exists";

    /**
     * Used to build every task, to resolve string resources in the callbacks, and handed to
     * several listeners' success methods.
     */
    private Context context;

    //-- Listeners --
    private OnLoginListener onLoginListener;
    /**
     * Each listener is assigned only by its request method and read only in the callbacks. It
     * stays null until that method has been called at least once. A callback for that id arriving
     * earlier would throw NullPointerException on the listener call.
     */
    private OnEditInfoListener onEditInfoListener;
    private OnUserDetailsReceivedListener onUserDetailsReceivedListener;
    private OnResetPasswordListener onResetPasswordListener;
    private OnAgentSignUpListener onAgentSignUpListener;
    private OnHomeownerSignUpListener onHomeownerSignUpListener;
    private OnUserDownloadedAppRequestListener onUserDownloadedAppRequestListener;
    private OnGetUserMessagesListener onGetUserMessagesListener;
    private OnAddNewVendorListener onAddNewVendorListener;
    private OnGetCategoriesListener onGetCategoriesListener;
    private OnEditVendorListener onEditVendorListener;

    /**
     * Both lists are reused across calls. Each array result clears and refills its list, so the
     * listener always receives the same list instance. Its contents change on the next successful
     * fetch.
     */
    private List<NotificationMessage> agentNotificationsList = new ArrayList<>();
    private List<Category> agentCategoriesList = new ArrayList<>();

    /**
     * The context is kept here as well as passed to the superclass, because this class needs it
     * directly for tasks and string lookups.
     */
    public UserOperationsBusinessObject(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onBusinessOperationExecutionSuccess(int operationId, ServerResponseData result) {

        switch (operationId) {
            case LOGIN_OPERATION_ID:
                try {
                    // The cast happens inside the try, so a non-LoginResponse result becomes
                    // onLoginError. That error receives the exception's message, which can be
                    // null.
                    onLoginListener.onLoginSuccess((LoginResponse) result, context);
                } catch (Exception e) {
                    onLoginListener.onLoginError(e.getMessage());
                }
                break;
            case EDIT_INFO_OPERATION_ID:
                // The result object is discarded; the listener only learns that the request
                // succeeded.
                onEditInfoListener.onEditInfoSuccess(context);
                break;
            case GET_DETAILS_OPERATION_ID:
                // This cast is outside any try, so a result of another type throws
                // ClassCastException to the caller of this callback.
                onUserDetailsReceivedListener.onGetUserDetailsSuccess((UserDetailsResponse) result);
                break;
            case RESET_PASSWORD_OPERATION_ID:
                try {
                    onResetPasswordListener.onResetPasswordSuccess((ResetPasswordResponse) result);
                } catch (Exception e) {
                    // Unlike login, the failure is reported with a localized string resource
                    // rather than the exception message.
                    onResetPasswordListener.onResetPasswordError(context.getString(R.string.pass_reset_failed_message));
                }
                break;
            case AGENT_SIGN_UP_OPERATION_ID:
                try {
                    onAgentSignUpListener.onAgentSignUpSuccess((LoginResponse) result, context);
                } catch (Exception e) {
                    // A fixed English message replaces whatever exception occurred, for both the
                    // cast and the listener call.
                    onAgentSignUpListener.onAgentSignUpError("Cannot create account");
                }
                break;
            case HOMEOWNER_SIGN_UP_OPERATION_ID:
                try {
                    onHomeownerSignUpListener.onHomeownerSignUpSuccess((LoginResponse) result, context);
                } catch (Exception e) {
                    onHomeownerSignUpListener.onHomeownerSignUpError("Cannot create account");
                }
                break;
            case USER_DOWNLOADED_APP_OPERATION_ID:
                onUserDownloadedAppRequestListener.OnUserDownloadedAppRequestSuccess(context);
                break;
            case ADD_NEW_VENDOR_OPERATION_ID:
                try {
                    // The add-vendor response is expected to deserialize as a full Vendor. If the
                    // cast fails, the caller gets a generic error instead.
                    onAddNewVendorListener.onAddNewVendorSuccess((Vendor) result);
                } catch (Exception e) {
                    onAddNewVendorListener.onAddNewVendorError("Cannot retrieve vendor details");
                }
                break;
            case EDIT_VENDOR_OPERATION_ID:
                try {
                    onEditVendorListener.onEditVendorSuccess((Vendor) result);
                } catch (Exception e) {
                    onEditVendorListener.onEditVendorError("Cannot retrieve vendor details");
                }
                break;
        }
    }


    @Override
    public void onBusinessOperationForArrayExecutionSuccess(int operationId, ServerResponseArrayData result) {
        switch (operationId) {
            case GET_MESSAGES_OPERATION_ID:
                // The list is cleared first so that results from a previous fetch never mix with
                // the new ones. For example, 5 earlier messages followed by 3 new ones leave
                // exactly 3.
                agentNotificationsList.clear();
                for (ServerResponseData responseData : result) {
                    agentNotificationsList.add((NotificationMessage) responseData);
                }
                try {
                    // The listener receives the internal list itself, not a copy, so changes it
                    // makes are seen by this object.
                    onGetUserMessagesListener.onGetNotificationMessagesSuccess(agentNotificationsList);
                } catch (Exception e) {
                    onGetUserMessagesListener.onGetNotificationMessagesError("Get notifications error");
                }
                break;
            case GET_CATEGORIES_OPERATION_ID:
                // Categories follow the same clear-then-refill pattern as notifications, using
                // agentCategoriesList.
                agentCategoriesList.clear();
                for (ServerResponseData responseData : result) {
                    agentCategoriesList.add((Category) responseData);
                }
                try {
                    onGetCategoriesListener.onGetCategoriesSuccess(agentCategoriesList);
                } catch (Exception e) {
                    onGetCategoriesListener.onGetCategoriesError("Get categories error");
                }
                break;
        }
    }

    @Override
    public void onBusinessOperationExecutionError(int operationId, String errorMessage) {
        super.onBusinessOperationExecutionError(operationId, errorMessage);

        switch (operationId) {
            case LOGIN_OPERATION_ID:
                onLoginListener.onLoginError(errorMessage);
                break;
            case EDIT_INFO_OPERATION_ID:
                onEditInfoListener.onEditInfoError(errorMessage);
                break;
            case GET_DETAILS_OPERATION_ID:
                onUserDetailsReceivedListener.onGetUserDetailsError(errorMessage);
                break;
            case RESET_PASSWORD_OPERATION_ID:
                onResetPasswordListener.onResetPasswordError(errorMessage);
                break;
            case AGENT_SIGN_UP_OPERATION_ID:
                // The null check keeps equals from throwing when no message was supplied. For
                // example, if the server text is exactly ACCOUNT_ALREADY_USED_ERROR, the listener
                // gets the create_account_refused resource. "error:2" or null is passed through as
                // is.
                if (errorMessage != null && errorMessage.equals(ACCOUNT_ALREADY_USED_ERROR)) {
                    onAgentSignUpListener.onAgentSignUpError(context.getString(R.string.create_account_refused));
                } else {
                    onAgentSignUpListener.onAgentSignUpError(errorMessage);
                }
                break;
            case HOMEOWNER_SIGN_UP_OPERATION_ID:
                if (errorMessage != null && errorMessage.equals(ACCOUNT_ALREADY_USED_ERROR)) {
                    onHomeownerSignUpListener.onHomeownerSignUpError(context.getString(R.string.create_account_refused));
                } else {
                    onHomeownerSignUpListener.onHomeownerSignUpError(errorMessage);
                }
                break;
            case USER_DOWNLOADED_APP_OPERATION_ID:
                onUserDownloadedAppRequestListener.OnUserDownloadedAppRequestError(errorMessage);
                break;
            case GET_MESSAGES_OPERATION_ID:
                onGetUserMessagesListener.onGetNotificationMessagesError(errorMessage);
                break;
            case ADD_NEW_VENDOR_OPERATION_ID:
                onAddNewVendorListener.onAddNewVendorError(errorMessage);
                break;
            case EDIT_VENDOR_OPERATION_ID:
                onEditVendorListener.onEditVendorError(errorMessage);
                break;
            case GET_CATEGORIES_OPERATION_ID:
                onGetCategoriesListener.onGetCategoriesError(errorMessage);
                break;
        }

    }

    /**
     * This is a POST that carries only the user id. The response is parsed as plain
     * ServerResponseData because success carries no data to the listener.
     */
    public void userDownloadedAppRequest(String userId, OnUserDownloadedAppRequestListener listener) {

        this.onUserDownloadedAppRequestListener = listener;
        ServerRequesterAsyncTask<ServerRequestData, ServerResponseData> task = new ServerRequesterAsyncTask<>(
                ServerResponseData.class, context, this, USER_DOWNLOADED_APP_OPERATION_ID);

        UserDownloadedAppUrlData urlData = new UserDownloadedAppUrlData(USER_DOWNLOADED_APP);
        UserDownloadedAppContentData contentData = new UserDownloadedAppContentData(userId);
        ServerRequestData requestData = new ServerRequestData(urlData, contentData, POST);

        task.execute(requestData);
    }


    /**
     * The device token and Utils.getDeviceInfo() are sent with the credentials. The response is
     * parsed as LoginResponse, which the success branch casts back.
     */
    public void login(String email, String password, String deviceToken, OnLoginListener onLoginListener) {
        this.onLoginListener = onLoginListener;

        ServerRequesterAsyncTask<ServerRequestData, LoginResponse> task = new ServerRequesterAsyncTask<>(
                LoginResponse.class, context, this, LOGIN_OPERATION_ID);

        LoginUrlData urlData = new LoginUrlData(LOGIN_REQUEST_NAME);
        LoginContentData contentData = new LoginContentData(email, password, deviceToken, Utils.getDeviceInfo());
        ServerRequestData requestData = new ServerRequestData(urlData, contentData, POST);

        task.execute(requestData);
    }

    /**
     * This registers a homeowner through the shared user path with POST and no user id. It expects
     * a LoginResponse so the new account can be handled like a login.
     */
    public void signUpUser(String email, String password, String firstName, String lastName,
                           String deviceToken, OnHomeownerSignUpListener listener) {

        this.onHomeownerSignUpListener = listener;

        ServerRequesterAsyncTask<ServerRequestData, LoginResponse> task = new ServerRequesterAsyncTask<>(
                LoginResponse.class, context, this, HOMEOWNER_SIGN_UP_OPERATION_ID);

        SignUpUrlData urlData = new SignUpUrlData(USER_REQUEST_NAME);
        SignUpContentData contentData = new SignUpContentData(firstName, lastName, email, password, deviceToken, Utils.getDeviceInfo());
        ServerRequestData requestData = new ServerRequestData(urlData, contentData, POST);

        task.execute(requestData);
    }

    /**
     * It differs from signUpUser only in its request name, operation id and listener. The content
     * object is built identically.
     */
    public void signUpAgent(String email, String password, String firstName, String lastName,
                            String deviceToken, OnAgentSignUpListener listener) {

        this.onAgentSignUpListener = listener;

        ServerRequesterAsyncTask<ServerRequestData, LoginResponse> task = new ServerRequesterAsyncTask<>(
                LoginResponse.class, context, this, AGENT_SIGN_UP_OPERATION_ID);

        SignUpUrlData urlData = new SignUpUrlData(AGENT_SIGN_UP_REQUEST_NAME);
        SignUpContentData contentData = new SignUpContentData(firstName, lastName, email, password, deviceToken, Utils.getDeviceInfo());
        ServerRequestData requestData = new ServerRequestData(urlData, contentData, POST);

        task.execute(requestData);
    }

    /**
     * Both booleans are sent as strings, true as "1" and false as "0". For example,
     * notifyPush=true and notifyEmail=false send "1" and "0".
     */
    public void editInfo(String firstName, String lastName, String email, String password,
                         boolean notifyPush, boolean notifyEmail, OnEditInfoListener listener) {

        this.onEditInfoListener = listener;
        String notifyPushStr = notifyPush ? "1" : "0";
        String notifyEmailStr = notifyEmail ? "1" : "0";

        ServerRequesterAsyncTask<ServerRequestData, ServerResponseData> task = new ServerRequesterAsyncTask<>(
                ServerResponseData.class, context, this, EDIT_INFO_OPERATION_ID);

        // If getLoggedUser() returns null, the chained getUserId() throws NullPointerException
        // before any request is made.
        String userId = ApplicationDataManager.getInstance().getLoggedUser().getUserId();
        EditInfoUrlData urlData = new EditInfoUrlData(USER_REQUEST_NAME, userId);
        EditInfoContentData contentData = new EditInfoContentData(firstName, lastName, email,
                                            password, notifyPushStr, notifyEmailStr);
        ServerRequestData requestData = new ServerRequestData(urlData, contentData, POST);

        task.execute(requestData);
    }

    /**
     * This is a GET built without a content object, addressed by the logged-in user's id. It needs
     * a logged-in user for the same reason as editInfo.
     */
    public void getDetails(OnUserDetailsReceivedListener listener) {

        this.onUserDetailsReceivedListener = listener;

        ServerRequesterAsyncTask<ServerRequestData, UserDetailsResponse> task = new ServerRequesterAsyncTask<>(
                UserDetailsResponse.class, context, this, GET_DETAILS_OPERATION_ID);

        String userId = ApplicationDataManager.getInstance().getLoggedUser().getUserId();
        GetDetailsUrlData urlData = new GetDetailsUrlData(USER_REQUEST_NAME, userId);

        ServerRequestData requestData = new ServerRequestData(urlData, GET);

        task.execute(requestData);
    }

    /**
     * No login is needed here; only the email is posted.
     */
    public void resetPassword(String email, OnResetPasswordListener listener) {

        this.onResetPasswordListener = listener;

        ServerRequesterAsyncTask<ServerRequestData, ResetPasswordResponse> task = new ServerRequesterAsyncTask<>(
                ResetPasswordResponse.class, context, this, RESET_PASSWORD_OPERATION_ID);

        ResetPasswordUrlData urlData = new ResetPasswordUrlData(RESET_PASSWORD_REQUEST_NAME);
        ResetPasswordContentData contentData = new ResetPasswordContentData(email);
        ServerRequestData requestData = new ServerRequestData(urlData, contentData, POST);

        task.execute(requestData);
    }

    /**
     * The URL is chosen by account type: agents get the agent notification URL and everyone else
     * the user one. The results arrive through the array callback as NotificationMessage elements.
     */
    public void getNotifications(OnGetUserMessagesListener onGetNotificationMessagesListener) {

        this.onGetUserMessagesListener = onGetNotificationMessagesListener;
        ServerRequesterWithMultipleResponsesAsyncTask<ServerRequestData, NotificationMessage> task = new ServerRequesterWithMultipleResponsesAsyncTask<>(
                NotificationMessage.class, context, this, GET_MESSAGES_OPERATION_ID);

        ServerRequestData requestData = null;

        LoginResponse userLoginResponse = ApplicationDataManager.getInstance().getLoggedUser();

        // With no logged-in user, neither branch runs and requestData stays null when execute is
        // called. With a user, the else-if is equivalent to a plain else.
        if (userLoginResponse != null && userLoginResponse.isAgent()){
            GetAgentNotificationMessagesUrlData urlData = new GetAgentNotificationMessagesUrlData();
            requestData = new ServerRequestData(urlData, GET);
        } else if (userLoginResponse != null && !userLoginResponse.isAgent()) {
            GetUserNotificationsUrlData urlData = new GetUserNotificationsUrlData();
            requestData = new ServerRequestData(urlData, GET);
        }

        task.execute(requestData);
    }

    /**
     * The agent id is taken from the logged-in user, not from a parameter. Name, phone, email and
     * category ids go through the constructor, and the remaining fields through setters.
     */
    public void addNewVendor(String vendorName, String vendorPhone, String vendorEmail, CategoryIdsList categoryIds,
                             String vendorContactName, String vendorAddress, String vendorCity, String vendorState,
                             String vendorZipCode, String vendorWebsite, String vendorDiscount,
                             LocationIdsList locationIds, OnAddNewVendorListener listener){

        this.onAddNewVendorListener = listener;

        String agentId = ApplicationDataManager.getInstance().getLoggedUser().getUserId();
        final ServerRequesterAsyncTask<ServerRequestData, Vendor> task = new ServerRequesterAsyncTask<>(
                Vendor.class, context, this, ADD_NEW_VENDOR_OPERATION_ID);

        AddVendorUrlData urlData = new AddVendorUrlData();
        // Category ids and location ids are passed as list objects, not strings. They are placed
        // into the content unchanged.
        AddNewVendorContentData contentData = new AddNewVendorContentData(vendorName, vendorPhone, agentId, vendorEmail, categoryIds);
        contentData.setContactName(vendorContactName);
        contentData.setAddress(vendorAddress);
        contentData.setCity(vendorCity);
        contentData.setState(vendorState);
        contentData.setZip(vendorZipCode);
        contentData.setWebsite(vendorWebsite);
        contentData.setDiscountText(vendorDiscount);
        contentData.setLocationId(locationIds);

        ServerRequestData requestData = new ServerRequestData(urlData, contentData, POST);

        task.execute(requestData);


    }


    /**
     * The vendor's id selects the target URL. The body is rebuilt from the Vendor's getters using
     * the same content class that addNewVendor uses.
     */
    public void editVendor(Vendor vendor, OnEditVendorListener listener){

        this.onEditVendorListener = listener;

        String agentId = ApplicationDataManager.getInstance().getLoggedUser().getUserId();

        ServerRequesterAsyncTask<ServerRequestData, Vendor> task = new ServerRequesterAsyncTask<>(
                Vendor.class, context, this, EDIT_VENDOR_OPERATION_ID);

        EditVendorUrlData urlData = new EditVendorUrlData(vendor.getId());
        AddNewVendorContentData contentData = new AddNewVendorContentData(vendor.getName(), vendor.getPhoneNumber(),
                                                        agentId, vendor.getEmail(), vendor.getCategoryIdsList());
        contentData.setContactName(vendor.getContactName());
        contentData.setAddress(vendor.getAddress());
        contentData.setState(vendor.getState());
        contentData.setZip(vendor.getZipCode());
        contentData.setWebsite(vendor.getWebsiteUrl());
        // The Vendor's user_comments value is sent as the discount text, the same field
        // addNewVendor fills from vendorDiscount.
        contentData.setDiscountText(vendor.getUser_comments());

        ServerRequestData requestData = new ServerRequestData(urlData, contentData, POST);

        task.execute(requestData);
    }


    /**
     * This is a GET with no content. Its array result goes through the shared agentCategoriesList
     * before reaching the listener.
     */
    public void getCategories(OnGetCategoriesListener listener){

        this.onGetCategoriesListener = listener;

        // The multiple-response task is used because the server returns an array. Each element is
        // deserialized as Category.
        ServerRequesterWithMultipleResponsesAsyncTask<ServerRequestData, Category> task = new ServerRequesterWithMultipleResponsesAsyncTask<>(
                Category.class, context, this, GET_CATEGORIES_OPERATION_ID);

        GetCategoriesUrlData urlData = new GetCategoriesUrlData();

        ServerRequestData requestData = new ServerRequestData(urlData, GET);

        task.execute(requestData);
    }



}
