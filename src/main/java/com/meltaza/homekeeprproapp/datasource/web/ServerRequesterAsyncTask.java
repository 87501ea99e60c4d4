/*
 * Performs one HTTP request off the main thread and reports its outcome to a listener, tagged with
 * the caller's operation id. doInBackground builds the URL, method and form content from the
 * request object, sends them with the stored session id, and parses the body into the response
 * class. It does not throw: it records any exception and the raw body in fields. onPostExecute
 * runs after it, reads those fields and calls exactly one of three listener methods: connection
 * error, execution error or success.
 */
package com.meltaza.homekeeprproapp.datasource.web;

import android.content.Context;
import android.os.AsyncTask;

import com.meltaza.homekeeprproapp.datamodels.base.ServerRequestContentData;
import com.meltaza.homekeeprproapp.datamodels.base.ServerRequestData;
import com.meltaza.homekeeprproapp.datamodels.base.ServerRequestUrlData;
import com.meltaza.homekeeprproapp.datamodels.base.ServerResponseData;
import com.meltaza.homekeeprproapp.datamodels.response.EmptyServerResponseData;
import com.meltaza.homekeeprproapp.datasource.listeners.OnBusinessOperationListener;
import com.meltaza.homekeeprproapp.utils.ApplicationDataManager;

import java.net.UnknownHostException;
import java.util.HashMap;

import org.apache.http.conn.HttpHostConnectException;

public class ServerRequesterAsyncTask<I extends ServerRequestData, O extends ServerResponseData> extends AsyncTask<I, Integer, O> {
    private Class<O> serverResponseClass;
    private OnBusinessOperationListener onBusinessOperationListener;
    private int operationId;
    private Context context;
    private Exception requestException;
    private String serverResponseString;

    public ServerRequesterAsyncTask(Class<O> serverResponseClass, Context context, OnBusinessOperationListener onBusinessOperationListener, int operationId) {
        this.serverResponseClass = serverResponseClass;
        this.onBusinessOperationListener = onBusinessOperationListener;
        this.operationId = operationId;
        this.context = context;
    }

    @Override
    protected O doInBackground(I... params) {
        O response = null;

        if (params != null) {
            // Only the first request is used; at least one must be passed, or this throws before
            // the try block.
            I requestData = params[0];
            ServerRequestUrlData serverRequestUrlData = requestData.getServerRequestUrlData();
            String url = serverRequestUrlData.generateRequestUrl();

            ServerRequestContentData serverRequestContentData = requestData.getServerRequestContentData();
            ServerConnector.HttpRequestType httpRequestType = requestData.getRequestType();
            HashMap<String, String> content = null;
            String imagePath = null;
            ServerConnector.PostImageType imageType = null;
            String sessionId = ApplicationDataManager.getInstance().getSessionId();

            // Without content, the content map, image path and image type stay null, and the HTTP
            // method still comes from the request object.
            if (serverRequestContentData != null) {
                content = serverRequestContentData.getContentNameValuePairs();
                imagePath = serverRequestContentData.getUploadImagePath();
                imageType = serverRequestContentData.getUploadImageType();
            }

            try {
                String serverResponse = ServerConnector.getInstance(context).executeHttpRequest(imageType, httpRequestType, url, content, imagePath, sessionId);

                // An empty body becomes an EmptyServerResponseData, so it counts as success. The
                // raw body is stored only on the parsing branch. A null body therefore leaves it
                // null, and because Gson returns null for null input, it ends in the error
                // callback with a null message.
                if (serverResponse != null && serverResponse.isEmpty()) {
                    response = (O) new EmptyServerResponseData();
                } else {
                    serverResponseString = serverResponse;
                    response = JsonConverter.parseServerResponse(serverResponse,
                            serverResponseClass);
                }
            } catch (final Exception e) {
                requestException = e;
                e.printStackTrace();
            }
        }

        return response;
    }

    @Override
    protected void onPostExecute(O result) {
        super.onPostExecute(result);

        if (requestException != null) {
            // Only failures to reach the host get the fixed text. Any other exception passes the
            // stored body: the raw text when JSON parsing failed, or null when executeHttpRequest
            // itself threw.
            if (requestException instanceof HttpHostConnectException || requestException instanceof UnknownHostException) {
                onBusinessOperationListener.onConnectionError(operationId, "Connection error");
            } else {
                onBusinessOperationListener.onBusinessOperationExecutionError(operationId, serverResponseString);
            }
        } else if (result != null) {
            onBusinessOperationListener.onBusinessOperationExecutionSuccess(operationId, result);
        } else {
            onBusinessOperationListener.onBusinessOperationExecutionError(operationId, serverResponseString);
        }
    }
}
