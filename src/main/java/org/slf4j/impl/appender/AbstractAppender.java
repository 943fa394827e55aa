/*
 * Base appender that filters an event in three steps: the level check, then the interceptors in
 * the order added, then the subclass's doAppend. flush and release do nothing unless a subclass
 * overrides them.
 */
package org.slf4j.impl.appender;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.event.Level;
import org.slf4j.impl.interceptor.Interceptor;

/**
 * An appender that drops events below its level and events an interceptor takes, and hands the
 * rest to doAppend.
 */
public abstract class AbstractAppender implements Appender {

    private Level level = Level.TRACE;
    private final List<Interceptor> interceptors = new ArrayList<>();

    public void setLevel(Level level) {
        this.level = level;
    }

    /**
     * A null list adds nothing.
     */
    public void addInterceptor(List<Interceptor> interceptorList) {
        if (interceptorList != null) {
            interceptors.addAll(interceptorList);
        }
    }

    @Override
    public void append(Level level, String tag, String message) {
        // Levels compare by toInt, so with WARN set, DEBUG and INFO are dropped while WARN and
        // ERROR pass; the default TRACE passes everything.
        if (level.toInt() < this.level.toInt()) {
            return;
        }
        for (Interceptor interceptor : interceptors) {
            // The first interceptor that returns true swallows the event, and later ones are not
            // asked.
            if (interceptor.intercept(level, tag, message)) {
                return;
            }
        }
        doAppend(level, tag, message);
    }

    protected abstract void doAppend(Level level, String tag, String msg);

    @Override
    public void flush() {
    }

    @Override
    public void release() {
    }
}
