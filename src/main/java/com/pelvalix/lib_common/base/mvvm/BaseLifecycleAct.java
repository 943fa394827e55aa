/*
 * Base activity that wires up a ViewModel and an RxLifecycle event stream. onCreate sets the
 * layout, then creates the ViewModel, then calls init, so init can use both the views and
 * mViewModel. Each lifecycle callback pushes its event into a BehaviorSubject, which
 * bindUntilEvent and bindToLifecycle use to end subscribed streams.
 */
package com.pelvalix.lib_common.base.mvvm;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;

import com.pelvalix.lib_common.base.CommBaseActivity;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * Activity with one ViewModel: sets the layout, creates the ViewModel, then calls init(). It also
 * reports its lifecycle, so requests can be bound to it until an event.
 */
public abstract class BaseLifecycleAct<VM extends ViewModel> extends CommBaseActivity implements LifecycleProvider<ActivityEvent> {
    /**
     * BehaviorSubject replays the latest event to each new subscriber, so a stream bound partway
     * through the lifecycle knows the current state.
     */
    private final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();
    protected VM mViewModel;

    protected abstract VM createViewModel();

    protected abstract int getLayoutId();

    protected abstract void init();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(ActivityEvent.CREATE);
        setContentView(getLayoutId());
        mViewModel = createViewModel();
        init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleSubject.onNext(ActivityEvent.START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleSubject.onNext(ActivityEvent.RESUME);
    }

    @Override
    protected void onPause() {
        // Pause, stop and destroy events are sent before the superclass callback, so bound streams
        // end before the activity tears down.
        lifecycleSubject.onNext(ActivityEvent.PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        super.onDestroy();
    }

    @NonNull
    @Override
    public Observable<ActivityEvent> lifecycle() {
        // hide returns a view that cannot emit, so callers cannot push events into the subject.
        return lifecycleSubject.hide();
    }

    @NonNull
    @Override
    public <T> LifecycleTransformer<T> bindUntilEvent(@NonNull ActivityEvent event) {
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    @NonNull
    @Override
    public <T> LifecycleTransformer<T> bindToLifecycle() {
        // Ends each stream at the event opposite to the latest one: CREATE maps to DESTROY, START
        // to STOP, RESUME to PAUSE, PAUSE to STOP and STOP to DESTROY. Binding after DESTROY
        // errors with OutsideLifecycleException.
        return RxLifecycleAndroid.bindActivity(lifecycleSubject);
    }
}
