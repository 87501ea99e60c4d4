// Stand-in for the licence library's LicenseCheckerCallback (com.google.android.vending.licensing),
// which is not served here.
package com.google.android.vending.licensing;

/**
 * Receives the outcome of {@link LicenseChecker#checkAccess}, on the main thread.
 */
public interface LicenseCheckerCallback {
    void allow(int reason);

    void dontAllow(int reason);

    void applicationError(int errorCode);
}
