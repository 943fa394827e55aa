/*
 * Fragment counterpart of BaseRxLifecycleActivity. Each fragment callback pushes the matching
 * FragmentEvent into a BehaviorSubject, which bindUntilEvent and bindToLifecycle use to end Rx
 * streams. handlerViewHandler builds a GrowthViewHandler on the host activity and keeps it as both
 * viewHandler and baseView. onDestroy releases it after emitting DESTROY.
 */
package com.galrizo.lifecycleui

import android.app.Activity
import com.galrizo.base.lifecycle.AppLifecycleFragment
import com.galrizo.base.lifecycle.BaseViewModel
import com.galrizo.base.module.IBaseView
import com.galrizo.base.module.ViewHandler
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.LifecycleTransformer
import com.trello.rxlifecycle2.RxLifecycle
import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.android.RxLifecycleAndroid
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * Base fragment of the school book screens: binds the view model's toasts, dialogs and loading to
 * this module's GrowthViewHandler.
 */
abstract class BaseRxLifecycleFragment<ViewModel : BaseViewModel> :
    AppLifecycleFragment<ViewModel>(), LifecycleProvider<FragmentEvent> {

    /**
     * Replays the latest event to new subscribers, so streams bound late still see the current
     * state.
     */
    private val lifecycleSubject = BehaviorSubject.create<FragmentEvent>()

    override fun lifecycle(): Observable<FragmentEvent> = lifecycleSubject.hide()

    override fun <T> bindUntilEvent(event: FragmentEvent): LifecycleTransformer<T> = RxLifecycle.bindUntilEvent(lifecycleSubject, event)

    /**
     * bindFragment ends streams at the paired event: ATTACH maps to DETACH, CREATE to DESTROY,
     * CREATE_VIEW to DESTROY_VIEW, and RESUME to PAUSE.
     */
    override fun <T> bindToLifecycle(): LifecycleTransformer<T> = RxLifecycleAndroid.bindFragment(lifecycleSubject)


    open fun createViewHandler(context: Activity): GrowthViewHandler {
        return GrowthViewHandler(context)
    }

    private lateinit var viewHandler: ViewHandler<BaseViewModel>
    private lateinit var mGrowthView: IBaseView

    override fun handlerViewHandler(viewModel: ViewModel) {
        // Throws if the fragment is not attached to an activity when this runs.
        val handler = createViewHandler(activity!!)
        mGrowthView = handler
        viewHandler = handler
        viewHandler.handler(this, viewModel)
    }

    /**
     * Reading this before handlerViewHandler has run throws, because mGrowthView is then an unset
     * lateinit.
     */
    open val baseView: IBaseView get() = mGrowthView

    override fun onAttach(context: android.content.Context) {
        super.onAttach(context)
        // Emitted after super, so ATTACH is the first event and streams bound here already see it.
        lifecycleSubject.onNext(FragmentEvent.ATTACH)
    }

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleSubject.onNext(FragmentEvent.CREATE)
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: android.os.Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // CREATE_VIEW is emitted once the view exists, so streams bound to it end at DESTROY_VIEW.
        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW)
    }

    override fun onStart() {
        super.onStart()
        lifecycleSubject.onNext(FragmentEvent.START)
    }

    override fun onResume() {
        super.onResume()
        lifecycleSubject.onNext(FragmentEvent.RESUME)
    }

    override fun onPause() {
        lifecycleSubject.onNext(FragmentEvent.PAUSE)
        super.onPause()
    }

    override fun onStop() {
        lifecycleSubject.onNext(FragmentEvent.STOP)
        super.onStop()
    }

    override fun onDestroyView() {
        // DESTROY_VIEW is emitted before super, so view-bound streams stop while the view is still
        // present.
        lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW)
        super.onDestroyView()
    }

    /**
     * Requires handlerViewHandler to have run, since reading an unset lateinit throws.
     */
    override fun onDestroy() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY)
        viewHandler.destroy()
        super.onDestroy()
    }

    override fun onDetach() {
        lifecycleSubject.onNext(FragmentEvent.DETACH)
        super.onDetach()
    }

}
