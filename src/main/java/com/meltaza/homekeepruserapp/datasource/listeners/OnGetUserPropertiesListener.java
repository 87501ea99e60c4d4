/*
 * Callbacks for loading a user's properties, giving a list of property responses or an error
 * message.
 */
package com.meltaza.homekeepruserapp.datasource.listeners;

import com.meltaza.homekeepruserapp.datamodels.response.UserPropertyResponse;

import java.util.List;

public interface OnGetUserPropertiesListener {
    void onGetUserPropertiesSuccess(List<UserPropertyResponse> userProperties);

    void onGetUserPropertiesError(String errorMsg);
}
