/*
 * Event with no fields; toString returns a fixed label with empty braces.
 */
package com.pelvalix.lib_common.event;

public class EventCloseTeacherOnlineDialog {

    @Override
    public String toString() {
        return "EventCloseTeacherOnlineDialog{" +
                '}';
    }
}
