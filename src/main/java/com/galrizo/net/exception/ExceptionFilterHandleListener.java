/*
 * Supplies a list of exception handling entries and is notified with one entry.
 */
package com.galrizo.net.exception;

import java.util.List;

public interface ExceptionFilterHandleListener {

    List<ExceptionHandleBean> getExceptionHandleList();

    void notifyException(ExceptionHandleBean bean);
}
