/*
 * Callbacks for fetching user details: the user details response or an error message.
 */
package com.meltaza.homekeepruserapp.datasource.listeners;

import com.meltaza.homekeepruserapp.datamodels.response.UserDetailsResponse;

public interface OnUserDetailsReceivedListener {
    public void onGetUserDetailsSuccess(UserDetailsResponse userData);

    public void onGetUserDetailsError(String errorMsg);
}
