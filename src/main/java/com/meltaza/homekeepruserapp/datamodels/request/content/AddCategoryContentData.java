/*
 * Wraps an ApplianceCategory and an image path as request content, turning the category into a
 * single JSON string under "category" and returning the image path unchanged through
 * getUploadImagePath.
 */
package com.meltaza.homekeepruserapp.datamodels.request.content;

import com.google.gson.Gson;
import com.meltaza.homekeepruserapp.datamodels.base.ServerRequestContentData;
import com.meltaza.homekeepruserapp.datamodels.entities.ApplianceCategory;

import java.util.HashMap;

public class AddCategoryContentData extends ServerRequestContentData {

	private final ApplianceCategory applianceCategory;
	/**
	 * Stored as given and never checked; if null is passed in, getUploadImagePath returns null.
	 */
	private String imagePath;

	public AddCategoryContentData(String imagePath,
			ApplianceCategory applianceCategory) {
		this.imagePath = imagePath;
		this.applianceCategory = applianceCategory;
	}

	@Override
	public HashMap<String, String> getContentNameValuePairs() {
		HashMap<String, String> contentValuesPairs = new HashMap<String, String>();

		// Convert appliance category object to json string, and insert it
		contentValuesPairs.put("category", new Gson().toJson(applianceCategory));

		return contentValuesPairs;
	}

	@Override
	public String getUploadImagePath() {
		return imagePath;
	}
}
