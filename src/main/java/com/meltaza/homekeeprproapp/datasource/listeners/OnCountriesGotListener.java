/*
 * Receives the fetched list of Country entities, or an error message on failure.
 */
package com.meltaza.homekeeprproapp.datasource.listeners;

import com.meltaza.homekeeprproapp.datamodels.entities.Country;

import java.util.List;

public interface OnCountriesGotListener {
    void onCountriesGotSuccess(List<Country> countries);
    void onCountriesGotError(String message);
}
