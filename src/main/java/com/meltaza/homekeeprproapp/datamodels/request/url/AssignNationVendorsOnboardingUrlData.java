/*
 * Builds the national-vendors onboarding path that ends in the logged-in user's id, with no extra
 * URL parameter.
 */
package com.meltaza.homekeeprproapp.datamodels.request.url;

import com.meltaza.homekeeprproapp.datamodels.base.ServerRequestUrlData;
import com.meltaza.homekeeprproapp.utils.ApplicationDataManager;

public class AssignNationVendorsOnboardingUrlData extends ServerRequestUrlData {

    private static final String POST_NAVC = "assign-national-vendors-onboarding/%s";

    public AssignNationVendorsOnboardingUrlData() {
        // Here the id goes last rather than after agent/: id 42 gives
        // assign-national-vendors-onboarding/42, and a logged-in user must exist when this runs.
        super(String.format(POST_NAVC, ApplicationDataManager.getInstance().getLoggedInUser().getId()));
    }

    // null indicates, no extra parameter needed
    @Override
    public String getUrlRequestParameter() {
        return null;
    }
}
