/*
 * Wraps an ApplianceAdd and an image path as request content: the whole appliance goes into the
 * form map as one JSON string under the key "appliance", while getUploadImagePath hands back the
 * image path separately.
 */
package com.meltaza.homekeepruserapp.datamodels.request.content;

import com.google.gson.Gson;
import com.meltaza.homekeepruserapp.datamodels.base.ServerRequestContentData;
import com.meltaza.homekeepruserapp.datamodels.entities.ApplianceAdd;

import java.util.HashMap;

public class AddApplianceContentData extends ServerRequestContentData {

	private final ApplianceAdd appliance;
	private String imagePath;

	public AddApplianceContentData(String imagePath,
			ApplianceAdd applianceAdd) {
		this.imagePath = imagePath;
		appliance = applianceAdd;
	}

	@Override
	public HashMap<String, String> getContentNameValuePairs() {
		// A new Gson instance is built on each call, and the map always holds exactly one entry.
		HashMap<String, String> contentValuesPairs = new HashMap<String, String>();

		// Convert appliance object to json string, and insert it
		contentValuesPairs.put("appliance", new Gson().toJson(appliance));

		return contentValuesPairs;
	}

	@Override
	public String getUploadImagePath() {
		return imagePath;
	}

}
