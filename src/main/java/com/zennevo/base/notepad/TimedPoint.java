package com.zennevo.base.notepad;

import java.io.Serializable;

public class TimedPoint implements Serializable {

    /**
     * 位置X
     */
    public float x;

    /**
     * 位置Y
     */
    public float y;

    /**
     * 压力值
     */
    public float pressure;

    /**
     * 毫秒
     */
    public long timestamp;


    /**
     * 复位
     *
     * @param x        坐标X
     * @param y        坐标Y
     * @param pressure 压力
     * @return TimedPoint对象
     */
    public TimedPoint set(float x, float y, float pressure) {
        this.x = x;
        this.y = y;
        this.pressure = pressure;
        // Always stamps the current time and replaces any earlier timestamp.
        this.timestamp = System.currentTimeMillis();
        return this;
    }

    /**
     * 判断当前控制点和传入的控制点水平或垂直相交
     *
     * @param timedPoint 控制点
     * @return boolean 判断结果
     */
    public boolean checkIntersection(TimedPoint timedPoint) {
        // Epsilon compare: true when the points share x or y, i.e. lie on one horizontal or
        // vertical line.
        return Math.abs(x - timedPoint.x) < 0.00000001 || Math.abs(y - timedPoint.y) < 0.00000001;
    }

    /**
     * 计算从传入的点到当前点的速度
     *
     * @param timedPoint 一个点的TimedPoint对象
     * @return 速度
     */
    public float velocityFrom(TimedPoint timedPoint) {
        long time = this.timestamp - timedPoint.timestamp;
        // Equal or reversed timestamps count as 1 ms to avoid dividing by zero; distance 5 at
        // equal times gives 5.
        if (time <= 0) {
            time = 1;
        }
        // Distance units per millisecond.
        float velocity = distanceTo(timedPoint) / time;
        if (Float.isInfinite(velocity) || Float.isNaN(velocity)) {
            return 0f;
        }
        return velocity;
    }

    /**
     * 计算两个点之间的直线距离
     *
     * @param point TimedPoint对象
     * @return 距离
     */
    public float distanceTo(TimedPoint point) {
        double a = Math.pow((point.x - x), 2);
        double b = Math.pow((point.y - y), 2);
        return (float) Math.sqrt(a + b);
    }

}
