/*
 * Immutable pairing of an Int position with a HisFeedback value.
 */
package com.pelvalix.wdhb.personal.bean

data class UpdateHisFeedback(val pos: Int,val hisFeedback: HisFeedback)
