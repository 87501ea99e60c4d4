package com.meltaza.homekeeprproapp.listeners;

import com.meltaza.homekeeprproapp.datamodels.entities.Client;

/**
 * Function of this ListenerInterface is to provide functionality to append / remove clients when selecting or deselecting a client
 */
public interface OnClientSelectionListener {

	/**
	 * 
	 * Called when a client is selected
	 * 
	 * @param client
	 */
	public void onClientSelected(Client client);
	/**
	 * 
	 * Called when a client is deselected
	 * 
	 * @param client
	 */
	public void onClientDeselected(Client client);
}
