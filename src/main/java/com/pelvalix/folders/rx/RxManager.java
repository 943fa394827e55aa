/*
 * Collects RxJava subscriptions so they can all be disposed together.
 */
package com.pelvalix.folders.rx;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class RxManager {
    private CompositeDisposable mSerialDisposable = new CompositeDisposable();


    public void add(Disposable disposable) {
        mSerialDisposable.add(disposable);
    }

    public void clear() {
        // A disposed CompositeDisposable disposes anything added later right away, so a fresh one
        // is created to let add work again after clear.
        mSerialDisposable.dispose();
        mSerialDisposable = new CompositeDisposable();
    }
}
