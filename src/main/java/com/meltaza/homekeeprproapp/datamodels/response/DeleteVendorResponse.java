/*
 * Reads the success and message keys of a server reply as plain strings. Each stays null when the
 * reply omits it, and callers decide what the success text means.
 */
package com.meltaza.homekeeprproapp.datamodels.response;

import com.google.gson.annotations.SerializedName;
import com.meltaza.homekeeprproapp.datamodels.base.ServerResponseData;

/**
 * Model-class for parsing the response from the http/s server.
 *
 */
public class DeleteVendorResponse extends ServerResponseData {

    @SerializedName("success")
    private String success;
    @SerializedName("message")
    private String message;

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
