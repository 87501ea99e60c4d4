/*
 * Read-only server record holding a state name and its country, taken from the "state" and
 * "country" keys.
 */
package com.meltaza.homekeeprproapp.datamodels.entities;

import com.google.gson.annotations.SerializedName;
import com.meltaza.homekeeprproapp.datamodels.base.ServerResponseData;

public class State extends ServerResponseData {
    @SerializedName("state")
    private String state;

    @SerializedName("country")
    private String country;

    public String getCountry() {
        return country;
    }

    public String getState() {
        return state;
    }
}
