/*
 * Sends one HTTP request in the background, like the single-response task, but for replies whose
 * JSON root is an array. Each array element is parsed into the given class, and the elements are
 * collected into a ServerResponseArrayData for the listener's array success callback. The HTTP
 * method is not read from the request model; it depends on whether the model carries content.
 * Exceptions are stored in a field in the background and sorted into connection or execution
 * errors in onPostExecute.
 */
package com.meltaza.homekeepruserapp.datasource.web;

import android.content.Context;
import android.os.AsyncTask;

import com.meltaza.homekeepruserapp.datamodels.base.ServerRequestContentData;
import com.meltaza.homekeepruserapp.datamodels.base.ServerRequestData;
import com.meltaza.homekeepruserapp.datamodels.base.ServerRequestUrlData;
import com.meltaza.homekeepruserapp.datamodels.base.ServerResponseArrayData;
import com.meltaza.homekeepruserapp.datamodels.base.ServerResponseData;
import com.meltaza.homekeepruserapp.datasource.ApplicationDataManager;
import com.meltaza.homekeepruserapp.datasource.listeners.OnBusinessOperationListener;
import com.meltaza.homekeeprproapp.datasource.web.ServerConnector;

import java.util.HashMap;

import org.apache.http.conn.HttpHostConnectException;

/**
 * An {@link AsyncTask} used for executing HTTP requests, that is expected to
 * have multiple response objects.
 *
 * @param <I>  type of the request data model
 * @param <O>  type of the response data model
 */
public class ServerRequesterWithMultipleResponsesAsyncTask<I extends ServerRequestData, O extends ServerResponseData> extends AsyncTask<I, Integer, ServerResponseArrayData> {

    private Class<O> serverResponseClass;
    private OnBusinessOperationListener onBusinessOperationListener;
    private int operationId;
    private Exception requestException;
    private Context context;
    /**
     * Raw body, set as soon as the connector returns, so an execution error can forward it even
     * when array parsing then throws.
     */
    private String serverResponse;

    public ServerRequesterWithMultipleResponsesAsyncTask(Class<O> serverResponseClass, Context context, OnBusinessOperationListener onBusinessOperationListener, int operationId) {
        super();
        this.serverResponseClass = serverResponseClass;
        this.onBusinessOperationListener = onBusinessOperationListener;
        this.operationId = operationId;
        this.context =context;
    }

    @Override
    protected ServerResponseArrayData doInBackground(I... params) {
        if (params != null) {
            I requestData = params[0];
            ServerRequestUrlData serverRequestUrlData = requestData.getServerRequestUrlData();
            String url = serverRequestUrlData.generateRequestUrl();
            ServerRequestContentData serverRequestContentData = requestData.getServerRequestContentData();
            ServerConnector.HttpRequestType httpRequestType = null;
            // Content present means POST and absent means GET; the request model's own request
            // type is not consulted here.
            if(serverRequestContentData != null) {
                httpRequestType = ServerConnector.HttpRequestType.POST;
            } else {
                httpRequestType = ServerConnector.HttpRequestType.GET;
            }
            HashMap<String, String> content = null;
            String imagePath = null;
            String sessionId = ApplicationDataManager.getInstance().getSessionId();
            if (serverRequestContentData != null) {
                content = serverRequestContentData.getContentNameValuePairs();
                imagePath = serverRequestContentData.getUploadImagePath();
            }
            try {
                serverResponse = ServerConnector.getInstance(context)
                        .executeHttpRequest(httpRequestType,url, content, imagePath, sessionId);
                ServerResponseArrayData serverResponseArrayData = new ServerResponseArrayData();
                // Gson's getAsJsonArray throws when the root is not an array, so an object body
                // from the server ends in the catch block and the execution-error callback.
                serverResponseArrayData.addAll(JsonConverter.parseServerResponseContainingArray(serverResponse, serverResponseClass));
                return serverResponseArrayData;
            } catch (Exception e) {
                requestException = e;
                e.printStackTrace();
            }
        }
        // Null is returned when no request model was passed or the request failed.
        return null;
    }

    @Override
    protected void onPostExecute(ServerResponseArrayData result) {
        super.onPostExecute(result);
        if(requestException != null) {
            // Only HttpHostConnectException counts as a connection error here; an unresolved host
            // falls through to the execution-error callback.
            if(requestException instanceof HttpHostConnectException) {
                onBusinessOperationListener.onConnectionError(operationId, "Connection error");
            } else {
                onBusinessOperationListener.onBusinessOperationExecutionError(operationId, serverResponse);
            }
        } else if(result != null) {
            onBusinessOperationListener.onBusinessOperationForArrayExecutionSuccess(operationId, result);
        }
    }


}
