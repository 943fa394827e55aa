package com.pelvalix.lib_common.filemanager;

/**
 * One file of a download task.
 */
public class FileDownloadDetailsBean {
}
