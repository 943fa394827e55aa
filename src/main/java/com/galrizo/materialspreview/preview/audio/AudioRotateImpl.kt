/*
 * Default methods that build an endless spin animation and start or stop it together with a
 * WaveImageView's wave effect. Implementers build the animation once and pass it to the start and
 * stop methods. Both of those methods do nothing when the animation is null.
 */
package com.galrizo.materialspreview.preview.audio

import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation

interface AudioRotateImpl {
    fun buildRotateAnimation(): RotateAnimation {
        // Pivots at 0.5f of the view's own width and height, so the view turns about its centre
        // from 0 to 360 degrees.
        return RotateAnimation(
            0f,
            360f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        ).apply {
            interpolator = LinearInterpolator()
            // With linear interpolation, one turn every 2000 ms gives a steady 180 degrees per
            // second.
            duration = 2000L
            repeatCount = Animation.INFINITE
            fillAfter = true
            startOffset = 10L
        }
    }

    fun startAudioAnimation(waveImageView: WaveImageView, audioRotate: RotateAnimation?) {
        if (audioRotate != null) {
            waveImageView.startAnimation(audioRotate)
            waveImageView.startWave()
        }
    }

    fun stopAudioAnimation(waveImageView: WaveImageView, audioRotate: RotateAnimation?) {
        if (audioRotate != null) {
            waveImageView.clearAnimation()
            waveImageView.stopWave()
        }
    }
}
