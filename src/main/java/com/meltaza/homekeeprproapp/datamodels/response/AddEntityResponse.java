package com.meltaza.homekeeprproapp.datamodels.response;

import com.google.gson.annotations.SerializedName;
import com.meltaza.homekeeprproapp.datamodels.base.ServerResponseData;

/**
 * Model-class for parsing the response from the http/s server
 * to a request that adds an entity (client, message) or resets a password.
 *
 */
public class AddEntityResponse extends ServerResponseData {

    /**
     * Success is an int flag; callers compare it with 1.
     */
    @SerializedName("success")
    private int success;
    @SerializedName("message")
    private String message;
    /**
     * Id of the added entity.
     */
    @SerializedName("id")
    private String id;
    /**
     * Id of a posted message.
     */
    @SerializedName("message_id")
    private String messageId;

    public int getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public String getId() {
        return id;
    }

    public String getMessageId() {
        return messageId;
    }
}
