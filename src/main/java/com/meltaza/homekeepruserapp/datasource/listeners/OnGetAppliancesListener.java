/*
 * Callbacks for fetching appliances: the server response on success, a message otherwise.
 */
package com.meltaza.homekeepruserapp.datasource.listeners;

import com.meltaza.homekeepruserapp.datamodels.entities.ApplianceServerResponse;

public interface OnGetAppliancesListener {
    void onGetAppliances(ApplianceServerResponse appliances);

    void onGetAppliancesError(String errorMsg);
}
