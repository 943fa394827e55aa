/*
 * Covariant popup item that bundles text, a type string and typed data.
 */
package com.pelvalix.wdhb.personal.bean

data class ConversationPopBean<out T>(val context: String, val type: String ,val data : T)
