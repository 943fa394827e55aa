/*
 * Default methods that bind a feedback audio item to its views. setMediaTime fills in the duration
 * label and looks the duration up only when the item has none yet. playAudio connects a play
 * checkbox to the shared APlayer and keeps the progress bar, the elapsed-time label and the item's
 * isPlay and playedTime in step with player callbacks. The item holds the playback state, so when
 * its views are bound again they show the last position it reached.
 */
package com.galrizo.assignment.materials

import android.content.Context
import android.widget.CheckBox
import android.widget.TextView
import com.galrizo.assignment.utils.GwUtil
import com.galrizo.assignment.utils.TimeFormatUtils
import com.galrizo.assignment.view.AudioProgressBar
import com.galrizo.materialspreview.aplay.player.APlayer
import com.galrizo.materialspreview.aplay.player.APlayerBaseImpl
import com.galrizo.materialspreview.utils.OnMediaTimeSyncListener
import org.slf4j.Logger

/**
 * @Description: 材料音频接口
 */
interface AudioPlayerFeedbackImpl : APlayerBaseImpl {

    /**
     * 设置媒体时长
     * @param path
     * @param textView
     * @param item
     * @param logger
     * */
    fun setMediaTime(
        path: String,
        textView: TextView,
        item: MaterialsFeedbackMediaEntity,
        logger: Logger?
    ) {
        // A time of zero means the duration is unknown, so "00:00" is shown until the lookup
        // returns. Saving millis into item.time then lets later binds skip the lookup.
        if (item.time == 0L) {
            textView.text = "00:00"
            syncMediaDuration(
                path,
                object : OnMediaTimeSyncListener {
                    override fun onTime(millis: Long) {
                        item.time = millis
                        textView.text = TimeFormatUtils.millisecondToMinute(millis)
                    }
                })
        } else {
            // A null time is shown as zero.
            textView.text = TimeFormatUtils.millisecondToMinute(item.time ?: 0)
        }
    }

    // 播放音频
    fun playAudio(
        context: Context,
        playCheckBox: CheckBox,
        audioBar: AudioProgressBar,
        tvPlayTime: TextView,
        item: MaterialsFeedbackMediaEntity
    ) {
        fun setPlayTime() {
            tvPlayTime.text = TimeFormatUtils.millisecondToMinute(item.playedTime ?: 0L)
        }

        /**
         * 进入播放状态
         * */
        fun intoPlayed() {
            GwUtil.closeRefresh()
            item.isPlay = true
            playCheckBox.isChecked = true
        }

        // Each click that starts playback builds a new listener bound to this item's views.
        fun newListener() =
            object : APlayer.OnPlayerListener {
                override fun onStart() {
                    intoPlayed()
                }

                override fun onLoading() {
                    intoPlayed()
                }

                override fun onPlayProgress(
                    percentage: Float, currentTime: Int, duration: Int
                ) {
                    // Progress callbacks are ignored once the checkbox is unchecked, so late
                    // updates cannot overwrite the state of a stopped item.
                    if (playCheckBox.isChecked) {
                        audioBar.progress = percentage
                        item.playedTime = currentTime.toLong()
                        setPlayTime()
                    }
                }

                override fun onStop() {
                    item.isPlay = false
                    playCheckBox.isChecked = false
                }

                // On completion the saved position goes back to zero, so the next play starts from
                // the beginning and the bar is empty.
                override fun onCompletion() {
                    item.isPlay = false
                    playCheckBox.isChecked = false
                    audioBar.progress = 0f
                    item.playedTime = 0L
                    setPlayTime()
                }
            }

        /**
         * CheckBox 选中播放，取消选中则停止播放
         */
        playCheckBox.setOnClickListener {
            if (playCheckBox.isChecked) {
                item.path?.apply {
                    // Playback resumes from the saved position. For example, a playedTime of 15000
                    // starts the player at 15000.
                    play(
                        context,
                        this,
                        (item.playedTime ?: 0L).toInt(),
                        newListener()
                    )
                }
            } else {
                APlayer.instance.stopPlay()
            }
        }
        // The bar starts at the saved fraction. For example, 30000 played of 120000 gives 0.25.
        audioBar.progress = (item.playedTime ?: 0L).toFloat() / (item.time ?: 0L).toFloat()
        setPlayTime()
    }
}
