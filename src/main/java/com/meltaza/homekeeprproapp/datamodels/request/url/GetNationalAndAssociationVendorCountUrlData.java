/*
 * Builds the path for the national-and-association vendor count of the logged-in user and supplies
 * no extra URL parameter.
 */
package com.meltaza.homekeeprproapp.datamodels.request.url;

import com.meltaza.homekeeprproapp.datamodels.base.ServerRequestUrlData;
import com.meltaza.homekeeprproapp.utils.ApplicationDataManager;

public class GetNationalAndAssociationVendorCountUrlData extends ServerRequestUrlData {

    private static final String GET_NAVC = "agent/%s/get-national-and-association-vendors-count";

    public GetNationalAndAssociationVendorCountUrlData() {
        // For user id 42 this yields agent/42/get-national-and-association-vendors-count; the id
        // is read once, so the object must be built after login.
        super(String.format(GET_NAVC, ApplicationDataManager.getInstance().getLoggedInUser().getId()));
    }

    // null indicates, no extra parameter needed
    @Override
    public String getUrlRequestParameter() {
        return null;
    }
}
