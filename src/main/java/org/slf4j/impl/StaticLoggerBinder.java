/*
 * slf4j's static binding point. getLoggerFactory reads LoggerInit on every call, so loggers
 * obtained after init come from the factory installed there.
 */
package org.slf4j.impl;

import org.slf4j.ILoggerFactory;
import org.slf4j.spi.LoggerFactoryBinder;

/**
 * Binds slf4j 1.7 to the app's logger factory (see LoggerInit).
 */
public final class StaticLoggerBinder implements LoggerFactoryBinder {

    // the slf4j version this binding is built for; must not be final, as slf4j reads it
    public static String REQUESTED_API_VERSION = "1.7.16";

    private static final StaticLoggerBinder SINGLETON = new StaticLoggerBinder();

    public static StaticLoggerBinder getSingleton() {
        return SINGLETON;
    }

    @Override
    public ILoggerFactory getLoggerFactory() {
        return LoggerInit.getFactory();
    }

    @Override
    public String getLoggerFactoryClassStr() {
        // Reports LoggerInit as the factory class in slf4j's diagnostics.
        return LoggerInit.class.getName();
    }
}
