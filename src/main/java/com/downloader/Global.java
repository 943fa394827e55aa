/*
 * Static bridge to native code, where only the public Query runs in Java. It turns each Record
 * into the long its getRecord returns, in list order, and passes that array to the private native
 * Query.
 */
package com.downloader;

import java.util.List;

/**
 * The native transfer library's process-wide state: its download folder and service, the class
 * server cache, the authorization sent with each transfer, one lock shared by all callers, and the
 * records of the files it holds.
 */
public class Global {

    public static void Query(List<Record> records) {
        // An empty list still reaches native code, with a zero-length array.
        long[] ret = new long[records.size()];
        for (int i = 0; i < records.size(); i++) {
            ret[i] = records.get(i).getRecord();
        }
        Query(ret);
    }

    public static native void Init(String downloadDir, String servicePath, String appCode);

    public static native void SetCache(String classServerPath);

    public static native void SetAuthorization(String value);

    public static native void Lock();

    public static native void Unlock();

    private static native void Query(long[] records);

    public static native void Fini();
}
