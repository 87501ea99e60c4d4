// Stand-in for Google Maps' CameraUpdate (com.google.android.gms.maps), which is not served here in
// a version that fits: a camera move to apply to a map.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
