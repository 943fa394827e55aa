/*
 * Replays a board operation log to find the strokes still visible. Type 1 appends a stroke, type 2
 * removes strokes by their index in the current visible list, type 3 clears everything, and any
 * other type is ignored. hasShowPath only reports whether any stroke survives; path2bitmap passes
 * the survivors to a ResumePointHelper and forwards its success or failure to the caller's
 * callback. The instance is a lazily created singleton.
 */
package com.pelvalix.classing.util;

import android.graphics.Bitmap;

import com.pelvalix.classing.util.path2bitmap.ResumePointHelper;
import com.zennevo.base.notepad.SignaturePath;

import java.util.ArrayList;
import java.util.List;

public class Path2BitmapUtil {
    private static Path2BitmapUtil instance;
    /**
     * Double-checked creation: the lock is taken only while no instance exists yet.
     */
    public static Path2BitmapUtil getInstance(){
        if (instance == null){
            synchronized (Path2BitmapUtil.class){
                if (instance == null){
                    instance = new Path2BitmapUtil();
                }
            }
        }
        return instance;
    }

    private Path2BitmapUtil(){

    }

    /**
     * Returns false for an empty log or when every stroke has been removed or cleared; true if at
     * least one survives.
     */
    public static boolean hasShowPath(ArrayList<SignaturePath> smoothPathList){
        boolean isHasShowPath = true;
        ArrayList<SignaturePath> showPaths = new ArrayList<>();
        for (SignaturePath p : smoothPathList){
            int boardOperateType = p.getBoardOperateType();
            switch (boardOperateType){

                // 笔画
                case 1:
                    showPaths.add(p);
                    break;
                // 按下标删除笔画
                case 2:
                    List<Integer> indexList = p.getIndexList();
                    ArrayList<SignaturePath> removePaths = new ArrayList<>();
                    for (Integer i : indexList){
                        // Indexes are resolved against the list before any removal, which is why
                        // they are collected first; an out-of-range index throws
                        // IndexOutOfBoundsException.
                        SignaturePath removePath = showPaths.get(i);
                        removePaths.add(removePath);
                    }
                    // For example, with add A, add B, add C, remove [0,2], add D, this step
                    // removes A and C, leaving B and then B, D.
                    showPaths.removeAll(removePaths);
                    break;

                // 清空
                case 3:
                    showPaths.clear();
                    break;
            }

        }
        if (showPaths.size() <= 0){
            isHasShowPath = false;
        }
        return isHasShowPath;
    }

    public interface Path2BitmapCallback {
        /**
         * drawing finished
         * @param bitmap
         */
        void success(Bitmap bitmap);

        /**
         * drawing failed
         */
        void fail();
    }

    public void path2bitmap(final ArrayList<SignaturePath> smoothPathList, final int maxWidth, final int maxHeight, final Path2BitmapCallback callback){
        // Same replay as hasShowPath, so both methods agree on which strokes are visible.
        ArrayList<SignaturePath> showPaths = new ArrayList<>();
        for (SignaturePath p : smoothPathList){
            int boardOperateType = p.getBoardOperateType();
            switch (boardOperateType){
                // 笔画
                case 1:

                    showPaths.add(p);
                    break;
                // 按下标删除笔画
                case 2:
                    List<Integer> indexList = p.getIndexList();
                    ArrayList<SignaturePath> removePaths = new ArrayList<>();
                    for (Integer i : indexList){
                        SignaturePath removePath = showPaths.get(i);
                        removePaths.add(removePath);
                    }
                    showPaths.removeAll(removePaths);
                    break;

                // 清空
                case 3:
                    showPaths.clear();
                    break;
            }
        }
        // Wraps the caller's callback and forwards success with the bitmap, or failure, unchanged;
        // callback must not be null.
        ResumePointHelper helper = new ResumePointHelper(new Path2BitmapCallback(){

            @Override
            public void success(Bitmap bitmap) {
                callback.success(bitmap);
            }

            @Override
            public void fail() {
                callback.fail();
            }
        });
        // Draws only the surviving strokes, sized to maxWidth and maxHeight.
        helper.startDraw(showPaths,maxWidth,maxHeight);
    }

}
