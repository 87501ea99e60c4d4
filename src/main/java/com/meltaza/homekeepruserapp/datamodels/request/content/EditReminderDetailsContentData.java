/*
 * Packs a reminder's vendor id, due date, frequency and completion flag into form fields for
 * editing reminder details.
 */
package com.meltaza.homekeepruserapp.datamodels.request.content;

import com.meltaza.homekeepruserapp.datamodels.base.ServerRequestContentData;

import java.util.HashMap;

public class EditReminderDetailsContentData extends ServerRequestContentData {

	private static final String DUE_DATE_KEY = "due";
	private static final String FREQUENCY_KEY = "frequency";
	private static final String VENDOR_ID_KEY = "vendor_id";
	private static final String COMPLETED_KEY = "completed";

	/**
	 * All four values are strings kept exactly as passed; this class does no parsing or formatting
	 * of the date or the frequency.
	 */
	private String vendor_id, due, frequency, completed;

	public EditReminderDetailsContentData(String vendor_id, String due,
			String frequency, String completed) {
		this.vendor_id = vendor_id;
		this.due = due;
		this.frequency = frequency;
		this.completed = completed;

	}

	// For editing reminder details
	@Override
	public HashMap<String, String> getContentNameValuePairs() {

		HashMap<String, String> contentValuesPairs = new HashMap<String, String>();

		// Each of the four keys is always present in the map, and null values are kept rather than
		// skipped.
		contentValuesPairs.put(VENDOR_ID_KEY, vendor_id);
		contentValuesPairs.put(DUE_DATE_KEY, due);
		contentValuesPairs.put(FREQUENCY_KEY, frequency);
		contentValuesPairs.put(COMPLETED_KEY, completed);

		return contentValuesPairs;
	}

	@Override
	public String getUploadImagePath() {
		return null;
	}

}
