/*
 * Handles the picture chooser's activity result. For PictureConfig.CHOOSE_REQUEST it takes the
 * first selected media and resolves its path with picturePathGet. It passes that path to the
 * callback, then clears PictureSelectUtil's state; all other request codes are ignored.
 */
package com.galrizo.book.android.utils

import android.content.Intent
import android.util.Log
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig

class OnPictureSelectResultListenerImpl(private val callback: OnPictureSelectResultListenerImplCallback) :
    OnPictureSelectResultListener {
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            PictureConfig.CHOOSE_REQUEST -> {
                // 图片选择
                val selectList = PictureSelector.obtainMultipleResult(data)
                // A null or empty selection returns early, with no callback and no clear.
                if (selectList.isNullOrEmpty()) {
                    return
                }
                // Only the first selected item is used, even when several were chosen.
                val media = selectList[0]
                val path = picturePathGet(media)
                Log.d("PS", "OnPictureSelectResultListenerImpl $path")
                callback.onPicture(path)
                // Cleared only after the callback has received the path.
                PictureSelectUtil.instance.clear()
            }
        }
    }

}
