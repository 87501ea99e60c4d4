// Stand-in for Fabric's Kit (io.fabric.sdk.android), which is not served here: a piece of the SDK
// that Fabric.with starts.
package io.fabric.sdk.android;

public abstract class Kit {
}
