/*
 * Contract for a whiteboard drawing surface. It is initialised or resumed from a NoteBean,
 * optionally with a maximum width and height, and takes pen, cap, input type, mode, background,
 * undo, clear and enable calls. Its strokes come back as a NoteBean through getPathsI and its
 * picture as a Bitmap through getBitmapI. Readiness is exposed through isReadyI and
 * OnReadyListener, and two further nested listeners report a finished stroke and pen writing.
 */
package com.pelvalix.classing.ui.interfaces;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Window;

import com.pelvalix.classing.bean.NoteBean;

public interface IWhiteBoardView {
    void initI(NoteBean mBean, boolean withLastTypeDraw, int maxWidth, int maxHeight);

    void initI(NoteBean mBean, boolean withLastTypeDraw);

    void updateDate2Local(boolean forceSave);

    void commitI();

    void setLineCapI(String mode);

    void resetSizeI(int maxWidth, int maxHeight);

    void setInputTypeI(String inputType);

    void undoI();

    void setPenColorI(String color);

    void setPenWidthI(int width);

    void setBackgroundI(Bitmap bitmap);

    void setBackgroundI(Bitmap bitmap, boolean reset, Context context);

    void clearViewI();

    NoteBean getPathsI();

    void resumeI(NoteBean mBean, boolean withLastTypeDraw);

    Bitmap getBitmapI();

    boolean isReadyI();

    void clearI();

    void setEnabledI(boolean enabled);

    int getMaxYI();

    void setOnReadyListenerI(OnReadyListener listener);

    void setOnDrawStrokeFinishedI(OnDrawStrokeFinished listener);

    void setOnPenWriteCallBackI(OnPenWriteCallBack listener);

    void switchModeI(String mode);

    void refresh(Window window);

    interface OnReadyListener {
        void onReady();
    }

    interface OnDrawStrokeFinished {
        void onFinished();
    }

    interface OnPenWriteCallBack {
        void onPenWrite();
    }

}
