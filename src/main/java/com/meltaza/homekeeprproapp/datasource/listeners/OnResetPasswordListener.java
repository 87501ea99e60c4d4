/*
 * Receives an AddEntityResponse after a password reset request, or an error message on failure.
 */
package com.meltaza.homekeeprproapp.datasource.listeners;

import com.meltaza.homekeeprproapp.datamodels.response.AddEntityResponse;

public interface OnResetPasswordListener {
    void onResetPasswordSuccess(AddEntityResponse response);
    void onResetPasswordError(String message);
}
