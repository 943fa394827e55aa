/*
 * Receives an audio item's start and stop, plus onInterDialogShowed/onInterDialogDismiss
 * notifications.
 */
package com.galrizo.materialspreview.aplay

interface OnAPlayerListener {
    fun onStart(audio: AudioEntity)
    fun onStop(audio: AudioEntity)
    fun onInterDialogShowed()
    fun onInterDialogDismiss()
}
