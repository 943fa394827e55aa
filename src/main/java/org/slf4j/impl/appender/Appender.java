/*
 * Contract for log sinks: append a leveled, tagged message, flush, and release.
 */
package org.slf4j.impl.appender;

import org.slf4j.event.Level;

/**
 * Log appender
 */
public interface Appender {

    void append(Level level, String tag, String message);

    void flush();

    void release();

}
