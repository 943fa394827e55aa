/*
 * Shared constants: a refresh period, a not-replied marker, and a chat API host built by path
 * replacement.
 */
package com.pelvalix.wdhb.personal

class Constants {
    companion object{
        /**
         * 刷新间隔
         */
        const val REFRESH_PERIOD = 60L
        /**
         * 未回复的标记
         */
        val NOT_REPLY = "NOT_REPLY"

        @JvmField
        val CHAT_API_HOST = "http://gateway.app.example/wdhb/".replace("/wdhb","/growth-chat-api")
    }
}
