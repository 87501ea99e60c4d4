// Stand-in for Google Maps' OnMapReadyCallback (com.google.android.gms.maps), which is not served
// here in a version that fits.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
