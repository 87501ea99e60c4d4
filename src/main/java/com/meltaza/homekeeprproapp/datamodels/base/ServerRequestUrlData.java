/*
 * Base for request URLs: subclasses supply the request name and an optional path parameter, and
 * generateRequestUrl joins them onto the web service base URL with slashes.
 */
package com.meltaza.homekeeprproapp.datamodels.base;

import com.meltaza.homekeeprproapp.utils.ApplicationDataManager;

/**
 * Base class for server request url data
 * */
public abstract class ServerRequestUrlData {

	private static final String URL_DELIMITER = "/";

	private String webServiceBaseUrl;
	private String requestName;

	public ServerRequestUrlData(String requestName) {
		this.requestName = requestName;
		// The base URL is read once here, so a later change in ApplicationDataManager does not
		// affect an instance already built.
		this.webServiceBaseUrl = ApplicationDataManager.getInstance().getWebServiceUrl();
	}

	public String generateRequestUrl() {
		StringBuilder stringBuilder = new StringBuilder(webServiceBaseUrl);
		stringBuilder.append(URL_DELIMITER);
		stringBuilder.append(requestName);

		String urlRequestParameter = getUrlRequestParameter();

		// Only null skips the parameter: base B, name vendors and parameter 42 give B/vendors/42;
		// null gives B/vendors; an empty string gives B/vendors/.
		if (urlRequestParameter != null) {
			stringBuilder.append(URL_DELIMITER);
			stringBuilder.append(urlRequestParameter);
		}

		return stringBuilder.toString();
	}

	/**
	 * @return server request parameter data
	 * */
	public abstract String getUrlRequestParameter();
}
