/*
 * Exposes the id of a newly added property from the add property reply.
 */
package com.meltaza.homekeepruserapp.datamodels.response;

import com.google.gson.annotations.SerializedName;
import com.meltaza.homekeepruserapp.datamodels.base.ServerResponseData;

/**
 * Response of Add User property Api
 */
public class AddUserPropertyResponse extends ServerResponseData {

    /**
     * Gson fills this from the JSON key id; with no setter, getPropertyId only returns what was
     * deserialized.
     */
    @SerializedName(value = "id")
    private String property_id;

    public String getPropertyId() {
        return property_id;
    }
}
