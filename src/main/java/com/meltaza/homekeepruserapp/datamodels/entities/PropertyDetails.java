/*
 * Holds a property's name and address with no setters, so values come from the constructor or from
 * Gson; SerializedName maps the Java names to the JSON keys street, city, state and zip, while
 * name keeps its own.
 */
package com.meltaza.homekeepruserapp.datamodels.entities;

import com.google.gson.annotations.SerializedName;

/**
 * Name and address of a property, as typed in the property form or listed in a user's
 * "properties".
 */
public class PropertyDetails {

    private String name;
    @SerializedName("street")
    private String streetName;
    @SerializedName("city")
    private String cityName;
    @SerializedName("state")
    private String stateName;
    @SerializedName("zip")
    private String zipCode;

    /**
     * All five are strings in a fixed order, so swapping two compiles yet mislabels the address.
     */
    public PropertyDetails(String name, String streetName, String cityName, String stateName, String zipCode) {
        this.name = name;
        this.streetName = streetName;
        this.cityName = cityName;
        this.stateName = stateName;
        this.zipCode = zipCode;
    }

    public String getName() {
        return name;
    }

    public String getStreetName() {
        return streetName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getStateName() {
        return stateName;
    }

    public String getZipCode() {
        return zipCode;
    }
}
