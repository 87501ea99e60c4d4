/*
 * Abstract operation listener that turns error callbacks into app-wide broadcasts through the
 * context given at construction. Every error callback here sends
 * ACTION_BUSINESS_OPERATION_FINISHED, and a connection error also sends ACTION_CONNECTION_ERROR
 * right after it. The operation id and message are not passed on.
 */
package com.meltaza.homekeeprproapp.bussinessobject;

import android.content.Context;
import android.content.Intent;

import com.meltaza.homekeeprproapp.datasource.listeners.OnBusinessOperationListener;

public abstract class BusinessObject implements OnBusinessOperationListener {

	private Context context;

	public BusinessObject(Context context) {
		this.context = context;
	}

	@Override
	public void onServerError(int ID_OPERATION, String serverErrorMessage) {
		context.sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
	}

	@Override
	public void onConnectionError(int ID_OPERATION, String connectionErrorMessage) {
		context.sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
		context.sendBroadcast(new Intent("ACTION_CONNECTION_ERROR"));
	}

	@Override
	public void onBusinessOperationExecutionError(int ID_OPERATION, String businessOperationExecutionErrorMessage) {
		context.sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
	}

}
