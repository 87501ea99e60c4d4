/*
 * Receives the raw response string of a logo upload, or an error message.
 */
package com.meltaza.homekeeprproapp.datasource.listeners;

public interface OnAgentCompanyLogoUploadListener {
    void onAgentCompanyLogoUploadSuccess(String responseString);
    void onAgentCompanyLogoUploadError(String errorMessage);
}
