/*
 * Declares the two calls a player view takes: the audio entry to show and an optional playback
 * listener.
 */
package com.galrizo.materialspreview.aplay.view

import com.galrizo.materialspreview.aplay.AudioEntity
import com.galrizo.materialspreview.aplay.OnAPlayerListener

interface APlayViewImpl {

    fun setAudioEntity(audioEntity: AudioEntity)

    fun setOnAPlayerListener(aPlayerListener: OnAPlayerListener?)
}
