// Stand-in for the LinkedIn client's Positions (com.google.code.linkedinapi.schema), which is not
// served here in a usable version.
package com.google.code.linkedinapi.schema;

import java.util.List;

public class Positions {
    private final List<Position> positionList;

    public Positions(List<Position> positionList) {
        this.positionList = positionList;
    }

    public List<Position> getPositionList() {
        return positionList;
    }
}
