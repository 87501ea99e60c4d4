/*
 * Receives the raw response string of a picture upload, or an error message.
 */
package com.meltaza.homekeeprproapp.datasource.listeners;

public interface OnAgentPictureUploadListener {
    void onAgentPictureUploadSuccess(String responseString);
    void onAgentPictureUploadError(String errorMessage);
}
