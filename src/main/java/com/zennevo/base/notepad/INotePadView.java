/*
 * Contract for a note pad view. It covers pen settings, switching between DRAW and ERASER mode,
 * and undo and redo. It also loads or exports strokes as SignaturePath lists or as SVG. init takes
 * existing paths, the outer size and a PadConfig. getPaths and resume move stroke data out of and
 * into the view. Size changes are reported through IonSizeChangedListener.
 */
package com.zennevo.base.notepad;

import java.util.ArrayList;

public interface INotePadView {
    /**
     * 设置落笔画笔颜色
     */
    void setPenColor(String strokeStyle);

    /***
     * 设置落笔画笔宽度
     */
    void setPenWidth(int penWidth);

    /**
     * 设置画笔头样式
     */
    void setLineCap(String lineCap);

    /**
     * 设置笔类型
     */
    void setInputType(String inputType);

    /**
     * 清空已绘制的图形
     */
    void clearPath();

    /**
     * 清空当前页面
     */
    void clearView();

    /**
     * 恢复到指定数据信息
     */
    void resume(ArrayList<SignaturePath> paths);

    /**
     * 尺寸变化
     */
    void resetSize(int w, int h);

    /**
     * 切换模式
     */
    void switchMode(NotePadMode notePadMode);

    /**
     * 获取数据
     */
    ArrayList<SignaturePath> getPaths();

    /**
     * 获取到绘制内容的svg
     */
    String getSvg(int outerWidth, int outerHeight);

    /**
     *  控制当前View是否可以操作
     */
    void setActivate(boolean isAct);

    /**
     * 获取到绘制内容的svg
     */
    String getSvg();

    /**
     * 初始化
     */
    void init(ArrayList<SignaturePath> svgList, int outerWidth, int outerHeight, PadConfig config);


    /**
     * 撤销
     */
    boolean undo();

    /**
     * 恢复
     */
    boolean redo();


    /**
     * 尺寸变化监听
     */
    void setOnSizeChangedListener(IonSizeChangedListener ll);
}
