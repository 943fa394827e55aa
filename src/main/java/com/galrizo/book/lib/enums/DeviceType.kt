package com.galrizo.book.lib.enums

/**
 * 设备类型
 */
enum class DeviceType {
    /**
     * There is no code field, so only the name or ordinal identifies a device type.
     */
    ANDROID,// 安卓设备
    EINK// EINK设备
}
