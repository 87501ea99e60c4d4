/*
 * Callbacks for uploading a property image: the upload response data on success, a message on
 * failure.
 */
package com.meltaza.homekeepruserapp.datasource.listeners;

import com.meltaza.homekeepruserapp.datamodels.response.UploadImageResponseData;

public interface OnPropertyImageUploadListener {
    void onPropertyImageUploadSuccess(UploadImageResponseData uploadImageResponse);

    void onPropertyImageUploadError(String errorMsg);
}
