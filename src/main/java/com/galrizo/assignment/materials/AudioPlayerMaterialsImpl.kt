/*
 * Builds player listeners that turn playback events for one audio material into UI updates and
 * open/close tracking events. Each listener maps a player event to a numeric state (0 from
 * onLoading, 1 from onStart, 2 from onStop, 3 from onCompletion). The private two-argument
 * changePlayState turns that state into a playing flag and fires onStart or onStop on a callback,
 * and that callback calls point to record the event. The listener's singleStartCalledBack flag,
 * the caller's audioLastStateMap keyed by item sort, and the mutable fields of MaterialsEntity
 * carry state between calls. One listener drives a MediaControllerView; the other drives e-ink
 * icons plus an optional dialog.
 */
package com.galrizo.assignment.materials

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.galrizo.assignment.R
import com.galrizo.assignment.databuriedpoint.DataBuriedPointRepository
import com.galrizo.assignment.utils.GwUtil
import com.galrizo.materialspreview.aplay.player.APlayer
import com.galrizo.materialspreview.aplay.player.APlayerBaseImpl
import com.galrizo.materialspreview.aplay.player.APlayerBaseImpl.OnChangePlayStateCallback
import com.galrizo.materialspreview.preview.MediaControllerView
import com.galrizo.materialspreview.preview.audio.AudioPreviewInterDialog
import com.galrizo.materialspreview.utils.OnMediaTimeSyncListener
import org.slf4j.Logger

interface AudioPlayerMaterialsImpl : APlayerBaseImpl {

    /**
     * Returns a listener that captures every argument, so item, the controller, the title view and
     * audioLastStateMap are updated in place as playback events arrive.
     */
    fun onMaterialsMediaPlayerCallback(
        context: Context,
        tvTitle: TextView,
        mcv: MediaControllerView,
        audioLastStateMap: MutableMap<Int, Boolean>,
        receivedId: String,
        item: MaterialsEntity
    ): APlayer.OnPlayerListener {

        return object : APlayer.OnPlayerListener {

            /**
             * Set by the first open event and cleared on stop. For example, onLoading gives state
             * 0, which records an open event and sets the flag; the following onStart gives state
             * 1, and its open event is skipped.
             */
            var singleStartCalledBack = false

            fun setPoint(isOpen: Boolean) {
                // item.sort!! throws if the item's sort is null.
                point(isOpen, item.sort!!, receivedId, audioLastStateMap)
            }

            fun changePlayState(state: Int) {
                // Resolves to the interface's private two-argument overload, not to this local
                // one-argument function.
                val isPlay = changePlayState(
                    state,
                    object : OnChangePlayStateCallback {
                        override fun onStart() {
                            //保证单页操作此回调只触发一次
                            if (!singleStartCalledBack) {
                                setPoint(true)
                                singleStartCalledBack = true
                            }
                        }

                        override fun onStop() {
                            setPoint(false)
                            singleStartCalledBack = false
                        }
                    }
                )
                item.isPlay = isPlay
                mcv.changePlayState(isPlay)
                // State 0 shows the loading text; every other state restores the item title.
                tvTitle.text = when (state) {
                    0 -> context.getString(R.string.audio_loading)
                    else -> item.title
                }
            }

            override fun onLoading() {
                GwUtil.closeRefresh()
                changePlayState(0)
                Log.i("APMI", "onLoading")
            }

            override fun onStart() {
                GwUtil.closeRefresh()
                changePlayState(1)
                Log.i("APMI", "onStart")
            }

            override fun onPlayProgress(progress: Float, currentTime: Int, duration: Int) {
                item.playedTime = currentTime.toLong()
                mcv.setCurrentTime(item.playedTime)
                // item.time is overwritten only by a positive duration, so a zero report keeps the
                // earlier total.
                if (duration > 0) {
                    item.time = duration.toLong()
                    mcv.setTotalTime(item.time)
                }
                Log.i("APMI", "onPlayProgress $progress $currentTime")
            }

            override fun onStop() {
                changePlayState(2)
                Log.i("APMI", "onStop")

            }

            override fun onCompletion() {
                // While the user holds the seek thumb, state 3 is not applied, so no close event
                // is recorded and isPlay keeps its value; playedTime is reset to 0 either way.
                if (!mcv.isUserPressThumb) {
                    changePlayState(3)
                    mcv.onCompletion()
                }
                item.playedTime = 0L
                Log.i("APMI", "onCompletion")
            }

        }
    }

    /**
     * A time of 0 means the duration is unknown, so it is fetched through syncMediaDuration and
     * stored on the item; otherwise the stored total is shown directly.
     */
    fun setMediaTime(
        item: MaterialsEntity,
        mcv: MediaControllerView?,
        logger: Logger?
    ) {
        if (item.time == 0L) {
            syncMediaDuration(item.url, object : OnMediaTimeSyncListener {
                override fun onTime(time: Long) {
                    item.time = time
                    mcv?.setTotalTime(item.time)
                    // The same total is set a second time through the view's message queue.
                    mcv?.post {
                        mcv.setTotalTime(item.time)
                    }
                }
            })
        } else {
            mcv?.setTotalTime(item.time)
        }
    }

