/*
 * Opens a single-image gallery picker, keeps the caller's result listener, and resolves which file
 * path a picked item should use. openGallery stores the listener and then launches PictureSelector
 * with request code 188. Code handling that result can fetch the listener through
 * getOnPictureSelectResultListener, and clear drops it.
 */
package com.galrizo.book.android.utils

import android.app.Activity
import com.galrizo.book.android.R
import com.luck.picture.lib.PictureSelector
import com.pelvalix.main.ui.homepage.GlideEngine
import com.luck.picture.lib.autoRotate
import com.luck.picture.lib.isGalrizoStyle
import com.luck.picture.lib.openCrop
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia

class PictureSelectUtil private constructor() {

    private var themeId: Int = R.style.picture_app_style

    /**
     * Used as both the maximum and the minimum select count, so exactly one image must be chosen
     * before returning.
     */
    private var maxSelectNum = 1

    private var activityResult: OnPictureSelectResultListener? = null

    companion object {
        /**
         * Created on first access under a lock and shared for the whole process, so the stored
         * listener is shared too.
         */
        val instance: PictureSelectUtil by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            PictureSelectUtil()
        }
    }

    fun getOnPictureSelectResultListener(): OnPictureSelectResultListener? = activityResult

    fun openGallery(activity: Activity, l: OnPictureSelectResultListener) {
        // Stored before launching so it is in place when the result arrives; a later call replaces
        // it.
        activityResult = l
        PictureSelector.create(activity)
            .openGallery(PictureMimeType.ofImage())
            .loadImageEngine(GlideEngine.createGlideEngine())
            .theme(themeId)
            .maxSelectNum(maxSelectNum)
            .minSelectNum(maxSelectNum)   // 最小选择数量
            .imageSpanCount(6)    // 每行显示个数
            .isReturnEmpty(false) // 未选择数据时点击按钮是否可以返回
            .isOriginalImageControl(true) // 显示原图选项
            .selectionMode(1) // 单选
            .isSingleDirectReturn(true)
            .previewImage(true) // 是否可预览图片
            .previewVideo(true) // 是否可预览视频
            .enablePreviewAudio(true) // 是否可播放音频
            .isCamera(true) // 是否显示拍照按钮
            .isZoomAnim(true) // 图片列表点击 缩放效果
            .enableCrop(true) // 是否裁剪
            .compress(true) // 是否压缩
            .compressQuality(80) // 图片压缩后输出质量 0~ 100
            .synOrAsy(true) //同步true或异步false 压缩
            .hideBottomControls(false) // 是否显示uCrop工具栏
            .isGif(false) // 是否显示gif图片
            .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
            .circleDimmedLayer(false) // 是否圆形裁剪
            .showCropFrame(true) // 是否显示裁剪矩形边框 圆形裁剪时建议设为false
            .showCropGrid(true) // 是否显示裁剪矩形网格 圆形裁剪时建议设为false
            .openClickSound(false) // 是否开启点击声音
            .cutOutQuality(90)    // 裁剪输出质量
            .minimumCompressSize(100) // 小于100kb的图片不压缩
            .autoRotate(true)
            .isGalrizoStyle(true)
            .openCrop(true)
            .forResult(188)
    }

    fun clear() {
        activityResult = null
    }
}

/**
 * Prefers the compressed file, then the cropped one, then the original, so an item that is both
 * cropped and compressed yields compressPath.
 */
fun picturePathGet(media: LocalMedia): String {
    return if (media.isCompressed) {
        media.compressPath
    } else if (media.isCut) {
        media.cutPath
    } else {
        media.path
    }
}
