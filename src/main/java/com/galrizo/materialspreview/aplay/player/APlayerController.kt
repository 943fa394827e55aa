/*
 * Wraps one lazily created Android MediaPlayer and reports its lifecycle to an
 * APlayer.OnPlayerListener. The path-taking start stops any current playback, resets the player
 * with the new path and prepares it asynchronously. The prepared listener then seeks to the saved
 * time, if any, and calls the no-argument start, which begins playback and runs a progress loop
 * that reposts itself on a Handler every 500 ms. pause, stop, errors and completion remove that
 * loop, and the isPlay flag lets syncStop report onStop only once per playback.
 */
package com.galrizo.materialspreview.aplay.player

import android.content.Context
import android.media.MediaPlayer
import android.os.Build
import android.os.Handler
import android.os.PowerManager
import android.util.Log
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class APlayerController : APlayerControllerInterface {

    /**
     * When true, both start methods return early, but the path-taking start still stops the
     * current playback and reports onStop first.
     */
    var prohibitedState = false // 是否禁止继续操作播放器
    /**
     * Set by either start and cleared only by syncStop, so onStop is reported once per playback.
     */
    var isPlay = false
    /**
     * Resume position in ms, applied by the prepared listener only when greater than zero.
     */
    private var currentTime = 0 // 当前播放时间
    private var mediaPlayer: MediaPlayer? = null
    private var listener: APlayer.OnPlayerListener? = null
    private val tag = "APlayerController"
    /**
     * The no-argument Handler uses the Looper of the thread that builds this controller, so
     * progress callbacks run on that thread.
     */
    private val progressHandler = Handler()
    /**
     * A single instance is kept so that removeCallbacks in logoutHandler can cancel the exact
     * pending post.
     */
    private val progressRunnable = Runnable { readProgress() }
    private val delayMillis = 500L // 进度回调的间隔

    override fun setOnPlayerListener(listener: APlayer.OnPlayerListener) {
        this.listener = listener
    }

    override fun initMediaPlayer(context: Context): MediaPlayer {
        Log.d("M_P", "$tag#initMedialPlayer")
        return MediaPlayer().apply {
            setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK)
            // Returning true marks the error as handled, so MediaPlayer does not also invoke the
            // completion listener.
            setOnErrorListener { _, _, extra ->
                Log.e("M_P", "$tag#MedialPlayer error $extra")
                logoutHandler()
                syncStop()
                true
            }
            setListener(this)
        }
    }

    /**
     * The instance is created once and reused until release sets it back to null, and stopPlay
     * true stops playback before it is returned.
     */
    override fun getMediaPlayer(context: Context, stopPlay: Boolean?): MediaPlayer {
        Log.d("M_P", "$tag#getMediaPlayer")
        // 当前状态判断
        if (stopPlay == true) {
            stop()
        }
        if (mediaPlayer == null) {
            mediaPlayer = initMediaPlayer(context)
        }
        return mediaPlayer!!
    }

    override fun start(
        context: Context, path: String, playedTime: Int?, listener: APlayer.OnPlayerListener?
    ) {
        try {
            // stop throws IllegalStateException in states where it is not allowed, and catching it
            // lets a new path still be loaded.
            mediaPlayer?.stop()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
        // The loop is cancelled and onStop goes to the old listener before the listener is
        // replaced below.
        logoutHandler()
        syncStop()
        if (checkProhibitedState()) return
        // Overwrites the listener from setOnPlayerListener, even with null when the default
        // argument is used.
        this.listener = listener
        // For example, playedTime 15000 makes the prepared listener seek to 15000 before starting,
        // while null becomes 0 and no seek happens.
        currentTime = playedTime ?: 0 // 当前播放时间
        // 当前状态判断
        if (mediaPlayer == null) {
            mediaPlayer = initMediaPlayer(context)
        }
        if (!isPlay) {
            isPlay = true
        }
        this.listener?.onLoading()
        mediaPlayer?.run {
            try {
                setListener(this)
                // reset returns the player to the idle state so setDataSource is allowed, and
                // prepareAsync returns at once, with playback beginning in the prepared listener.
                reset()
                setDataSource(path)
                prepareAsync()
            } catch (e: IOException) {
                e.printStackTrace()
                // After onLoading, a failed load ends with onStop, so the listener does not wait
                // in the loading state.
                syncStop()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
                syncStop()
            }
        }
    }

    override fun start() {
        if (checkProhibitedState()) return
        mediaPlayer?.run {
            if (!isPlay) {
                isPlay = true
            }
            this@APlayerController.listener?.onStart()
            Log.d("M_P", "$tag#start")
            // Because run makes the player the innermost receiver, this calls MediaPlayer.start,
            // and the controller's listener needs the labelled this.
            start()
            readProgress() // 启动进度条
        }
    }

    override fun seekTo(msec: Int) {
        Log.d("M_P", "$tag#seekTo $msec")
        val currentApiVersion = android.os.Build.VERSION.SDK_INT
        // From API 26, SEEK_PREVIOUS_SYNC moves to the sync frame at or before msec, and older
        // versions use the int overload.
        if (currentApiVersion >= Build.VERSION_CODES.O) {
            mediaPlayer?.seekTo(msec.toLong(), MediaPlayer.SEEK_PREVIOUS_SYNC)
        } else {
            mediaPlayer?.seekTo(msec)
        }
    }

    override fun pause() {
        Log.d("M_P", "$tag#pause")
        // 异步执行
        GlobalScope.launch(context = Dispatchers.IO) {
            try {
                mediaPlayer?.pause()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }
        logoutHandler()
        syncStop()
    }

    override fun stop() {
        Log.d("M_P", "$tag#stop")
        GlobalScope.launch(context = Dispatchers.IO) {
            try {
                mediaPlayer?.stop()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }
        logoutHandler()
        syncStop()
    }

    override fun release() {
        Log.d("M_P", "$tag#release")
        // Setting the field to null makes the next getMediaPlayer or start create a new player,
        // and release does not call syncStop, so no onStop is reported.
        mediaPlayer?.run {
            stop()
            release()
            mediaPlayer = null
        }
        logoutHandler()
    }

    override fun getDuration(): Int {
        return mediaPlayer?.duration ?: 0
    }

    /** 进度条刷新 */
    private fun readProgress() {
        // With position 30000 and duration 120000, the progress is 0.25. The method reposts itself
        // every delayMillis until logoutHandler removes it, and it stops silently once the player
        // is null.
        mediaPlayer?.let {
            val currentPosition = it.currentPosition
            val duration = it.duration
            val percentage = (currentPosition.toFloat() / duration)
            listener?.onPlayProgress(percentage, currentPosition, duration)
            progressHandler.postDelayed(progressRunnable, delayMillis) // 进度
            Log.d("M_P", "APlayer#readProgress $percentage ${it.currentPosition} ${it.duration}")
        }
    }

    private fun logoutHandler() {
        progressHandler.removeCallbacks(progressRunnable)
    }

    private fun setListener(mp: MediaPlayer) {
        Log.d("M_P", "$tag#setListener")
        // Completion cancels the loop but leaves isPlay set, so no onStop follows.
        mp.setOnCompletionListener {
            Log.d("M_P", "$tag#onCompletion")
            listener?.onCompletion()
            logoutHandler()
        }

        mp.setOnPreparedListener {
            Log.d("M_P", "$tag#OnPrepared")
            if (currentTime > 0) { // 恢复播放进度
                seekTo(currentTime)
            }
            start() // 播放器完成初始化后触发
        }

        mp.setOnSeekCompleteListener {
            Log.d("M_P", "$tag#OnSeekComplete")
            // Every completed seek, the resume seek included, calls start, so seeking also resumes
            // playback.
            start()
        }
    }

    /**
     * 检测是否有播放器使用权
     */
    private fun checkProhibitedState(): Boolean {
        return if (prohibitedState) {
            Log.d("M_P", "$tag#start prohibitedState $prohibitedState")
            true
        } else false
    }

    // 同步进行stop处理
    private fun syncStop() {
        // Only the first call after a start reports onStop, and repeated pause, stop or error
        // calls do nothing.
        if (isPlay) {
            isPlay = false
            listener?.onStop()
        }
    }


}
