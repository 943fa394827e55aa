/*
 * Adapter for the calls of the app's PictureSelector fork that the served v2.7.3-rc10 lacks: the
 * fork's selection options are handed to the served ones, and close() finishes the selector's
 * screens that are still open.
 */
@file:JvmName("GalrizoFork")

package com.luck.picture.lib

import com.pelvalix.lib_base.utils.ActManager

/** The fork's own selector look; the served library keeps its default look. */
fun PictureSelectionModel.isGalrizoStyle(enable: Boolean): PictureSelectionModel = this

/** Turns taken photos upright by their EXIF orientation. */
fun PictureSelectionModel.autoRotate(enable: Boolean): PictureSelectionModel = isAutoRotating(enable)

fun PictureSelectionModel.openCrop(enable: Boolean): PictureSelectionModel = isEnableCrop(enable)

/** Closes the selector: finishes every open screen of the served library. */
fun close() {
    listOf(
        PictureSelectorActivity::class.java,
        PictureSelectorWeChatStyleActivity::class.java,
        PictureSelectorCameraEmptyActivity::class.java,
        PictureCustomCameraActivity::class.java,
        PicturePreviewActivity::class.java,
        PictureSelectorPreviewWeChatStyleActivity::class.java,
        PictureExternalPreviewActivity::class.java,
        PictureVideoPlayActivity::class.java,
        PicturePlayAudioActivity::class.java
    ).forEach { ActManager.getInstance().finishActivity(it) }
}
