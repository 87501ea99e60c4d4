// Stand-in for the LinkedIn client's Locations (com.google.code.linkedinapi.schema), which is not
// served here in a usable version.
package com.google.code.linkedinapi.schema;

import java.util.List;

public class Locations {
    private final List<Location> locationList;

    public Locations(List<Location> locationList) {
        this.locationList = locationList;
    }

    public List<Location> getLocationList() {
        return locationList;
    }
}
