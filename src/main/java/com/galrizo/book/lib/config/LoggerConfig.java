/*
 * Names log channels: each constant combines a fixed module prefix with its own suffix to form a
 * log name. A static helper renders a throwable's stack trace as text.
 */
package com.galrizo.book.lib.config;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;

/**
 * 日志配置文件
 */
public enum LoggerConfig {
    NORMAL("normal"),
    WRONG_QUESTION("wrongQuestion"),
    NOTE("note"),
    TRAINING("training"),
    QS_LIST("qsList"),
    USER_INFO("userInfo"),
    QUESTION("question"),
    APPRAISE("appraise"),
    VIDEO_EXPLAIN("video_explain"),
    SIMILAR_QS("similar_qs"),
    MODULE(""),
    API("api"),
    REVIEW("review"),
    REMARK("remark"),
    ALL("all", true);

    private static class Constant {
        private static final String MODULE = "Book";
        private static final String PRINT_ALL_TAG = "all";
        private static final char SPLIT = '_';
    }
    private final String name;
    private final boolean all;

    LoggerConfig(String name) {
        this.name = name;
        all = false;
    }

    /**
     * 是否是全部
     * @param name
     * @param all
     */
    LoggerConfig(String name, boolean all) {
        this.name = name;
        // Only ALL is created through this constructor, with all set to true.
        this.all = all;
    }

    /**
     * 获取StackTraceString
     * @return
     */
    public static String getStackTraceString(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        Throwable tr = throwable;
        while (tr != null) {   //沿着cause链查找，遇到 java.net.UnknownHostException 时屏蔽不输出
            if (tr instanceof UnknownHostException) {
                return "";
            }
            tr = tr.getCause();
        }
        // Once the cause chain is clear of UnknownHostException, the full trace of the original
        // throwable, causes included, is printed into a string buffer and returned.
        StringWriter stringWriter = new StringWriter();
        PrintWriter writer = new PrintWriter(stringWriter);
        throwable.printStackTrace(writer);
        return stringWriter.toString();
    }

    public String getLogName() {
        // An empty name, as with MODULE, gives just Book; NOTE gives Book_note.
        return name.isEmpty() ? Constant.MODULE : Constant.MODULE + Constant.SPLIT + name;
    }

    /**
     * Adds one more underscore segment, so NOTE.append("list") gives Book_note_list.
     */
    public String append(String postfix) {
        return getLogName() + Constant.SPLIT + postfix;
    }
}
