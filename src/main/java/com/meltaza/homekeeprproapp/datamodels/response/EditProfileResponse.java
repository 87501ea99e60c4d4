/*
 * Maps a reply with message, error and success strings plus an agent object. The agent object is
 * parsed with the same LoginResponse model used for login replies, so the updated profile is read
 * through its getters. The error and success keys land in messageError and messageSuccess, and any
 * key the reply lacks stays null.
 */
package com.meltaza.homekeeprproapp.datamodels.response;

import com.google.gson.annotations.SerializedName;
import com.meltaza.homekeeprproapp.datamodels.base.ServerResponseData;

/**
 * Model-class for parsing the response from the http/s server
 * regarding of editing the profile.
 *
 */
public class EditProfileResponse extends ServerResponseData {

    @SerializedName("message")
    private String message;
    @SerializedName("error")
    private String messageError;
    @SerializedName("success")
    private String messageSuccess;
    @SerializedName("agent")
    private LoginResponse loginResponse;

    public String getMessageSuccess() {
        return messageSuccess;
    }

    public String getMessageError() {
        return messageError;
    }

    public LoginResponse getLoginResponse() {
        return loginResponse;
    }

    public String getMessage() {
        return message;
    }
}
