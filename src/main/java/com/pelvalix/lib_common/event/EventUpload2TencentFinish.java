/*
 * Event with a public success flag and URL list; urls starts null.
 */
package com.pelvalix.lib_common.event;

import java.util.List;

public class EventUpload2TencentFinish {
    public boolean isSuc;
    public List<String> urls;
}
