package com.meltaza.homekeeprproapp.listeners;

import com.meltaza.homekeeprproapp.datamodels.entities.Subscription;

/**
 * 
 * Function of this ListenerInterface is to provide functionality to handle a canceled Subscription
 *
 */
public interface OnSubscriptionCanceledListener {
	/**
	 * 
	 * Called when a subscription is canceled
	 * 
	 * @param subscription
	 */
	public void onSubscriptionCanceled(Subscription subscription);
}
