// Stand-in for Fabric (io.fabric.sdk.android), which is not served here. Crash reporting is a
// service that has no place here, so starting the kits does nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private static Fabric singleton;

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric();
        }
        return singleton;
    }
}
