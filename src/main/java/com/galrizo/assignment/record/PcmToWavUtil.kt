/*
 * Writes a 44-byte WAV header and then copies a raw PCM file after it. The constructor reduces the
 * recorder settings to a channel count and a sample width, and pcmToWav reads the input's length
 * once to fill both size fields.
 */
package com.galrizo.assignment.record

import android.media.AudioFormat
import java.io.DataOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

/**
 * Wraps raw PCM samples into a RIFF/WAVE file with the given sample rate, channels and encoding.
 */
class PcmToWavUtil(private val sampleRate: Int, channelConfig: Int, encoding: Int) {
    /**
     * Any channel config other than mono counts as stereo.
     */
    private val channels = if (channelConfig == AudioFormat.CHANNEL_IN_MONO) 1 else 2
    private val bitsPerSample = if (encoding == AudioFormat.ENCODING_PCM_8BIT) 8 else 16

    fun pcmToWav(inFilename: String, outFilename: String) {
        val dataLength = File(inFilename).length()
        // Bytes per second, e.g. 16000 Hz mono 16-bit gives 16000 × 1 × 16 / 8 = 32000.
        val byteRate = sampleRate * channels * bitsPerSample / 8
        FileInputStream(inFilename).use { input ->
            DataOutputStream(FileOutputStream(outFilename).buffered()).use { out ->
                out.writeBytes("RIFF")
                // DataOutputStream writes big-endian, so every number is byte-reversed into WAV's
                // little-endian order; the RIFF size counts the data plus the 36 header bytes
                // after this field.
                out.writeInt(Integer.reverseBytes((dataLength + 36).toInt()))
                out.writeBytes("WAVEfmt ")
                out.writeInt(Integer.reverseBytes(16))
                out.writeShort(java.lang.Short.reverseBytes(1).toInt())
                out.writeShort(java.lang.Short.reverseBytes(channels.toShort()).toInt())
                out.writeInt(Integer.reverseBytes(sampleRate))
                out.writeInt(Integer.reverseBytes(byteRate))
                out.writeShort(java.lang.Short.reverseBytes((channels * bitsPerSample / 8).toShort()).toInt())
                out.writeShort(java.lang.Short.reverseBytes(bitsPerSample.toShort()).toInt())
                out.writeBytes("data")
                out.writeInt(Integer.reverseBytes(dataLength.toInt()))
                input.copyTo(out)
            }
        }
    }
}
