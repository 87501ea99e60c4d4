/*
 * Callback pair for adding a user property: success delivers the server response, error a message.
 */
package com.meltaza.homekeepruserapp.datasource.listeners;

import com.meltaza.homekeepruserapp.datamodels.response.AddUserPropertyResponse;

public interface OnAddUserPropertyListener {
    void onAddUserPropertySuccess(AddUserPropertyResponse userProperty);

    void onAddUserPropertyError(String errorMsg);
}
