/*
 * Bitmap helpers: save writes a bitmap to a PNG file and reports success, and fitTo produces a
 * bitmap of a given size by scaling the source, optionally rotating it by ROT_DEGREE so it fills
 * the output turned on its side.
 */
package com.galbero.epdhelper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.io.File;
import java.io.FileOutputStream;

public class Util {


    private static int ROT_DEGREE = 270;

    public static boolean save(Bitmap bitmap, String path) {
        long start = System.nanoTime();
        File file = new File(path);
        FileOutputStream fos = null;
        boolean ret = true;

        try {
            fos = new FileOutputStream(file);
            // PNG is lossless, so Android's compressor ignores the quality value 85.
            bitmap.compress(Bitmap.CompressFormat.PNG, 85, fos);
            fos.flush();
            fos.close();
            System.out.println("save to :" + file.getAbsoluteFile());
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        } finally {
            // This second close matters when compress or flush threw before the close inside the
            // try ran.
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Logs the elapsed time in nanoseconds.
        System.out.println("Util.save spend:" + (System.nanoTime() - start));


        return ret;
    }

    

    public static Bitmap fitTo(Bitmap originBitmap, int width, int height,  boolean rot) {

        Bitmap afterBitmap;
        Paint paint = new Paint();
        System.nanoTime();
        // When the size already matches, it returns an immutable copy in the source's config
        // instead of redrawing.
        if (originBitmap.getHeight() != height || originBitmap.getWidth() != width) {
            afterBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } else {
            return originBitmap.copy(originBitmap.getConfig(), false);
        }

        // With rot, the source is scaled to the swapped size so it fills the output after turning;
        // e.g. width 1200 and height 800 give a target of 800 wide, 1200 tall.
        int target_width = rot ? afterBitmap.getHeight() : afterBitmap.getWidth();
        int target_height = rot ? afterBitmap.getWidth() : afterBitmap.getHeight();

        float scale_x = (float) target_width / originBitmap.getWidth();
        float scale_y = (float) target_height / originBitmap.getHeight();

        Matrix matrix;
        Canvas canvas = new Canvas(afterBitmap);
        matrix = new Matrix();
        int wc = afterBitmap.getWidth() / 2;
        int hc = afterBitmap.getHeight() / 2;

        int degree = ROT_DEGREE;
        
        // Integer division happens before the float conversion; e.g. for 800x1200 target inside
        // 1200x800 output, rotating about (600,400) puts the image at (200,200), and t = -200
        // moves it back to the origin.
        float t = (target_width-target_height)/2;
        matrix.postScale(scale_x, scale_y);

        if (rot) {
            matrix.postRotate(degree, wc, hc);
            matrix.postTranslate(t,t);
        }

        // Non-ARGB_8888 sources are drawn from an ARGB_8888 copy.
        if (originBitmap.getConfig() != Bitmap.Config.ARGB_8888) {
            canvas.drawBitmap(originBitmap.copy(Bitmap.Config.ARGB_8888, false),
                    matrix, paint);
        } else {
            canvas.drawBitmap(originBitmap, matrix, paint);
        }

        return afterBitmap;
    }
}
