package com.meltaza.homekeepruserapp.datamodels.base;

import com.meltaza.homekeeprproapp.datasource.web.ServerConnector;

/**
 * Bundles the url, optional body and HTTP method of one web service request; the fields are set
 * only in the constructors.
 */
public class ServerRequestData {

    private ServerRequestUrlData serverRequestUrlData;
    private ServerRequestContentData serverRequestContentData;
    private ServerConnector.HttpRequestType requestType;

    /**
     * Creates a new instance of the server request data without content data.
     *
     * @param serverRequestUrlData The server request url data
     * @param requestType The type of the request: POST, PUT, GET, DELETE
     */
    public ServerRequestData(ServerRequestUrlData serverRequestUrlData, ServerConnector.HttpRequestType requestType) {
        this.serverRequestUrlData = serverRequestUrlData;
        this.requestType = requestType;
    }

    /**
     * Creates a new instance of the server request data with content data.
     *
     * @param serverRequestUrlData The server request url data
     * @param serverRequestContentData The server request content data
     * @param requestType The type of the request: POST, PUT, GET, DELETE
     *
     */
    public ServerRequestData(ServerRequestUrlData serverRequestUrlData, ServerRequestContentData serverRequestContentData, ServerConnector.HttpRequestType requestType) {
        // Chains to the two-argument constructor so that url and method are assigned the same way
        // in both constructors.
        this(serverRequestUrlData, requestType);
        this.serverRequestContentData = serverRequestContentData;
    }

    public ServerRequestUrlData getServerRequestUrlData() {
        return serverRequestUrlData;
    }

    /**
     * Null when the object was built with the constructor that takes no content data.
     */
    public ServerRequestContentData getServerRequestContentData() {
        return serverRequestContentData;
    }

    public ServerConnector.HttpRequestType getRequestType() {
        return requestType;
    }
}
