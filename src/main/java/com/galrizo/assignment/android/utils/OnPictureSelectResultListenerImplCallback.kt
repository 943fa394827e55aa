/*
 * Receives either the copied image's new path or a signal that the selection failed.
 */
package com.galrizo.assignment.android.utils

interface OnPictureSelectResultListenerImplCallback {

    fun onPictureSuccess(path: String)

    fun onPictureFailure()


}
