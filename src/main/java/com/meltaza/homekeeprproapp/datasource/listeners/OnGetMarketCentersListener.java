/*
 * Receives the fetched list of MarketCenter entities, or an error message string on failure.
 */
package com.meltaza.homekeeprproapp.datasource.listeners;

import com.meltaza.homekeeprproapp.datamodels.entities.MarketCenter;

import java.util.List;

public interface OnGetMarketCentersListener {
    void onGetMarketCentersSuccess(List<MarketCenter> marketCenters);
    void onGetMarketCentersError(String message);
}
