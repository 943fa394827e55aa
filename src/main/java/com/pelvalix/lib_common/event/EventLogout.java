/*
 * Marker event type with no fields or behavior of its own.
 */
package com.pelvalix.lib_common.event;

public class EventLogout {
    // 登出事件响应
}
