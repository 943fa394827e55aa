/*
 * Connects the SignaturePad drawing surface to the IWhiteBoardView interface and keeps a NoteBean
 * in step with what is drawn. initI or resumeI loads either the note's notes layer or its content
 * into the pad and makes that note the current one. Later, pen width, pen color, pad size, max Y
 * and change status are written back into it. resetSizeI and onTouchEvent use the note without a
 * null check, so one of those must run first. Touches the pad accepts are reported to
 * WBUpLogHelper with a status that depends on draw or eraser mode. Several interface methods have
 * empty bodies here.
 */
package com.pelvalix.classing.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Window;

import com.pelvalix.classing.annotation.PathSaveStatus;
import com.pelvalix.classing.annotation.PathUploadStatus;
import com.pelvalix.classing.bean.NoteBean;
import com.pelvalix.classing.bean.NoteContainerRectBean;
import com.pelvalix.classing.ui.interfaces.IWhiteBoardView;
import com.pelvalix.classing.util.WBUpLogHelper;
import com.pelvalix.lib_base.LoggerConfig;
import com.pelvalix.lib_common.CommonApplication;
import com.galrizo.base.signaturepad.PathRectChangeListener;
import com.galrizo.base.signaturepad.SignaturePad;
import com.zennevo.base.notepad.NotePadMode;
import com.zennevo.base.notepad.PadConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WhiteBoardView extends SignaturePad implements IWhiteBoardView, SignaturePad.OnPathChangeListener
        , PathRectChangeListener {

    private static Logger logger = LoggerFactory.getLogger(LoggerConfig.CLASS_TEST.getName());
    /**
     * The note being edited. initI and resumeI replace it, and getPathsI returns it.
     */
    NoteBean mNoteBean;
    private OnPenWriteCallBack mOnPenWriteCallBack;

    public WhiteBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registers this view so onPathCHanged can mark the note as changed when a path is added.
        super.setOnPathChangeListener(this);
    }

    public WhiteBoardView(Context context) {
        super(context);
        super.setOnPathChangeListener(this);
    }

    @Override
    public void setOnReadyListenerI(OnReadyListener listener) {

    }

    @Override
    public void setOnDrawStrokeFinishedI(OnDrawStrokeFinished listener) {

    }

    @Override
    public void initI(NoteBean noteBean, boolean normal) {
        mNoteBean = noteBean;
        super.setPathRectChangeListener(this);
        // normal selects the note's notes layer; otherwise its content is loaded.
        super.resume(normal ? noteBean.getNotesLayer() : noteBean.getContent());
        super.setLineCap("round");
        super.setInputType("fountain-pen");
        logger.info("初始化数据");
    }

    @Override
    public void initI(NoteBean noteBean, boolean showBackgroud, int thumbWidth, int thumbHeight) {
        mNoteBean = noteBean;
        super.setPathRectChangeListener(this);
        // Thumbnail variant: loads the chosen data at the given thumbnail size, using a PadConfig
        // built with setNeedClearAction(true).
        super.init(showBackgroud ? noteBean.getNotesLayer() : noteBean.getContent(), thumbWidth, thumbHeight,
                new PadConfig.Builder().setNeedClearAction(true).build());
        super.setLineCap("round");
        super.setInputType("fountain-pen");
        logger.info("初始化数据");
    }

    @Override
    public void setPenWidthI(int width) {
        super.setPenWidth(width);
        logger.info("设置笔的大小width：" + width);
        if (mNoteBean != null) {
            // The chosen width is copied into the note whenever one is set, so the note holds the
            // last width used.
            mNoteBean.setSize(width);
        }
    }

    @Override
    public void setPenColorI(String color) {
        super.setPenColor(color);
        logger.info("设置笔的颜色color：" + color);
        if (mNoteBean != null) {
            mNoteBean.setColor(color);
        }
    }


    @Override
    public void resumeI(NoteBean noteBean, boolean showBackgroud) {
        // Unlike initI, this does not set line cap, input type or the path rect listener; those
        // stay as set before.
        mNoteBean = noteBean;
        super.resume(showBackgroud ? noteBean.getNotesLayer() : noteBean.getContent());
        logger.info("重设笔记");
    }

    @Override
    public void updateDate2Local(boolean push) {

    }

    @Override
    public NoteBean getPathsI() {
        return mNoteBean;
    }

    @Override
    public void commitI() {

    }

    @Override
    public void undoI() {
        super.undo();
    }


    /**
     * True in draw mode, false in eraser mode. onTouchEvent reads it to choose the status code.
     */
    private boolean writeModel = true;

    @Override
    public void switchModeI(String mode) {
        // Only the exact, case-sensitive string "DRAW" selects drawing. Any other value selects
        // the eraser, and mode must be non-null.
        if (mode.equals("DRAW")) {
            writeModel = true;
            super.switchMode(NotePadMode.DRAW);
            logger.info("设置画笔模式");
        } else {
            writeModel = false;
            super.switchMode(NotePadMode.ERASER);
            logger.info("设置橡皮擦模式");
        }
    }


    @Override
    public void resetSizeI(int width, int height) {
        super.resetSize(width, height);
        logger.info("重设画板宽高");
        // The container rect is created on first use, so the note always ends up holding the
        // latest pad size.
        NoteContainerRectBean containerRectBean = mNoteBean.getContainerRect();
        if (containerRectBean == null) {
            containerRectBean = new NoteContainerRectBean();
            mNoteBean.setContainerRect(containerRectBean);
        }
        containerRectBean.setWidth(width);
        containerRectBean.setHeight(height);
    }

    @Override
    public void setEnabledI(boolean enabled) {
        super.setEnabled(enabled);
        logger.info("设置是否能书写");
    }

    @Override
    public void setBackgroundI(Bitmap drawable) {

    }

    @Override
    public void setBackgroundI(Bitmap drawable, boolean show, Context context) {

    }

    /**
     * Not part of IWhiteBoardView. It wraps the bitmap as a BitmapDrawable using the application's
     * resources.
     */
    public void setBackground(Bitmap drawable) {
        super.setBackground(new BitmapDrawable(CommonApplication.getInstance().getResources(), drawable));
    }

    @Override
    public void setLineCapI(String lineCap) {
        super.setLineCap(lineCap);
    }

    @Override
    public void setInputTypeI(String inputType) {
        super.setInputType(inputType);
    }

    @Override
    public void clearI() {
        super.clear();
    }

    @Override
    public void clearViewI() {
        super.clearView();
    }

    @Override
    public Bitmap getBitmapI() {
        return super.getBitmap();
    }

    public static void resetPenStatusI() {
        // Static, so it calls the class-wide SignaturePad reset and is not tied to this instance.
        SignaturePad.resetPenStatus();
    }

    @Override
    public void setOnPenWriteCallBackI(OnPenWriteCallBack penWriteCallBack) {
        mOnPenWriteCallBack = penWriteCallBack;
    }

    @Override
    public int getMaxYI() {
        // The pad's float max Y is truncated toward zero.
        return (int) super.getMaxY();
    }

    @Override
    public void refresh(Window window) {

    }

    @Override
    public boolean isReadyI() {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean onTouchEvent = super.onTouchEvent(event);
        // Only events the pad consumed are reported. DOWN gives 1 when drawing and 3 when erasing.
        // UP, CANCEL or OUTSIDE gives 2 with a timestamp when drawing and 4 when erasing.
        if (onTouchEvent) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Only pointer 0's tool type is checked for a stylus.
                if (event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS) {//触摸笔
                    if (mOnPenWriteCallBack != null) {
                        mOnPenWriteCallBack.onPenWrite();
                    }
                }
                if (writeModel) {
                    WBUpLogHelper.wbChangeStatus(mNoteBean.hashCode(), 1);
                } else {
                    WBUpLogHelper.wbChangeStatus(mNoteBean.hashCode(), 3);
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL
                    || event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                if (writeModel) {
                    WBUpLogHelper.wbChangeStatus(mNoteBean.hashCode(), 2, System.currentTimeMillis());
                } else {
                    WBUpLogHelper.wbChangeStatus(mNoteBean.hashCode(), 4);
                }
            }
        }
        return onTouchEvent;
    }

    @Override
    public void onPathCHanged(boolean isAdd) {
        // Removals are not marked here; onMaxYChangeByDelete marks the note instead.
        if (isAdd) {
            if (mNoteBean != null) {
                mNoteBean.setPathSaveStatus(PathSaveStatus.NEW_CHANGE);
                mNoteBean.setPathUploadStatus(PathUploadStatus.NEW_CHANGE);
            }
        }
    }

    @Override
    public void onMaxYChangeByInit(float maxY) {
        if (mNoteBean != null) {
            // During init and add, max Y only grows. For example, a stored 500 with maxY 480.0
            // stays 500, while 620.7 becomes 620.
            if (maxY > mNoteBean.getPenMaxY()) {
                mNoteBean.setPenMaxY((int) maxY);
            }
        }
    }

    @Override
    public void onMaxYChangeByAdd(float maxY) {
        if (mNoteBean != null) {
            if (maxY > mNoteBean.getPenMaxY()) {
                mNoteBean.setPenMaxY((int) maxY);
            }
        }
    }

    @Override
    public void onMaxYChangeByDelete(float maxY) {
        if (mNoteBean != null) {
            // After a delete, max Y is overwritten even when it gets smaller, because the highest
            // stroke may be the one removed. The note is also marked as changed.
            mNoteBean.setPenMaxY((int) maxY);
            mNoteBean.setPathSaveStatus(PathSaveStatus.NEW_CHANGE);
            mNoteBean.setPathUploadStatus(PathUploadStatus.NEW_CHANGE);
        }
    }

    /**
     * Min Y changes are not recorded in the note.
     */
    @Override
    public void onMinYChangeByInit(float minY) {
    }

    @Override
    public void onMinYChangeByAdd(float minY) {
    }

    @Override
    public void onMinYChangeByDelete(float minY) {
    }
}
