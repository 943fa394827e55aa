/*
 * Records the projected screen on its own thread. run() builds a surface-input H.264 encoder,
 * points a virtual display of the projection at the encoder's input surface, then polls the
 * encoder's output until quit() sets the flag. Codec-config output is kept in mConfigData rather
 * than sent, and withConfig puts it in front of later key frames before the listener gets them.
 * encoderStatus becomes kStarted once the display exists and kStopped when run() ends, whether
 * through quit() or an exception.
 */
package com.pelvalix.classing.projection.decode;

import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.projection.MediaProjection;
import android.view.Surface;

import com.pelvalix.lib_base.LoggerConfig;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Thread that records the screen through a MediaProjection virtual display into a MediaCodec H.264
 * encoder and hands each encoded frame (key frames with SPS/PPS in front) to the listener until
 * quit() is called.
 */
public class ScreenProjectionWrapper extends Thread {
    private static final Logger logger = LoggerFactory.getLogger(LoggerConfig.CLASS_TEST.getName());
    private static final String MIME_TYPE = "video/avc";
    private static final String TAG = "ScreenRecorder";
    private static final int FRAME_RATE = 15;
    private static final int IFRAME_INTERVAL = 1;
    /**
     * Ten milliseconds per output poll, so the loop rechecks mQuit at least that often even when
     * no frame arrives.
     */
    private static final int TIMEOUT_US = 10000;
    /**
     * Written on the encoding thread and read by others through getEncoderStatus.
     */
    private EncoderStatus encoderStatus = EncoderStatus.kUnknown;
    private final int mWidth;
    private final int mHeight;
    private final int mBitRate;
    private final int mDpi;
    private final MediaProjection mMediaProjection;
    private ScreenProjectionListerner screenProjectionListerner;
    /**
     * Atomic so that a quit() from another thread is seen by the loop in run().
     */
    private final AtomicBoolean mQuit = new AtomicBoolean(false);
    /**
     * Latest config buffer from the encoder. While it is null, key frames go out without it.
     */
    private byte[] mConfigData;

    public ScreenProjectionWrapper(int width, int height, int bitRate, int dpi, MediaProjection mp) {
        super(TAG);
        mWidth = width;
        mHeight = height;
        mBitRate = bitRate;
        mDpi = dpi;
        mMediaProjection = mp;
    }

    public EncoderStatus getEncoderStatus() {
        return encoderStatus;
    }

    public void setScreenProjectionListerner(ScreenProjectionListerner screenProjectionListerner) {
        this.screenProjectionListerner = screenProjectionListerner;
    }

    public final void quit() {
        mQuit.set(true);
    }

    @Override
    public void run() {
        MediaCodec encoder = null;
        VirtualDisplay virtualDisplay = null;
        try {
            MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, mWidth, mHeight);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            format.setInteger(MediaFormat.KEY_BIT_RATE, mBitRate);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, IFRAME_INTERVAL);
            encoder = MediaCodec.createEncoderByType(MIME_TYPE);
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            // MediaCodec requires the input surface to be created after configure and before
            // start.
            Surface surface = encoder.createInputSurface();
            encoder.start();
            virtualDisplay = mMediaProjection.createVirtualDisplay(TAG + "-display", mWidth, mHeight, mDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC, surface, null, null);
            encoderStatus = EncoderStatus.kStarted;
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (!mQuit.get()) {
                int index = encoder.dequeueOutputBuffer(info, TIMEOUT_US);
                // Negative results such as a timeout or a format change carry no data, so the loop
                // goes round and rechecks mQuit.
                if (index < 0) {
                    continue;
                }
                ByteBuffer buffer = encoder.getOutputBuffer(index);
                // The payload is copied out so the codec buffer can be released at once, before
                // the listener runs.
                byte[] data = new byte[info.size];
                buffer.position(info.offset);
                buffer.get(data, 0, info.size);
                encoder.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // Replaces any earlier config data instead of being delivered.
                    mConfigData = data;
                } else if (screenProjectionListerner != null && data.length > 0) {
                    // Empty buffers are not delivered. The listener runs on this encoding thread.
                    screenProjectionListerner.onEncodingH264RawCompeleted(withConfig(data, info.flags));
                }
            }
        } catch (Exception e) {
            // Any failure in setup or encoding ends the thread with only the message logged, and
            // the finally block still releases whatever was created.
            logger.info("screen recorder failed: " + e.getMessage());
        } finally {
            if (virtualDisplay != null) {
                virtualDisplay.release();
            }
            if (encoder != null) {
                encoder.release();
            }
            encoderStatus = EncoderStatus.kStopped;
        }
    }

    private byte[] withConfig(byte[] frame, int flags) {
        // Non-key frames, and key frames that arrive before any config data, pass through
        // unchanged.
        if ((flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) == 0 || mConfigData == null) {
            return frame;
        }
        // Example: 30 config bytes and a 2000-byte key frame give a 2030-byte array with the
        // config first.
        byte[] out = new byte[mConfigData.length + frame.length];
        System.arraycopy(mConfigData, 0, out, 0, mConfigData.length);
        System.arraycopy(frame, 0, out, mConfigData.length, frame.length);
        return out;
    }
}
