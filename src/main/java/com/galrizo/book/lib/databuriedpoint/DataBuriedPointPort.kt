/*
 * Numeric client-type codes; the listener takes port as a String, so PORT_EINK.toString() gives
 * "3".
 */
package com.galrizo.book.lib.databuriedpoint

object DataBuriedPointPort {
    const val PORT_ANDROID = 2    //Android客户端
    const val PORT_EINK = 3       //EINK端
}
