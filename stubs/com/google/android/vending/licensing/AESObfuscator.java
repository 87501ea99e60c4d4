// Stand-in for the licence library's AESObfuscator (com.google.android.vending.licensing), which is
// not served here. The refusing policy stores nothing, so nothing is ever obfuscated.
package com.google.android.vending.licensing;

/**
 * Keyed by salt, application id and device id, as the policy that owns it expects.
 */
public class AESObfuscator {
    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}
