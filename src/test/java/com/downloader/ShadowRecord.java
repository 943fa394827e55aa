/*
 * Backs Record with a record object in DownloaderNative. Create asks it for a handle, the
 * accessors read fields of DownloaderNative.record(handle), and Release frees the handle through
 * the same call as the other shadows.
 */
package com.downloader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Hands Record's native calls to the transfer library's stand-in (DownloaderNative). */
@Implements(Record.class)
public class ShadowRecord {
    @Implementation
    protected long Create() {
        return DownloaderNative.createRecord();
    }

    @Implementation
    protected int Release(long record) {
        return DownloaderNative.release(record);
    }

    @Implementation
    protected String GetId(long record) {
        return DownloaderNative.record(record).id;
    }

    @Implementation
    protected void SetId(long record, String value) {
        DownloaderNative.record(record).id = value;
    }

    /**
     * Only the id can be set through Record. path, size, time and valid are read-only here, so
     * they have to be filled in on the DownloaderNative side.
     */
    @Implementation
    protected String GetPath(long record) {
        return DownloaderNative.record(record).path;
    }

    @Implementation
    protected long GetSize(long record) {
        return DownloaderNative.record(record).size;
    }

    @Implementation
    protected String GetTime(long record) {
        return DownloaderNative.record(record).time;
    }

    @Implementation
    protected boolean GetValid(long record) {
        return DownloaderNative.record(record).valid;
    }
}
