/*
 * Receives a Location when adding one succeeds, or an error message string when it fails.
 */
package com.meltaza.homekeeprproapp.datasource.listeners;

import com.meltaza.homekeeprproapp.datamodels.entities.Location;

public interface OnAddNewLocationListener {
    void onAddNewLocationSuccess(Location location);
    void onAddNewLocationError(String errorMessage);
}
