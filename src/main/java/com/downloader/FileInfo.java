/*
 * Wraps a native file-transfer descriptor that lives behind an opaque long handle. The constructor
 * gets the handle from the native Create. Each getter and setter passes that handle, plus any
 * value, to the matching native method. Dispose releases the handle once and then zeroes it.
 * getFileInfo exposes the raw handle so MultiTransfer can pack descriptors into a long array for
 * its native call. Dispose should be the last call, because after it every accessor hands 0 to
 * native code.
 */
package com.downloader;

import java.util.UUID;

public class FileInfo {
    /**
     * Native handle: 0 means never created or already released, which is what lets Dispose run
     * more than once with no effect.
     */
    private long fileinfo = 0;

    public FileInfo() {
        fileinfo = Create();
    }

    public void Dispose() {
        if (fileinfo != 0) {
            Release(fileinfo);
            fileinfo = 0;
        }
    }

    public long getFileInfo() {
        return fileinfo;
    }

    /**
     * Codes accepted by setTransferType and returned by getTransferType.
     */
    public static final int TRANSFER_TYPE_DOWNLOAD = 1;
    public static final int TRANSFER_TYPE_UPLOAD = 2;

    public int getTransferType() {
        return GetTransferType(fileinfo);
    }

    public void setTransferType(int value) {
        SetTransferType(fileinfo, value);
    }

    public String getLocalPath() {
        return GetLocalPath(fileinfo);
    }

    public void setLocalPath(String value) {
        SetLocalPath(fileinfo, value);
    }

    public UUID getFileId() {
        // An empty native id yields the nil UUID instead of an exception; any non-empty id must be
        // in canonical UUID text form, or fromString throws IllegalArgumentException.
        if (!GetFileId(fileinfo).isEmpty()) {
            return UUID.fromString(GetFileId(fileinfo));
        } else
            return UUID.fromString("00000000-0000-0000-0000-000000000000");
    }

    public void setFileId(UUID value) {
        // value must not be null; its canonical string is what getFileId later parses back.
        SetFileId(fileinfo, value.toString());
    }

    public void setServerPath(String serverpath) {
        SetServerPath(fileinfo, serverpath);
    }

    public void setFileTime(String value) {
        SetFileTime(fileinfo, value);
    }

    public long getFileSize() {
        return GetFileSize(fileinfo);
    }

    public void setFileSize(long value) {
        SetFileSize(fileinfo, value);
    }

    public void setPriority(int value) {
        SetPriority(fileinfo, value);
    }

    public void setUserId(int value) {
        SetUserId(fileinfo, value);
    }

    private native long Create();

    private native int Release(long fileinfo);

    private native int GetTransferType(long fileinfo);

    private native void SetTransferType(long fileinfo, int value);

    private native String GetLocalPath(long fileinfo);

    private native void SetLocalPath(long fileinfo, String value);

    private native String GetFileId(long fileinfo);

    private native void SetFileId(long fileinfo, String value);

    private native void SetServerPath(long fileinfo, String value);

    private native void SetFileTime(long fileinfo, String value);

    private native long GetFileSize(long fileinfo);

    private native void SetFileSize(long fileinfo, long value);

    private native void SetPriority(long fileinfo, int value);

    private native void SetUserId(long fileinfo, int value);
}
