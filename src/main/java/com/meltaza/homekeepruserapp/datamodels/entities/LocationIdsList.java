/*
 * Serializable wrapper that passes a string-to-string map of location ids as one object; the map
 * reference is stored as given and returned as is.
 */
package com.meltaza.homekeepruserapp.datamodels.entities;

import java.io.Serializable;
import java.util.Map;

public class LocationIdsList implements Serializable {
    private static final long serialVersionUID = -2725231952035183214L;
    private Map<String, String> locationIdsList;

    public LocationIdsList(Map<String, String> locationIdsList) {
        this.locationIdsList = locationIdsList;
    }

    public Map<String, String> getLocationIdsList() {
        return locationIdsList;
    }
}
