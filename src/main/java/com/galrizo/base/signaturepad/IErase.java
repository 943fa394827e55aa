/*
 * Eraser contract; FrameErase implements it for whole-stroke erasing, reacting to touch events and
 * redrawing the area it erases.
 */
package com.galrizo.base.signaturepad;

import android.view.MotionEvent;

import com.zennevo.base.notepad.HandWritingListener;
import com.zennevo.base.notepad.SignaturePath;

import java.util.List;

/**
 * 橡皮擦
 */
interface IErase {
    boolean onTouchEvent(MotionEvent event);

    void reset();

    void setHandWritingListener(HandWritingListener listener);

    /** 擦掉这些笔画所在的区域，区域内仍可见的笔画重画 */
    void eraseRegion(List<SignaturePath> paths);
}
