/*
 * Receives the LoginResponse of a LinkedIn registration together with a Context, or an error
 * message on failure.
 */
package com.meltaza.homekeeprproapp.datasource.listeners;

import android.content.Context;

import com.meltaza.homekeeprproapp.datamodels.response.LoginResponse;

public interface LinkedInRegistrationListener {
    void onLinkedInRegistrationSuccess(LoginResponse response, Context context);
    void onLinkedInRegistrationError(String message);
}
