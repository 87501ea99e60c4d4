package com.meltaza.testing;

import android.support.v4.content.LocalBroadcastManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Starts the backend stand-in once on a free port and points the app at it (the first call of a
 * test also clears what earlier tests left in the local broadcast manager); waits for async work.
 */
public final class TestBackend {

    private static BackendServer server;
    private static Object application;

    private TestBackend() {
    }

    public static synchronized BackendServer start() {
        if (server == null) {
            server = BackendServer.start(0);
            System.setProperty("webservice.url", server.getUrl());
        }
        if (application != RuntimeEnvironment.getApplication()) {
            // A new test (each gets a new application): the local broadcast manager, a static
            // singleton, would still hold the receivers of the screens of earlier tests.
            application = RuntimeEnvironment.getApplication();
            try {
                Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
                instance.setAccessible(true);
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        return server;
    }

    /** Runs the main looper until the condition holds (the app's requests run on background threads). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }
}
