package com.meltaza.homekeeprproapp.listeners;

import com.meltaza.homekeeprproapp.datamodels.entities.Subscription;

/**
 * Function of this ListenerInterface is to provide functionality to handle selecting or unselecting a subscription
 */
public interface OnSubscriptionSelectionListener {
	/**
	 * Called when a subscription is selected
	 * 
	 * @param subscription
	 */
	public void onSubscriptionSelected(Subscription subscription);
	/**
	 * 
	 * Called when a subscription is unselected
	 * 
	 * @param subscription
	 */
	public void onSubscriptionUnselected(Subscription subscription);
}
