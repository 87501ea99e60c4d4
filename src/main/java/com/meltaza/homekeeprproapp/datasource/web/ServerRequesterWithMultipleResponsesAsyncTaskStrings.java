/*
 * Requests a JSON array of strings and passes the resulting list to a GetListOfStringsListener. It
 * follows the array task's flow: POST when request content exists and GET otherwise, the stored
 * session id, and exceptions kept in fields for onPostExecute. It has no response class or
 * operation id, because every element is read as a String and the listener calls carry no id.
 */
package com.meltaza.homekeeprproapp.datasource.web;

import android.content.Context;
import android.os.AsyncTask;

import com.meltaza.homekeeprproapp.datamodels.base.ServerRequestContentData;
import com.meltaza.homekeeprproapp.datamodels.base.ServerRequestData;
import com.meltaza.homekeeprproapp.datamodels.base.ServerRequestUrlData;
import com.meltaza.homekeeprproapp.datasource.listeners.GetListOfStringsListener;
import com.meltaza.homekeeprproapp.utils.ApplicationDataManager;

import java.util.HashMap;
import java.util.List;

import org.apache.http.conn.HttpHostConnectException;

public class ServerRequesterWithMultipleResponsesAsyncTaskStrings<I extends ServerRequestData> extends AsyncTask<I, Integer, List<String>> {
    private GetListOfStringsListener onBusinessOperationListener;

    private Context context;
    private Exception requestException;
    /**
     * Holds the raw body once the request returns, so a parse failure can report it; it is null if
     * the request threw.
     */
    private String serverResponse;

    public ServerRequesterWithMultipleResponsesAsyncTaskStrings(Context context, GetListOfStringsListener onBusinessOperationListener) {
        this.onBusinessOperationListener = onBusinessOperationListener;
        this.context = context;
    }

    @Override
    protected List<String> doInBackground(I... params) {
        if (params != null) {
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

                // Each array element is converted with String.class, e.g. the body ["a","b"]
                // yields a two-item list; a non-array body throws and is caught below.
                return JsonConverter.parseServerResponseContainingArrayNoBound(serverResponse,
                        String.class);
            } catch (final Exception e) {
                requestException = e;
                e.printStackTrace();
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(List<String> result) {
        super.onPostExecute(result);

        if (requestException != null) {
            if (requestException instanceof HttpHostConnectException) {
                // Both error paths use the same callback and differ only in the message: the fixed
                // text for a refused host connection, otherwise the stored body, which may be
                // null.
                onBusinessOperationListener.onGetListOfStringsError("Connection error");
            } else {
                onBusinessOperationListener.onGetListOfStringsError(serverResponse);
            }
        } else if (result != null) {
            onBusinessOperationListener.onGetListOfStringsSucces(result);
        }
    }
}
