package org.slf4j.impl.interceptor;

import org.slf4j.event.Level;

/**
 * Filters log events before an appender writes them.
 */
public interface Interceptor {

    /**
     * True drops the event.
     */
    boolean intercept(Level level, String tag, String msg);
}
