package com.meltaza.homekeepruserapp.datamodels.request.content;

import com.meltaza.homekeepruserapp.datamodels.base.ServerRequestContentData;

import java.util.HashMap;

/**
 * Sends only the user id under "user_id". A null id still yields the key, with a null value.
 */
public class UserDownloadedAppContentData extends ServerRequestContentData {

	/* User id for user downloaded app */
	private static final String USER_ID_KEY = "user_id";

	private String userId;

	public UserDownloadedAppContentData(String userId) {

		this.userId = userId;

	}

	@Override
	public HashMap<String, String> getContentNameValuePairs() {

		HashMap<String, String> contentValuePairs = new HashMap<String, String>();

		// For notifying that user has downloaded app
		contentValuePairs.put(USER_ID_KEY, userId);

		return contentValuePairs;
	}

	/*
	 * File path for uploading image to server
	 */
	@Override
	public String getUploadImagePath() {

		return null;
	}

}
