/*
 * Provides static bitmap helpers: stacking bitmaps vertically, painting a background color behind
 * a bitmap, rasterizing drawable resources, scaling, reading assets, and saving or deleting files
 * in a cache subdirectory. saveBitmap2Local and getBitmapUrlFromName build paths from the same
 * dirName, so a file saved without raw can be found again by name. getBitmapFromSVG ends by
 * calling drawBitmapBg.
 */
package com.galrizo.book.lib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class BitmapUtil {

    /**
     * Subdirectory of the cache directory shared by saveBitmap2Local and getBitmapUrlFromName.
     */
    private static String dirName = "redraw_note";


    // 合并Bitmap
    public static Bitmap drawMulti(ArrayList<Bitmap> mWatermarkBitmap) {
        // The list must hold at least one bitmap, since get(0) is read first. The result is as
        // wide as the widest bitmap and as tall as all heights summed: 100x50 and 80x30 give
        // 100x80. The second is drawn at y 50, and the 20 pixels to its right stay transparent.
        Paint paint = new Paint();
        int w = mWatermarkBitmap.get(0).getWidth();
        int h = mWatermarkBitmap.get(0).getHeight();
        for (int i = 1; i < mWatermarkBitmap.size(); i++) {//遍历填充好的的位图集合的大小
            if (w < mWatermarkBitmap.get(i).getWidth()) {//将最大位图的宽
                w = mWatermarkBitmap.get(i).getWidth();
            }
            h += mWatermarkBitmap.get(i).getHeight();//设置拼接后Bitmap的高
        }
        Bitmap bigBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888); //创建个指定宽高的Bitmap对象
        Canvas canvas = new Canvas(bigBitmap);
        canvas.drawBitmap(mWatermarkBitmap.get(0), 0, 0, paint);
        int y = 0;
        // Each bitmap starts where the previous one ends, so y is the running sum of the heights
        // above it.
        for (int i = 1; i < mWatermarkBitmap.size(); i++) {
            //下一张紧接在上一张的底部
            y = y + mWatermarkBitmap.get(i - 1).getHeight();
            canvas.drawBitmap(mWatermarkBitmap.get(i), 0, y, paint);
        }
        return bigBitmap;
    }

    /**
     * Same steps as drawBitmapBg: the color fills the whole area first and the source is drawn
     * over it.
     */
    public static Bitmap drawBg2Bitmap(int colorPrimary20, Bitmap mWatermarkBitmap) {
        Paint paint = new Paint();
        paint.setColor(colorPrimary20);
        Bitmap bworkingBitmap = Bitmap.createBitmap(mWatermarkBitmap.getWidth(), mWatermarkBitmap.getHeight(), mWatermarkBitmap.getConfig()); // creates an empty bitmap with the source's size and configuration
        Bitmap bmpWaterMark = bworkingBitmap;
        Canvas canvas = new Canvas(bmpWaterMark);

        canvas.drawRect(0, 0, mWatermarkBitmap.getWidth(), mWatermarkBitmap.getHeight(), paint); // fill the background color
        canvas.drawBitmap(mWatermarkBitmap, 0, 0, paint);

        return bmpWaterMark;
    }

    public static Boolean saveBitmap2Local(Context context, Bitmap bitmap, String path, boolean raw) {
        String bitmapFilePath = context.getCacheDir().getAbsolutePath();
        // The cache path is read before the null check, so context must be non-null even when
        // bitmap is null.
        if (bitmap == null)
            return false;
        File dir = new File(bitmapFilePath, dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // With raw set, path is used as given and the cache subdirectory created above is not part
        // of it. Otherwise path is a name inside that subdirectory.
        File saveFile = raw ? new File(path) : new File(dir, path);
        FileOutputStream saveImgOut = null;

        try {
            saveImgOut = new FileOutputStream(saveFile);
            // compress格式的第一个参数为格式化的图片格式
            // quality为保存的文件的质量,0-100,0表示最小质量,压缩图片后质量变差，100表示原本质量。
            // out为输出流
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, saveImgOut);
            saveImgOut.flush();

            // Returns true once the stream is flushed. An IOException is printed and leads to
            // false, and the stream is closed in either case.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != saveImgOut) {
                try {
                    saveImgOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * 删除文件或文件夹
     */
    public static boolean deleteLocal(String filePath) {
        // Directories are emptied recursively before being deleted. The result is true whenever
        // the path existed, whatever File.delete reported.
        File file = new File(filePath);
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {//如果是文件夹
                File files[] = file.listFiles();
                for (File file1 : files) {
                    deleteLocal(file1.getAbsolutePath());//循环调用
                }
            }
            file.delete();
            return true;
        } else
            return false;
    }

    /**
     * 图片文件是否存在
     */
    public static boolean isPicExist(String sPicPath) {
        if (TextUtils.isEmpty(sPicPath)) {
            return false;
        }
        try {
            File file = new File(sPicPath);
            // Only existence is checked, so a directory or a non-image file also counts.
            if (file.exists()) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * 根据文件名获取图片路径
     */
    public static String getBitmapUrlFromName(Context context, String name) {
        String bitmapFilePath = context.getCacheDir().getAbsolutePath();
        // Builds the same location that saveBitmap2Local writes to when raw is false.
        return bitmapFilePath + "/" + dirName + "/" + name;
    }


    /**
     * svgId is a drawable resource, and bgColor is a color resource resolved through
     * BookUIUtils.getColor. Vector drawables are drawn at their intrinsic size into a new
     * ARGB_8888 bitmap before the background is added. Any other drawable type, including null,
     * throws IllegalArgumentException.
     */
    public static Bitmap getBitmapFromSVG(Context ctx, int svgId, int bgColor) {
        Drawable drawable = ContextCompat.getDrawable(ctx, svgId);
        if (drawable instanceof BitmapDrawable) {
            Bitmap orginBitmap = ((BitmapDrawable) drawable).getBitmap();
            return drawBitmapBg(BookUIUtils.getColor(ctx, bgColor), orginBitmap);
        } else if (drawable instanceof VectorDrawable) {
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);

            return drawBitmapBg(BookUIUtils.getColor(ctx, bgColor), bitmap);
        } else if (drawable instanceof VectorDrawableCompat) {
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return drawBitmapBg(BookUIUtils.getColor(ctx, bgColor), bitmap);
        } else {
            throw new IllegalArgumentException("unsupported drawable type");
        }
    }

    /**
     * @param mContext  上下文
     * @param fileUrl   assets中的图片路径 比如：TestFileOne.png
     */
    public static Bitmap getAuxBitmap(Context mContext, String fileUrl) {
        // An empty path returns null without touching assets; a missing asset is printed and also
        // returns null.
        if (TextUtils.isEmpty(fileUrl)){
           return null;
        }
        try {
            InputStream in = mContext.getResources().getAssets().open(fileUrl);
            // decodeStream returns null when the data cannot be decoded as an image.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The result has the source's size and config, and bgColor shows only through the source's
     * transparent pixels.
     */
    public static Bitmap drawBitmapBg(int bgColor, Bitmap mWatermarkBitmap) {
        Paint paint = new Paint();
        paint.setColor(bgColor);
        Bitmap bworkingBitmap = Bitmap.createBitmap(mWatermarkBitmap.getWidth(), mWatermarkBitmap.getHeight(), mWatermarkBitmap.getConfig()); // creates an empty bitmap with the source's size and configuration
        Bitmap bmpWaterMark = bworkingBitmap;
        Canvas canvas = new Canvas(bmpWaterMark);

        canvas.drawRect(0, 0, mWatermarkBitmap.getWidth(), mWatermarkBitmap.getHeight(), paint); // fill the background color
        canvas.drawBitmap(mWatermarkBitmap, 0, 0, paint);


        return bmpWaterMark;
    }

    public static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
        // 获得图片的宽高
        int width = bm.getWidth();
        int height = bm.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        // Scale factors are target size over source size: 200x100 to 100x100 gives 0.5 and 1.0,
        // and filtering is on for smoother scaling.
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        return newbm;
    }
}
