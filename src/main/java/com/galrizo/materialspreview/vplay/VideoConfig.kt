/*
 * Holds immutable video settings: whether downloading is allowed, whether names are shown, and a
 * root path. It is built only through the nested Builder, whose setters return the builder for
 * chaining.
 */
package com.galrizo.materialspreview.vplay

import android.os.Environment

/**
 * 配置
 */
class VideoConfig private constructor(
    val canDownload: Boolean,
    val canShowName: Boolean,
    val rootPath: String
) {


    data class Builder(
        var canDownload: Boolean? = true,
        var canShowName: Boolean? = true,
        var rootPath: String? = "${Environment.getExternalStorageDirectory().path}/mpVideo/"
    ) {

        fun setCanDownload(canDownload: Boolean) = apply { this.canDownload = canDownload }

        fun setCanShowName(canShowName: Boolean) = apply { this.canShowName = canShowName }

        // Separate JVM name so it does not clash with the property setter
        @JvmName("setRootPath_2")
        fun setRootPath(rootPath: String) = apply { this.rootPath = rootPath }

        /**
         * Any property set to null falls back to its default: true, true, or the mpVideo folder
         * under external storage.
         */
        fun build(): VideoConfig = VideoConfig(
            canDownload ?: true,
            canShowName ?: true,
            rootPath ?: "${Environment.getExternalStorageDirectory().path}/mpVideo/"
        )
    }
}
