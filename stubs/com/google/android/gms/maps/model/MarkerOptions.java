// Stand-in for Google Maps' MarkerOptions (com.google.android.gms.maps.model), which is not served
// here in a version that fits: how a marker to add looks and where it goes.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    private LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
