/*
 * Pairs a request's URL data and HTTP method with optional body content; all three are set only at
 * construction and read back through getters.
 */
package com.meltaza.homekeeprproapp.datamodels.base;

import com.meltaza.homekeeprproapp.datasource.web.ServerConnector;

/**
 * Base class for server request data
 * */
public class ServerRequestData {

	private ServerRequestUrlData serverRequestUrlData;
	private ServerRequestContentData serverRequestContentData;
	private ServerConnector.HttpRequestType requestType;

	public ServerRequestData(ServerRequestUrlData serverRequestUrlData, ServerConnector.HttpRequestType requestType) {
		this.serverRequestUrlData = serverRequestUrlData;
		this.requestType = requestType;
	}

	/**
	 * Delegates to the two-argument constructor, then adds the content. Requests built with the
	 * other constructor leave content null, so callers of getServerRequestContentData must handle
	 * null.
	 */
	public ServerRequestData(ServerRequestUrlData serverRequestUrlData,
			ServerRequestContentData serverRequestContentData, ServerConnector.HttpRequestType requestType) {

		this(serverRequestUrlData, requestType);
		this.serverRequestContentData = serverRequestContentData;
	}

	/* GETTERS */

	public ServerRequestUrlData getServerRequestUrlData() {
		return serverRequestUrlData;
	}

	public ServerRequestContentData getServerRequestContentData() {
		return serverRequestContentData;
	}

	public ServerConnector.HttpRequestType getRequestType() {
		return requestType;
	}

}
