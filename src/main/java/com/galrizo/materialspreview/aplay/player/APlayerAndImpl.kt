/*
 * Connects the shared player to an AudioAPlayView and its AudioEntity. onPlayerCallback builds the
 * APlayer.OnPlayerListener to pass when playing. It turns each player event into a state code and
 * lets APlayerBaseImpl.changePlayState record it on the entity. It then pushes the resulting
 * playing flag to the view and forwards start and stop to an optional OnAPlayerListener.
 * setMediaTime shows the total duration, reading it from the entity or looking it up and caching
 * it when missing.
 */
package com.galrizo.materialspreview.aplay.player

import android.content.Context
import android.util.Log
import com.galrizo.materialspreview.Constants
import com.galrizo.materialspreview.aplay.AudioEntity
import com.galrizo.materialspreview.aplay.OnAPlayerListener
import com.galrizo.materialspreview.aplay.view.AudioAPlayView
import com.galrizo.materialspreview.utils.OnMediaTimeSyncListener

interface APlayerAndImpl : APlayerBaseImpl {

    fun onPlayerCallback(
            context: Context,
            playView: AudioAPlayView,
            entity: AudioEntity,
            onAPlayerListener: OnAPlayerListener?
    ): APlayer.OnPlayerListener {
        return object : APlayer.OnPlayerListener {

            /**
             * Both loading and start reach callback.onStart, so this flag makes onLoading then
             * onStart reach the outer listener's onStart only once; onStop clears it for the next
             * run.
             */
            private var singleStartCalledBack: Boolean = false
            private fun changePlayState(state: Int) {
                // Records the state on the entity and returns whether it now counts as playing;
                // that flag is what the view receives.
                val parsing =
                        changePlayState(state, entity,
                                object : APlayerBaseImpl.OnChangePlayStateCallback {
                                    override fun onStart() {
                                        if (!singleStartCalledBack) {
                                            onAPlayerListener?.onStart(entity)
                                            singleStartCalledBack = true
                                        }
                                    }

                                    override fun onStop() {
                                        onAPlayerListener?.onStop(entity)
                                        singleStartCalledBack = false
                                    }
                                })
                playView.changePlayState(parsing)
            }

            override fun onLoading() {
                changePlayState(APlayer.STATE_LOADING)
                Log.i(Constants.LIB_TAG, "APlayerImpl#onLoading")
            }

            /**
             * Copies each tick's position and duration into the entity as Long, so the entity
             * holds the latest values alongside the view.
             */
            override fun onPlayProgress(progress: Float, currentTime: Int, duration: Int) {
                entity.playTime = currentTime.toLong()
                playView.setCurrentTime(currentTime)
                entity.time = duration.toLong()
                playView.setTotalTime(duration)
                Log.i(
                        Constants.LIB_TAG,
                        "APlayerImpl#onPlayProgress $progress $currentTime $duration"
                )
            }

            override fun onStart() {
                changePlayState(APlayer.STATE_START)
                Log.i(Constants.LIB_TAG, "APlayerImpl#onStart")
            }

            override fun onStop() {
                changePlayState(APlayer.STATE_STOP)
                Log.i(Constants.LIB_TAG, "APlayerImpl#onStop")
            }

            override fun onCompletion() {
                // While the user holds the thumb, the state, view, outer onStop and start guard
                // are all left unchanged; playTime still drops to 0 in either case.
                if (!playView.isUserPressThumb) {
                    changePlayState(APlayer.STATE_COMPLETE)
                    playView.onCompletion()
                }
                entity.playTime = 0
                Log.i(Constants.LIB_TAG, "APlayerImpl#onCompletion")
            }
        }
    }

    /**
     * A cached duration that is neither null nor 0 is used directly; otherwise syncMediaDuration
     * looks it up from the url.
     */
    fun setMediaTime(aapv: AudioAPlayView, entity: AudioEntity) {
        entity.time.let {
            if (it != null && it != 0L) {
                aapv.setTotalTime(it)
                // Applied immediately and again via post, so it is reapplied after work already
                // queued on the view's thread.
                aapv.post {
                    aapv.setTotalTime(it)
                }
            } else {
                syncMediaDuration(entity.url, object : OnMediaTimeSyncListener {
                    override fun onTime(time: Long) {
                        // Cached on the entity so the next call takes the first branch and skips
                        // the lookup.
                        entity.time = time
                        aapv.setTotalTime(time)
                        aapv.post {
                            aapv.setTotalTime(time)
                        }
                    }
                })
            }
        }

    }
}
