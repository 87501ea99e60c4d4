// Stand-in for the LinkedIn client's Company (com.google.code.linkedinapi.schema), which is not
// served here in a usable version.
package com.google.code.linkedinapi.schema;

/**
 * Holds only five fields, set once by the constructor, unlike the library's Company, which has
 * many more fields and setters.
 */
public class Company {
    private final String id;
    private final String name;
    private final String websiteUrl;
    private final String logoUrl;
    private final Locations locations;

    public Company(String id, String name, String websiteUrl, String logoUrl, Locations locations) {
        this.id = id;
        this.name = name;
        this.websiteUrl = websiteUrl;
        this.logoUrl = logoUrl;
        this.locations = locations;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getWebsiteUrl() {
        return websiteUrl;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public Locations getLocations() {
        return locations;
    }
}
