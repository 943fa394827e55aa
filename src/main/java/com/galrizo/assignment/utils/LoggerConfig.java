/*
 * Enumerates log categories, each turning its name into a tag prefixed by the module name with
 * underscores. ALL is marked through isAll. A static helper renders a throwable's stack trace, but
 * returns an empty string when an unknown-host failure is anywhere in its cause chain.
 */
package com.galrizo.assignment.utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;

public enum LoggerConfig {
    NORMAL("normal"),
    CRASH("crash"),
    ASSIGNMENT("assignment"),
    USER_INFO("user"),
    FILE("file"),
    QUESTION("question"),
    ANSWER("answer"),
    DOWNLOAD("download"),
    API("api"),
    MODULE(""),
    ALL(Constant.PRINT_ALL_TAG, true);

    private final String name;
    private final boolean all;

    LoggerConfig(String name) {
        this.name = name;
        all = false;
    }

    LoggerConfig(String name, boolean all) {
        this.name = name;
        this.all = all;
    }

    public boolean isAll() {
        return all;
    }

    public String getLogName() {

        // An empty name yields just the module prefix. Examples: API gives "Assignment_api",
        // MODULE gives "Assignment", ALL gives "Assignment_all".
        return (name.isEmpty() ? Constant.MODULE : (Constant.MODULE + Constant.SPLIT + name));
    }

    /**
     * Example: API.append("req") gives "Assignment_api_req".
     */
    public String append(String tag) {
        return getLogName() + Constant.SPLIT + tag;
    }

    private static class Constant {
        private static final char SPLIT = '_';
        private static final String MODULE = "Assignment";
        private static final String PRINT_ALL_TAG = "all";
    }

    public  static String getStackTraceString(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        // No stack trace when the failure is caused by an unknown host
        Throwable t = throwable;
        // Walks the whole cause chain, so an UnknownHostException wrapped inside another exception
        // also suppresses the trace.
        while (t != null) {
            if (t instanceof UnknownHostException) {
                return "";
            }
            t = t.getCause();
        }

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        throwable.printStackTrace(pw);
        return sw.toString();
    }
}
