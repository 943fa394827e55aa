/*
 * Square view that draws a full background ring and, over it, a progress arc that starts at the
 * top and sweeps clockwise 3.6 degrees per percent, in a solid color or a vertical gradient.
 * Colors and the stroke ratio come from XML attributes in the two-argument constructor or from the
 * setters. setPercentage stores the value and redraws. Stroke width and arc bounds are derived
 * from the view width when drawing.
 */
package com.pelvalix.folders.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.pelvalix.folders.R;

public class CirclePercentView extends View {

    /**
     * radius is a divisor, not a pixel size: the stroke width is half the view width divided by
     * it, so it must not be zero.
     */
    private int bgColor, progressColor, radius = WIDTH_RADIUS_RATIO;
    private boolean isGradient;
    private int startColor, endColor;  // 开始颜色和结束颜色
    private Paint mPaint;
    private RectF rectF;
    /**
     * Values 0 to MAX map to a sweep of 0 to 360 degrees.
     */
    private float progressPercent;   // 进度值
    private LinearGradient gradient;
    public static final int ANIMATOR_DURATION = 1000; //动画时间
    public static final int MAX = 100;  // 进度最大值
    public static final int WIDTH_RADIUS_RATIO = 8;  // 圆的半径与绘制圆弧的宽度的默认比率

    public CirclePercentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FolderCirclePercentView);
        bgColor = a.getColor(R.styleable.FolderCirclePercentView_folderCircleBgColor, getResources().getColor(R.color.folders_color_cfcfcf));
        progressColor = a.getColor(R.styleable.FolderCirclePercentView_folderCircleProgressColor, getResources().getColor(R.color.folders_color_ffc032));
        radius = a.getInt(R.styleable.FolderCirclePercentView_folderCircleRadius, WIDTH_RADIUS_RATIO);
        isGradient = a.getBoolean(R.styleable.FolderCirclePercentView_folderCircleIsGradient, false);
        startColor = a.getColor(R.styleable.FolderCirclePercentView_folderCircleStartColor, getResources().getColor(R.color.folders_color_3A3D4E));
        endColor = a.getColor(R.styleable.FolderCirclePercentView_folderCircleEndColor, getResources().getColor(R.color.folders_color_475B80));
        a.recycle();
        init();
    }

    /**
     * Reads no attributes: colors stay 0 and radius keeps its default of WIDTH_RADIUS_RATIO.
     */
    public CirclePercentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CirclePercentView(Context context) {
        super(context);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height follows the measured width whatever the height spec says, so onDraw can take
        // both the center and the radius from getWidth().
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());//让视图的宽高一样
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient runs top to bottom along the right edge. Start and end colors are read only
        // here, so setStartColor and setEndColor change the shader only when it is rebuilt on a
        // later size change.
        gradient = new LinearGradient(getWidth(), 0, getWidth(), getHeight(), startColor, endColor, Shader.TileMode.MIRROR);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int mRadius = getWidth() / 2;
        // Integer math: a view 160px wide gives mRadius 80 and, with radius 8, a 10px stroke.
        int strokeWidth = mRadius / radius;
        //绘制背景圆圈
        mPaint.setShader(null);
        mPaint.setStrokeWidth(strokeWidth);
        mPaint.setColor(bgColor);
        // The circle is inset by half the stroke so the ring's outer edge meets the view edge: 80
        // - 5 = 75 in the example above.
        canvas.drawCircle(mRadius, mRadius, mRadius - strokeWidth/2, mPaint);

        // The arc bounds are built on the first draw and then kept, so they reflect the width at
        // that time. They use the same half-stroke inset as the background ring.
        if (rectF == null) {
            rectF = new RectF(strokeWidth/2, strokeWidth/2, 2*mRadius - strokeWidth/2, 2*mRadius - strokeWidth/2);
        }
        if (isGradient) {
            mPaint.setShader(gradient);
        } else {
            mPaint.setColor(progressColor);
        }
        //绘制进度圆弧
        canvas.drawArc(rectF, -90, progressPercent * 3.6F, false, mPaint);
    }

    /**
     * 设置当前进度并刷新
     * @param curPercent 当前进度百分比
     * */
    public void setPercentage(float curPercent){
        progressPercent = curPercent;
        invalidate();
    }

    /**
     * The setters only store their value, and none calls invalidate, so a change shows on the next
     * draw.
     */
    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
    }

    public void setStartColor(int startColor) {
        this.startColor = startColor;
    }

    public void setEndColor(int endColor) {
        this.endColor = endColor;
    }

    public void setGradient(boolean gradient) {
        isGradient = gradient;
    }

    /**
     * 设置当前进度及动画
     * @param total  总计值，例：需要50%的进度，则current=1，total=2
     * @param current 当前值
     * */
    private void setData(int total, float current){
        // ObjectAnimator reaches setPercentage through the property name "percentage", so each
        // animation frame stores the value and invalidates.
        ObjectAnimator anim = ObjectAnimator.ofFloat(this, "percentage", 0.0f, current * MAX / total);
        anim.setDuration(ANIMATOR_DURATION);
        anim.start();
    }
}
