/*
 * Callback contract through which picture selection receives activity results.
 */
package com.galrizo.book.android.utils

import android.content.Intent

interface OnPictureSelectResultListener {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
