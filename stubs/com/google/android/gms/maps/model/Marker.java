// Stand-in for Google Maps' Marker (com.google.android.gms.maps.model), which is not served here in
// a version that fits: a marker placed on a map.
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng position;

    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
    }

    public LatLng getPosition() {
        return position;
    }
}
