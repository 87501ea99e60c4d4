// Stand-in for the LinkedIn client's company Location (com.google.code.linkedinapi.schema), which
// is not served here in a usable version: an office, known by its postal code.
package com.google.code.linkedinapi.schema;

public class Location {
    private final String postalCode;

    public Location(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getPostalCode() {
        return postalCode;
    }
}
