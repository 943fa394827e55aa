/*
 * Maps a pushed record to a JPEG path named after its id under the app cache directory, and
 * creates the record_pic folder on demand; an empty image yields an empty string.
 */
package com.galrizo.book.lib.datasource.bean

import android.content.Context
import android.text.TextUtils

import com.galrizo.book.api.response.RecordPushResponse

import java.io.File

class PushPicBean(var pushResponse:RecordPushResponse = RecordPushResponse()){

    fun getPicLocalUrl(context: Context):String{
        if(TextUtils.isEmpty(pushResponse.image)){
            return ""
        }
        val path = "${context.cacheDir.absolutePath}/record_pic"
        val file = File(path)
        if(!file.exists()){
            file.mkdirs()
        }
        return  "$path/${pushResponse.id}.jpg"
    }
}
