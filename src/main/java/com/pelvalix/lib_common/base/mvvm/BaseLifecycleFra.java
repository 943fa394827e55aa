/*
 * Base fragment that wires up a ViewModel and an RxLifecycle event stream. The ViewModel is
 * created in onCreate, before any view exists. init runs in onViewCreated, so it runs again each
 * time the view is recreated while mViewModel stays. Every callback from attach to detach pushes
 * its event into a BehaviorSubject, which the bind methods use to end subscribed streams.
 */
package com.pelvalix.lib_common.base.mvvm;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;

import com.pelvalix.lib_common.base.CommBaseFragment;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * Fragment with one ViewModel: creates the ViewModel, then calls init(savedInstanceState) once its
 * view exists. It also reports its lifecycle, so requests can be bound to it until an event.
 */
public abstract class BaseLifecycleFra<VM extends ViewModel> extends CommBaseFragment implements LifecycleProvider<FragmentEvent> {
    /**
     * Replays the latest event to new subscribers, so bindToLifecycle can pick the matching end
     * event.
     */
    private final BehaviorSubject<FragmentEvent> lifecycleSubject = BehaviorSubject.create();
    protected VM mViewModel;

    protected abstract VM createViewModel();

    protected abstract void init(Bundle savedInstanceState);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        lifecycleSubject.onNext(FragmentEvent.ATTACH);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(FragmentEvent.CREATE);
        // This runs before onCreateView, so no views are available yet to createViewModel.
        mViewModel = createViewModel();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);
        init(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycleSubject.onNext(FragmentEvent.START);
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleSubject.onNext(FragmentEvent.RESUME);
    }

    @Override
    public void onPause() {
        // Teardown events go out before the superclass callback, so bound streams end before the
        // fragment tears down.
        lifecycleSubject.onNext(FragmentEvent.PAUSE);
        super.onPause();
    }

    @Override
    public void onStop() {
        lifecycleSubject.onNext(FragmentEvent.STOP);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        lifecycleSubject.onNext(FragmentEvent.DETACH);
        super.onDetach();
    }

    @NonNull
    @Override
    public Observable<FragmentEvent> lifecycle() {
        // hide keeps callers from emitting events into the subject.
        return lifecycleSubject.hide();
    }

    @NonNull
    @Override
    public <T> LifecycleTransformer<T> bindUntilEvent(@NonNull FragmentEvent event) {
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    @NonNull
    @Override
    public <T> LifecycleTransformer<T> bindToLifecycle() {
        // Ends each stream at the event opposite to the latest one: ATTACH to DETACH, CREATE to
        // DESTROY, CREATE_VIEW to DESTROY_VIEW, START to STOP, RESUME to PAUSE, PAUSE to STOP,
        // STOP to DESTROY_VIEW, DESTROY_VIEW to DESTROY and DESTROY to DETACH.
        return RxLifecycleAndroid.bindFragment(lifecycleSubject);
    }
}
