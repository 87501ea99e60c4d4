/*
 * Holds login credentials plus a device token and device info, and returns them as four form
 * fields under fixed keys.
 */
package com.meltaza.homekeepruserapp.datamodels.request.content;

import com.meltaza.homekeepruserapp.datamodels.base.ServerRequestContentData;

import java.util.HashMap;

public class LoginContentData extends ServerRequestContentData {

	private static final String EMAIL_KEY = "email";
	private static final String PASSWORD_KEY = "password";
	private static final String DEVICE_TOKEN_KEY = "device_token";
	private static final String DEVICE_INFO_KEY = "device_info";

	private String email, password;
	private String device_token, device_info;

	/**
	 * No argument is checked, so null or empty values pass straight into the map.
	 */
	public LoginContentData(String email, String password, String device_token,
			String device_info) {
		this.email = email;
		this.password = password;
		this.device_token = device_token;
		this.device_info = device_info;
	}

	@Override
	public HashMap<String, String> getContentNameValuePairs() {
		// A new map is built on each call, and all four keys are always present even when a value
		// is null.
		HashMap<String, String> contentValuePairs = new HashMap<String, String>();
		contentValuePairs.put(EMAIL_KEY, email);
		contentValuePairs.put(PASSWORD_KEY, password);
		contentValuePairs.put(DEVICE_TOKEN_KEY, device_token);
		contentValuePairs.put(DEVICE_INFO_KEY, device_info);

		return contentValuePairs;
	}

	@Override
	public String getUploadImagePath() {
		return null;
	}
}
