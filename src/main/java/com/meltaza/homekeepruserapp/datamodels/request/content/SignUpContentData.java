/*
 * Collects the six sign-up values (first and last name, email, password, device token and device
 * info) and returns them as form fields under fixed keys; this request carries no image.
 */
package com.meltaza.homekeepruserapp.datamodels.request.content;

import com.meltaza.homekeepruserapp.datamodels.base.ServerRequestContentData;

import java.util.HashMap;

public class SignUpContentData extends ServerRequestContentData {

	private static final String FIRST_NAME_KEY = "first_name";
	private static final String LAST_NAME_KEY = "last_name";
	private static final String EMAIL_KEY = "email";
	private static final String PASSWORD_KEY = "password";
	private static final String DEVICE_TOKEN_KEY = "device_token";
	private static final String DEVICE_INFO_KEY = "device_info";

	private String first_name, last_name, email, password;
	private String device_token, device_info;

	/**
	 * Values are stored unchanged and unchecked; LoginContentData uses the same device_token and
	 * device_info keys.
	 */
	public SignUpContentData(String first_name, String last_name, String email,
			String password, String device_token, String device_info) {

		this.first_name = first_name;
		this.last_name = last_name;
		this.email = email;
		this.password = password;
		this.device_token = device_token;
		this.device_info = device_info;
	}

	@Override
	public HashMap<String, String> getContentNameValuePairs() {

		// Each call builds a new map with all six keys and keeps null values instead of dropping
		// them.
		HashMap<String, String> nameValuePairs = new HashMap<String, String>();
		nameValuePairs.put(FIRST_NAME_KEY, first_name);
		nameValuePairs.put(LAST_NAME_KEY, last_name);
		nameValuePairs.put(EMAIL_KEY, email);
		nameValuePairs.put(PASSWORD_KEY, password);
		nameValuePairs.put(DEVICE_TOKEN_KEY, device_token);
		nameValuePairs.put(DEVICE_INFO_KEY, device_info);

		return nameValuePairs;
	}

	/*
	 * File path for uploading image to server
	 */
	@Override
	public String getUploadImagePath() {

		// Always null, so no file path is offered for upload.
		return null;
	}

}
