package com.obbemex.finddining;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import placesservice.PlacesServer;

/**
 * Starts the Places stand-in server once and points the app's Places setting at it before
 * misc.Constants reads it; runs the main looper until an answer has arrived.
 */
public final class StandIn {

    private static PlacesServer server;

    private StandIn() {
    }

    public static synchronized PlacesServer server() {
        if (server == null) {
            try {
                server = PlacesServer.start();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("finddining.places.url", server.baseUrl());
        }
        return server;
    }

    /** Idles the main looper until the condition holds, failing after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
