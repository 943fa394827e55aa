/*
 * Lets the host load images its own way in place of Glide in the image preview.
 */
package com.galrizo.materialspreview.preview.img

import android.widget.ImageView

/**
 * 由宿主把 url 指向的图片加载进 iv，结果交给 callback
 */
interface OnLoadImageListener {
    fun onLoad(iv: ImageView, url: String, callback: OnLoadImageCallback)
}
