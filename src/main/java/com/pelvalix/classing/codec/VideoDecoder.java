/*
 * Decodes encoded video frames with an asynchronous MediaCodec and renders each output buffer
 * straight to a Surface. Callers push frames through addData into a bounded queue. The codec's
 * input callback takes one queued frame per free input buffer, and the output callback renders the
 * frame and then notifies the OnDecodeListener. The expected order is: construct with a non-null
 * surface, set the listener, call startDecoder, then stopDecoder and release.
 */
package com.pelvalix.classing.codec;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.HandlerThread;
import android.util.Log;
import android.view.Surface;

import com.pelvalix.lib_base.LoggerConfig;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VideoDecoder {

    /**
     * configure treats flags of 0 as decoder mode, because only the encode flag is nonzero.
     */
    private static final int CONFIGURE_FLAG_DECODE = 0;

    private static Logger logger = LoggerFactory.getLogger(LoggerConfig.CLASS_TEST.getName());


    private MediaCodec mMediaCodec;
    private MediaFormat mMediaFormat;
    private Surface mSurface;

    private int mViewWidth;
    private int mViewHeight;

    private HandlerThread mVideoDecoderHandlerThread;

    //缓冲视频数据
    private static final int CACHE_BUFFER_SIZE = 16;
    /**
     * Holds at most CACHE_BUFFER_SIZE frames and is shared between addData callers and the codec's
     * input callback.
     */
    private ArrayBlockingQueue<byte[]> mInputDataQueue;

    private OnDecodeListener onDecodeListener;

    private MediaCodec.Callback mCallback = new MediaCodec.Callback() {
        @Override
        public void onInputBufferAvailable(MediaCodec codec, int index) {
            try {
                ByteBuffer inputBuffer = codec.getInputBuffer(index);
                if (inputBuffer == null) {
                    return;
                }
                inputBuffer.clear();
                // poll returns null when the queue is empty. The buffer is then queued with size
                // 0, so the codec gets its input slot back instead of waiting.
                byte[] data = mInputDataQueue.poll();
                int size = 0;
                if (data != null) {
                    inputBuffer.put(data);
                    size = data.length;
                }
                // Every input buffer is marked as a key frame and given presentation time 0.
                codec.queueInputBuffer(index, 0, size, 0, MediaCodec.BUFFER_FLAG_KEY_FRAME);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
            try {
                ByteBuffer byteBuffer = codec.getOutputBuffer(index);
                MediaFormat bufferFormat = codec.getOutputFormat(index);
                if (mMediaFormat == bufferFormat && byteBuffer != null && info.size > 0) {
                    byte[] outData = new byte[byteBuffer.remaining()];
                    byteBuffer.get(outData);
                }
                // render the decoded frame to the surface
                codec.releaseOutputBuffer(index, true);
                // setOnDecodeListener must be called before decoding starts. With no listener this
                // call throws, and the catch only logs it, after the frame has already been
                // rendered.
                onDecodeListener.onGetFrame();
            } catch (Exception e) {
                logger.info("------> onOutputBufferAvailable----" + index);
                e.printStackTrace();
            }
        }

        @Override
        public void onError(MediaCodec codec, MediaCodec.CodecException e) {
            logger.info("------> onError");
        }

        @Override
        public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
            logger.info("------> onOutputFormatChanged");
        }
    };

    public VideoDecoder(String mime, Surface surface, int viewWidth, int viewHeight) {
        mVideoDecoderHandlerThread = new HandlerThread("VideoDecoder");
        mInputDataQueue = new ArrayBlockingQueue<>(CACHE_BUFFER_SIZE);

        try {
            mMediaCodec = MediaCodec.createDecoderByType(mime);
        } catch (IOException e) {
            logger.info(Log.getStackTraceString(e));
            mMediaCodec = null;
            // With no codec, startDecoder later throws IllegalArgumentException rather than
            // failing here.
            return;
        }

        // A null surface leaves mSurface null, so startDecoder will also throw.
        if (surface == null) {
            return;
        }

        mViewWidth = viewWidth;
        mViewHeight = viewHeight;
        mSurface = surface;

        mVideoDecoderHandlerThread.start();

        // The view width and height are used as the video dimensions, and output is requested as
        // flexible YUV420.
        mMediaFormat = MediaFormat.createVideoFormat(mime, mViewWidth, mViewHeight);
        mMediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);

    }

    /**
     * Returns false without blocking once 16 frames are waiting, and that frame is dropped.
     */
    public boolean addData(byte[] buffer) {
        return mInputDataQueue.offer(buffer);
    }

    public void setOnDecodeListener(OnDecodeListener onDecodeListener) {
        this.onDecodeListener = onDecodeListener;
    }

    public void startDecoder() {

        if (mMediaCodec == null || mSurface == null) {
            throw new IllegalArgumentException("startDecoder failed, please check the MediaCodec is init correct");
        }

        // The callback must be registered before configure to put the codec in asynchronous mode,
        // where buffers arrive only through mCallback.
        mMediaCodec.setCallback(mCallback);
        mMediaCodec.configure(mMediaFormat, mSurface, null, CONFIGURE_FLAG_DECODE);
        mMediaCodec.start();
    }

    /**
     * After stop the codec needs configuring again, which startDecoder does, so a later restart
     * goes through startDecoder.
     */
    public void stopDecoder() {

        if (mMediaCodec != null) {
            mMediaCodec.stop();
        }
    }

    /**
     * Nulling the field makes later stopDecoder and release calls no-ops and makes startDecoder
     * throw.
     */
    public void release() {

        if (mMediaCodec != null) {
            mMediaCodec.release();
            mMediaCodec = null;
        }
    }
}
