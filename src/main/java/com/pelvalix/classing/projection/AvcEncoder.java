/*
 * Construction configures and starts the codec. StartEncoderThread then runs a loop that pulls
 * queued frames, feeds them in and drains every ready output, until StopThread ends the loop; the
 * codec is then stopped and released, so one instance encodes for a single run. The frame queue is
 * static and shared by every instance, and any thread can fill it. Codec config output is kept and
 * placed in front of each later key frame, so a receiver can start decoding at any key frame.
 */
package com.pelvalix.classing.projection;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.pelvalix.classing.projection.decode.ScreenProjectionListerner;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * H.264 encoder fed with NV21 frames through putYUVData; a worker thread converts them to NV12,
 * encodes them and hands each encoded frame (key frames with SPS/PPS in front) to the listener.
 */
public class AvcEncoder {
    private static final String MIME_TYPE = "video/avc";
    /**
     * Microseconds to wait for a free input buffer.
     */
    private static final int TIMEOUT_US = 10000;
    /**
     * Holds at most 10 frames. Because it is static, it is shared across instances and cleared
     * whenever any encoder thread exits.
     */
    private static final ArrayBlockingQueue<byte[]> YUVQueue = new ArrayBlockingQueue<>(10);
    private final MediaCodec mediaCodec;
    private final int mWidth;
    private final int mHeight;
    private final int mFrameRate;
    private final ScreenProjectionListerner listener;
    /**
     * volatile so that a stop set from another thread is seen by the encoding loop.
     */
    private volatile boolean isRunning = false;
    /**
     * Written and read only on the encoder thread.
     */
    private byte[] configByte;

    public AvcEncoder(int width, int height, int frameRate, ScreenProjectionListerner listener) throws IOException {
        mWidth = width;
        mHeight = height;
        mFrameRate = frameRate;
        this.listener = listener;
        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
        // The semi-planar format expects U before V in each chroma pair, which is why input frames
        // are converted.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        // Five bits per pixel per second; 1280x720 gives 4,608,000 bps.
        format.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 5);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        // A key frame every second.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        mediaCodec = MediaCodec.createEncoderByType(MIME_TYPE);
        mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mediaCodec.start();
    }

    /**
     * Drops the frame when the queue is full.
     */
    public static void putYUVData(byte[] buffer) {
        // offer never blocks the producer.
        YUVQueue.offer(buffer);
    }

    public void StopThread() {
        // The loop notices within about the 100 ms poll timeout plus any wait inside the codec.
        isRunning = false;
    }

    /**
     * Call at most once per instance, because the thread releases the codec when it ends.
     */
    public void StartEncoderThread() {
        isRunning = true;
        new Thread(() -> {
            long pts = 0;
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            try {
                while (isRunning) {
                    // The bounded wait keeps the loop checking isRunning and draining output even
                    // when no frames arrive.
                    byte[] input = YUVQueue.poll(100, TimeUnit.MILLISECONDS);
                    if (input != null) {
                        int inputIndex = mediaCodec.dequeueInputBuffer(TIMEOUT_US);
                        // If no input buffer frees up within 10 ms, this frame is dropped.
                        if (inputIndex >= 0) {
                            byte[] nv12 = nv21ToNv12(input);
                            ByteBuffer inputBuffer = mediaCodec.getInputBuffer(inputIndex);
                            inputBuffer.clear();
                            // The converted frame must fit in the codec's input buffer.
                            inputBuffer.put(nv12);
                            mediaCodec.queueInputBuffer(inputIndex, 0, nv12.length, pts, 0);
                            // Timestamps advance by a fixed 1/frameRate second: at 25 fps each
                            // frame adds 40,000 us, and integer division makes 30 fps add 33,333.
                            pts += 1000000L / mFrameRate;
                        }
                    }
                    int outputIndex;
                    // A timeout of 0 drains all ready output without blocking; negative results
                    // such as a format change end the drain.
                    while ((outputIndex = mediaCodec.dequeueOutputBuffer(info, 0)) >= 0) {
                        ByteBuffer outputBuffer = mediaCodec.getOutputBuffer(outputIndex);
                        byte[] outData = new byte[info.size];
                        outputBuffer.position(info.offset);
                        outputBuffer.get(outData, 0, info.size);
                        // Data is copied out first, so the buffer can go back to the codec at
                        // once.
                        mediaCodec.releaseOutputBuffer(outputIndex, false);
                        if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                            // Config output (SPS/PPS) is stored rather than sent on its own.
                            configByte = outData;
                        } else if (listener != null) {
                            listener.onEncodingH264RawCompeleted(withConfig(outData, info.flags));
                        }
                    }
                }
            } catch (InterruptedException | IllegalStateException e) {
                e.printStackTrace();
            } finally {
                mediaCodec.stop();
                mediaCodec.release();
                // Frames still queued for this run are discarded.
                YUVQueue.clear();
            }
        }, "AvcEncoder").start();
    }

    private byte[] withConfig(byte[] frame, int flags) {
        // Non-key frames, and any key frame that arrives before config, are returned unchanged.
        if ((flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) == 0 || configByte == null) {
            return frame;
        }
        // 20 bytes of config and a 5,000-byte key frame give a 5,020-byte array.
        byte[] out = new byte[configByte.length + frame.length];
        System.arraycopy(configByte, 0, out, 0, configByte.length);
        System.arraycopy(frame, 0, out, configByte.length, frame.length);
        return out;
    }

    /**
     * NV21 (Y, then V/U pairs) to NV12 (Y, then U/V pairs).
     */
    private byte[] nv21ToNv12(byte[] nv21) {
        byte[] nv12 = new byte[nv21.length];
        // Assumes a tightly packed frame: a Y plane of width times height bytes followed by
        // interleaved chroma.
        int ySize = mWidth * mHeight;
        System.arraycopy(nv21, 0, nv12, 0, ySize);
        // Swaps each chroma byte pair, so V0 U0 V1 U1 becomes U0 V0 U1 V1; because of the i + 1
        // bound, a trailing odd byte stays 0.
        for (int i = ySize; i + 1 < nv21.length; i += 2) {
            nv12[i] = nv21[i + 1];
            nv12[i + 1] = nv21[i];
        }
        return nv12;
    }
}
