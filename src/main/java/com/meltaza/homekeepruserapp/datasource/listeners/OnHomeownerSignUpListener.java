/*
 * Callbacks for homeowner sign-up; success passes the login response with a Context, failure a
 * message.
 */
package com.meltaza.homekeepruserapp.datasource.listeners;

import android.content.Context;

import com.meltaza.homekeepruserapp.datamodels.response.LoginResponse;

public interface OnHomeownerSignUpListener {
    void onHomeownerSignUpSuccess(LoginResponse loginResponse, Context context);

    void onHomeownerSignUpError(String errorMsg);
}
