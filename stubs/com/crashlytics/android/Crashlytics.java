// Stand-in for Crashlytics (com.crashlytics.android), which is not served here. It reports no
// crashes: crash reporting is a service that has no place here.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
