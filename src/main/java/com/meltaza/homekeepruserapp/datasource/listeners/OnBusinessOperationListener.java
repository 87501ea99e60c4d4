/*
 * Callbacks for a numbered business operation. Each method carries the operation type, so one
 * listener can serve several operations and tell their results apart. There are separate paths for
 * single-object success, array success, business errors, connection errors and server errors.
 */
package com.meltaza.homekeepruserapp.datasource.listeners;

import com.meltaza.homekeepruserapp.datamodels.base.ServerResponseArrayData;
import com.meltaza.homekeepruserapp.datamodels.base.ServerResponseData;

public interface OnBusinessOperationListener {
    void onBusinessOperationExecutionSuccess(int operationType, ServerResponseData serverResponseData);

    void onBusinessOperationExecutionError(int operationType, String msg);

    void onConnectionError(int operationType, String msg);

    void onServerError(int operationType, String msg);

    void onBusinessOperationForArrayExecutionSuccess(int operationType, ServerResponseArrayData serverResponseArrayData);
}
