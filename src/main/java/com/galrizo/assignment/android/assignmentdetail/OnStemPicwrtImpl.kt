/*
 * Shows question stem images in a PicwrtDialog, either as a plain preview or with handwriting
 * paths drawn over them. The overloads taking image lists first call createBitmap from
 * OnBaseStemPicwrtImpl to build one bitmap from the stem and answer images at the given pad width,
 * and then pass that bitmap to the bitmap overloads. Each dialog gets a listener that shows errors
 * as a toast and runs the caller's callback on dismiss, if a callback was given.
 */
package com.galrizo.assignment.android.assignmentdetail

import android.content.Context
import android.graphics.Bitmap
import com.galrizo.api.response.ImageItem
import com.galrizo.assignment.assignmentdetail.PenConfig
import com.galrizo.assignment.picwrt.OnBaseStemPicwrtImpl
import com.galrizo.assignment.toast.AssignmentToast
import com.galrizo.picwrt.and.PicwrtDialog
import com.galrizo.picwrt.enums.Error
import com.galrizo.picwrt.enums.PenColor
import com.galrizo.picwrt.enums.PenSize
import com.galrizo.picwrt.listener.OnPicwrtListener
import com.zennevo.base.notepad.PadConfig
import com.zennevo.base.notepad.SignaturePath
import java.util.ArrayList

/**
 * 题干图片手写与预览
 */
interface OnStemPicwrtImpl : OnBaseStemPicwrtImpl {
    /**
     * 在题干图片上显示笔迹，关闭时回调
     */
    fun onStemPicwrt(context: Context, bitmap: Bitmap, path: ArrayList<SignaturePath>, penSize: PenSize, penColor: PenColor,
                     padConfig: PadConfig?, callback: () -> Unit) {
        buildDialog(context, callback).preview(bitmap, path, penSize, penColor, padConfig)
    }

    fun onStemPicwrt(
        context: Context,
        stemImages: ArrayList<ImageItem>,
        answerImage: ImageItem?,
        padWidth: Int,
        path: ArrayList<SignaturePath>,
        penConfig: PenConfig,
        padConfig: PadConfig?,
        callback: () -> Unit
    ) {
        // The dialog is built inside the lambda given to createBitmap, so it opens only when, and
        // if, createBitmap calls the lambda with a bitmap.
        createBitmap(context, stemImages, answerImage, padWidth) {
            // The Pair is ordered color first and then size, so the first destructured name
            // receives the PenColor.
            val (penColor, penSize) = penConfigToSizeAndColor(penConfig)
            onStemPicwrt(context, it, path, penSize, penColor, padConfig, callback)

        }
    }


    //预览题干图片，无回调
    fun onStemPreview(context: Context, bitmap: Bitmap) {
        buildDialog(context, null).preview(bitmap)
    }

    fun onStemPreview(context: Context, stemImages: ArrayList<ImageItem>, answerImage: ImageItem?, padWidth: Int) {
        createBitmap(context, stemImages, answerImage, padWidth) {
            onStemPreview(context, it)
        }
    }


    /**
     * Each call creates a new dialog and attaches its listener before preview is called on it.
     */
    private fun buildDialog(context: Context, callback: (() -> Unit)?): PicwrtDialog {
        return PicwrtDialog(context).apply {
            onPicwrtListener = buildOnPicwrtListener(callback)
        }
    }

    private fun buildOnPicwrtListener(callback: (() -> Unit)?): OnPicwrtListener {
        return object : OnPicwrtListener {
            override fun onShow() {}
            /**
             * An error only produces a failure toast, and the callback still waits for onDismiss.
             */
            override fun onError(error: Error) {
                AssignmentToast.fail(error.msg)
            }

            /**
             * With a null callback, as onStemPreview passes, dismissing runs nothing.
             */
            override fun onDismiss() {
                callback?.invoke()
            }
        }
    }

    /**
     * 根据手写笔配置获取图片画笔颜色和画笔尺寸
     * 笔宽1对应SMALL;
     * 笔宽3对应MIDDLE;
     * 笔宽5对应BIG;
     * 笔宽7对应MAST_BIG;
     * 其他笔宽对应SMALL，未知颜色对应BLACK
     */
    fun penConfigToSizeAndColor(penConfig: PenConfig): Pair<PenColor, PenSize> {


        // Colors are matched by exact string, so any value not listed, including a different
        // letter case of a listed one, falls back to BLACK.
        val penColor: PenColor = when(penConfig.penColor) {
            "#000000" -> PenColor.BLACK
            "#FFFFFF" -> PenColor.WHITE
            "#9013FE" -> PenColor.PURPLE
            "#4A90E2" -> PenColor.DEEP_BLUE
            "#32C5FF" -> PenColor.BLUE
            "#50E3C2" -> PenColor.GREEN
            "#F5A623" -> PenColor.ORIGIN
            "#F8E71C" -> PenColor.YELLOW
            else -> PenColor.BLACK
        }

        // penWidth is a Float compared for exact equality: 3f gives MIDDLE, while 3.5f or 2f both
        // give SMALL.
        val penSize: PenSize = when(penConfig.penWidth) {
            1f -> PenSize.SMALL
            3f -> PenSize.MIDDLE
            5f -> PenSize.BIG
            7f -> PenSize.MAST_BIG
            else -> PenSize.SMALL
        }

        // The color comes first, the reverse of the order in the method name.
        return Pair(penColor, penSize)
    }
}
