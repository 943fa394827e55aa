/*
 * getName supplies the string passed to LoggerFactory.getLogger, as ScreenProjectionWrapper does
 * with CLASS_TEST. The static helper turns a Throwable into log text.
 */
package com.pelvalix.lib_base;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;

/**
 * Logger names of the app's modules: the module name, '_' and a suffix, for example API is
 * "WDHB_api". Only ALL is built with all set to true.
 */
public enum LoggerConfig {
    NORMAL("normal"),
    CRASH("crash"),
    API("api"),
    SOCKET("socket"),
    WEB("web"),
    USER_INFO("userInfo"),
    QUESTION("question"),
    DOWNLOAD("download"),
    CLASS_TEST("classTest"),
    FOLDERS("folders"),
    MICRO_CLASS("microClass"),
    MICRO_LESSON("microLesson"),
    /**
     * The only constant built with all set; isAll lets callers tell it apart.
     */
    ALL("all", true);

    private static final String MODULE_NAME = "WDHB";
    private static final char SPLIT = '_';

    private final String name;
    private final boolean all;

    LoggerConfig(String name) {
        this(name, false);
    }

    LoggerConfig(String name, boolean all) {
        // Built once here, so for example CLASS_TEST becomes "WDHB_classTest".
        this.name = MODULE_NAME + SPLIT + name;
        this.all = all;
    }

    public String getName() {
        return name;
    }

    public boolean isAll() {
        return all;
    }

    /**
     * The stack trace as text; empty for null, and for a host lookup failure anywhere in the cause
     * chain, so that offline errors log no trace.
     */
    public static String getStackTraceString(Throwable tr) {
        // Walks tr and then each of its causes in turn. One UnknownHostException anywhere in that
        // chain suppresses the whole trace.
        for (Throwable t = tr; t != null; t = t.getCause()) {
            if (t instanceof UnknownHostException) {
                return "";
            }
        }
        // A null tr skips the loop and also gives "".
        if (tr == null) {
            return "";
        }
        StringWriter sw = new StringWriter();
        // The trace includes its causes and goes only into the string, not to standard error.
        tr.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }
}
