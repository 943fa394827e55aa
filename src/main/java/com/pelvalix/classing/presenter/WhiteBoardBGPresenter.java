/*
 * Static helpers that produce a whiteboard background bitmap, trying sources in order: a decodable
 * local file, then strokes or a cloud image layered over the background, and otherwise the
 * background itself. Results from the local file or the plain background come back synchronously
 * with fromNet false, and merged results arrive later with fromNet true. The stroke path posts its
 * callbacks to the main thread, and Glide delivers its target callbacks on the main thread.
 */
package com.pelvalix.classing.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.pelvalix.classing.ClassingDelegate;
import com.pelvalix.classing.util.Path2BitmapUtil;
import com.zennevo.base.notepad.SignaturePath;

import java.io.File;
import java.util.ArrayList;

/**
 * 白板背景：已缓存的合成图直接使用；否则把笔迹（或云端的作答图片）画到背景上，
 * 新合成的图以 fromNet = true 回调，由调用方缓存
 */
public class WhiteBoardBGPresenter {

    /**
     * Used to move Path2BitmapUtil results onto the main thread before calling back.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface GetBitmapCallback {
        void onFail(String msg);

        /**
         * fromNet is true only for a freshly composed bitmap, never for one read from localUrl or
         * passed through.
         */
        void onSuccess(Bitmap bitmap, boolean fromNet);
    }

    public static void getBitmap(Bitmap background, String localUrl, ArrayList<SignaturePath> paths,
                                 int width, int height, GetBitmapCallback callback) {
        // decodeFile returns null for an unreadable file, and in that case composition goes ahead
        // as if no file existed.
        Bitmap local = loadLocal(localUrl);
        if (local != null) {
            callback.onSuccess(local, false);
            return;
        }
        if (paths == null || paths.isEmpty()) {
            // With no strokes the background is returned as it is, even if it is null.
            callback.onSuccess(background, false);
            return;
        }
        Path2BitmapUtil.getInstance().path2bitmap(paths, width, height, new Path2BitmapUtil.Path2BitmapCallback() {
            @Override
            public void success(Bitmap bitmap) {
                // The merge runs on whatever thread Path2BitmapUtil calls back on, before the
                // result is posted.
                Bitmap merged = merge(background, bitmap, width, height);
                mainHandler.post(() -> callback.onSuccess(merged, true));
            }

            @Override
            public void fail() {
                mainHandler.post(() -> callback.onFail("笔迹加载失败，请重试"));
            }
        });
    }

    public static void getBitmapByCloud(Bitmap background, String localUrl, String cloudImageUrl, String cloudNoteUrl,
                                        int width, int height, GetBitmapCallback callback) {
        Bitmap local = loadLocal(localUrl);
        if (local != null) {
            callback.onSuccess(local, false);
            return;
        }
        if (TextUtils.isEmpty(cloudImageUrl)) {
            callback.onSuccess(background, false);
            return;
        }
        // Glide picks its own decode size, and merge stretches the result to width by height
        // anyway.
        Glide.with(ClassingDelegate.getContext()).asBitmap().load(cloudImageUrl).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                callback.onSuccess(merge(background, resource, width, height), true);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                callback.onFail("笔迹加载失败，请重试");
            }
        });
    }

    private static Bitmap loadLocal(String localUrl) {
        // A missing path or file gives null, so callers fall through to composition.
        if (TextUtils.isEmpty(localUrl) || !new File(localUrl).exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(localUrl);
    }

    private static Bitmap merge(Bitmap background, Bitmap note, int width, int height) {
        // A fresh transparent ARGB_8888 bitmap; createBitmap throws if width or height is not
        // positive.
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Rect rect = new Rect(0, 0, width, height);
        // A null or recycled background is skipped, which leaves transparent pixels under the
        // strokes.
        if (background != null && !background.isRecycled()) {
            canvas.drawBitmap(background, null, rect, null);
        }
        // Both layers are stretched to fill the rect, so a 400x300 stroke image drawn into 800x600
        // doubles in each direction. note must not be null.
        canvas.drawBitmap(note, null, rect, null);
        return result;
    }
}
