/*
 * Callbacks for agent sign-up: success receives the login response plus a Context, failure only a
 * message.
 */
package com.meltaza.homekeepruserapp.datasource.listeners;

import android.content.Context;

import com.meltaza.homekeepruserapp.datamodels.response.LoginResponse;

public interface OnAgentSignUpListener {
    void onAgentSignUpSuccess(LoginResponse loginResponse, Context context);

    void onAgentSignUpError(String errorMsg);
}
