/*
 * Serializable pairing of an audio name with its ImageRaw resource.
 */
package com.galrizo.book.lib.datasource.bean

import com.galrizo.book.api.response.ImageRaw
import java.io.Serializable

class AudioBean(
        var name: String,
        var resouece: ImageRaw
) : Serializable
