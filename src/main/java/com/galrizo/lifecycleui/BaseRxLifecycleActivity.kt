/*
 * Combines the app's view-model activity with RxLifecycle. A BehaviorSubject records each
 * lifecycle event, and bindUntilEvent and bindToLifecycle turn it into transformers that end
 * streams at the right event. handlerViewHandler, an override taking the view model, builds the
 * GrowthViewHandler and keeps it both as the view handler and as baseView. onDestroy releases it.
 */
package com.galrizo.lifecycleui

import android.app.Activity
import com.galrizo.base.lifecycle.AppLifecycleActivity
import com.galrizo.base.lifecycle.BaseViewModel
import com.galrizo.base.module.IBaseView
import com.galrizo.base.module.ViewHandler
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.LifecycleTransformer
import com.trello.rxlifecycle2.RxLifecycle
import com.trello.rxlifecycle2.android.ActivityEvent
import com.trello.rxlifecycle2.android.RxLifecycleAndroid
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * Base activity of the school book screens: binds the view model's toasts, dialogs and loading to
 * this module's GrowthViewHandler.
 */
abstract class BaseRxLifecycleActivity<ViewModel : BaseViewModel> :
    AppLifecycleActivity<ViewModel>(), LifecycleProvider<ActivityEvent> {

    /**
     * A BehaviorSubject replays the latest event to new subscribers, so a stream bound after
     * onResume still sees that the activity is resumed.
     */
    private val lifecycleSubject = BehaviorSubject.create<ActivityEvent>()

    /**
     * hide stops callers from casting the result back to the subject and emitting events.
     */
    override fun lifecycle(): Observable<ActivityEvent> = lifecycleSubject.hide()

    override fun <T> bindUntilEvent(event: ActivityEvent): LifecycleTransformer<T> = RxLifecycle.bindUntilEvent(lifecycleSubject, event)

    /**
     * Ends each stream at the event paired with the latest one: CREATE maps to DESTROY, START to
     * STOP, and RESUME to PAUSE.
     */
    override fun <T> bindToLifecycle(): LifecycleTransformer<T> = RxLifecycleAndroid.bindActivity(lifecycleSubject)


    open fun createViewHandler(context: Activity): GrowthViewHandler {
        return GrowthViewHandler(context)
    }

    private lateinit var viewHandler: ViewHandler<BaseViewModel>
    private lateinit var mGrowthView: IBaseView

    override fun handlerViewHandler(viewModel: ViewModel) {
        val handler = createViewHandler(this)
        mGrowthView = handler
        viewHandler = handler
        viewHandler.handler(this, viewModel)
    }

    open val baseView: IBaseView get() = mGrowthView

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleSubject.onNext(ActivityEvent.CREATE)
    }

    override fun onStart() {
        super.onStart()
        lifecycleSubject.onNext(ActivityEvent.START)
    }

    override fun onResume() {
        super.onResume()
        lifecycleSubject.onNext(ActivityEvent.RESUME)
    }

    override fun onPause() {
        // Pause, stop and destroy are emitted before the super call, so bound streams end while
        // the activity is still valid.
        lifecycleSubject.onNext(ActivityEvent.PAUSE)
        super.onPause()
    }

    override fun onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP)
        super.onStop()
    }

    /**
     * Requires handlerViewHandler to have run, since reading an unset lateinit throws.
     */
    override fun onDestroy() {
        lifecycleSubject.onNext(ActivityEvent.DESTROY)
        viewHandler.destroy()
        super.onDestroy()
    }
}
