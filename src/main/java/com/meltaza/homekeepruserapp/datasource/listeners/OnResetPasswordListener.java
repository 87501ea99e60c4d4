/*
 * Callbacks for a password reset request: the reset response on success, an error message
 * otherwise.
 */
package com.meltaza.homekeepruserapp.datasource.listeners;

import com.meltaza.homekeepruserapp.datamodels.response.ResetPasswordResponse;

public interface OnResetPasswordListener {
    public void onResetPasswordSuccess(ResetPasswordResponse restPasswordResponse);

    public void onResetPasswordError(String errorMsg);
}
