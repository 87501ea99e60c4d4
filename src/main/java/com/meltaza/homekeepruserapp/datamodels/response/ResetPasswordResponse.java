/*
 * Exposes the status and message strings of the password reset reply through read-only getters;
 * each is null when its JSON key is absent.
 */
package com.meltaza.homekeepruserapp.datamodels.response;

import com.meltaza.homekeepruserapp.datamodels.base.ServerResponseData;

/**
 * Reset password response
 */
public class ResetPasswordResponse extends ServerResponseData {

    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
