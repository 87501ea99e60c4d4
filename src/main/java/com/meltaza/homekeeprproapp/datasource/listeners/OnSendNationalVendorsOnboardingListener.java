/*
 * Receives ServerResponseData after sending the national vendors onboarding, or an error message
 * string on failure.
 */
package com.meltaza.homekeeprproapp.datasource.listeners;

import com.meltaza.homekeeprproapp.datamodels.base.ServerResponseData;

public interface OnSendNationalVendorsOnboardingListener {
    void onSendNationalVendorsOnboardingSuccess(ServerResponseData response);
    void onSendNationalVendorsOnboardingError(String message);
}
