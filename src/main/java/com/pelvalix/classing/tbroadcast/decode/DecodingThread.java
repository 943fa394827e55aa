/*
 * Runs on the caller's thread. Each call waits up to ten milliseconds for an input buffer, queues
 * the frame with a made-up timestamp, then renders every output already ready. If the codec is in
 * the wrong state, the caught IllegalStateException makes the call return false.
 */
package com.pelvalix.classing.tbroadcast.decode;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

/**
 * 同步方式把一帧 H264 数据送入解码器，并把已解码的帧渲染到解码器的 surface
 */
public class DecodingThread {
    private static final long TIMEOUT_US = 10000;

    private final MediaCodec mMediaCodec;
    private final long mFrameIntervalUs;
    private long mPresentationTimeUs = 0;

    public DecodingThread(MediaCodec mediaCodec, int fps) {
        mMediaCodec = mediaCodec;
        // Timestamps step by 1,000,000 / fps microseconds, for example 66,666 at 15 fps. An fps
        // below 1 counts as 1, which avoids dividing by zero.
        mFrameIntervalUs = 1000000L / Math.max(fps, 1);
    }

    public boolean decodeH264RawFrame(byte[] rawFrame) {
        try {
            int inputIndex = mMediaCodec.dequeueInputBuffer(TIMEOUT_US);
            // When no input buffer frees up in time, the frame is dropped and the timestamp does
            // not advance.
            if (inputIndex < 0) {
                return false;
            }
            ByteBuffer inputBuffer = mMediaCodec.getInputBuffer(inputIndex);
            inputBuffer.clear();
            inputBuffer.put(rawFrame);
            mMediaCodec.queueInputBuffer(inputIndex, 0, rawFrame.length, mPresentationTimeUs, 0);
            mPresentationTimeUs += mFrameIntervalUs;
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int outputIndex;
            // A timeout of 0 drains only what is ready now. Later outputs are rendered on a later
            // call.
            while ((outputIndex = mMediaCodec.dequeueOutputBuffer(info, 0)) >= 0) {
                mMediaCodec.releaseOutputBuffer(outputIndex, true);
            }
            return true;
        } catch (IllegalStateException e) {
            return false;
        }
    }
}
