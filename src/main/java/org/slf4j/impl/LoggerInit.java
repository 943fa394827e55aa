/*
 * Holds the logger factory that StaticLoggerBinder hands to slf4j. A default factory serves until
 * init swaps in the configured one; init flushes the default first so nothing still buffered there
 * is lost.
 */
package org.slf4j.impl;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;

import org.slf4j.impl.logger.AndroidLoggerFactory;

/**
 * Installs the app's logger factory. Until init runs, events go to the Android console only.
 */
public final class LoggerInit {

    private static volatile AndroidLoggerFactory sFactory = new AndroidLoggerFactory.Builder().create();

    private LoggerInit() {
    }

    /**
     * Makes the factory the one every logger writes to, and writes its buffered lines out
     * whenever the app leaves the screen.
     */
    public static void init(Context context, AndroidLoggerFactory factory) {
        sFactory.flush();
        sFactory = factory;
        // Registered on the application context so the callback lasts as long as the app;
        // trim-memory and low-memory events flush the installed factory.
        context.getApplicationContext().registerComponentCallbacks(new ComponentCallbacks2() {
            @Override
            public void onTrimMemory(int level) {
                factory.flush();
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
            }

            @Override
            public void onLowMemory() {
                factory.flush();
            }
        });
    }

    public static AndroidLoggerFactory getFactory() {
        return sFactory;
    }
}
