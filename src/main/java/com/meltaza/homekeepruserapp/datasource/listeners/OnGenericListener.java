/*
 * General success and failure callback pair carrying a server response or an error message.
 */
package com.meltaza.homekeepruserapp.datasource.listeners;

import com.meltaza.homekeepruserapp.datamodels.base.ServerResponseData;

public interface OnGenericListener {

    public void onSuccess(ServerResponseData aServerResponseData);

    public void onFail(String aErrorMsg);

}
