/*
 * Runs a single ticker in a shared top-level Disposable. It emits 0, 1, 2, and so on every step
 * seconds, subscribed on io and delivered on ui, until stopTimeCount disposes it and clears the
 * reference.
 */
package com.galrizo.assignment.utils

import com.galrizo.android.rxschedulers.BaseSchedulerProvider

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

var autoSaveDisposable: Disposable? = null

fun startTimeCount(
  schedulerProvider: BaseSchedulerProvider,
  step: Long?,
  onNext: Consumer<Long>,
  onError: Consumer<Throwable>
): Disposable {
  // A null step throws at !!. Starting again replaces the stored reference, so stopTimeCount
  // reaches only the latest subscription.
  autoSaveDisposable = Observable.interval(step!!, TimeUnit.SECONDS)
    .subscribeOn(schedulerProvider.io())
    .observeOn(schedulerProvider.ui())
    .subscribe(onNext, onError)
  return autoSaveDisposable!!
}

fun stopTimeCount() {
  if (autoSaveDisposable?.isDisposed == false)
    autoSaveDisposable?.dispose()
  autoSaveDisposable = null
}
