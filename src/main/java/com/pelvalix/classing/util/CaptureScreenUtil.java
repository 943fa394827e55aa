/*
 * Renders a View, or the root of an activity's decor view, into an ARGB_8888 bitmap through the
 * drawing cache, and encodes bitmaps as PNG bytes or writes them to JPEG or PNG files.
 * captureScreen2Byte chains the capture into bitmapToBytes with the default quality of 50. The
 * file writers replace any existing file, and I/O errors are printed rather than thrown, so
 * callers get no failure signal.
 */
package com.pelvalix.classing.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.pelvalix.lib_base.LoggerConfig;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CaptureScreenUtil {
    /**
     * 课堂检测日志
     */
    private static Logger logger = LoggerFactory.getLogger(LoggerConfig.CLASS_TEST.getName());

    /**
     * 图片默认压缩质量
     */
    public static final int IMAGE_DEFAULT_QUALITY = 50;

    /**
     * 将view绘制到bitmap上
     *
     * @param view
     * @return
     */
    public static Bitmap captureView2Bitmap(View view) {
        // Bitmap.createBitmap throws IllegalArgumentException if the view has zero width or
        // height, for example before layout.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        // The copy outlives destroyDrawingCache on the next line; false makes the copy immutable.
        bitmap = view.getDrawingCache().copy(Bitmap.Config.ARGB_8888,false);
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }
    /**
     * 截图，默认32位图未处理，考虑到32内存是24位图的两倍，如果出OOM，考虑转成RGB_565
     *
     * @param activity
     * @return
     */
    public static Bitmap captureScreen2Bitmap(Activity activity) {

        View view = activity.getWindow().getDecorView().getRootView();
        return captureView2Bitmap(view);
    }

    public static byte[] captureScreen2Byte(Activity activity) {
        Bitmap bitmap = captureScreen2Bitmap(activity);
        // A null capture gives null instead of bytes.
        if (bitmap == null) return null;
        return bitmapToBytes(bitmap,IMAGE_DEFAULT_QUALITY);
    }

    /**
     * bitmap转字节数组
     *
     * @param bitmap
     * @return
     */
    public static byte[] bitmapToBytes(Bitmap bitmap,int quantity) {
        // The stream grows in memory, so the whole encoded image is held as one byte array.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, quantity, baos);
        byte data[] = baos.toByteArray();
        try {
            baos.flush();
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 字节数组转图片文件
     *
     * @param bytes 字节数组
     * @param path  图片保存路径及图片名及后缀名
     */
    public static void bytesToImageFile(byte[] bytes, String path) {
        try {
            File file = new File(path);
            FileOutputStream fos = new FileOutputStream(file);
            // Writes the whole array; without append mode any existing file is overwritten, and
            // any exception is only printed.
            fos.write(bytes, 0, bytes.length);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveBitmapFile(Bitmap bitmap,String file_name) {
        File file = new File(file_name);
        try {
            //如果文件存在，删除它，再重新保存
            if (file.exists()) {
                // Deletes the old file first so the save starts from an empty file; the JPEG is
                // written at full quality 100.
                file.delete();
            }
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void saveBitmap2PNGFile(Bitmap bitmap,String file_name) {
        File file = new File(file_name);
        try {
            //如果文件存在，删除它，再重新保存
            if (file.exists()) {
                // Same replace-then-write step as saveBitmapFile, but the bitmap is written as
                // PNG.
                file.delete();
            }
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            logger.info("download bitmap size-->"+file.length());
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
