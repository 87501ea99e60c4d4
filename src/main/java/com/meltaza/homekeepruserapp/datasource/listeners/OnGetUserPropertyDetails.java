/*
 * Callbacks for one user property's details: the property response on success, a message on error.
 */
package com.meltaza.homekeepruserapp.datasource.listeners;

import com.meltaza.homekeepruserapp.datamodels.response.UserPropertyResponse;

public interface OnGetUserPropertyDetails {

    void onGetUserPropertySuccess(UserPropertyResponse userProperty);

    void onGetUserPropertyError(String errorMsg);
}
