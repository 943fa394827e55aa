/*
 * Starts StandInServer on the stubs/server/data folder under the app.root system property, turning
 * an IOException into an unchecked IllegalStateException.
 */
package com.pelvalix.blackboard;

import java.nio.file.Paths;

import standin.StandInServer;

/** Starts the server stand-in (stubs/server) once for the test JVM. */
public final class StandIn {
    private StandIn() {
    }

    public static StandInServer start() {
        try {
            return StandInServer.start(Paths.get(System.getProperty("app.root"), "stubs/server/data"), 80);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
