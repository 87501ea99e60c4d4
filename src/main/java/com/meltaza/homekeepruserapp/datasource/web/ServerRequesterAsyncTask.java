/*
 * Runs one HTTP request off the UI thread and reports the outcome to an
 * OnBusinessOperationListener tagged with the caller's operation id. doInBackground takes the
 * request model and builds the URL, HTTP method, form content, image path and current session id
 * from it. It sends these through ServerConnector and parses the JSON reply into the given
 * response class. Exceptions are stored in a field rather than thrown. onPostExecute then runs on
 * the UI thread and uses that field and the result to choose the connection-error, execution-error
 * or success callback.
 */
package com.meltaza.homekeepruserapp.datasource.web;

import android.content.Context;
import android.os.AsyncTask;

import com.meltaza.homekeepruserapp.datamodels.base.ServerRequestContentData;
import com.meltaza.homekeepruserapp.datamodels.base.ServerRequestData;
import com.meltaza.homekeepruserapp.datamodels.base.ServerRequestUrlData;
import com.meltaza.homekeepruserapp.datamodels.base.ServerResponseData;
import com.meltaza.homekeepruserapp.datamodels.response.EmptyServerResponseData;
import com.meltaza.homekeepruserapp.datasource.ApplicationDataManager;
import com.meltaza.homekeepruserapp.datasource.listeners.OnBusinessOperationListener;
import com.meltaza.homekeeprproapp.datasource.web.ServerConnector;

import java.net.UnknownHostException;
import java.util.HashMap;

import org.apache.http.conn.HttpHostConnectException;

/**
 * An {@link AsyncTask} used for doing server HTTP requests.
 *
 * @param <I>   type of the request data model
 * @param <O>   type of the response data model
 */
public class ServerRequesterAsyncTask<I extends ServerRequestData, O extends ServerResponseData> extends AsyncTask<I, Integer, O> {

    /**
     * Class handed to Gson so the reply is parsed into the concrete response type O.
     */
    private Class<O> serverResponseClass;
    private OnBusinessOperationListener onBusinessOperationListener;
    private int operationId;
    /**
     * Written in doInBackground and read in onPostExecute; a non-null value means the request
     * failed, whatever the result holds.
     */
    private Exception requestException;
    private Context context;
    /**
     * Raw body kept so the error callbacks can pass the server's text on; it stays null when the
     * body was empty or the connector call threw.
     */
    private String serverResponseString;

    public ServerRequesterAsyncTask(Class<O> serverResponseClass, Context context, OnBusinessOperationListener onBusinessOperationListener,
                                    int operationId) {
        super();
        this.serverResponseClass = serverResponseClass;
        this.onBusinessOperationListener = onBusinessOperationListener;
        this.operationId = operationId;
        this.context =context;
    }

    @Override
    protected O doInBackground(I... params) {
        O response = null;
        if (params != null) {
            // Only the first request model is used; any further ones are ignored.
            I requestData = params[0];
            ServerRequestUrlData serverRequestUrlData = requestData.getServerRequestUrlData();
            String url = serverRequestUrlData.generateRequestUrl();
            ServerRequestContentData serverRequestContentData = requestData.getServerRequestContentData();
            ServerConnector.HttpRequestType httpRequestType = requestData.getRequestType();
            HashMap<String, String> content = null;
            String imagePath = null;
            String sessionId = ApplicationDataManager.getInstance().getSessionId();

            if (serverRequestContentData != null) {
                content = serverRequestContentData.getContentNameValuePairs();
                imagePath = serverRequestContentData.getUploadImagePath();
            }
            String serverResponse;
            try {
                serverResponse = ServerConnector.getInstance(context)
                        .executeHttpRequest(httpRequestType,url,  content, imagePath, sessionId);
                // An empty body counts as success with an EmptyServerResponseData, so calls that
                // return no content still reach the success callback.
                if(serverResponse != null && serverResponse.isEmpty()) {
                    response = (O) new EmptyServerResponseData();
                } else {
                    serverResponseString = serverResponse;
                    response = JsonConverter.parseServerResponse(serverResponse, serverResponseClass);
                }
            } catch (Exception e) {
                requestException = e;
                e.printStackTrace();
            }
        }
        return response;
    }

    @Override
    protected void onPostExecute(O result) {
        super.onPostExecute(result);
        if(requestException != null) {
            // Host-unreachable and unresolved-host failures become a connection error with a fixed
            // message; every other exception, including JSON parse errors, is reported as an
            // execution error carrying the raw body.
            if(requestException instanceof HttpHostConnectException  ||
               requestException instanceof UnknownHostException) {
                onBusinessOperationListener.onConnectionError(operationId, "Connection error");
            } else {
                onBusinessOperationListener.onBusinessOperationExecutionError(operationId, serverResponseString);
            }
        } else if(result != null) {
            onBusinessOperationListener.onBusinessOperationExecutionSuccess(operationId, result);
        } else {
            // No exception but a null result, as when the parser yields nothing, is also reported
            // as an execution error.
            onBusinessOperationListener.onBusinessOperationExecutionError(operationId, serverResponseString);
        }
    }

}
