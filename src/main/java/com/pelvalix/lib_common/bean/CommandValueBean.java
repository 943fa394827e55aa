/*
 * Carries a command string together with two flags and two text fields, serializable as one
 * object. Each instance is built by one of three constructors and then changed through setters,
 * with no checks on any value. The shared constant holds the command "login_class_auto", the same
 * text as ServiceCommand.LOGIN_CLASS_AUTO, with both flags false.
 */
package com.pelvalix.lib_common.bean;

import java.io.Serializable;

public class CommandValueBean implements Serializable {

    /**
     * One instance shared by every use of this constant; its setters still work on it, so a change
     * made through one reference is seen by all.
     */
    public static final CommandValueBean AUTO_INTO_CLASS_NO_RESTORE =
            new CommandValueBean("login_class_auto",false,false,null,null);

    private String command;
    private boolean needRestore;
    /**
     * Starts true for the no-argument and one-argument constructors; only the five-argument
     * constructor sets it from a parameter.
     */
    private boolean needNotifyOffline = true;
    private String data;
    private String message;

    public CommandValueBean() {
        // Empty string rather than null, so getCommand on a default instance returns "" while data
        // and message stay null.
        this.command = "";
    }

    public CommandValueBean(String command) {
        this.command = command;
    }

    public CommandValueBean(String command, boolean needRestore,boolean needNotifyOffline, String data,String message) {
        this.command = command;
        this.needRestore = needRestore;
        this.needNotifyOffline = needNotifyOffline;
        this.data = data;
        this.message = message;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public boolean isNeedRestore() {
        return needRestore;
    }

    public void setNeedRestore(boolean needRestore) {
        this.needRestore = needRestore;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isNeedNotifyOffline() {
        return needNotifyOffline;
    }

    public void setNeedNotifyOffline(boolean needNotifyOffline) {
        this.needNotifyOffline = needNotifyOffline;
    }

    @Override
    public String toString() {
        return "CommandValueBean{" +
                "command='" + command + '\'' +
                ", needRestore=" + needRestore +
                ", data='" + data + '\'' +
                ", message='" + message + '\'' +
                ", needNotifyOffline=" + needNotifyOffline +
                '}';
    }
}
