/*
 * Receives the list of Location entities fetched for an agent, or an error message.
 */
package com.meltaza.homekeeprproapp.datasource.listeners;

import com.meltaza.homekeeprproapp.datamodels.entities.Location;

import java.util.List;

public interface OnGetAgentLocationsListener {
    void onGetAgentLocationsSuccess(List<Location> locations);
    void onGetAgentLocationsError(String message);
}
