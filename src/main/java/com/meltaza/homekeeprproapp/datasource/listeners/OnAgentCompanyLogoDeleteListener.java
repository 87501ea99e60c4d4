/*
 * Reports the outcome of a logo deletion as a plain string for both success and error.
 */
package com.meltaza.homekeeprproapp.datasource.listeners;

public interface OnAgentCompanyLogoDeleteListener {
    void onAgentCompanyLogoDeleteSuccess(String message);
    void onAgentCompanyLogoDeleteError(String errorMessage);
}
