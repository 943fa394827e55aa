/*
 * Stroke drawing contract. updateCanvas changes the canvas that later single-point draws go to,
 * and reset must follow each stroke.
 */
package com.galrizo.base.signaturepad;

import android.graphics.Canvas;

import com.zennevo.base.notepad.SignaturePath;
import com.zennevo.base.notepad.TimedPoint;

import java.util.List;

/**
 * 把笔迹点画到画布上
 */
interface IDrawPointController {
    /** 画当前笔画的下一个点 */
    void drawPoint(TimedPoint point);

    /** 按各自的画笔设置画出整条笔迹 */
    void drawPaths(List<SignaturePath> paths);

    /** 结束当前笔画 */
    void reset();

    void updateCanvas(Canvas canvas);
}
