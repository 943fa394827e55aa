/*
 * Source-only annotation whose companion holds the "delete" type string.
 */
package com.pelvalix.wdhb.personal.annotation

@Retention(AnnotationRetention.SOURCE)
annotation class ConversationType {
    companion object {
        val DEL: String = "delete"
    }
}
