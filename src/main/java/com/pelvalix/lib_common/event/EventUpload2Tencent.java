/*
 * Event holding a list of file paths, kept by reference in a public field.
 */
package com.pelvalix.lib_common.event;

import java.util.List;

public class EventUpload2Tencent {
    public List<String> filePaths;

    public EventUpload2Tencent(List<String> filePaths) {
        this.filePaths = filePaths;
    }
}
