/*
 * Callbacks for fetching appliance categories: the response data on success, a message on failure.
 */
package com.meltaza.homekeepruserapp.datasource.listeners;

import com.meltaza.homekeepruserapp.datamodels.entities.ApplianceCategoriesResponseData;

public interface OnGetApplianceCategoriesListener {
    void onGetAppliancesCategories(ApplianceCategoriesResponseData appliances);

    void onGetAppliancesCategoriesError(String errorMsg);
}
