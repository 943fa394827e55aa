/*
 * Attaches stem audio to an AudioContainerView together with a player listener. While the player's
 * interruption dialog is shown, handwriting is turned off through an EventBus event, and it is
 * turned back on when the dialog is dismissed. When playback starts or stops, the audio's tag is
 * parsed as AudioEntityJson, and a buried-point record is saved with the event name, the current
 * time, receivedId and a map of questionId and stemId.
 */
package com.galrizo.assignment.assignmentdetail

import android.util.Log

import com.galrizo.assignment.cache.AudioEntityJson
import com.galrizo.assignment.databuriedpoint.DataBuriedPointRepository
import com.galrizo.assignment.datasource.bean.BusEvent
import com.galrizo.assignment.utils.GsonUtils
import com.galrizo.assignment.utils.MacUtil
import com.galrizo.materialspreview.aplay.AudioEntity
import com.galrizo.materialspreview.aplay.OnAPlayerListener
import com.galrizo.materialspreview.aplay.view.AudioContainerView

import org.greenrobot.eventbus.EventBus

/**
 * StemAudioImpl
 */
interface StemAudioImpl {
    /**
     * 设置题干音频
     * @param acv AudioContainerView
     * @param audios List<AudioEntity>
     */
    fun setStemAudio(acv: AudioContainerView, audios: ArrayList<AudioEntity>) {
        // A new anonymous listener is created on each call and handed to the view together with
        // the MacUtil.isEink() flag.
        acv.setAudio(audios, MacUtil.isEink(), object : OnAPlayerListener {
            override fun onInterDialogShowed() {
                Log.i("StemAudioImpl", "onInterDialogShowed")
                // This event pairs with the enable event in onInterDialogDismiss. If dismiss is
                // never reported, handwriting stays disabled.
                EventBus.getDefault().post(BusEvent(BusEvent.TYPE_DISABLE_HANDWRITING))
            }

            override fun onInterDialogDismiss() {
                Log.i("StemAudioImpl", "onInterDialogDismiss")
                EventBus.getDefault().post(BusEvent(BusEvent.TYPE_ABLE_HANDWRITING))
            }

            override fun onStart(audio: AudioEntity) {
                // If the tag does not parse, json is null. Then both map values and receivedId are
                // null, and the unchecked cast below lets those nulls through.
                val json = GsonUtils.toBean(audio!!.tag, AudioEntityJson::class.java)
                val map: MutableMap<String, String?> = mutableMapOf()
                map["questionId"] = json?.questionId
                map["stemId"] = json?.stemId

                // Only the event name differs from onStop. This record marks the start of
                // playback.
                DataBuriedPointRepository.getInstance().save(
                    "start_topic_voice",
                    System.currentTimeMillis(),
                    json?.receivedId, map as Map<String, String>
                )
            }

            override fun onStop(audio: AudioEntity) {
                val json = GsonUtils.toBean(audio!!.tag, AudioEntityJson::class.java)
                val map: MutableMap<String, String?> = mutableMapOf()
                map["questionId"] = json?.questionId
                map["stemId"] = json?.stemId

                // Same record as in onStart, but with the end event name, so start and stop can be
                // paired by questionId and stemId.
                DataBuriedPointRepository.getInstance().save(
                    "end_topic_voice",
                    System.currentTimeMillis(),
                    json?.receivedId, map as Map<String, String>
                )
            }
        })
    }
}
