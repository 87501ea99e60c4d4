// Stand-in for Google Maps' GoogleMap (com.google.android.gms.maps), which is not served here in a
// version that fits, and whose drawing needs the Play services app, which no machine here has. It
// draws nothing: it keeps the camera position and the markers added, which getCameraPosition and
// getMarkers (stand-in only) give back.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {
    private CameraPosition cameraPosition;
    private final List<Marker> markers = new ArrayList<Marker>();

    GoogleMap() {
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.position;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    /** Where the last camera move left the camera, or null if it never moved. */
    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /** Stand-in only: the markers added so far, in order. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }
}
