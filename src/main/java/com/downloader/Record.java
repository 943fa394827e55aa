/*
 * Wraps a native record handle, read-only apart from its id. The constructor creates the handle,
 * each getter passes it to a native method, and Dispose releases it once before resetting it to 0.
 * getRecord exposes the raw handle so other native-facing code can use it.
 */
package com.downloader;

import java.util.UUID;

public class Record {
    private long record = 0;

    public Record() {
        record = Create();
    }

    public void Dispose() {
        if (record != 0) {
            Release(record);
            record = 0;
        }
    }

    public long getRecord() {
        return record;
    }

    public UUID getId() {
        // Unlike FileInfo.getFileId, there is no empty-string fallback here: an empty or malformed
        // id makes UUID.fromString throw IllegalArgumentException.
        return UUID.fromString(GetId(record));
    }

    public void setId(UUID value) {
        SetId(record, value.toString());
    }

    public String getPath() {
        return GetPath(record);
    }

    public long getSize() {
        return GetSize(record);
    }

    public String getTime() {
        return GetTime(record);
    }

    public boolean getValid() {
        return GetValid(record);
    }

    private native long Create();

    private native int Release(long record);

    private native String GetId(long record);

    private native void SetId(long record, String value);

    private native String GetPath(long record);

    private native long GetSize(long record);

    private native String GetTime(long record);

    private native boolean GetValid(long record);

}
