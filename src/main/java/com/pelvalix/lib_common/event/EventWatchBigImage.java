/*
 * Event pairing a local file path with an Android Context, both kept in public mutable fields.
 */
package com.pelvalix.lib_common.event;

import android.content.Context;

public class EventWatchBigImage {
    public String localPath;
    public Context context;

    public EventWatchBigImage(String localPath, Context context) {
        this.localPath = localPath;
        this.context = context;
    }
}
