/*
 * Receives the LoginResponse together with a Context on a successful login, or an error message on
 * failure.
 */
package com.meltaza.homekeeprproapp.datasource.listeners;

import android.content.Context;

import com.meltaza.homekeeprproapp.datamodels.response.LoginResponse;

public interface OnLoginListener {
    void onLoginSuccess(LoginResponse loginResponse, Context context);
    void onLoginError(String message);
}
