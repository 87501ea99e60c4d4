/*
 * Receives the fetched list of State entities, or an error message string on failure.
 */
package com.meltaza.homekeeprproapp.datasource.listeners;

import com.meltaza.homekeeprproapp.datamodels.entities.State;

import java.util.List;

public interface OnStatesGotListener {
    void onStatesGotSuccess(List<State> states);
    void onStatesGotError(String errorMessage);
}
