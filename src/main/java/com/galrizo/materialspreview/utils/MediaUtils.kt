/*
 * Reads a media file's duration in milliseconds by preparing a MediaPlayer on the IO dispatcher.
 * It then passes the value to the listener on the main dispatcher. A RuntimeException or
 * IOException is logged and yields 0.
 */
package com.galrizo.materialspreview.utils

import android.media.MediaPlayer
import android.util.Log

import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

object MediaUtils {

    fun getMediaTime(path:String,listener:OnMediaTimeSyncListener){
        GlobalScope.launch(Dispatchers.Main) {
            val time = GlobalScope.async(Dispatchers.IO) {
                try {
                    val mMediaPlayer = MediaPlayer()
                    mMediaPlayer.reset()
                    mMediaPlayer.setDataSource(path)
                    // prepare blocks until the source is ready, which is why this runs in the
                    // IO-dispatched async block and not on Main.
                    mMediaPlayer.prepare()
                    val time = mMediaPlayer.duration
                    mMediaPlayer.release()
                    return@async time.toLong()
                } catch (e: RuntimeException) {
                    e.printStackTrace()
                    Log.e("M_P", "MediaUtils#getMediaTime ${e}")
                } catch (e: IOException) {
                    e.printStackTrace()
                    Log.e("M_P", "MediaUtils#getMediaTime ${e}")
                }
                return@async 0L
            }.await()
            // This runs on Main after await, so the listener may update views.
            listener.onTime(time)
        }
    }
}
