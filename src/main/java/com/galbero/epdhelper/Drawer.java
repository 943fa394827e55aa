/*
 * Declares the operations of a pen canvas: activation with an optional background, pen setup,
 * point-by-point drawing, undo and redo, background and handwriting-region setup, several refresh
 * variants, and status reporting through a DrawStatusLisenter. The capabilities an implementation
 * offers come back from getFunctions as a bit mask, which is checked against the ROTATE, REDO_UNDO
 * and COLOR constants.
 */
package com.galbero.epdhelper;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.util.List;
import java.util.Map;

/**
 * 通用绘制接口
 */
public interface Drawer {
    /**
     * All 32 bits are set, so ANDing it with any capability flag below gives a nonzero result; for
     * example, FULL_FUNCTION & COLOR is 0x0100.
     */
    public final static int FULL_FUNCTION   = 0XFFFFFFFF ;

    // 判断画布是否可以旋转
    public final static int ROTATE          = 0X0001;

    // 判断画布是否支持 REDO/UNDO
    public final static int REDO_UNDO       = 0X0010;

    // 判断画布是否支持颜色
    public final static int COLOR           = 0X0100;

    /** 旋转画布 */
    void rotate();
    void rotated();

    /** 设置画笔 */
    void setPen(int penType, int penStyle, int penColor);

    /** 画布激活请求 */
    void onStart();
    void onStop();

    void setSDK(boolean sdk);

    /** 激活画布，*/
    void start();
    /** 激活画布，设置初始背景图 */
    void start(Bitmap bg);

    /** 提交当前的内容 */
    void commit();
    void begin();

    /** 是否可以回退 */
    boolean canUndo();
    /** 是否可以重做 */
    boolean canRedo();
    /** 回退到前一步 */
    boolean undo();
    /** 重做 */
    boolean redo();
    /** 清电子笔内容 */
    void clean();

    /**
     * The result is a bit mask; test support with a bitwise AND, e.g. (getFunctions() & REDO_UNDO)
     * != 0.
     */
    int getFunctions();      /** 画布能提供功能 */

    /**
     * Coordinates and pressure travel as shorts, so each must fit in -32768..32767.
     */
    void draw(short x, short y, short pressure, boolean hover);
    void eraseRect(Rect rect);

    void refresh();
    void refreshGray();
    void blankWithMode(int mode);
    void refreshAll();
    void quit();

    void setBackground(Bitmap background, boolean resetPenPoints);

    /**
     * 直接显示背景
     */
    void showBackgroundQuickly();

    /**
     * 将画布的内容擦除掉
     * @param resetPenPoints 是否重置画笔的位置信息
     */
    void clear(boolean resetPenPoints);

    /**
     * 创建区域不同的背景图像
     * @param background 背景图像信息
     * @param hardwareArea 背景图像对应的边界信息
     * @param resetPenPoints 是否重置画笔
     */
    void setBackground(Bitmap background, Rect hardwareArea, boolean resetPenPoints);

    void setBackgrounds(Map<Rect, Bitmap> backGroundAreas, int userWidth, boolean resetPenPoints);
    void penRelease();
    void enable(boolean enable);
    void saveTo(String path);
    /**
     * @param unite 是否合并笔迹
     */
    void setUnite(boolean unite);
    void setHandwriteRect(Rect rect, boolean isCanCallBack);
    void setHandwriteRects(List<Rect> handwriteRects);
    void setNoHandwriteRects(List<Rect> noHandwriteRects);
    void setDrawStatusListener(DrawStatusLisenter drawStatusLisenter);
    void clearUpdater();
    void restoreUpdater();

    long getIndicator();
    Bitmap getBitmap();
    void repaintViewContent();
}
