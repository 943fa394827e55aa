/*
 * Runnable counterpart of WeakHandler: run() looks up the weakly held target and calls weakRun
 * only if it is still reachable, so after destroy() later runs do nothing.
 */
package com.pelvalix.lib_common.weak;

import java.lang.ref.WeakReference;

/**
 * 弱引用 的 Runnable
 */
public abstract class WeakRunnable<T> implements Runnable {

    private final WeakReference<T> weakRef;

    public WeakRunnable(T t) {
        this.weakRef = new WeakReference<>(t);
    }

    @Override
    public final void run() {
        T t = weakRef.get();
        if (t != null) {
            this.weakRun(t);
        }
    }

    public abstract void weakRun(T t);

    /**
     * 释放弱引用
     */
    public void destroy() {
        weakRef.clear();
    }
}
