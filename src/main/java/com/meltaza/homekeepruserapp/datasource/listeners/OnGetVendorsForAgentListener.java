/*
 * Callbacks for fetching an agent's vendors: the vendor list response or an error message.
 */
package com.meltaza.homekeepruserapp.datasource.listeners;

import com.meltaza.homekeepruserapp.datamodels.response.AgentVendorListResponse;

public interface OnGetVendorsForAgentListener {
    void onGetVendorsForAgentSuccess(AgentVendorListResponse vendorsListData);

    void onGetVendorsForAgentError(String errorMsg);
}
