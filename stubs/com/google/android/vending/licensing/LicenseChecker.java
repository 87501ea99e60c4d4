// Stand-in for the licence library's LicenseChecker (com.google.android.vending.licensing), which is
// not served here. It always refuses: checkAccess reports dontAllow(NOT_LICENSED).
package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LicenseChecker {
    private final ServerManagedPolicy policy;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public LicenseChecker(Context context, ServerManagedPolicy policy, String encodedPublicKey) {
        this.policy = policy;
    }

    /**
     * Reports the refusal to the callback later on the main thread, as the real check answers
     * asynchronously.
     */
    public synchronized void checkAccess(final LicenseCheckerCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.dontAllow(policy.getLastResponse());
            }
        });
    }

    /** Drops any answer not yet delivered. */
    public synchronized void onDestroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
