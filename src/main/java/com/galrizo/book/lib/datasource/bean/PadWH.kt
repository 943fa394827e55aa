/*
 * Serializable value pair holding a pad width and height.
 */
package com.galrizo.book.lib.datasource.bean

import java.io.Serializable

data class PadWH(var padW:Int,var padH:Int) : Serializable
