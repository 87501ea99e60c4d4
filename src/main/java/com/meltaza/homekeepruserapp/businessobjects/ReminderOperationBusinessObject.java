/*
 * Wraps the app's server calls for reminders, vendors, service categories, appliances, receipts
 * and appliance categories behind one object that screens call with a listener. Each public method
 * stores its listener in a field of its own, builds a ServerRequestData from URL data, an HTTP
 * method and, for writes, content data, and runs it on a fresh async requester task given this
 * object and an operation id. The base class callbacks come back with that id, and the three
 * overridden handlers switch on it to reach the stored listener. Single-item replies come through
 * onBusinessOperationExecutionSuccess, list replies through
 * onBusinessOperationForArrayExecutionSuccess, and failures through
 * onBusinessOperationExecutionError.
 */
package com.meltaza.homekeepruserapp.businessobjects;

import android.content.Context;

import com.meltaza.homekeepruserapp.datamodels.base.ServerRequestContentData;
import com.meltaza.homekeepruserapp.datamodels.base.ServerRequestData;
import com.meltaza.homekeepruserapp.datamodels.base.ServerResponseArrayData;
import com.meltaza.homekeepruserapp.datamodels.base.ServerResponseData;
import com.meltaza.homekeepruserapp.datamodels.entities.Appliance;
import com.meltaza.homekeepruserapp.datamodels.entities.ApplianceAdd;
import com.meltaza.homekeepruserapp.datamodels.entities.ApplianceCategoriesResponseData;
import com.meltaza.homekeepruserapp.datamodels.entities.ApplianceCategory;
import com.meltaza.homekeepruserapp.datamodels.entities.ApplianceServerResponse;
import com.meltaza.homekeepruserapp.datamodels.entities.Category;
import com.meltaza.homekeepruserapp.datamodels.entities.ReceiptAdd;
import com.meltaza.homekeepruserapp.datamodels.entities.ReceiptServerResponse;
import com.meltaza.homekeepruserapp.datamodels.entities.Task;
import com.meltaza.homekeepruserapp.datamodels.entities.Vendor;
import com.meltaza.homekeepruserapp.datamodels.request.content.AddApplianceContentData;
import com.meltaza.homekeepruserapp.datamodels.request.content.AddCategoryContentData;
import com.meltaza.homekeepruserapp.datamodels.request.content.AddReceiptContentData;
import com.meltaza.homekeepruserapp.datamodels.request.content.EditReminderDetailsContentData;
import com.meltaza.homekeepruserapp.datamodels.request.url.DeleteApplianceUrlData;
import com.meltaza.homekeepruserapp.datamodels.request.url.DeleteReceiptUrlData;
import com.meltaza.homekeepruserapp.datamodels.request.url.DeleteVendorUrlData;
import com.meltaza.homekeepruserapp.datamodels.request.url.GetAppliancesUrlData;
import com.meltaza.homekeepruserapp.datamodels.request.url.GetCategoriesUrlData;
import com.meltaza.homekeepruserapp.datamodels.request.url.GetReminderDetailsUrlData;
import com.meltaza.homekeepruserapp.datamodels.request.url.GetVendorsForAgentUrlData;
import com.meltaza.homekeepruserapp.datamodels.request.url.GetVendorsForZipCodesUrlData;
import com.meltaza.homekeepruserapp.datamodels.request.url.GetVideoUrlData;
import com.meltaza.homekeepruserapp.datamodels.response.AddApplianceResponse;
import com.meltaza.homekeepruserapp.datamodels.response.AddCategoryResponse;
import com.meltaza.homekeepruserapp.datamodels.response.AddReceiptResponse;
import com.meltaza.homekeepruserapp.datamodels.response.AgentVendorListResponse;
import com.meltaza.homekeepruserapp.datasource.ApplicationDataManager;
import com.meltaza.homekeepruserapp.datasource.listeners.OnDeleteVendorListener;
import com.meltaza.homekeepruserapp.datasource.listeners.OnEditReminderDetailsListener;
import com.meltaza.homekeepruserapp.datasource.listeners.OnGenericListener;
import com.meltaza.homekeepruserapp.datasource.listeners.OnGetApplianceCategoriesListener;
import com.meltaza.homekeepruserapp.datasource.listeners.OnGetAppliancesListener;
import com.meltaza.homekeepruserapp.datasource.listeners.OnGetCategoriesListener;
import com.meltaza.homekeepruserapp.datasource.listeners.OnGetReceiptsListener;
import com.meltaza.homekeepruserapp.datasource.listeners.OnGetReminderDetailsListener;
import com.meltaza.homekeepruserapp.datasource.listeners.OnGetVendorsForAgentListener;
import com.meltaza.homekeepruserapp.datasource.listeners.OnGetVendorsForZipCodesListener;
import com.meltaza.homekeeprproapp.datasource.web.ServerConnector;
import com.meltaza.homekeepruserapp.datasource.web.ServerRequesterAsyncTask;
import com.meltaza.homekeepruserapp.datasource.web.ServerRequesterWithMultipleResponsesAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReminderOperationBusinessObject extends BusinessObject {

    /**
     * Operation ids route each finished request back to its case in the three switches below, so
     * each id must be unique across all operations; Java rejects two case labels with the same
     * constant value. The numbers carry no order: 6 to 8 are the fetch operations, and 9 and 10
     * are the appliance and receipt deletes.
     */
    private static final int GET_REMINDER_DETAILS_OPERATION_ID = 0;
    private static final int UPDATE_REMINDER_DETAILS_OPERATION_ID = 1;
    private static final int GET_VENDORS_FOR_AGENT_OPERATION_ID = 2;
    private static final int GET_VENDORS_FOR_ZIP_CODES_OPERATION_ID = 3;
    private static final int GET_CATEGORIES_OPERATION_ID = 4;
    private static final int DELETE_VENDOR_OPERATION_ID = 5;
    private static final int DELETE_APPLIANCE_OPERATION_ID = 9;
    private static final int DELETE_RECEIPT_OPERATION_ID = 10;
    private static final int GET_APPLIANCES = 6;
    private static final int GET_APPLIANCES_CATEGORIES = 7;
    private static final int GET_RECEIPTS = 8;
    /**
     * Path names placed in the request URL data; GET_APPLIANCE_CATEGORY_REQUEST_NAME serves both
     * the category fetch and the category add, which differ only by HTTP method.
     */
    private static final String GET_REMINDER_DETAILS_REQUEST_NAME = "reminder";
    private static final String GET_VENDORS_FOR_AGENT_REQUEST_NAME = "user-all-vendors";
    private static final String GET_VENDORS_FOR_ZIP_CODES_REQUEST_NAME = "localvendors";
    private static final String GET_APPLIANCES_REQUEST_NAME = "appliances-for-user";
    private static final String GET_APPLIANCE_CATEGORY_REQUEST_NAME = "appliance-categories";
    private static final String GET_RECEIPTS_REQUEST_NAME = "receipts-for-user";
    private static final String ADD_APPLIANCE_REQUEST_NAME = "user-appliance";
    private static final String ADD_RECEIPT_REQUEST_NAME = "user-receipts";

    private static final int ADD_APPLIANCE_OPERATION_ID = 11;
    private static final int ADD_RECEIPT_OPERATION_ID = 12;
    private static final int ADD_CATEGORY_OPERATION_ID = 13;
    /**
     * Reused list that is cleared and refilled on each categories reply. The same instance is
     * handed to the listener, so a later reply changes the list a screen already holds.
     */
    private List<Category> agentCategories;

    /**
     * One listener slot per operation, set by the matching public method just before its request
     * starts. A second call to the same method before the first reply arrives overwrites the slot,
     * so both replies reach the newer listener. The handlers read these fields without null
     * checks, so a reply can only be routed once its method has run.
     */
    private OnGetReminderDetailsListener onGetReminderDetailsListener;
    private OnEditReminderDetailsListener onEditReminderDetailsListener;
    private OnGetVendorsForAgentListener onGetVendorsForAgentListener;
    private OnGetVendorsForZipCodesListener onGetVendorsForZipCodesListener;
    private OnGetCategoriesListener onGetCategoriesListener;
    private OnDeleteVendorListener onDeleteVendorListener;
    private OnGetAppliancesListener onGetAppliancesListener;
    private OnGetReceiptsListener onGetReceiptsListener;
    private OnGetApplianceCategoriesListener onGetApplianceCategoriesListener;
    private OnDeleteVendorListener onDeleteApplianceListener;
    private OnDeleteVendorListener onDeleteReceiptListener;
    private OnGenericListener onAddApplianceListener;
    private OnGenericListener onAddReceiptListener;
    private OnGenericListener addCategoryListener;
    /**
     * Shared vendor list, cleared and refilled on each zip-code reply and passed to the listener
     * as the same instance, like agentCategories.
     */
    private List<Vendor> vendors;

    /**
     * Kept so that every async requester task created below can be given the Context.
     */
    private Context context;


    /**
     * Both lists are created here so that the clear-and-refill code in the array handler never
     * starts from null.
     */
    public ReminderOperationBusinessObject(Context context) {
        super(context);

        this.vendors = new ArrayList<>();
        this.agentCategories = new ArrayList<>();
        this.context = context;
    }


    /**
     * Handles replies that hold a list of items, which only the three
     * ServerRequesterWithMultipleResponsesAsyncTask operations produce. Any other id falls through
     * the switch and nothing is called.
     */
    @Override
    public void onBusinessOperationForArrayExecutionSuccess(int operationId, ServerResponseArrayData serverResponseArrayData) {

        switch (operationId) {

            // The casts and the success call share one try, so a failed cast to Vendor or an
            // exception thrown inside the listener's success method both end in
            // onGetVendorsForAgentError. A fresh list is built on each reply, so no earlier result
            // is changed.
            case GET_VENDORS_FOR_AGENT_OPERATION_ID:
                try {
                    List<Vendor> vendorsList = new ArrayList<>();
                    for (ServerResponseData serverResponseData : serverResponseArrayData) {
                        vendorsList.add((Vendor) serverResponseData);
                    }

                    onGetVendorsForAgentListener.onGetVendorsForAgentSuccess(new AgentVendorListResponse(vendorsList));
                } catch (Exception e) {
                    onGetVendorsForAgentListener.onGetVendorsForAgentError("Cannot retrieve vendor details");
                }
                break;
            case GET_VENDORS_FOR_ZIP_CODES_OPERATION_ID:
                // Clearing first keeps the shared list equal to the latest reply only: a reply of
                // 3 vendors after one of 5 leaves 3 entries, not 8. No try surrounds this case, so
                // a failed cast is not turned into an error callback.
                vendors.clear();
                for (ServerResponseData serverResponseData : serverResponseArrayData) {
                    vendors.add((Vendor) serverResponseData);
                }
                onGetVendorsForZipCodesListener.onGetVendorsForZipCodesSuccess(vendors);
                break;

            case GET_CATEGORIES_OPERATION_ID:
                // The casts run outside the try below, so only an exception from the listener's
                // own success method is turned into onGetCategoriesError.
                agentCategories.clear();
                for (ServerResponseData serverResponseData : serverResponseArrayData) {
                    agentCategories.add((Category) serverResponseData);
                }
                try {
                    onGetCategoriesListener.onGetCategoriesSuccess(agentCategories);
                } catch (Exception e) {
                    onGetCategoriesListener.onGetCategoriesError("Get categories error");
                }

                break;
        }

    }

    /**
     * Handles single-object replies. Each case casts to the response class its request task was
     * created with and passes it on. The try blocks turn a failed cast, or an exception thrown by
     * the listener's success method, into that listener's error method with a fixed message.
     */
    @Override
    public void onBusinessOperationExecutionSuccess(int operationId, ServerResponseData serverResponseData) {

        switch (operationId) {
            // The cast to Task matches the Task.class given to the requester in
            // getReminderDetails.
            case GET_REMINDER_DETAILS_OPERATION_ID:
                try {
                    onGetReminderDetailsListener.onGetReminderDetailsSuccess((Task) serverResponseData);
                } catch (Exception e) {
                    onGetReminderDetailsListener.onGetReminderDetailsError("Cannot retrieve reminder details");
                }

                break;

            // The update reply body is not read; reaching this case is the success signal.
            case UPDATE_REMINDER_DETAILS_OPERATION_ID:
                onEditReminderDetailsListener.onEditReminderDetailsSuccess();
                break;
            // The raw reply is passed on without a cast, so only an exception from the listener
            // itself reaches the catch.
            case DELETE_VENDOR_OPERATION_ID:
                try {
                    onDeleteVendorListener.onDeleteVendorSuccess(serverResponseData);
                } catch (Exception e) {
                    onDeleteVendorListener.onDeleteVendorError("Could not delete vendor");
                }
                break;

            // The three fetch cases cast to the response classes set in getAppliancesForUser,
            // getAppliancesCategories and getReceiptsForUser.
            case GET_APPLIANCES:
                try {
                    onGetAppliancesListener.onGetAppliances((ApplianceServerResponse) serverResponseData);
                } catch (Exception e) {
                    onGetAppliancesListener.onGetAppliancesError("Could not get appliances");
                }
                break;
            case GET_APPLIANCES_CATEGORIES:
                try {
                    onGetApplianceCategoriesListener.onGetAppliancesCategories((ApplianceCategoriesResponseData) serverResponseData);
                } catch (Exception e) {
                    onGetApplianceCategoriesListener.onGetAppliancesCategoriesError("Could not get appliances categories");
                }
                break;
            case GET_RECEIPTS:
                try {
                    onGetReceiptsListener.onGetReceipts((ReceiptServerResponse) serverResponseData);
                } catch (Exception e) {
                    onGetReceiptsListener.onGetReceiptError("Could not get appliances categories");
                }
                break;
            // Appliance and receipt deletes reuse the OnDeleteVendorListener interface, so their
            // results arrive through the vendor-named methods.
            case DELETE_APPLIANCE_OPERATION_ID:
                try {
                    onDeleteApplianceListener.onDeleteVendorSuccess(serverResponseData);
                } catch (Exception e) {
                    onDeleteApplianceListener.onDeleteVendorError("Could not delete appliance");
                }
                break;
            case DELETE_RECEIPT_OPERATION_ID:
                try {
                    onDeleteReceiptListener.onDeleteVendorSuccess(serverResponseData);
                } catch (Exception e) {
                    onDeleteReceiptListener.onDeleteVendorError("Could not delete receipt");
                }
                break;
            // The add cases serve both create and edit, since addNewAppliance and addNewReceipt
            // use the same operation id for both.
            case ADD_APPLIANCE_OPERATION_ID:
                try {
                    onAddApplianceListener.onSuccess(serverResponseData);
                } catch (Exception e) {
                    onAddApplianceListener.onFail("Could not add appliance");
                }
                break;
            case ADD_RECEIPT_OPERATION_ID:
                try {
                    onAddReceiptListener.onSuccess(serverResponseData);
                } catch (Exception e) {
                    onAddReceiptListener.onFail("Could not add appliance");
                }
                break;
            case ADD_CATEGORY_OPERATION_ID:
                try {
                    addCategoryListener.onSuccess(serverResponseData);
                } catch (Exception e) {
                    addCategoryListener.onFail("Could not add category");
                }
                break;
        }

    }

    /**
     * Called with the server or transport error text; each case passes that text to the same
     * listener the success path would have used.
     */
    @Override
    public void onBusinessOperationExecutionError(int operationId, String errorMessage) {

        // The base class handling runs before any listener is told of the failure.
        super.onBusinessOperationExecutionError(operationId, errorMessage);

        // Array and single operations share this one error switch, so every operation id has a
        // case here.
        switch (operationId) {
            case GET_REMINDER_DETAILS_OPERATION_ID:
                onGetReminderDetailsListener.onGetReminderDetailsError(errorMessage);
                break;

            case UPDATE_REMINDER_DETAILS_OPERATION_ID:
                onEditReminderDetailsListener.onEditReminderDetailsError(errorMessage);
                break;
            case GET_VENDORS_FOR_AGENT_OPERATION_ID:
                onGetVendorsForAgentListener.onGetVendorsForAgentError(errorMessage);
                break;
            case GET_VENDORS_FOR_ZIP_CODES_OPERATION_ID:
                onGetVendorsForZipCodesListener.onGetVendorsForZipCodesError(errorMessage);
                break;
            case GET_CATEGORIES_OPERATION_ID:
                onGetCategoriesListener.onGetCategoriesError(errorMessage);
                break;
            case DELETE_VENDOR_OPERATION_ID:
                onDeleteVendorListener.onDeleteVendorError(errorMessage);
                break;
            case GET_APPLIANCES:
                onGetAppliancesListener.onGetAppliancesError(errorMessage);
                break;
            case GET_APPLIANCES_CATEGORIES:
                onGetApplianceCategoriesListener.onGetAppliancesCategoriesError(errorMessage);
                break;
            case GET_RECEIPTS:
                onGetReceiptsListener.onGetReceiptError(errorMessage);
                break;
            case DELETE_APPLIANCE_OPERATION_ID:
                onDeleteApplianceListener.onDeleteVendorError(errorMessage);
                break;
            case DELETE_RECEIPT_OPERATION_ID:
                onDeleteReceiptListener.onDeleteVendorError(errorMessage);
                break;
            case ADD_APPLIANCE_OPERATION_ID:
                onAddApplianceListener.onFail(errorMessage);
                break;
            case ADD_RECEIPT_OPERATION_ID:
                onAddReceiptListener.onFail(errorMessage);
                break;
            case ADD_CATEGORY_OPERATION_ID:
                addCategoryListener.onFail(errorMessage);
                break;
        }

    }

    /**
     * Fetches one reminder by id with a GET to the reminder path; the reply is parsed as Task and
     * reaches onGetReminderDetailsSuccess.
     */
    public void getReminderDetails(OnGetReminderDetailsListener onGetReminderDetailsListener, String reminderId) {
        this.onGetReminderDetailsListener = onGetReminderDetailsListener;

        ServerRequesterAsyncTask<ServerRequestData, Task> serverRequesterAsyncTask =
                new ServerRequesterAsyncTask<>(Task.class, context, this, GET_REMINDER_DETAILS_OPERATION_ID);
        GetReminderDetailsUrlData getReminderDetailsUrlData = new GetReminderDetailsUrlData(GET_REMINDER_DETAILS_REQUEST_NAME, reminderId);

        ServerRequestData serverRequestData = new ServerRequestData(getReminderDetailsUrlData, ServerConnector.HttpRequestType.GET);
        serverRequesterAsyncTask.execute(serverRequestData);
    }

    /**
     * Updates a reminder with a POST to the same reminder URL that getReminderDetails reads; only
     * the HTTP method and the content data differ. The boolean is sent as text, so true goes out
     * as "true".
     */
    public void editReminderDetails(String vendorId, String dueDate, String frequency, boolean isCompleted, String reminderId, OnEditReminderDetailsListener onEditReminderDetailsListener) {
        this.onEditReminderDetailsListener = onEditReminderDetailsListener;

        ServerRequesterAsyncTask<ServerRequestData, ServerResponseData> serverRequesterAsyncTask =
                new ServerRequesterAsyncTask<>(ServerResponseData.class, context, this, UPDATE_REMINDER_DETAILS_OPERATION_ID);
        GetReminderDetailsUrlData getReminderDetailsUrlData = new GetReminderDetailsUrlData(GET_REMINDER_DETAILS_REQUEST_NAME, reminderId);
        // A null or empty vendorId is sent as an empty string, so the content data never receives
        // null for the vendor.
        EditReminderDetailsContentData editReminderDetailsContentData = new EditReminderDetailsContentData(vendorId == null || vendorId.equals("") ? String.valueOf("") : vendorId, dueDate, frequency, String.valueOf(isCompleted));

        ServerRequestData serverRequestData = new ServerRequestData(getReminderDetailsUrlData, editReminderDetailsContentData, ServerConnector.HttpRequestType.POST);
        serverRequesterAsyncTask.execute(serverRequestData);
    }

    /**
     * Lists vendors through the multi-response task, so the reply comes back as an array and is
     * handled in onBusinessOperationForArrayExecutionSuccess.
     */
    public void getVendorsForAgent(OnGetVendorsForAgentListener onGetVendorsForAgentListener, @Deprecated String agentId) {
        this.onGetVendorsForAgentListener = onGetVendorsForAgentListener;

        ServerRequesterWithMultipleResponsesAsyncTask<ServerRequestData, Vendor> serverRequesterAsyncTask =
                new ServerRequesterWithMultipleResponsesAsyncTask<>(Vendor.class, context, this, GET_VENDORS_FOR_AGENT_OPERATION_ID);
        // The URL id is taken from the logged-in user held by ApplicationDataManager, so a user
        // must be logged in before this call.
        GetVendorsForAgentUrlData getVendorsForAgentUrlData = new GetVendorsForAgentUrlData(GET_VENDORS_FOR_AGENT_REQUEST_NAME, ApplicationDataManager.getInstance().getLoggedUser().getUserId());

        ServerRequestData serverRequestData = new ServerRequestData(getVendorsForAgentUrlData, ServerConnector.HttpRequestType.GET);
        serverRequesterAsyncTask.execute(serverRequestData);

    }


    /**
     * zipCodesList is passed unchanged into the URL data; whatever format it uses is left to
     * GetVendorsForZipCodesUrlData and the server.
     */
    public void getVendorsForZipCodes(OnGetVendorsForZipCodesListener onGetVendorsForZipCodesListener, String zipCodesList) {
        this.onGetVendorsForZipCodesListener = onGetVendorsForZipCodesListener;

        ServerRequesterWithMultipleResponsesAsyncTask<ServerRequestData, Vendor> serverRequesterAsyncTask =
                new ServerRequesterWithMultipleResponsesAsyncTask<>(Vendor.class, context, this, GET_VENDORS_FOR_ZIP_CODES_OPERATION_ID);
        GetVendorsForZipCodesUrlData getVendorsForZipCodesUrlData = new GetVendorsForZipCodesUrlData(GET_VENDORS_FOR_ZIP_CODES_REQUEST_NAME, zipCodesList);

        ServerRequestData serverRequestData = new ServerRequestData(getVendorsForZipCodesUrlData, ServerConnector.HttpRequestType.GET);
        serverRequesterAsyncTask.execute(serverRequestData);

    }

    /**
     * Fetches service categories as an array reply; the URL data takes no arguments, so the
     * request carries no user or filter values.
     */
    public void getCategories(OnGetCategoriesListener onGetCategoriesListener) {
        this.onGetCategoriesListener = onGetCategoriesListener;

        ServerRequesterWithMultipleResponsesAsyncTask<ServerRequestData, Category> serverRequesterAsyncTask =
                new ServerRequesterWithMultipleResponsesAsyncTask<>(Category.class, context, this, GET_CATEGORIES_OPERATION_ID);
        GetCategoriesUrlData getVendorsForZipCodesUrlData = new GetCategoriesUrlData();

        ServerRequestData serverRequestData = new ServerRequestData(getVendorsForZipCodesUrlData, ServerConnector.HttpRequestType.GET);
        serverRequesterAsyncTask.execute(serverRequestData);

    }

    /**
     * Deletes a vendor with an HTTP DELETE whose URL carries only the vendor's id, so vendor must
     * not be null.
     */
    public void deleteVendor(Vendor vendor, OnDeleteVendorListener onDeleteVendorListener) {

        this.onDeleteVendorListener = onDeleteVendorListener;

        ServerRequesterAsyncTask<ServerRequestData, ServerResponseData> serverRequesterAsyncTask =
                new ServerRequesterAsyncTask<>(ServerResponseData.class, context, this, DELETE_VENDOR_OPERATION_ID);

        DeleteVendorUrlData deleteVendorUrlData = new DeleteVendorUrlData(vendor.getId());
        ServerRequestData deleteVendorRequestData = new ServerRequestData(deleteVendorUrlData, ServerConnector.HttpRequestType.DELETE);
        serverRequesterAsyncTask.execute(deleteVendorRequestData);
    }

    /**
     * Fetches the logged-in user's appliances as one ApplianceServerResponse object rather than an
     * array, so the reply goes to the single-object handler.
     */
    public void getAppliancesForUser(OnGetAppliancesListener onGetAppliancesListener) {
        this.onGetAppliancesListener = onGetAppliancesListener;

        ServerRequesterAsyncTask<ServerRequestData, ApplianceServerResponse> serverRequesterAsyncTask =
                new ServerRequesterAsyncTask<>(ApplianceServerResponse.class, context, this, GET_APPLIANCES);
        GetAppliancesUrlData getVendorsForAgentUrlData = new GetAppliancesUrlData(GET_APPLIANCES_REQUEST_NAME, ApplicationDataManager.getInstance().getLoggedUser().getUserId());

        ServerRequestData serverRequestData = new ServerRequestData(getVendorsForAgentUrlData, ServerConnector.HttpRequestType.GET);
        serverRequesterAsyncTask.execute(serverRequestData);
    }

    /**
     * Fetches appliance categories through the appliance URL class with a null user id, since this
     * list is not requested per user.
     */
    public void getAppliancesCategories(OnGetApplianceCategoriesListener onGetApplianceCategoriesListener) {
        this.onGetApplianceCategoriesListener = onGetApplianceCategoriesListener;

        ServerRequesterAsyncTask<ServerRequestData, ApplianceCategoriesResponseData> serverRequesterAsyncTask =
                new ServerRequesterAsyncTask<>(ApplianceCategoriesResponseData.class, context, this, GET_APPLIANCES_CATEGORIES);
        GetAppliancesUrlData getVendorsForAgentUrlData = new GetAppliancesUrlData(GET_APPLIANCE_CATEGORY_REQUEST_NAME, null);

        ServerRequestData serverRequestData = new ServerRequestData(getVendorsForAgentUrlData, ServerConnector.HttpRequestType.GET);
        serverRequesterAsyncTask.execute(serverRequestData);
    }

    /**
     * Receipts are fetched with the appliance URL class too, differing only in the request name,
     * and parsed as ReceiptServerResponse.
     */
    public void getReceiptsForUser(OnGetReceiptsListener onGetReceiptsListener) {
        this.onGetReceiptsListener = onGetReceiptsListener;

        ServerRequesterAsyncTask<ServerRequestData, ReceiptServerResponse> serverRequesterAsyncTask =
                new ServerRequesterAsyncTask<>(ReceiptServerResponse.class, context, this, GET_RECEIPTS);
        GetAppliancesUrlData getVendorsForAgentUrlData = new GetAppliancesUrlData(GET_RECEIPTS_REQUEST_NAME, ApplicationDataManager.getInstance().getLoggedUser().getUserId());

        ServerRequestData serverRequestData = new ServerRequestData(getVendorsForAgentUrlData, ServerConnector.HttpRequestType.GET);
        serverRequesterAsyncTask.execute(serverRequestData);
    }

    /**
     * Unlike deleteVendor and deleteReceipt, this delete is a POST with the id in the request
     * body. The appliance parameter is final because the anonymous content class below reads it.
     */
    public void deleteAppliance(final Appliance appliance, OnDeleteVendorListener onDeleteVendorListener) {

        this.onDeleteApplianceListener = onDeleteVendorListener;

        ServerRequesterAsyncTask<ServerRequestData, ServerResponseData> serverRequesterAsyncTask =
                new ServerRequesterAsyncTask<>(ServerResponseData.class, context, this, DELETE_APPLIANCE_OPERATION_ID);

        // The URL data takes no id; the target is named only by the body field.
        DeleteApplianceUrlData deleteVendorUrlData = new DeleteApplianceUrlData();
        // Builds the body on demand: one pair, "id" mapped to the appliance id, and no image to
        // upload.
        ServerRequestContentData contentData = new ServerRequestContentData() {
            @Override
            public HashMap<String, String> getContentNameValuePairs() {

                HashMap<String, String> contentValuesPairs = new HashMap<>();
                contentValuesPairs.put("id", appliance.getId());
                return contentValuesPairs;
            }

            @Override
            public String getUploadImagePath() {
                return null;
            }
        };
        ServerRequestData deleteVendorRequestData = new ServerRequestData(deleteVendorUrlData, contentData, ServerConnector.HttpRequestType.POST);
        serverRequesterAsyncTask.execute(deleteVendorRequestData);
    }

    /**
     * Deletes a receipt with an HTTP DELETE whose URL carries the given receipt id.
     */
    public void deleteReceipt(String receiptId, OnDeleteVendorListener onDeleteVendorListener) {

        this.onDeleteReceiptListener = onDeleteVendorListener;

        ServerRequesterAsyncTask<ServerRequestData, ServerResponseData> serverRequesterAsyncTask =
                new ServerRequesterAsyncTask<>(ServerResponseData.class, context, this, DELETE_RECEIPT_OPERATION_ID);

        DeleteReceiptUrlData deleteVendorUrlData = new DeleteReceiptUrlData(receiptId);
        ServerRequestData deleteVendorRequestData = new ServerRequestData(deleteVendorUrlData, ServerConnector.HttpRequestType.DELETE);
        serverRequesterAsyncTask.execute(deleteVendorRequestData);
    }

    /**
     * Creates or edits an appliance with a multipart POST that carries the form fields from
     * applianceAdd and the optional image at imagePath.
     */
    public void addNewAppliance(boolean isEdit, ApplianceAdd applianceAdd, String imagePath, OnGenericListener onAddApplianceListener) {
        this.onAddApplianceListener = onAddApplianceListener;
        ServerRequesterAsyncTask<ServerRequestData, AddApplianceResponse> requesterAsyncTask
                = new ServerRequesterAsyncTask<>(AddApplianceResponse.class, context, this, ADD_APPLIANCE_OPERATION_ID);
        // For an edit the id is appended to the path: with id "42", the request name becomes
        // "user-appliance/42"; a create posts to "user-appliance" alone.
        String request = ADD_APPLIANCE_REQUEST_NAME;
        if (isEdit){
            request += "/" + applianceAdd.getId();
        }
        GetVideoUrlData urlData = new GetVideoUrlData(request);
        AddApplianceContentData contentData = new AddApplianceContentData(imagePath, applianceAdd);
        // The multipart type lets the content data send the image file along with the appliance
        // fields in one request.
        ServerRequestData serverRequestData = new ServerRequestData(urlData, contentData, ServerConnector.HttpRequestType.MULTIPART_POST_WITH_DATA);
        requesterAsyncTask.execute(serverRequestData);
    }
    /**
     * Same create-or-edit flow as addNewAppliance, built on receipt types and the receipt request
     * name.
     */
    public void addNewReceipt(boolean isEdit, ReceiptAdd receiptAdd, String imagePath, OnGenericListener onAddReceiptListener) {
        this.onAddReceiptListener = onAddReceiptListener;
        ServerRequesterAsyncTask<ServerRequestData, AddReceiptResponse> requesterAsyncTask
                = new ServerRequesterAsyncTask<>(AddReceiptResponse.class, context, this, ADD_RECEIPT_OPERATION_ID);
        // With isEdit and id "7", the request name becomes "user-receipts/7"; a create posts to
        // the bare name.
        String request = ADD_RECEIPT_REQUEST_NAME;
        if (isEdit){
            request += "/" + receiptAdd.getId();
        }
        GetVideoUrlData urlData = new GetVideoUrlData(request);
        AddReceiptContentData contentData = new AddReceiptContentData(imagePath, receiptAdd);
        ServerRequestData serverRequestData = new ServerRequestData(urlData, contentData, ServerConnector.HttpRequestType.MULTIPART_POST_WITH_DATA);
        requesterAsyncTask.execute(serverRequestData);
    }
    /**
     * Adds an appliance category by POSTing to the same path that getAppliancesCategories reads
     * with GET.
     */
    public void addNewCategory(String categoryName, OnGenericListener addCategoryListener) {
        this.addCategoryListener = addCategoryListener;
        ServerRequesterAsyncTask<ServerRequestData, AddCategoryResponse> requesterAsyncTask
                = new ServerRequesterAsyncTask<>(AddCategoryResponse.class, context, this, ADD_CATEGORY_OPERATION_ID);
        // The one given name is set as both the plural and the singular name, so the new category
        // has a single label.
        ApplianceCategory applianceCategory = new ApplianceCategory();
        applianceCategory.setName_singular(categoryName);
        applianceCategory.setName(categoryName);
        GetVideoUrlData urlData = new GetVideoUrlData(GET_APPLIANCE_CATEGORY_REQUEST_NAME);
        // A null image path means no file is attached, though the request still goes out as
        // multipart.
        AddCategoryContentData contentData = new AddCategoryContentData(null, applianceCategory);
        ServerRequestData serverRequestData = new ServerRequestData(urlData, contentData, ServerConnector.HttpRequestType.MULTIPART_POST_WITH_DATA);
        requesterAsyncTask.execute(serverRequestData);
    }
}
