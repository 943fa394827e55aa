/*
 * Event with no fields; toString returns a fixed label with empty braces.
 */
package com.pelvalix.lib_common.event;

public class EventVirtualReleaseSuc {

    @Override
    public String toString() {
        return "EventAccountSqueezed{" +
                '}';
    }
}
