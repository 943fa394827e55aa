package com.pelvalix.wdhb.personal.bean

import com.google.gson.annotations.SerializedName

/**
 * @property fileName String
 * @property fileSize Long
 * @property fileUrl String
 */
class FileTalkItem(val fileName: String, @SerializedName("size") val fileSize: Long, @SerializedName("path") val fileUrl: String)
