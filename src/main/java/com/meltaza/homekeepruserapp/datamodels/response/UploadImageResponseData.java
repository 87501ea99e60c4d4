/*
 * Exposes the upload reply's response string through getUploadResponse, whose name differs from
 * the JSON key response it is read from.
 */
package com.meltaza.homekeepruserapp.datamodels.response;

import com.meltaza.homekeepruserapp.datamodels.base.ServerResponseData;

/**
 * Response of the image upload API
 */
public class UploadImageResponseData extends ServerResponseData {

    private String response;

    public String getUploadResponse() {
        return response;
    }
}
