/*
 * Declares the same two methods as OnGetUserPropertyDetails, so one implementation of the pair
 * satisfies both.
 */
package com.meltaza.homekeepruserapp.datasource.listeners;

import com.meltaza.homekeepruserapp.datamodels.response.UserPropertyResponse;

public interface OnGetUserPropertyDetailsListener {

    void onGetUserPropertySuccess(UserPropertyResponse userProperty);

    void onGetUserPropertyError(String errorMsg);
}
