/*
 * Runs the app's property and questionnaire server calls: listing, adding, editing, reading and
 * deleting a user's properties, uploading a property image and fetching the questionnaire. Each
 * public method stores the caller's listener in its own field, builds URL data and optional
 * content data, and starts an async request task tagged with a fixed operation id. The task
 * reports back through one of the three overridden callbacks, which switch on that id to cast the
 * response and call the matching stored listener. List results come through the array callback,
 * single results through the single-response callback, and failures of every operation through the
 * error callback.
 */
package com.meltaza.homekeepruserapp.businessobjects;

import android.content.Context;

import com.meltaza.homekeepruserapp.datamodels.base.ServerRequestData;
import com.meltaza.homekeepruserapp.datamodels.base.ServerResponseArrayData;
import com.meltaza.homekeepruserapp.datamodels.base.ServerResponseData;
import com.meltaza.homekeepruserapp.datamodels.request.content.AddUserPropertyContentData;
import com.meltaza.homekeepruserapp.datamodels.request.content.PropertyImageUploadContentData;
import com.meltaza.homekeepruserapp.datamodels.request.url.GetQuestionnaireUrlData;
import com.meltaza.homekeepruserapp.datamodels.request.url.GetUserPropertiesUrlData;
import com.meltaza.homekeepruserapp.datamodels.request.url.PropertyImageUploadUrlData;
import com.meltaza.homekeepruserapp.datamodels.request.url.UserPropertyOperationUrlData;
import com.meltaza.homekeepruserapp.datamodels.response.AddUserPropertyResponse;
import com.meltaza.homekeepruserapp.datamodels.response.QuestionServerResponse;
import com.meltaza.homekeepruserapp.datamodels.response.UploadImageResponseData;
import com.meltaza.homekeepruserapp.datamodels.response.UserPropertyResponse;
import com.meltaza.homekeepruserapp.datasource.listeners.OnAddUserPropertyListener;
import com.meltaza.homekeepruserapp.datasource.listeners.OnDeleteUserPropertyListener;
import com.meltaza.homekeepruserapp.datasource.listeners.OnEditPropertyForUserListener;
import com.meltaza.homekeepruserapp.datasource.listeners.OnGetQuestionnaireListener;
import com.meltaza.homekeepruserapp.datasource.listeners.OnGetUserPropertiesListener;
import com.meltaza.homekeepruserapp.datasource.listeners.OnGetUserPropertyDetailsListener;
import com.meltaza.homekeepruserapp.datasource.listeners.OnPropertyImageUploadListener;
import com.meltaza.homekeeprproapp.datasource.web.ServerConnector;
import com.meltaza.homekeepruserapp.datasource.web.ServerRequesterAsyncTask;
import com.meltaza.homekeepruserapp.datasource.web.ServerRequesterWithMultipleResponsesAsyncTask;

import java.util.ArrayList;
import java.util.List;

public class PropertyOperationsBusinessObject extends BusinessObject {
    /**
     * Operation ids go into each request task and come back unchanged in the callbacks, so the
     * seven values must stay distinct or one operation's result would reach another's listener.
     */
    private static final int UPLOAD_PROPERTY_IMAGE_OPERATION_ID = 0;
    private static final int GET_USER_PROPERTIES_OPERATION_ID = 1;
    private static final int ADD_USER_PROPERTY_OPERATION_ID = 2;
    private static final int EDIT_USER_PROPERTY_OPERATION_ID = 3;
    private static final int GET_USER_PROPERTY_OPERATION_ID = 4;
    private static final int DELETE_USER_PROPERTY_OPERATION_ID = 5;
    private static final int GET_QUESTIONNAIRE_OPERATION_ID = 6;

    /**
     * Kept only to hand to each request task; the base class receives it too through the
     * constructor.
     */
    private Context context;
    private static final String UPLOAD_PROPERTY_IMAGE_REQUEST_NAME = "property-image-android";
    /**
     * Used for all five property operations, not just listing; edit, details and delete pair it
     * with a property id.
     */
    private static final String GET_USER_PROPERTIES_REQUEST_NAME = "property";
    private static final String GET_QUESTIONNAIRE_REQUEST_NAME = "questionnaire";


