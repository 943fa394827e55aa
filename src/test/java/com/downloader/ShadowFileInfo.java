/*
 * Robolectric replaces FileInfo's methods with these same-named, same-signature ones. The long
 * handle FileInfo holds is therefore an id issued by DownloaderNative.createFileInfo, and every
 * getter and setter reads or writes a field of the record that DownloaderNative.fileInfo looks up
 * for that id. Release goes through the shared DownloaderNative.release, the same call the other
 * shadows use for their handles.
 */
package com.downloader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Hands FileInfo's native calls to the transfer library's stand-in (DownloaderNative). */
@Implements(FileInfo.class)
public class ShadowFileInfo {
    @Implementation
    protected long Create() {
        return DownloaderNative.createFileInfo();
    }

    @Implementation
    protected int Release(long fileinfo) {
        return DownloaderNative.release(fileinfo);
    }

    @Implementation
    protected int GetTransferType(long fileinfo) {
        return DownloaderNative.fileInfo(fileinfo).transferType;
    }

    @Implementation
    protected void SetTransferType(long fileinfo, int value) {
        DownloaderNative.fileInfo(fileinfo).transferType = value;
    }

    @Implementation
    protected String GetLocalPath(long fileinfo) {
        return DownloaderNative.fileInfo(fileinfo).localPath;
    }

    @Implementation
    protected void SetLocalPath(long fileinfo, String value) {
        DownloaderNative.fileInfo(fileinfo).localPath = value;
    }

    @Implementation
    protected String GetFileId(long fileinfo) {
        return DownloaderNative.fileInfo(fileinfo).fileId;
    }

    @Implementation
    protected void SetFileId(long fileinfo, String value) {
        DownloaderNative.fileInfo(fileinfo).fileId = value;
    }

    /**
     * serverPath, fileTime, priority and userId have only setters in this shadow. They are stored
     * on the DownloaderNative record and not read back through it.
     */
    @Implementation
    protected void SetServerPath(long fileinfo, String value) {
        DownloaderNative.fileInfo(fileinfo).serverPath = value;
    }

    @Implementation
    protected void SetFileTime(long fileinfo, String value) {
        DownloaderNative.fileInfo(fileinfo).fileTime = value;
    }

    @Implementation
    protected long GetFileSize(long fileinfo) {
        return DownloaderNative.fileInfo(fileinfo).fileSize;
    }

    @Implementation
    protected void SetFileSize(long fileinfo, long value) {
        DownloaderNative.fileInfo(fileinfo).fileSize = value;
    }

    @Implementation
    protected void SetPriority(long fileinfo, int value) {
        DownloaderNative.fileInfo(fileinfo).priority = value;
    }

    @Implementation
    protected void SetUserId(long fileinfo, int value) {
        DownloaderNative.fileInfo(fileinfo).userId = value;
    }
}
