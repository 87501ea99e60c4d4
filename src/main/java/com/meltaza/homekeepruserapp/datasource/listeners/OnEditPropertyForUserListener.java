/*
 * Callbacks for editing a user's property: success returns a property response, error its message.
 */
package com.meltaza.homekeepruserapp.datasource.listeners;

import com.meltaza.homekeepruserapp.datamodels.response.UserPropertyResponse;

public interface OnEditPropertyForUserListener {

    void onEditUserPropertySuccess(UserPropertyResponse userPropertyResponse);

    void onEditUserPropertyError(String errorMsg);
}