    /**
     * One field per operation, set just before its request starts. A second call of the same kind
     * replaces the listener, so a reply to the earlier, still running request then goes to the
     * newer listener.
     */
    private OnGetUserPropertiesListener onUserPropertiesListener;
    private OnAddUserPropertyListener onAddUserPropertyListener;
    private OnEditPropertyForUserListener onEditPropertyForUserListener;
    private OnPropertyImageUploadListener onPropertyImageUploadListener;
    private OnGetUserPropertyDetailsListener onGetUserPropertyDetails;
    private OnDeleteUserPropertyListener onDeleteUserPropertyListener;
    private OnGetQuestionnaireListener onGetQuestionnaireListener;

    /**
     * The same list instances are reused for every fetch and passed to the listener itself, so a
     * listener that keeps the reference sees its contents replaced by the next fetch.
     */
    private List<UserPropertyResponse> userPropertiesResponses = new ArrayList<>();
    private List<QuestionServerResponse> questionResponses = new ArrayList<>();

    public PropertyOperationsBusinessObject(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onBusinessOperationForArrayExecutionSuccess(int requestId, ServerResponseArrayData serverResponseArrayData) {
        switch (requestId) {
            case GET_USER_PROPERTIES_OPERATION_ID:
                // Cleared before refilling so a repeat fetch replaces rather than appends; after a
                // fetch of 3 properties then one of 2, the list holds 2, not 5.
                userPropertiesResponses.clear();
                for (ServerResponseData serverResponseData : serverResponseArrayData) {
                    // The cast holds because getUserProperties built its task with
                    // UserPropertyResponse.class under this id.
                    userPropertiesResponses.add((UserPropertyResponse) serverResponseData);
                }
                onUserPropertiesListener.onGetUserPropertiesSuccess(userPropertiesResponses);
                break;
            case GET_QUESTIONNAIRE_OPERATION_ID:
                questionResponses.clear();
                for (ServerResponseData serverResponseData : serverResponseArrayData) {
                    // The cast holds because getQuestionnaire built its task with
                    // QuestionServerResponse.class under this id.
                    questionResponses.add((QuestionServerResponse) serverResponseData);
                }
                onGetQuestionnaireListener.onGetQuestionnaireSuccess(questionResponses);
                break;
        }
    }

    @Override
    public void onBusinessOperationExecutionSuccess(int requestId, ServerResponseData serverResponseData) {
        switch (requestId) {
            case UPLOAD_PROPERTY_IMAGE_OPERATION_ID:
                onPropertyImageUploadListener.onPropertyImageUploadSuccess((UploadImageResponseData) serverResponseData);
                break;
            case ADD_USER_PROPERTY_OPERATION_ID:
                onAddUserPropertyListener.onAddUserPropertySuccess((AddUserPropertyResponse) serverResponseData);
                break;
            case EDIT_USER_PROPERTY_OPERATION_ID:
                onEditPropertyForUserListener.onEditUserPropertySuccess((UserPropertyResponse) serverResponseData);
                break;
            case GET_USER_PROPERTY_OPERATION_ID:
                onGetUserPropertyDetails.onGetUserPropertySuccess((UserPropertyResponse) serverResponseData);
                break;
            case DELETE_USER_PROPERTY_OPERATION_ID:
                // The delete reply is parsed as a plain ServerResponseData and not passed on; the
                // listener only learns that the call succeeded.
                onDeleteUserPropertyListener.onDeleteUserPropertySuccess();
                break;
        }
    }

    @Override
    public void onBusinessOperationExecutionError(int requestId, String errorMessage) {
        // The base class handler runs first, then the listener for the failed operation receives
        // the same message.
        super.onBusinessOperationExecutionError(requestId, errorMessage);
        switch (requestId) {
            case UPLOAD_PROPERTY_IMAGE_OPERATION_ID:
                onPropertyImageUploadListener.onPropertyImageUploadError(errorMessage);
                break;
            case GET_USER_PROPERTIES_OPERATION_ID:
                onUserPropertiesListener.onGetUserPropertiesError(errorMessage);
                break;
            case ADD_USER_PROPERTY_OPERATION_ID:
                onAddUserPropertyListener.onAddUserPropertyError(errorMessage);
                break;
            case EDIT_USER_PROPERTY_OPERATION_ID:
                onEditPropertyForUserListener.onEditUserPropertyError(errorMessage);
                break;
            case GET_USER_PROPERTY_OPERATION_ID:
                onGetUserPropertyDetails.onGetUserPropertyError(errorMessage);
                break;
            case DELETE_USER_PROPERTY_OPERATION_ID:
                onDeleteUserPropertyListener.onDeleteUserPropertyError(errorMessage);
                break;
            case GET_QUESTIONNAIRE_OPERATION_ID:
                onGetQuestionnaireListener.onGetQuestionnaireError(errorMessage);
                break;
        }
    }

    /**
     * Fetches the questionnaire as a list; the result is delivered through the array callback
     * under GET_QUESTIONNAIRE_OPERATION_ID.
     */
    public void getQuestionnaire(OnGetQuestionnaireListener onGetQuestionnaireListener) {
        this.onGetQuestionnaireListener = onGetQuestionnaireListener;

        // A multiple-response task is needed here so the reply arrives as an array and reaches
        // onBusinessOperationForArrayExecutionSuccess.
        ServerRequesterWithMultipleResponsesAsyncTask<ServerRequestData, QuestionServerResponse> serverRequesterAsyncTask = new ServerRequesterWithMultipleResponsesAsyncTask<>(QuestionServerResponse.class, context, this, GET_QUESTIONNAIRE_OPERATION_ID);
        GetQuestionnaireUrlData getQuestionnaireUrlData = new GetQuestionnaireUrlData(GET_QUESTIONNAIRE_REQUEST_NAME);

        // A GET with URL data only; no content data is sent.
        ServerRequestData getQuestionnaireRequestData = new ServerRequestData(getQuestionnaireUrlData, ServerConnector.HttpRequestType.GET);

        serverRequesterAsyncTask.execute(getQuestionnaireRequestData);
    }

    /**
     * Fetches all of the user's properties; the listener receives the shared
     * userPropertiesResponses list once the array callback has refilled it.
     */
    public void getUserProperties(OnGetUserPropertiesListener onUserPropertiesListener) {
        this.onUserPropertiesListener = onUserPropertiesListener;

        ServerRequesterWithMultipleResponsesAsyncTask<ServerRequestData, UserPropertyResponse> serverRequesterAsyncTask = new ServerRequesterWithMultipleResponsesAsyncTask<>(UserPropertyResponse.class, context, this, GET_USER_PROPERTIES_OPERATION_ID);
        GetUserPropertiesUrlData getUserPropertiesUrlData = new GetUserPropertiesUrlData(GET_USER_PROPERTIES_REQUEST_NAME);

        ServerRequestData getPropertiesRequestData = new ServerRequestData(getUserPropertiesUrlData, ServerConnector.HttpRequestType.GET);

        serverRequesterAsyncTask.execute(getPropertiesRequestData);
    }

    /**
     * Creates a property by POSTing its data to the same request name used for listing, with no
     * property id in the URL.
     */
    public void addUserProperty(UserPropertyResponse userPropertyResponse, OnAddUserPropertyListener onAddUserPropertyListener) {
        this.onAddUserPropertyListener = onAddUserPropertyListener;

        // A single-response task, so the created property comes back through
        // onBusinessOperationExecutionSuccess as an AddUserPropertyResponse.
        ServerRequesterAsyncTask<ServerRequestData, AddUserPropertyResponse> serverRequesterAsyncTask = new ServerRequesterAsyncTask<>(AddUserPropertyResponse.class, context, this, ADD_USER_PROPERTY_OPERATION_ID);
        GetUserPropertiesUrlData getUserPropertiesUrlData = new GetUserPropertiesUrlData(GET_USER_PROPERTIES_REQUEST_NAME);
        AddUserPropertyContentData addUserPropertyContentData = new AddUserPropertyContentData(userPropertyResponse);

        ServerRequestData serverRequestData = new ServerRequestData(getUserPropertiesUrlData, addUserPropertyContentData, ServerConnector.HttpRequestType.POST);

        serverRequesterAsyncTask.execute(serverRequestData);
    }

    /**
     * Convenience overload that always sends the questionnaire flag as true.
     */
    public void editUserProperty(UserPropertyResponse userPropertyResponse, String propertyId, OnEditPropertyForUserListener onEditPropertyForUserListener) {
        editUserProperty(userPropertyResponse, propertyId, true, onEditPropertyForUserListener);
    }

    /**
     * Updates an existing property: the id goes into the URL and the property data plus the
     * questionnaire flag go in a POST body.
     */
    public void editUserProperty(UserPropertyResponse userPropertyResponse, String propertyId, boolean sendQuestionnaire, OnEditPropertyForUserListener onEditPropertyForUserListener) {
        this.onEditPropertyForUserListener = onEditPropertyForUserListener;

        ServerRequesterAsyncTask<ServerRequestData, UserPropertyResponse> serverRequesterAsyncTask = new ServerRequesterAsyncTask<>(UserPropertyResponse.class, context, this, EDIT_USER_PROPERTY_OPERATION_ID);
        UserPropertyOperationUrlData editPropertyForUserUrlData = new UserPropertyOperationUrlData(GET_USER_PROPERTIES_REQUEST_NAME, propertyId);
        // The same content class as for adding is reused, with the flag passed through to it.
        AddUserPropertyContentData addUserPropertyContentData = new AddUserPropertyContentData(userPropertyResponse, sendQuestionnaire);
        ServerRequestData serverRequestData = new ServerRequestData(editPropertyForUserUrlData, addUserPropertyContentData, ServerConnector.HttpRequestType.POST);
        serverRequesterAsyncTask.execute(serverRequestData);
    }

    /**
     * Uploads the file at imagePath for the given property; the response is read as
     * UploadImageResponseData.
     */
    public void uploadPropertyImage(String imagePath, String propertyId, OnPropertyImageUploadListener onPropertyImageUploadListener) {
        this.onPropertyImageUploadListener = onPropertyImageUploadListener;

        ServerRequesterAsyncTask<ServerRequestData, UploadImageResponseData> imageUploadServerRequesterAsyncTask = new ServerRequesterAsyncTask<>(UploadImageResponseData.class, context, this, UPLOAD_PROPERTY_IMAGE_OPERATION_ID);
        PropertyImageUploadUrlData propertyImageUploadUrlData = new PropertyImageUploadUrlData(UPLOAD_PROPERTY_IMAGE_REQUEST_NAME, propertyId);
        PropertyImageUploadContentData propertyImageUploadContentData = new PropertyImageUploadContentData(imagePath);
        // MULTIPART_POST is chosen here, unlike the other writes, because the content is an image
        // file rather than plain property data.
        ServerRequestData serverRequestData = new ServerRequestData(propertyImageUploadUrlData, propertyImageUploadContentData, ServerConnector.HttpRequestType.MULTIPART_POST);
        imageUploadServerRequesterAsyncTask.execute(serverRequestData);
    }

    /**
     * Reads one property by id with a GET; the reply arrives as a single UserPropertyResponse.
     */
    public void getUserPropertyDetails(String propertyId, OnGetUserPropertyDetailsListener onGetUserPropertyDetails) {
        this.onGetUserPropertyDetails = onGetUserPropertyDetails;

        ServerRequesterAsyncTask<ServerRequestData, UserPropertyResponse> serverRequesterAsyncTask = new ServerRequesterAsyncTask<>(UserPropertyResponse.class, context, this, GET_USER_PROPERTY_OPERATION_ID);
        UserPropertyOperationUrlData editPropertyForUserUrlData = new UserPropertyOperationUrlData(GET_USER_PROPERTIES_REQUEST_NAME, propertyId);

        ServerRequestData serverRequestData = new ServerRequestData(editPropertyForUserUrlData, ServerConnector.HttpRequestType.GET);
        serverRequesterAsyncTask.execute(serverRequestData);
    }

    /**
     * Deletes one property by id with an HTTP DELETE and reports only success or the error
     * message.
     */
    public void deleteUserPropertyDetails(String propertyId, OnDeleteUserPropertyListener onDeleteUserPropertyListener) {
        this.onDeleteUserPropertyListener = onDeleteUserPropertyListener;

        // Parsed into the base response type because no property data from the reply is used.
        ServerRequesterAsyncTask<ServerRequestData, ServerResponseData> serverRequesterAsyncTask = new ServerRequesterAsyncTask<>(ServerResponseData.class, context, this, DELETE_USER_PROPERTY_OPERATION_ID);
        UserPropertyOperationUrlData editPropertyForUserUrlData = new UserPropertyOperationUrlData(GET_USER_PROPERTIES_REQUEST_NAME, propertyId);

        ServerRequestData serverRequestData = new ServerRequestData(editPropertyForUserUrlData, ServerConnector.HttpRequestType.DELETE);
        serverRequesterAsyncTask.execute(serverRequestData);
    }
}
