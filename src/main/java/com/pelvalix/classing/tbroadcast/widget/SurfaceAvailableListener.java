/*
 * Has the same three methods as SurfaceHolder.Callback, so an implementation can receive the
 * view's surface lifecycle in its place.
 */
package com.pelvalix.classing.tbroadcast.widget;

import android.view.SurfaceHolder;

/**
 * Set on AutoScaleSurfaceView, it takes over the surface callbacks from the view's own codec.
 */
public interface SurfaceAvailableListener {
    void surfaceCreated(SurfaceHolder holder);

    void surfaceChanged(SurfaceHolder holder, int format, int width, int height);

    void surfaceDestroyed(SurfaceHolder holder);
}
