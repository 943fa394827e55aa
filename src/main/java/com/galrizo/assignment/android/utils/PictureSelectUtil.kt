/*
 * Opens the third-party PictureSelector gallery, configured for a single image with crop and
 * compression, and remembers the listener that should handle the result. The result returns to the
 * activity under PictureConfig.CHOOSE_REQUEST. The stored listener is available from
 * getOnPictureSelectResultListener until clear() is called. picturePathGet chooses which output
 * path of a LocalMedia to use.
 */
package com.galrizo.assignment.android.utils

import android.app.Activity
import com.galrizo.assignment.android.R
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.autoRotate
import com.luck.picture.lib.isGalrizoStyle
import com.luck.picture.lib.openCrop
import com.pelvalix.main.ui.homepage.GlideEngine
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import kotlin.LazyThreadSafetyMode

class PictureSelectUtil private constructor() {

    companion object {
        val instance: PictureSelectUtil by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            PictureSelectUtil()
        }
    }

    /**
     * Holds the last listener passed to openGallery. OnPictureSelectResultListenerImpl clears it
     * after a successful copy.
     */
    private var activityResult: OnPictureSelectResultListener? = null

    fun clear() {
        activityResult = null
    }

    fun getOnPictureSelectResultListener(): OnPictureSelectResultListener? {
        return activityResult
    }

    private val themeId = R.style.picture_app_style // 主题
    private val maxSelectNum = 1 // 最大图片选择数量

    fun openGallery(activity: Activity, l: OnPictureSelectResultListener) {
        // Stored before the picker opens, replacing any earlier listener.
        this.activityResult = l
        PictureSelector.create(activity)
            .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
            .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
            .theme(themeId) // 主题样式设置 具体参考 values/styles
            .maxSelectNum(maxSelectNum)// 最大图片选择数量 int
            .minSelectNum(maxSelectNum)// 最小选择数量 int
            .imageSpanCount(6)// 每行显示个数 int
            .isReturnEmpty(false)// 未选择数据时点击按钮是否可以返回
            .isOriginalImageControl(true)// 是否显示原图控制按钮，如果设置为true则用户可以自由选择是否使用原图，压缩、裁剪功能将会失效
            .selectionMode(PictureConfig.SINGLE)
            .isSingleDirectReturn(true)
            .previewImage(true)// 是否可预览图片 true or false
            .previewVideo(true)// 是否可预览视频 true or false
            .enablePreviewAudio(true)
            .isCamera(true)// 是否显示拍照按钮 true or false
            .isZoomAnim(true)// 图片列表点击 放大效果 默认true
            .enableCrop(true)// 是否裁剪
            .compress(true)// 是否压缩
            .compressQuality(80)// 图片压缩后输出质量 0~ 100
            .synOrAsy(true)//同步false或异步true 压缩 默认同步
            .hideBottomControls(false)
            .isGif(false)// 是否显示gif图片
            .freeStyleCropEnabled(true)
            .circleDimmedLayer(false)// 是否圆形裁剪
            .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
            .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
            .openClickSound(false)// 是否开启点击声音
            .cutOutQuality(90)// 裁剪输出质量 默认100
            .minimumCompressSize(100)// 小于100kb的图片不压缩
            .autoRotate(true)
            .isGalrizoStyle(true)
            .openCrop(true)
            .forResult(PictureConfig.CHOOSE_REQUEST)
    }
}

/**
 * The compressed path wins over the cropped path, and the cropped path wins over the original. For
 * example, an image that was cropped and then compressed returns compressPath.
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
