/*
 * Base for business objects that turn operation failures into broadcasts sent through the stored
 * Context; each error callback ignores its operation id and message.
 */
package com.meltaza.homekeepruserapp.businessobjects;

import android.content.Context;
import android.content.Intent;

import com.meltaza.homekeepruserapp.datasource.listeners.OnBusinessOperationListener;

public abstract class BusinessObject implements OnBusinessOperationListener
{
    private Context context;
    public BusinessObject(Context context)
    {
        this.context = context;
    }
    @Override
    public void onServerError(int operationId, String errorMessage) {
        context.sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
    }

    @Override
    public void onConnectionError(int operationId, String errorMessage) {
        // Connection failures send the usual finished broadcast first, then a separate
        // ACTION_CONNECTION_ERROR so receivers can react to connection problems specifically.
        context.sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
        context.sendBroadcast(new Intent("ACTION_CONNECTION_ERROR"));
    }

    @Override
    public void onBusinessOperationExecutionError(int operationId, String errorMessage) {
        context.sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
    }
}
