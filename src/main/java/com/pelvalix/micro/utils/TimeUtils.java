/*
 * Stopwatch that adds up active time across pauses. A startTime of 0 means it is not running, and
 * duration holds the milliseconds already banked. getCount reports whole seconds, including the
 * interval still running.
 */
package com.pelvalix.micro.utils;

/**
 * 统计时长
 */
public class TimeUtils {

    private long startTime;
    private long duration;

    public int getCount() {
        if (0 != startTime) {
            long nowTime = System.currentTimeMillis();
            // Truncates to whole seconds: 2500 ms banked plus 1800 ms running gives 4.
            return (int) ((duration + (nowTime - startTime)) / 1000);
        } else {
            return (int) (duration / 1000);
        }
    }

    public void pauseTimer() {
        long nowTime = System.currentTimeMillis();
        if (0 != startTime) {
            duration = duration + (nowTime - startTime);
        }
        startTime = 0;
    }

    public void resumeTimer() {
        // Banks any running interval first, so calling resume while already running loses no time.
        pauseTimer();
        startTime = System.currentTimeMillis();
    }

    public void startTimer() {
        startTime = System.currentTimeMillis();
        // Starting discards time banked earlier; clearTimer also resets it but leaves the timer
        // stopped.
        duration = 0;
    }

    public void stopTimer() {
        long nowTime = System.currentTimeMillis();
        if (0 != startTime) {
            duration = duration + (nowTime - startTime);
        }
        startTime = 0;
    }

    public void clearTimer() {
        startTime = 0;
        duration = 0;
    }

}
