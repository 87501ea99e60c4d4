/*
 * Serializable wrapper that stores the caller's string-to-string map of location ids by reference
 * and returns that same map.
 */
package com.meltaza.homekeeprproapp.datamodels.entities;

import java.io.Serializable;
import java.util.Map;

public class LocationIdsList implements Serializable {

    /**
     * Serialized forms stay readable only while this value and the field layout remain compatible.
     */
    private static final long serialVersionUID = -2725231952035183214L;

    private Map<String, String> locationIdsList;

    public LocationIdsList(Map<String, String> locationIdsList) {
        this.locationIdsList = locationIdsList;
    }

    public Map<String, String> getLocationIdsList() {
        return locationIdsList;
    }
}
