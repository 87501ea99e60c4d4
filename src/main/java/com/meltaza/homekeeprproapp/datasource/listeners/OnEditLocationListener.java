/*
 * Receives a Location after an edit succeeds, or an error message on failure.
 */
package com.meltaza.homekeeprproapp.datasource.listeners;

import com.meltaza.homekeeprproapp.datamodels.entities.Location;

public interface OnEditLocationListener {
    void onEditLocationSuccess(Location location);
    void onEditLocationError(String errorMessage);
}
