/*
 * Gson-mapped reference to a property: the JSON keys id and name land in propertyId and
 * propertyName, and the fixed serialVersionUID keeps stored instances readable while it stays
 * unchanged.
 */
package com.meltaza.homekeepruserapp.datamodels.entities;

import com.google.gson.annotations.SerializedName;
import com.meltaza.homekeepruserapp.datamodels.base.ServerResponseData;

import java.io.Serializable;

public class ReminderPropertyDetails extends ServerResponseData implements Serializable{

    @SerializedName("id")
    private String propertyId;

    @SerializedName("name")
    private String propertyName;

    private static final long serialVersionUID = 5571091850389181536L;

    public String getPropertyId() {
        return propertyId;
    }

    public String getPropertyName() {
        return propertyName;
    }

}
