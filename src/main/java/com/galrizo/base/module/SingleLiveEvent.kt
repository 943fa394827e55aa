/*
 * Makes a LiveData deliver each set value at most once. setValue raises a pending flag, and the
 * wrapped observer clears it atomically before forwarding. Only the first wrapper to see the flag
 * delivers, so with several observers the others miss the event.
 */
package com.galrizo.base.module

import android.util.Log
import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 单一事件的LiveData
 */
class SingleLiveEvent<T> : MutableLiveData<T?>() {
    companion object {
        private const val TAG = "SingleLiveEvent"
    }

    private val mPending = AtomicBoolean(false)

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T?>) {
        // Only logs a warning; the extra observer is still registered.
        if (hasActiveObservers()) {
            Log.w(TAG, "Multiple observers registered but only one will be notified of changes.")
        }
        // Observe the internal MutableLiveData
        super.observe(owner, Observer<T?> { t ->
            if (mPending.compareAndSet(true, false)) {
                // compareAndSet ensures a value re-delivered to a new observer or after a config
                // change is not forwarded again.
                observer.onChanged(t)
            }
        })
    }

    @MainThread
    override fun setValue(value: T?) {
        // The flag is set before super.setValue so the observers that setValue dispatches to
        // already see it raised.
        mPending.set(true)
        super.setValue(value)
    }

    /**
     * Used for cases where T is Void, to make calls cleaner.
     */
    @MainThread
    fun call() {
        // Sets null, which still raises the flag, so observers get one onChanged(null).
        value = null
    }
}