    fun onMaterialsMediaPlayerEInkCallback(
        context: Context,
        tvTitle: TextView,
        ivPlay: ImageView,
        ivZoom: ImageView,
        audioInterDialog: AudioPreviewInterDialog?,
        audioLastStateMap: MutableMap<Int, Boolean>,
        receivedId: String,
        item: MaterialsEntity
    ): APlayer.OnPlayerListener {
        return object : APlayer.OnPlayerListener {

            /**
             * Plays the same role as in the controller listener: it limits open events to one per
             * start.
             */
            var singleStartCalledBack = false

            /**
             * Yields false when the dialog is null or not showing; the dialog is updated only when
             * this is true.
             */
            fun audioInterCheck() =
                (audioInterDialog != null) and (audioInterDialog?.isShowing ?: false)

            fun setPoint(isOpen: Boolean) {
                point(isOpen, item.sort!!, receivedId, audioLastStateMap)
            }

            fun changePlayState(state: Int) {
                Log.i("APMI", "changePlayState $state")
                val isPlay = changePlayState(
                    state,
                    object : OnChangePlayStateCallback {
                        override fun onStart() {
                            //保证单页操作此回调只触发一次
                            if (!singleStartCalledBack) {
                                setPoint(true)
                                singleStartCalledBack = true
                            }
                        }

                        override fun onStop() {
                            setPoint(false)
                            singleStartCalledBack = false
                        }
                    }
                )

                item.isPlay = isPlay
                if (audioInterCheck()) {
                    audioInterDialog?.changePlayState(isPlay)
                }

                // The e-ink views are refreshed on every state change, whether or not the dialog
                // is showing.
                changeEInkUI(context, tvTitle, ivPlay, ivZoom, state, item.title)
            }

            override fun onLoading() {
                GwUtil.closeRefresh()
                changePlayState(0)
                Log.i("APMI", "onLoading")
            }

            override fun onStart() {
                GwUtil.closeRefresh()
                changePlayState(1)
                Log.i("APMI", "onStart")
            }

            /**
             * Progress reaches only the dialog, as an Int, and only while it is showing; the item
             * still stores the time and any positive duration.
             */
            override fun onPlayProgress(progress: Float, currentTime: Int, duration: Int) {
                item.playedTime = currentTime.toLong()
                if (duration > 0) {
                    item.time = duration.toLong()
                }
                if (audioInterCheck()) {
                    audioInterDialog?.setCurrentTime(item.playedTime.toInt())
                }
            }

            override fun onStop() {
                changePlayState(2)
                Log.i("APMI", "onStop")

            }

            override fun onCompletion() {
                // With the dialog showing and its thumb pressed, completion changes nothing but
                // playedTime; with no dialog shown, state 3 is always applied.
                if (audioInterCheck()) {
                    if (audioInterDialog?.isUserPressThumb() == false) {
                        changePlayState(3)
                        audioInterDialog?.onCompletion()
                    }
                } else {
                    changePlayState(3)
                }

                item.playedTime = 0L
                Log.i("APMI", "onCompletion")
            }

        }
    }

    /**
     * States 0 and 1 call onStart and return true, and states 2 and 3 call onStop and return
     * false. Any other value returns false without calling the callback.
     */
    private fun changePlayState(state: Int, callback: OnChangePlayStateCallback): Boolean {
        return when (state) {

            0, 1 -> {
                callback.onStart()
                true
            }

            2, 3 -> {
                callback.onStop()
                false
            }

            else -> {
                false
            }
        }
    }

    fun changeEInkUI(
        context: Context,
        tvTitle: TextView,
        ivPlay: ImageView,
        ivZoom: ImageView,
        state: Int,
        title: String
    ) {

        // State 0 gives the suspend icon, zoom hidden and loading text; state 1 gives the suspend
        // icon, zoom visible and the title. States 2, 3 and any other value give the play icon,
        // zoom hidden and the title.
        val (ivPlayResId, zoomVisibility, tvText) = when (state) {
            0 ->
                Triple(
                    R.drawable.assignment_ic_eink_suspend,
                    View.GONE,
                    context.getString(R.string.audio_loading)
                )
            1 ->
                Triple(
                    R.drawable.assignment_ic_eink_suspend,
                    View.VISIBLE,
                    title
                )
            else ->
                Triple(
                    R.drawable.assignment_ic_eink_play,
                    View.GONE,
                    title
                )

        }

        ivPlay.setImageResource(ivPlayResId)
        ivZoom.visibility = zoomVisibility
        tvTitle.text = tvText

    }

    /**
     * Records an event only when the state for this sort changes. Starting from an empty map, a
     * close is ignored. An open then finds null, stores true and saves open_study_material. A
     * second open finds true and is skipped, and a later close saves close_study_material.
     */
    private fun point(
        isOpen: Boolean,
        sort: Int,
        receivedId: String,
        audioLastStateMap: MutableMap<Int, Boolean>
    ) {
        val lastState = audioLastStateMap[sort]
        if (!isOpen && lastState == null) {
            Log.i("APMI", "未播放过但是同步了close事件，其他事件触发的")
            return
        }
        Log.i("APMI", "point $sort lastState $lastState isOpen $isOpen")
        if (lastState != isOpen) {
            Log.i("APMI", "可埋点")
            audioLastStateMap[sort] = isOpen
            val extra = mutableMapOf<String, String>()
            extra["studyMaterialSort"] = sort.toString()
            extra["studyMaterialType"] = "audio"

            DataBuriedPointRepository.getInstance().save(
                if (isOpen) "open_study_material" else "close_study_material",
                System.currentTimeMillis(),
                receivedId,
                extra
            )
        }
    }

}
