/*
 * Receives an AgentVendorListResponse for the agent vendors request, or an error message on
 * failure.
 */
package com.meltaza.homekeeprproapp.datasource.listeners;

import com.meltaza.homekeeprproapp.datamodels.response.AgentVendorListResponse;

public interface OnGetAgentVendorsListener {
    void onGetAgentVendorsSuccess(AgentVendorListResponse vendorListResponse);
    void onGetAgentVendorsError(String message);
}
