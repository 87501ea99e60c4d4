/*
 * Like the single-response task, but the reply is a JSON array whose elements are each parsed into
 * the given response class and gathered into one ServerResponseArrayData. The HTTP method is
 * chosen here rather than taken from the request: POST when request content exists, GET otherwise.
 * Exceptions and the raw body are kept in fields during doInBackground, and onPostExecute reads
 * them to choose the listener callback.
 */
package com.meltaza.homekeeprproapp.datasource.web;

import android.content.Context;
import android.os.AsyncTask;

import com.meltaza.homekeeprproapp.datamodels.base.ServerRequestContentData;
import com.meltaza.homekeeprproapp.datamodels.base.ServerRequestData;
import com.meltaza.homekeeprproapp.datamodels.base.ServerRequestUrlData;
import com.meltaza.homekeeprproapp.datamodels.base.ServerResponseArrayData;
import com.meltaza.homekeeprproapp.datamodels.base.ServerResponseData;
import com.meltaza.homekeeprproapp.datasource.listeners.OnBusinessOperationListener;
import com.meltaza.homekeeprproapp.utils.ApplicationDataManager;

import java.util.HashMap;

import org.apache.http.conn.HttpHostConnectException;

public class ServerRequesterWithMultipleResponsesAsyncTask<I extends ServerRequestData, O extends ServerResponseData> extends AsyncTask<I, Integer, ServerResponseArrayData> {
    private Class<O> serverResponseClass;
    private OnBusinessOperationListener onBusinessOperationListener;
    private int operationId;
    private Context context;
    private Exception requestException;
    /**
     * Set before parsing, so a parse failure can report the raw body; it stays null if the request
     * itself threw.
     */
    private String serverResponse;

    public ServerRequesterWithMultipleResponsesAsyncTask(Class<O> serverResponseClass, Context context, OnBusinessOperationListener onBusinessOperationListener, int operationId) {
        this.serverResponseClass = serverResponseClass;
        this.onBusinessOperationListener = onBusinessOperationListener;
        this.operationId = operationId;
        this.context = context;
    }

    @Override
    protected ServerResponseArrayData doInBackground(I... params) {
        if (params != null) {
            // Only the first request is used; an empty argument array throws before the try block.
            I requestData = params[0];
            ServerRequestUrlData serverRequestUrlData = requestData.getServerRequestUrlData();
            String url = serverRequestUrlData.generateRequestUrl();

            ServerRequestContentData serverRequestContentData = requestData.getServerRequestContentData();
            ServerConnector.HttpRequestType httpRequestType;
            HashMap<String, String> content = null;
            String imagePath = null;
            ServerConnector.PostImageType imageType = null;
            String sessionId = ApplicationDataManager.getInstance().getSessionId();

            if (serverRequestContentData != null) {
                httpRequestType = ServerConnector.HttpRequestType.POST;

                content = serverRequestContentData.getContentNameValuePairs();
                imagePath = serverRequestContentData.getUploadImagePath();
                imageType = serverRequestContentData.getUploadImageType();
            } else {
                // if server request content data is not specified, a GET request is sent instead of POST.
                httpRequestType = ServerConnector.HttpRequestType.GET;
            }

            try {
                serverResponse = ServerConnector.getInstance(context).executeHttpRequest(imageType,
                        httpRequestType, url, content, imagePath, sessionId);
                ServerResponseArrayData response = new ServerResponseArrayData();

                // A non-array body makes the parser throw, which the catch below turns into an
                // execution error.
                response.addAll(JsonConverter.parseServerResponseContainingArray(serverResponse,
                        serverResponseClass));

                return response;
            } catch (final Exception e) {
                requestException = e;
                e.printStackTrace();
            }
        }

        // Reached only when params is null or an exception was caught.
        return null;
    }

    @Override
    protected void onPostExecute(ServerResponseArrayData result) {
        super.onPostExecute(result);

        if (requestException != null) {
            // Unlike the single-response task, UnknownHostException is not treated as a connection
            // error here and is reported as an execution error.
            if (requestException instanceof HttpHostConnectException) {
                onBusinessOperationListener.onConnectionError(operationId, "Connection error");
            } else {
                onBusinessOperationListener.onBusinessOperationExecutionError(operationId, serverResponse);
            }
        } else if (result != null) {
            onBusinessOperationListener.onBusinessOperationForArrayExecutionSuccess(operationId, result);
        }
    }
}
