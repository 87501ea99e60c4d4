// Stand-in for the licence library's ServerManagedPolicy (com.google.android.vending.licensing),
// which is not served here. No licence server answers here: there is no key, setting or answer
// that makes it allow access.
package com.google.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy {
    /** Reason given when the server says the user holds no licence. */
    public static final int NOT_LICENSED = 561;

    public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
    }

    /** The reason the last refusal carries: the user is not licensed. */
    public int getLastResponse() {
        return NOT_LICENSED;
    }
}
