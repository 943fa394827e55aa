/*
 * Builds the APlayer.OnPlayerListener that links player callbacks to an AudioEPlayView, an
 * optional AudioPreviewInterDialog and an optional OnAPlayerListener for one AudioEntity. Loading,
 * start, stop and completion map to states 0, 1, 2 and 3, which pass through changePlayState from
 * APlayerBaseImpl. The value it returns goes to the view and, while the dialog is showing, to the
 * dialog as well. Progress callbacks only write position and duration into the entity, and
 * setMediaTime fills in a missing duration through syncMediaDuration.
 */
package com.galrizo.materialspreview.aplay.player

import android.content.Context
import android.util.Log
import com.galrizo.materialspreview.aplay.AudioEntity
import com.galrizo.materialspreview.aplay.OnAPlayerListener
import com.galrizo.materialspreview.aplay.view.AudioEPlayView
import com.galrizo.materialspreview.preview.audio.AudioPreviewInterDialog
import com.galrizo.materialspreview.utils.OnMediaTimeSyncListener

interface APlayerInkImpl : APlayerBaseImpl {
    fun onPlayerEInkCallback(
        context: Context,
        playView: AudioEPlayView,
        entity: AudioEntity,
        audioInterDialog: AudioPreviewInterDialog?,
        onAPlayerListener: OnAPlayerListener?
    ): APlayer.OnPlayerListener {
        return object : APlayer.OnPlayerListener {
            /**
             * Stays true from the first forwarded onStart until onStop, so repeated starts without
             * a stop reach onAPlayerListener once.
             */
            var singleStartCalledBack = false

            fun audioInterCheck(): Boolean {
                // The dialog is updated only while it is non-null and showing.
                return audioInterDialog != null && audioInterDialog.isShowing
            }

            fun changePlayState(state: Int) {
                Log.i("M_P", "APlayerImpl#changePlayState $state")
                val changePlayState =
                    this@APlayerInkImpl.changePlayState(state, entity,
                        object : APlayerBaseImpl.OnChangePlayStateCallback {
                            override fun onStart() {
                                // 处理自动重复播放情况，避免多次回调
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
                if (audioInterCheck()) {
                    audioInterDialog?.changePlayState(changePlayState)
                }
                playView.changePlayState(changePlayState)
            }

            override fun onLoading() {
                changePlayState(0)
                Log.i("M_P", "APlayerImpl#onLoading")
            }

            override fun onPlayProgress(
                progress: Float,
                currentTime: Int,
                duration: Int,
            ) {
                // Progress changes no play state and leaves the view alone, and it only updates
                // the entity and the dialog time.
                entity.playTime = currentTime.toLong()
                entity.time = duration.toLong()
                if (audioInterCheck()) {
                    // 只设置自定义的UI进度
                    audioInterDialog?.setCurrentTime(currentTime)
                }
            }

            override fun onStart() {
                changePlayState(1)
                Log.i("M_P", "APlayerImpl#onStart")
            }

            override fun onStop() {
                changePlayState(2)
                Log.i("M_P", "APlayerImpl#onStop")
            }

            override fun onCompletion() {
                // While the user drags the dialog thumb, the completion state reaches neither the
                // view nor the dialog.
                if (audioInterCheck()) {
                    // 用户正在拖动进度时，不切换视图
                    audioInterDialog?.let {
                        if (!it.isUserPressThumb()) {
                            changePlayState(3)
                            it.onCompletion()
                        }
                    }
                } else {
                    changePlayState(3)
                }
                // playTime is reset in every branch, even when the drag check skips the state
                // change.
                entity.playTime = 0
                Log.i("M_P", "APlayerImpl#onCompletion")
            }

        }
    }

    fun setMediaTime(entity: AudioEntity) {
        // A known non-zero time returns early, while null or 0 starts syncMediaDuration, whose
        // callback writes the time later.
        if (entity.time != 0L && entity.time != null) return
        syncMediaDuration(entity.url, object : OnMediaTimeSyncListener {
            override fun onTime(time: Long) {
                entity.time = time
            }
        })
    }

}
