/*
 * Reports the outcome of a business operation, and each callback carries the operation's int id so
 * that one implementer can handle several operations and tell them apart.
 */
package com.meltaza.homekeeprproapp.datasource.listeners;

import com.meltaza.homekeeprproapp.datamodels.base.ServerResponseArrayData;
import com.meltaza.homekeeprproapp.datamodels.base.ServerResponseData;

public interface OnBusinessOperationListener {
    void onBusinessOperationExecutionSuccess(int businessOperationId, ServerResponseData response);
    /**
     * Takes the place of the single-object success callback when the response data is an array.
     */
    void onBusinessOperationForArrayExecutionSuccess(int businessOperationId, ServerResponseArrayData response);
    void onServerError(int businessOperationId, String message);
    void onConnectionError(int businessOperationId, String message);
    void onBusinessOperationExecutionError(int businessOperationId,  String message);
}
