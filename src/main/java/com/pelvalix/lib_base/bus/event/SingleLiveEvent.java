/*
 * One shared pending flag gates every observer. setValue raises it, and the first wrapped observer
 * to see the change lowers it and is the only one notified.
 */
package com.pelvalix.lib_base.bus.event;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * LiveData for one-off events: each value set is delivered once, and a new observer never gets a
 * value set before it came.
 */
public class SingleLiveEvent<T> extends MutableLiveData<T> {
    /**
     * Shared by all observers, so with several observers only one of them receives each value.
     */
    private final AtomicBoolean mPending = new AtomicBoolean(false);

    @MainThread
    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull final Observer<? super T> observer) {
        super.observe(owner, t -> {
            // compareAndSet checks and clears the flag in one step. A re-delivery of the old
            // value, for example when the owner becomes active again, finds it false and is
            // dropped.
            if (mPending.compareAndSet(true, false)) {
                observer.onChanged(t);
            }
        });
    }

    @MainThread
    @Override
    public void setValue(T t) {
        // Raised before super.setValue, which notifies active observers at once, so they find it
        // set. postValue also ends in this method on the main thread.
        mPending.set(true);
        super.setValue(t);
    }
}
