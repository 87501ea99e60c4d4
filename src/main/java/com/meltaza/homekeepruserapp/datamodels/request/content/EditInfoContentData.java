/*
 * Carries six user-profile fields for an edit-info request and returns them under fixed form keys;
 * no image goes with this request.
 */
package com.meltaza.homekeepruserapp.datamodels.request.content;

import com.meltaza.homekeepruserapp.datamodels.base.ServerRequestContentData;

import java.util.HashMap;

public class EditInfoContentData extends ServerRequestContentData {

	private static final String FIRST_NAME_KEY = "first_name";
	private static final String LAST_NAME_KEY = "last_name";
	private static final String EMAIL_KEY = "email";
	private static final String PASSWORD_KEY = "password";
	private static final String NOTIFY_PUSH_KEY = "notify_push";
	private static final String NOTIFY_EMAIL_KEY = "notify_email";

	/**
	 * All values are stored as given, including null; the notification flags are strings, so the
	 * caller decides how on and off are written.
	 */
	private String first_name, last_name, email, password;
	private String notify_push, notify_email;

	public EditInfoContentData(String first_name, String last_name,
			String email, String password, String notify_push,
			String notify_email) {

		this.first_name = first_name;
		this.last_name = last_name;
		this.email = email;
		this.password = password;
		this.notify_push = notify_push;
		this.notify_email = notify_email;

	}

	@Override
	public HashMap<String, String> getContentNameValuePairs() {

		HashMap<String, String> contentValuesPairs = new HashMap<String, String>();

		// Every key is written on each call even when its value is null, since HashMap accepts
		// null values; a null password is therefore present in the map with a null value rather
		// than left out.
		contentValuesPairs.put(FIRST_NAME_KEY, first_name);
		contentValuesPairs.put(LAST_NAME_KEY, last_name);
		contentValuesPairs.put(EMAIL_KEY, email);
		contentValuesPairs.put(PASSWORD_KEY, password);
		contentValuesPairs.put(NOTIFY_PUSH_KEY, notify_push);
		contentValuesPairs.put(NOTIFY_EMAIL_KEY, notify_email);
		return contentValuesPairs;
	}

	@Override
	public String getUploadImagePath() {
		return null;
	}

}
