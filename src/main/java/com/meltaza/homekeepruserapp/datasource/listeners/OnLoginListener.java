/*
 * Callbacks for login: the login response plus a Context on success, an error message otherwise.
 */
package com.meltaza.homekeepruserapp.datasource.listeners;

import android.content.Context;

import com.meltaza.homekeepruserapp.datamodels.response.LoginResponse;

public interface OnLoginListener {
    void onLoginSuccess(LoginResponse loginResponseData, Context context);

    void onLoginError(String errorMsg);
}
