/*
 * Receives the raw response string of a picture deletion, or an error message.
 */
package com.meltaza.homekeeprproapp.datasource.listeners;

public interface OnAgentPictureDeleteListener {
    void onAgentPictureDeleteSuccess(String responseString);
    void onAgentPictureDeleteError(String errorMessage);
}
