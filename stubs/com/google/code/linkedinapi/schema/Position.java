// Stand-in for the LinkedIn client's Position (com.google.code.linkedinapi.schema), which is not
// served here in a usable version: a job the member holds or held.
package com.google.code.linkedinapi.schema;

public class Position {
    private final boolean isCurrent;
    private final Company company;

    public Position(boolean isCurrent, Company company) {
        this.isCurrent = isCurrent;
        this.company = company;
    }

    public boolean isIsCurrent() {
        return isCurrent;
    }

    public Company getCompany() {
        return company;
    }
}
