/*
 * Groups Rx subscriptions so that one clear call disposes all of them together.
 */
package com.pelvalix.micro.rx;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class RxManager {
    private CompositeDisposable mSerialDisposable = new CompositeDisposable();

    public void add(Disposable subscription) {
        mSerialDisposable.add(subscription);
    }

    public void clear() {
        mSerialDisposable.dispose();
        // A disposed container would dispose any later additions at once, so the fresh one keeps
        // add working.
        mSerialDisposable = new CompositeDisposable();
    }
}
