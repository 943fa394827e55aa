/*
 * Callback interface that receives forwarded activity results for picture selection.
 */
package com.galrizo.assignment.android.utils

import android.content.Intent

/**
 *<p>图片选择结果回调接口
 */
interface OnPictureSelectResultListener {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
