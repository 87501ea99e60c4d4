/*
 * Receives the profile as a LoginResponse on success, or an error message on failure.
 */
package com.meltaza.homekeeprproapp.datasource.listeners;

import com.meltaza.homekeeprproapp.datamodels.response.LoginResponse;

public interface OnGetProfileReceivedListener {
    void onGetProfileSuccess(LoginResponse response);
    void onGetProfileError(String message);
}
