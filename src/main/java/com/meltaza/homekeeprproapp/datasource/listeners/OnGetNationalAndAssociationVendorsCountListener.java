/*
 * Receives a GetNationalAndAssociationVendorCountResponse for the national and association vendor
 * count request, or an error message string when that request fails.
 */
package com.meltaza.homekeeprproapp.datasource.listeners;

import com.meltaza.homekeeprproapp.datamodels.response.GetNationalAndAssociationVendorCountResponse;

public interface OnGetNationalAndAssociationVendorsCountListener {
    void onGetNationalAndAssociationVendorsCountSuccess(GetNationalAndAssociationVendorCountResponse response);
    void onGetNationalAndAssociationVendorsCountError(String message);
}
