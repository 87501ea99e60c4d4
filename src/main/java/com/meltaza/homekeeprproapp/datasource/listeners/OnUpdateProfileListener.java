/*
 * Receives an EditProfileResponse with a Context when a profile update succeeds, or an error
 * message on failure.
 */
package com.meltaza.homekeeprproapp.datasource.listeners;

import android.content.Context;

import com.meltaza.homekeeprproapp.datamodels.response.EditProfileResponse;

public interface OnUpdateProfileListener {
    void onEditInfoSuccess(EditProfileResponse editProfileResponse, Context context);
    void onEditInfoError(String message);
}
