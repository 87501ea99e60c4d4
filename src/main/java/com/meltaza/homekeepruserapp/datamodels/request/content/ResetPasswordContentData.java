/*
 * Wraps one email address as the single form field of a password reset request; no image path is
 * supplied.
 */
package com.meltaza.homekeepruserapp.datamodels.request.content;

import com.meltaza.homekeepruserapp.datamodels.base.ServerRequestContentData;

import java.util.HashMap;

public class ResetPasswordContentData extends ServerRequestContentData {

	private static final String EMAIL_KEY = "email";
	private String email;

	public ResetPasswordContentData(String email) {
		this.email = email;
	}

	@Override
	public HashMap<String, String> getContentNameValuePairs() {

		// The map always holds exactly the email key, with a null value if null was passed in.
		HashMap<String, String> contentValuePairs = new HashMap<String, String>();

		// For asking password reset mail
		contentValuePairs.put(EMAIL_KEY, email);

		return contentValuePairs;
	}

	@Override
	public String getUploadImagePath() {
		return null;
	}
}
