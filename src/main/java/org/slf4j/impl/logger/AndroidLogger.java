/*
 * Adapts the slf4j Logger API to one call on the factory: every overload reports its level as
 * enabled and ends in log(), which passes the level, the logger's name as tag, and the text to the
 * factory LoggerInit returns on that call. Placeholder overloads first go through slf4j's
 * MessageFormatter, so a trailing Throwable argument turns into a stack trace appended to the
 * text. No level is filtered here, so dropping events is left to the appenders' interceptors.
 */
package org.slf4j.impl.logger;

import android.util.Log;

import org.slf4j.event.Level;
import org.slf4j.helpers.FormattingTuple;
import org.slf4j.helpers.MarkerIgnoringBase;
import org.slf4j.helpers.MessageFormatter;
import org.slf4j.impl.LoggerInit;

/**
 * A named logger; each event goes to the factory that LoggerInit holds at that moment.
 */
class AndroidLogger extends MarkerIgnoringBase {

    /**
     * name is the protected field inherited through MarkerIgnoringBase. It becomes the tag of
     * every event, so a filter by tag prefix sees exactly the string given to getLogger.
     */
    AndroidLogger(String name) {
        this.name = name;
    }

    /**
     * With a throwable the text becomes msg, a newline, then Android's stack trace string. Without
     * one, msg goes through unchanged, even when it is null.
     */
    private void log(Level level, String msg, Throwable t) {
        LoggerInit.getFactory().append(level, name, t == null ? msg : msg + '\n' + Log.getStackTraceString(t));
    }

    /**
     * arrayFormat fills each {} from args in order and returns a Throwable left over after the
     * placeholders separately. For example, format("failed {}", 42, e) gives the message "failed
     * 42" and the throwable e.
     */
    private void format(Level level, String format, Object... args) {
        FormattingTuple tuple = MessageFormatter.arrayFormat(format, args);
        log(level, tuple.getMessage(), tuple.getThrowable());
    }

    /**
     * Every isXEnabled returns true, so callers that guard with it always build their message.
     */
    @Override public boolean isTraceEnabled() { return true; }
    @Override public void trace(String msg) { log(Level.TRACE, msg, null); }
    @Override public void trace(String format, Object arg) { format(Level.TRACE, format, arg); }
    @Override public void trace(String format, Object arg1, Object arg2) { format(Level.TRACE, format, arg1, arg2); }
    @Override public void trace(String format, Object... arguments) { format(Level.TRACE, format, arguments); }
    @Override public void trace(String msg, Throwable t) { log(Level.TRACE, msg, t); }

    @Override public boolean isDebugEnabled() { return true; }
    @Override public void debug(String msg) { log(Level.DEBUG, msg, null); }
    @Override public void debug(String format, Object arg) { format(Level.DEBUG, format, arg); }
    @Override public void debug(String format, Object arg1, Object arg2) { format(Level.DEBUG, format, arg1, arg2); }
    @Override public void debug(String format, Object... arguments) { format(Level.DEBUG, format, arguments); }
    @Override public void debug(String msg, Throwable t) { log(Level.DEBUG, msg, t); }

    @Override public boolean isInfoEnabled() { return true; }
    @Override public void info(String msg) { log(Level.INFO, msg, null); }
    @Override public void info(String format, Object arg) { format(Level.INFO, format, arg); }
    @Override public void info(String format, Object arg1, Object arg2) { format(Level.INFO, format, arg1, arg2); }
    @Override public void info(String format, Object... arguments) { format(Level.INFO, format, arguments); }
    @Override public void info(String msg, Throwable t) { log(Level.INFO, msg, t); }

    @Override public boolean isWarnEnabled() { return true; }
    @Override public void warn(String msg) { log(Level.WARN, msg, null); }
    @Override public void warn(String format, Object arg) { format(Level.WARN, format, arg); }
    @Override public void warn(String format, Object arg1, Object arg2) { format(Level.WARN, format, arg1, arg2); }
    @Override public void warn(String format, Object... arguments) { format(Level.WARN, format, arguments); }
    @Override public void warn(String msg, Throwable t) { log(Level.WARN, msg, t); }

    @Override public boolean isErrorEnabled() { return true; }
    @Override public void error(String msg) { log(Level.ERROR, msg, null); }
    @Override public void error(String format, Object arg) { format(Level.ERROR, format, arg); }
    @Override public void error(String format, Object arg1, Object arg2) { format(Level.ERROR, format, arg1, arg2); }
    @Override public void error(String format, Object... arguments) { format(Level.ERROR, format, arguments); }
    @Override public void error(String msg, Throwable t) { log(Level.ERROR, msg, t); }
}
