/*
 * Exposes one lazily created shared player and forwards each of its player operations to a single
 * APlayerController, logging the playback actions first. Callers start playback with playAudio,
 * which passes the context, path, resume offset and listener straight on. Later calls such as
 * pause, stopPlay, seekPlayTo and release then act on that same controller. The STATE_* codes are
 * the values that APlayerBaseImpl.changePlayState maps to playing or stopped.
 */
package com.galrizo.materialspreview.aplay.player

import android.content.Context
import android.media.MediaPlayer
import android.util.Log
import com.galrizo.materialspreview.Constants

class APlayer private constructor() {

    companion object {
        /**
         * JvmName gives Java callers instanceOf() for this getter, so it does not clash on the JVM
         * with the explicit getInstance() below, which returns the same object.
         */
        @get:JvmName("instanceOf")
        val instance: APlayer by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { APlayer() }

        fun getInstance(): APlayer = instance

        const val TAG = "APlayer"

        /**
         * STATE_LOADING and STATE_START count as playing, STATE_STOP and STATE_COMPLETE as
         * stopped; any other value, such as STATE_UNKNOWN, is treated as not playing and triggers
         * no callback.
         */
        const val STATE_UNKNOWN = -1
        const val STATE_LOADING = 0
        const val STATE_START = 1
        const val STATE_STOP = 2
        const val STATE_COMPLETE = 3
    }

    /**
     * The single controller behind the singleton; every method below reads or changes its state.
     */
    private var controller: APlayerController = APlayerController()

    fun setProhibitedState(prohibitedState: Boolean) {
        controller.prohibitedState = prohibitedState
    }

    fun prohibitedState(): Boolean {
        return controller.prohibitedState
    }

    /**
     * Same value as setProhibitedState/prohibitedState(); both accessors are renamed for the JVM
     * so the setter does not clash with setProhibitedState.
     */
    var prohibitedState: Boolean
        @JvmName("prohibitedStateValue") get() = controller.prohibitedState
        @JvmName("prohibitedStateValue") set(value) { controller.prohibitedState = value }

    fun setIsPlay(isPlay: Boolean) {
        controller.isPlay = isPlay
    }

    fun isPlay(): Boolean {
        return controller.isPlay
    }

    fun startPlay() {
        Log.d(Constants.LIB_TAG, "APlayer#startPlay")
        controller.start()
    }

    fun seekPlayTo(msec: Int) {
        Log.d(Constants.LIB_TAG, "APlayer#seekPlayTo $msec")
        controller.seekTo(msec)
    }

    /**
     * stopPlay is passed through unchanged, so it may be null as well as true or false.
     */
    fun getMediaPlayer(context: Context, stopPlay: Boolean? = false): MediaPlayer? {
        Log.d(Constants.LIB_TAG, "APlayer#getMediaPlayer")
        return controller.getMediaPlayer(context, stopPlay)
    }

    val duration: Int
        get() = controller.getDuration()

    fun setOnPlayerListener(listener: OnPlayerListener) {
        controller.setOnPlayerListener(listener)
    }

    /**
     * playedTime and listener go to the controller unchanged; APlayerAndImpl.onPlayerCallback
     * builds such a listener for a view.
     */
    fun playAudio(
            context: Context,
            path: String,
            playedTime: Int? = 0,
            listener: OnPlayerListener? = null
    ) {
        Log.d(Constants.LIB_TAG, "APlayer#playAudio")
        controller.start(context, path, playedTime, listener)
    }

    fun pause() {
        Log.d(Constants.LIB_TAG, "APlayer#pause")
        controller.pause()
    }

    fun stopPlay() {
        Log.d(Constants.LIB_TAG, "APlayer#stopPlay")
        controller.stop()
    }

    fun release() {
        Log.d(Constants.LIB_TAG, "APlayer#release")
        controller.release()
    }

    interface OnPlayerListener {
        fun onLoading()
        fun onPlayProgress(progress: Float, currentTime: Int, duration: Int)
        fun onStart()
        fun onStop()
        fun onCompletion()
    }


}
