/*
 * Carries only an image path for a property image upload; it supplies no form fields, so
 * getContentNameValuePairs returns null instead of an empty map.
 */
package com.meltaza.homekeepruserapp.datamodels.request.content;

import com.meltaza.homekeepruserapp.datamodels.base.ServerRequestContentData;

import java.util.HashMap;

public class PropertyImageUploadContentData extends ServerRequestContentData {

	private String imagePath;

	public PropertyImageUploadContentData(String imagePath) {

		this.imagePath = imagePath;

	}

	@Override
	public HashMap<String, String> getContentNameValuePairs() {

		return null;
	}

	/*
	 * File path for uploading image to server
	 */
	@Override
	public String getUploadImagePath() {

		return imagePath;
	}

}
