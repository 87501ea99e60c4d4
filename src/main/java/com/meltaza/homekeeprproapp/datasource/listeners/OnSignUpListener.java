/*
 * Receives a RegisterAccountResponse together with a Context on a successful sign-up, or an error
 * message on failure.
 */
package com.meltaza.homekeeprproapp.datasource.listeners;

import android.content.Context;

import com.meltaza.homekeeprproapp.datamodels.response.RegisterAccountResponse;

public interface OnSignUpListener {
    void onSignUpSuccess(RegisterAccountResponse signUpResponse, Context context);
    void onSignUpError(String message);
}
