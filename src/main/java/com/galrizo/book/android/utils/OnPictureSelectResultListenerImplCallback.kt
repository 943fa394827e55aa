/*
 * Receives the file path of the picture the user chose.
 */
package com.galrizo.book.android.utils

interface OnPictureSelectResultListenerImplCallback {
   fun onPicture(path: String)
}
