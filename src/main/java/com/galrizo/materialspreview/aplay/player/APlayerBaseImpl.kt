/*
 * Provides default helpers for the player glue. changePlayState maps a player state code onto the
 * entity and a start/stop callback, play forwards to the shared APlayer, and syncMediaDuration
 * hands duration lookup to MediaUtils.
 */
package com.galrizo.materialspreview.aplay.player

import android.content.Context
import com.galrizo.materialspreview.aplay.AudioEntity
import com.galrizo.materialspreview.utils.MediaUtils
import com.galrizo.materialspreview.utils.OnMediaTimeSyncListener

interface APlayerBaseImpl {

    /**
     * 设置播放状态
     *
     * @param state 播放状态
     *
     * @return Boolean 返回设置的播放状态，true为在播放，false为暂停
     *
     */
    fun changePlayState(
            state: Int,
            entity: AudioEntity,
            callback: OnChangePlayStateCallback
    ): Boolean {
        // Example: STATE_LOADING calls onStart and returns true; STATE_COMPLETE calls onStop and
        // returns false; STATE_UNKNOWN (-1) returns false with no callback.
        val isPlay = when (state) {
            APlayer.STATE_LOADING,
            APlayer.STATE_START
            -> {
                callback.onStart()
                true
            }
            APlayer.STATE_STOP,
            APlayer.STATE_COMPLETE
            -> {
                callback.onStop()
                false
            }
            else -> {
                false
            }
        }
        // Both fields are written for every code, unknown ones included, so the entity always
        // holds the last state received.
        entity.isPlay = isPlay
        entity.state = state
        return isPlay
    }

    /**
     * 播放回调
     */
    interface OnChangePlayStateCallback {
        fun onStart()
        fun onStop()
    }

    fun play(
            context: Context,
            path: String,
            playedTime: Int? = 0,
            listener: APlayer.OnPlayerListener? = null
    ) {
        // Uses the singleton, so every implementer drives the same player.
        APlayer.instance.playAudio(context, path, playedTime, listener)
    }

    fun syncMediaDuration(path: String, l: OnMediaTimeSyncListener) {
        MediaUtils.getMediaTime(path, l)
    }
}
