package com.meltaza.homekeeprproapp.datamodels.base;

import com.meltaza.homekeeprproapp.datasource.web.ServerConnector;

import java.util.HashMap;

/**
 * Base abstract class for content data for server request
 * */
public abstract class ServerRequestContentData {

	/**
	 * @return server request content data in name value pairs
	 * */
	public abstract HashMap<String, String> getContentNameValuePairs();

	/**
	 * Paired with getUploadImageType(), which names the kind of image found at this path.
	 */
	public abstract String getUploadImagePath();

	/**
	 * @return type of the image posted
	 * */
	public abstract ServerConnector.PostImageType getUploadImageType();
}
