/*
 * Captures one frame of the device screen through a MediaProjection and hands it to a
 * ScreenShotCallBack. takeScreenShot waits 200 ms on the main thread, then creates a one-image
 * RGBA ImageReader and a virtual display that mirrors the screen into it. ImageAvailableListener
 * turns the frame into a Bitmap, strips row padding and optionally the navigation bar, compares it
 * with a blank bitmap, and reports either bytes or a saved file path. A wrapping callback releases
 * the reader and display, and retries blank byte captures until the shared num counter exceeds
 * five.
 */
package com.pelvalix.classing.projection.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.pelvalix.classing.R;
import com.pelvalix.classing.projection.listener.ScreenShotCallBack;
import com.pelvalix.lib_base.LoggerConfig;
import com.pelvalix.lib_base.utils.ABDensityUtil;
import com.pelvalix.lib_base.utils.ABFileUtil;
import com.pelvalix.lib_base.utils.ImageUtil;

import java.io.IOException;
import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScreenShotHelper {
    static final Logger logger = LoggerFactory.getLogger(LoggerConfig.CLASS_TEST.getName());
    private static final String ROOT_PATH = Environment.getExternalStorageDirectory().getPath() + "/galrizo/";
    private final int mWindowWidth;
    private final int mWindowHeight;
    private final MediaProjection mMediaProjection;
    private final DisplayMetrics mDisplayMetrics;
    final Context mContext;
    /**
     * Bound to the main looper; it runs both the delayed capture start and the image-available
     * listener, so every callback to the caller arrives on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Counts takeScreenShot calls on this instance, retries included; it decides below whether a
     * blank capture is retried or replaced.
     */
    int num = 0;

    /**
     * Takes width, height and metrics from ABDensityUtil for this device; only the application
     * context is kept, so the helper does not hold on to an Activity.
     */
    public ScreenShotHelper(Context context, MediaProjection mediaProjection) {
        mWindowWidth = ABDensityUtil.getDeviceWidth(context);
        mWindowHeight = ABDensityUtil.getAbsoluteDeviceHeight(context);
        mDisplayMetrics = new DisplayMetrics();
        ABDensityUtil.getScreenMetrics(context, mDisplayMetrics);
        mContext = context.getApplicationContext();
        mMediaProjection = mediaProjection;
    }

    /**
     * Uses the caller's size and metrics as given; of the metrics only densityDpi is read, when
     * the virtual display is created.
     */
    public ScreenShotHelper(Context context, DisplayMetrics mDisplayMetrics, MediaProjection mediaProjection, int mWindowWidth, int mWindowHeight) {
        mContext = context.getApplicationContext();
        this.mWindowWidth = mWindowWidth;
        this.mWindowHeight = mWindowHeight;
        this.mDisplayMetrics = mDisplayMetrics;
        this.mMediaProjection = mediaProjection;
    }

    /**
     * With no path or name, the listener always reports the frame as a byte array.
     */
    public void takeScreenShot(boolean isSpilt, ScreenShotCallBack callBack) {
        takeScreenShot(isSpilt, null, null, callBack);
    }

    public void takeScreenShot(boolean isSpilt, String imagePath, String imageName, ScreenShotCallBack callBack) {
        // Checked at call time, so a missing projection fails right away instead of inside the
        // posted task.
        if (mMediaProjection == null) {
            throw new IllegalStateException("MediaProjection Permission have not grated");
        }
        // Incremented before posting, so a retry from a blank capture also counts.
        num++;

        handler.postDelayed(() -> {
            // The reader holds a single image, which is enough because the listener only ever
            // takes the latest frame.
            final ImageReader reader = ImageReader.newInstance(mWindowWidth, mWindowHeight, PixelFormat.RGBA_8888, 1);
            // AUTO_MIRROR makes the virtual display show the default display's content, rendered
            // into the reader's surface at the given size and density.
            final VirtualDisplay display = mMediaProjection.createVirtualDisplay(
                    "capture_screen",
                    mWindowWidth,
                    mWindowHeight,
                    mDisplayMetrics.densityDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                    reader.getSurface(),
                    null,
                    null
            );
            // The listener is delivered on the main-thread handler, and each capture gets its own
            // reader, display and listener.
            reader.setOnImageAvailableListener(
                    new ImageAvailableListener(mContext, imagePath, imageName, isSpilt,
                            new ScreenShotCallBack() {
                                // Closes this capture's reader and releases its display; every
                                // callback path calls it, so no reader or display outlives its
                                // capture.
                                private void clear() {
                                    reader.close();
                                    if (display != null) {
                                        display.release();
                                    }
                                }

                                @Override
                                public void screenShotSuccess(byte[] data, boolean isEmpty) {
                                    // Cleans up before anything else, so the retry below starts
                                    // with a fresh reader and display.
                                    clear();
                                    logger.info("build model -->" + Build.MODEL);
                                    logger.info("imageData length -->" + data.length);

                                    // Example on a new helper: the first call sets num to 1. Blank
                                    // captures then retry with num 2 through 6, and at 6 this
                                    // branch is taken. So there is one attempt plus at most five
                                    // retries.
                                    if (num > 5) {
                                        logger.info("截图次数超过5次");
                                        if (callBack != null) {
                                            if (!isEmpty) {
                                                callBack.screenShotSuccess(data, isEmpty);
                                                logger.info("截图完成");
                                            } else {
                                                // After the retries run out, a blank frame is
                                                // replaced by the bundled empty-screenshot drawable,
                                                // encoded to bytes, and isEmpty stays true.
                                                Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.and_empty_screenshot);
                                                callBack.screenShotSuccess(ImageUtil.bitmap2Bytes(bitmap), isEmpty);
                                                logger.info("截的白板，用默认图片代替");
                                            }
                                        }
                                    } else {
                                        if (!isEmpty) {
                                            if (callBack != null) {
                                                callBack.screenShotSuccess(data, isEmpty);
                                                logger.info("截图完成");
                                            }
                                        } else {
                                            logger.info("截的白板，重新截图");
                                            // Recursion posts a new delayed capture and raises
                                            // num; the caller hears nothing until a non-blank
                                            // frame arrives or the limit is reached.
                                            takeScreenShot(isSpilt, imagePath, imageName, callBack);
                                        }
                                    }
                                }

                                @Override
                                public void screenShotSuccess(String imageData, boolean isEmpty) {
                                    if (callBack != null) {
                                        callBack.screenShotSuccess(imageData, isEmpty);
                                    }
                                    clear();
                                }

                                @Override
                                public <T> void screenShotFailure(T what) {
                                    if (callBack != null) {
                                        callBack.screenShotFailure(what);
                                    }
                                    clear();
                                }
                            }), handler);
        }, 200);

    }

    /**
     * Turns the first available frame into a Bitmap, then reports either its bytes or the path of
     * a saved file.
     */
    private static class ImageAvailableListener implements ImageReader.OnImageAvailableListener {
        private Context mContext;
        private ScreenShotCallBack mScreenShotCallBack;
        private String mImagePath;
        private String mImageName;
        /**
         * When true, the navigation bar rows are kept; when false, they are cut off on devices
         * that have a bar.
         */
        private boolean mNavigationBarEnabled;

        ImageAvailableListener(Context context, String imagePath, String imageName, boolean isSpilt, ScreenShotCallBack callBack) {
            mContext = context;
            mScreenShotCallBack = callBack;
            mImagePath = imagePath;
            mImageName = imageName;
            mNavigationBarEnabled = isSpilt;
        }

        @Override
        public void onImageAvailable(ImageReader reader) {
            Image image = null;
            logger.info("Image Available");
            try {
                // A null image is reported as a failure; the wrapping callback then releases the
                // reader and display.
                image = reader.acquireLatestImage();
                if (image == null) {
                    logger.info("image result is null");
                    mScreenShotCallBack.screenShotFailure("截图失败!");
                    return;
                }
                int width = image.getWidth();
                int height = image.getHeight();
                // Example: a 2340-row image with a 126-pixel bar gives a 2214-row bitmap.
                // copyPixelsFromBuffer then fills just the top rows, and the bar at the bottom is
                // left out.
                if (ABDensityUtil.hasNavBar(mContext) && !mNavigationBarEnabled) {
                    logger.info("has navigation bar");
                    height -= ABDensityUtil.getNavigationBarHeight(mContext);
                }

                final Image.Plane[] planes = image.getPlanes();
                final ByteBuffer buffer = planes[0].getBuffer();

                // 每个像素的间距
                int pixelStride = planes[0].getPixelStride();
                // 总的间距
                int rowStride = planes[0].getRowStride();
                // Bytes of padding at the end of each row. Example: width 1080, pixelStride 4 and
                // rowStride 4352 give 32 bytes, that is 8 extra pixel columns. The bitmap is first
                // 1088 wide and is then cropped back to 1080.
                int rowPadding = rowStride - pixelStride * width;

                // create bitmap
                Bitmap bmp = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
                bmp.copyPixelsFromBuffer(buffer);

                // The pixels are already copied into the bitmap, so the image goes back to the
                // reader before the cropping and comparison.
                image.close();

                if (rowPadding != 0) {
                    bmp = Bitmap.createBitmap(bmp, 0, 0, width, height);
                }

                // a freshly created bitmap of the same size is fully transparent, so equality means nothing was captured
                Bitmap blankBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                // sameAs compares size, config and every pixel, so only a frame with no visible
                // pixel at all counts as empty.
                boolean isEmpty = bmp.sameAs(blankBitmap);
                if (isEmpty) {
                    logger.info("---bitmap isEmpty---");
                }
                logger.info("bitmap create success mImagePath:" + mImagePath + " mImageName:" + mImageName);

                // If either the path or the name is missing, the frame is returned as bytes and
                // nothing is written to disk.
                if (TextUtils.isEmpty(mImagePath) || TextUtils.isEmpty(mImageName)) {
                    mScreenShotCallBack.screenShotSuccess(ImageUtil.bitmap2Bytes(bmp), isEmpty);
                } else {
                    // Path and name are joined with no separator, so the path must end with one.
                    ABFileUtil.saveBitmapFile(mImagePath + mImageName, bmp, true);
                    logger.info("file save success ");
                    mScreenShotCallBack.screenShotSuccess(mImagePath + mImageName, isEmpty);
                }
            } catch (RuntimeException | IOException e) {
                mScreenShotCallBack.screenShotFailure(e);
                logger.error("-" + e.getMessage(), e);
            }
        }
    }
}
