/*
 * Enumerates log channels, each naming a logger tag made of the module name, an underscore and a
 * channel suffix, e.g. WEB gives "WDHB_web"; ControlChannel gets its slf4j logger from SOCKET's
 * name. ALL is the only constant built with the flag set, which isAll reports. A static helper
 * turns a throwable's stack trace into text for log lines.
 */
package com.pelvalix.lib_dataprovide;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;

public enum DPLoggerConfig {
    WEB(Constant.MODULE_NAME + Constant.SPLIT + "web"),
    NORMAL(Constant.MODULE_NAME + Constant.SPLIT + "normal"),
    CRASH(Constant.MODULE_NAME + Constant.SPLIT + "crash"),
    COLLECTION(Constant.MODULE_NAME + Constant.SPLIT + "collection"),
    QUESTION(Constant.MODULE_NAME + Constant.SPLIT + "question"),
    HOME_WORK(Constant.MODULE_NAME + Constant.SPLIT + "homeWork"),
    MICRO_CLASS(Constant.MODULE_NAME + Constant.SPLIT + "microClass"),
    RECORD(Constant.MODULE_NAME + Constant.SPLIT + "record"),
    CLASS_TEST(Constant.MODULE_NAME + Constant.SPLIT + "classTest"),
    NOTE(Constant.MODULE_NAME + Constant.SPLIT + "note"), HTML(Constant.MODULE_NAME + Constant.SPLIT + "html"),
    USER_INFO(Constant.MODULE_NAME + Constant.SPLIT + "userInfo"),
    FILE(Constant.MODULE_NAME + Constant.SPLIT + "file"), ANSWER(Constant.MODULE_NAME + Constant.SPLIT + "answer"),
    DOWNLOAD(Constant.MODULE_NAME + Constant.SPLIT + "download"),
    MASSIVE_DATA(Constant.MODULE_NAME + Constant.SPLIT + "massive_data"), SHARED_RES(Constant.MODULE_NAME + Constant.SPLIT + "sharedRes"),
    SMART_PEN(Constant.MODULE_NAME + Constant.SPLIT + "smartPen"), QUESTION_SOURCE(Constant.MODULE_NAME + Constant.SPLIT + "questionRes"),
    CHANNEL(Constant.MODULE_NAME + Constant.SPLIT + "channel"), SOCKET(Constant.MODULE_NAME + Constant.SPLIT + "socket"),
    API(Constant.MODULE_NAME + Constant.SPLIT + "api"), ALL(Constant.MODULE_NAME + Constant.SPLIT + "all", true);

    private String name;
    /**
     * False for every constant built with the one-argument constructor.
     */
    private boolean all;

    private DPLoggerConfig(String name) {
        this.name = name;
    }

    private DPLoggerConfig(String name, boolean all) {
        this.name = name;
        this.all = all;
    }

    /**
     * Returns empty for null, and also when any throwable in the cause chain is an
     * UnknownHostException, so unreachable-host errors are logged without a trace; otherwise
     * prints tr's full trace into a string.
     */
    public static String getStackTraceString(Throwable tr) {

        if (tr == null) {
            return "";
        }

        Throwable throwable = tr;
        while (throwable != null) {
            if (throwable instanceof UnknownHostException) {
                return "";
            }
            throwable = throwable.getCause();
        }

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        tr.printStackTrace(pw);
        return sw.toString();
    }

    public boolean isAll() {
        return all;
    }

    public String getName() {
        return name;
    }

    /**
     * Builds a sub-tag under this channel, e.g. SOCKET.Append("io") yields "WDHB_socket_io".
     */
    public String Append(String name) {
        return this.name + Constant.SPLIT + name;
    }

    public static class Constant {
        public static final String MODULE_NAME = "WDHB";
        public static final String PRINT_ALL_TAG = "all";
        public static final char SPLIT = '_';
    }
}
