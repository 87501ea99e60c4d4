/*
 * Wraps a ReceiptAdd and an image path as request content: the receipt becomes one JSON string
 * under "receipt", and getUploadImagePath returns the image path as given.
 */
package com.meltaza.homekeepruserapp.datamodels.request.content;

import com.google.gson.Gson;
import com.meltaza.homekeepruserapp.datamodels.base.ServerRequestContentData;
import com.meltaza.homekeepruserapp.datamodels.entities.ReceiptAdd;

import java.util.HashMap;

public class AddReceiptContentData extends ServerRequestContentData {

	private final ReceiptAdd receiptAdd;
	private String imagePath;

	public AddReceiptContentData(String imagePath, ReceiptAdd receiptAdd) {
		this.imagePath = imagePath;
		this.receiptAdd = receiptAdd;
	}

	@Override
	public HashMap<String, String> getContentNameValuePairs() {
		// A fresh map is built on each call, so a caller can modify it without affecting later
		// calls.
		HashMap<String, String> contentValuesPairs = new HashMap<String, String>();

		// Convert receipt object to json string, and insert it
		contentValuesPairs.put("receipt", new Gson().toJson(receiptAdd));

		return contentValuesPairs;
	}

	@Override
	public String getUploadImagePath() {
		return imagePath;
	}

}
