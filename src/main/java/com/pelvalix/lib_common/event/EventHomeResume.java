/*
 * Marker event with no data; only its class distinguishes it.
 */
package com.pelvalix.lib_common.event;

public class EventHomeResume {

    public EventHomeResume() {
    }
}
