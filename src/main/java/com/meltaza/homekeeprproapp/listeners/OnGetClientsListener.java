package com.meltaza.homekeeprproapp.listeners;

import com.meltaza.homekeeprproapp.datamodels.response.GetClientsResponse;

/**
 * 
 * Function of this ListenerInterface is to provide functionality to pass clients response and process errors occuring during process
 *
 */
public interface OnGetClientsListener {

	public void onGetClientsSuccess(GetClientsResponse getClientsResponse);

	public void onGetClientsError(String errorMessage);
	
}
