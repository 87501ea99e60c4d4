/*
 * Receives the fetched list of Association entities, or an error message string on failure.
 */
package com.meltaza.homekeeprproapp.datasource.listeners;

import com.meltaza.homekeeprproapp.datamodels.entities.Association;

import java.util.List;

public interface OnAssociationsGotListener {
    void onAssociationsGotSuccess(List<Association> associations);
    void onAssociationsGotError(String message);
}
