/*
 * Android Handler that holds its target only through a WeakReference, so queued messages do not
 * keep the target reachable; subclasses implement weakMessage, which handleMessage calls only
 * while the target is still alive.
 */
package com.pelvalix.lib_common.weak;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 弱引用的Handler
 */
public abstract class WeakHandler<T> extends Handler {

    private final WeakReference<T> weakRef;

    public WeakHandler(T t) {
        weakRef = new WeakReference<>(t);
    }

    public WeakHandler(T t, Looper looper) {
        super(looper);
        this.weakRef = new WeakReference<>(t);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        T t = weakRef.get();
        // Messages that arrive after the target has been collected or clear() has run are dropped
        // silently.
        if (t != null) {
            this.weakMessage(msg, t);
        }
    }

    public abstract void weakMessage(Message msg, T t);

    /**
     * 释放弱引用
     */
    public void clear() {
        if (weakRef != null) {
            weakRef.clear();
        }
    }

    /**
     * 返回弱引用中的对象
     */
    public T get() {
        return weakRef.get();
    }
}
