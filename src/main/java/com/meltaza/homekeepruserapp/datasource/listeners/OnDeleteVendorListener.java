/*
 * Callbacks for vendor deletion: success passes the server response, error a message.
 */
package com.meltaza.homekeepruserapp.datasource.listeners;

import com.meltaza.homekeepruserapp.datamodels.base.ServerResponseData;

public interface OnDeleteVendorListener {
    void onDeleteVendorSuccess(ServerResponseData serverResponse);

    void onDeleteVendorError(String errorMsg);
}
