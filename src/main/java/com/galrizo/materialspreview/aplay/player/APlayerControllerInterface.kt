/*
 * Declares the playback operations that APlayerController implements: loading a path, resuming,
 * seeking, pausing, stopping, releasing and reading the duration, plus setting the callback
 * listener.
 */
package com.galrizo.materialspreview.aplay.player

import android.content.Context
import android.media.MediaPlayer

interface APlayerControllerInterface {
    /**
     * 设置播放回调监听
     */
    fun setOnPlayerListener(listener: APlayer.OnPlayerListener)

    /**
     * 初始化播放控制器
     */
    fun initMediaPlayer(context: Context): MediaPlayer

    /**
     * 获取播放控制器
     */
    fun getMediaPlayer(context: Context, stopPlay: Boolean? = false): MediaPlayer

    /**
     * 开始播放
     */
    fun start(context: Context, path: String, playedTime: Int? = 0, listener: APlayer.OnPlayerListener? = null)
    /**
     * Resumes the current player without loading a new path.
     */
    fun start()

    /**
     * 设置播放进度
     */
    fun seekTo(msec: Int)

    /**
     * 暂停播放
     */
    fun pause()

    /**
     * 停止播放
     */
    fun stop()

    /**
     * 释放播放器
     */
    fun release()

    /**
     * 播放时长
     */
    fun getDuration(): Int
}
