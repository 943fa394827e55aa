/*
 * Pauses, resumes and ducks an IMediaPlayer as Android audio focus changes. init must run first:
 * it supplies the player, AudioManager and listener and clears all state. requestFocus asks for
 * STREAM_MUSIC gain, and the system then calls onAudioFocusChange. Two flags record why playback
 * should restart on the next gain: a start whose focus request was not granted, or a pause caused
 * by losing focus. currentFocus is shared by these paths to skip repeated callbacks and to return
 * early from requestFocus.
 */
package com.galrizo.materialspreview.preview.video

import android.media.AudioManager
import tv.danmaku.ijk.media.player.IMediaPlayer

// 音频焦点帮助类
class AudioFocusHelper : AudioManager.OnAudioFocusChangeListener {
    /**
     * Last focus state seen, with 0 meaning none; each callback and requestFocus compare against
     * it.
     */
    private var currentFocus = 0

    private var mediaPlayer: IMediaPlayer? = null
    private var startRequested = false
    private var pausedForLoss = false

    private var audioManager: AudioManager? = null

    private var listener: OnAudioFocusHelperListener? = null

    interface OnAudioFocusHelperListener {
        fun isPlaying(): Boolean
        fun onStart()
        fun onPause()
    }

    fun init(mediaPlayer: IMediaPlayer?, audioManager: AudioManager?, listener: OnAudioFocusHelperListener?) {
        this.mediaPlayer = mediaPlayer
        this.audioManager = audioManager
        this.listener = listener

        startRequested = false
        pausedForLoss = false
        currentFocus = 0 // AudioManager.AUDIOFOCUS_NONE
    }

    override fun onAudioFocusChange(focusChange: Int) {
        // Repeated identical changes are ignored, so a GAIN callback after requestFocus has
        // already recorded GAIN does nothing.
        if (currentFocus == focusChange) {
            return
        }
        currentFocus = focusChange
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT -> {
                // Resume playback
                if (startRequested || pausedForLoss) {
                    // Resumes only when a start was pending or a loss paused playback; a loss that
                    // found playback stopped sets neither flag, so regaining focus does not start
                    // it.
                    listener?.onStart()
                    startRequested = false
                    pausedForLoss = false
                }
                // Undoes the 0.1 volume set while ducking.
                if (mediaPlayer != null) {
                    mediaPlayer!!.setVolume(1.0f, 1.0f)
                } //恢复音量
            }
            AudioManager.AUDIOFOCUS_LOSS, AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                // Lost focus: pause playback if it is playing
                listener?.apply {
                    if (this.isPlaying()) {
                        // Set only when the listener reports playing, so the next gain resumes
                        // just what this loss stopped.
                        pausedForLoss = true
                        this.onPause()
                    }
                }
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                // Lost focus for a short time: lower the volume while playing
                if (mediaPlayer != null && listener?.isPlaying() == true) {
                    mediaPlayer?.setVolume(0.1f, 0.1f) //小音量
                }
            }
            else -> {
            }
        }
    }

    fun requestFocus(): Boolean {
        var result = 0
        if (currentFocus == AudioManager.AUDIOFOCUS_GAIN) {
            return true
        }
        // Without an AudioManager from init, focus cannot be requested.
        audioManager ?: return false

        //请求音频焦点
        result = audioManager!!.requestAudioFocus(
            this, //音频焦点监听的实现类
            AudioManager.STREAM_MUSIC,  // Use the music stream.
            AudioManager.AUDIOFOCUS_GAIN
        )

        if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == result) {
            currentFocus = AudioManager.AUDIOFOCUS_GAIN
            return true
        }
        // Remembers the refused start so a later gain callback calls onStart.
        startRequested = true
        return false
    }

    fun abandonFocus(): Boolean {
        var result = false
        audioManager?.apply {
            // Clears any pending start so a later gain does not resume. The result is true only
            // when the system reports the abandon as granted, and false when no AudioManager was
            // given.
            startRequested = false
            result = AudioManager.AUDIOFOCUS_REQUEST_GRANTED == this.abandonAudioFocus(this@AudioFocusHelper)
            currentFocus = 0 // AudioManager.AUDIOFOCUS_NONE
        }
        return result
    }
}
