/*
 * Captures the MediaProjection screen about once per second on its own looper thread, converts
 * each RGBA frame to NV21 and hands it to AvcEncoder through a static call. run() starts the
 * encoder and creates a one-image ImageReader whose surface backs a VirtualDisplay. Each image
 * callback releases that display, sleeps a second, and creates a new display unless quit() was
 * called. Once quit() has been called, the next callback closes the reader and stops the encoder
 * thread instead. The listener must be set before start(), because initEncoder hands it to
 * AvcEncoder when the thread begins.
 */
package com.pelvalix.classing.projection.decode;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.pelvalix.classing.projection.AvcEncoder;
import com.pelvalix.lib_base.LoggerConfig;
import com.pelvalix.lib_base.utils.ImageUtil;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EinkScreenProjectionWrapper extends Thread{
    /**
     * Set to kStarted each time a virtual display is created; nothing in this class assigns
     * kStopped.
     */
    private EncoderStatus encoderStatus = EncoderStatus.kUnknown;
    private static final Logger logger = LoggerFactory.getLogger(LoggerConfig.CLASS_TEST.getName());
    private static final String MIME_TYPE = "video/avc"; // H.264 Advanced Video
    private static final String TAG = "ScreenPusher";
    private static final int FRAME_RATE = 15;
    private int mWidth;
    private int mHeight;
    private int mBitRate;
    private int mDpi;
    private Surface mySurface;
    private ScreenProjectionListerner screenProjectionListerner;
    private MediaProjection mMediaProjection;
    private VirtualDisplay mVirtualDisplay;
    /**
     * Written by quit() from any thread and read on the capture thread after each frame, hence
     * atomic.
     */
    private AtomicBoolean mQuit = new AtomicBoolean(false);
    private ImageReader imageReader;
    AvcEncoder avcEncoder;


    public EncoderStatus getEncoderStatus() {
        return encoderStatus;
    }

    /**
     * @param width  screen width
     * @param height screen height
     * @param bit    bit per second
     * @param dpi    dot per inch
     */
    public EinkScreenProjectionWrapper(int width, int height, int bit, int dpi, MediaProjection mp) {
        super(TAG);
        mWidth = width;
        mHeight = height;
        mBitRate = bit;
        mDpi = dpi;
        mMediaProjection = mp;
    }

    /**
     * Defaults: 640x480, 2,000,000 bit/s, dpi 1.
     */
    public EinkScreenProjectionWrapper(MediaProjection mp) {
        this(640, 480, 2000000, 1, mp);
    }

    public void setScreenProjectionListerner(ScreenProjectionListerner screenProjectionListerner) {
        this.screenProjectionListerner = screenProjectionListerner;
    }

    /**
     * Takes effect only when the next frame callback finishes its one-second sleep and checks the
     * flag.
     */
    public final void quit() {
        mQuit.set(true);
    }

    @Override
    public void run() {
        // Prepares a looper so the new Handler() below binds to this thread; image callbacks then
        // run here while Looper.loop() keeps the thread alive.
        Looper.prepare();
        try {
            initEncoder();
            // maxImages is 1, so the single image must be closed before the reader can deliver
            // another.
            imageReader = ImageReader.newInstance(mWidth, mHeight, PixelFormat.RGBA_8888, 1);
            mySurface = imageReader.getSurface();
            imageReader.setOnImageAvailableListener(imageReader -> {
                Image image = imageReader.acquireLatestImage();
                if (image == null) {
                    logger.info("image result is null");
                    return;
                }
                int width = image.getWidth();
                int height = image.getHeight();
                final Image.Plane[] planes = image.getPlanes();
                final ByteBuffer buffer = planes[0].getBuffer();
                int pixelStride = planes[0].getPixelStride();
                // Rows may be wider than the image, e.g. width 640, pixelStride 4 and rowStride
                // 2624 give 64 padding bytes, so the bitmap is 656 pixels wide and is then cropped
                // to 640.
                int rowPadding = planes[0].getRowStride() - pixelStride * width;
                Bitmap bmp = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
                bmp.copyPixelsFromBuffer(buffer);
                if (rowPadding != 0) {
                    bmp = Bitmap.createBitmap(bmp, 0, 0, width, height);
                }
                image.close();

                AvcEncoder.putYUVData(ImageUtil.bitmapToNv21(bmp, width, height));
                logger.info("get one frame picture");
                // Releasing the display stops frame production during the sleep; startScreenShot
                // creates a fresh one afterwards.
                mVirtualDisplay.release();

                try {
                    // Blocks this looper thread, spacing captures about one second apart.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (!mQuit.get()) {
                    startScreenShot();
                } else {
                    imageReader.close();
                    avcEncoder.StopThread();
                }
            }, new Handler());
            // First capture; later ones are started from the image callback.
            startScreenShot();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Looper.loop();
    }

    private void startScreenShot() {
        encoderStatus = EncoderStatus.kStarted;
        try {
            // A failure is only logged, leaving no display, so no further frame callbacks arrive.
            mVirtualDisplay = mMediaProjection.createVirtualDisplay(TAG + "-display", mWidth, mHeight, mDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC, mySurface, null, null);
        } catch (Exception e) {
            logger.info("mVirtualDisplay create failed because :" + e.getMessage());
        }
    }


    private void initEncoder() throws IOException {
        // The listener is read here, so setScreenProjectionListerner must be called before
        // start().
        avcEncoder = new AvcEncoder(mWidth, mHeight, 15, screenProjectionListerner);
        avcEncoder.StartEncoderThread();
    }
}
