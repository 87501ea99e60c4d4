/*
 * Receives the list of Subscription entities fetched for an agent, or an error message string on
 * failure.
 */
package com.meltaza.homekeeprproapp.datasource.listeners;

import com.meltaza.homekeeprproapp.datamodels.entities.Subscription;

import java.util.List;

public interface OnGetAgentSubcriptionsListener {
    void onGetAgentSubcriptionsSuccess(List<Subscription> subscriptions);
    void onGetAgentSubscriptionsError(String message);
}
