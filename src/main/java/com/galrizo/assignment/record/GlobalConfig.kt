/*
 * Shared capture settings: 44.1 kHz, mono, 16-bit PCM for recording and conversion.
 */
package com.galrizo.assignment.record

import android.media.AudioFormat

object GlobalConfig {
    const val SAMPLE_RATE_IN_HZ = 44100;
    const val CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    const val AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
}
