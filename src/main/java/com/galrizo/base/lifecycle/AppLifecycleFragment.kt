/*
 * Fragment counterpart where the view model is made in onViewCreated. Each new view therefore gets
 * a fresh one from createViewModel, handed to handlerViewHandler; before the first view,
 * mViewModel is unset.
 */
package com.galrizo.base.lifecycle

import android.os.Bundle
import android.view.View

abstract class AppLifecycleFragment<ViewModel : BaseViewModel> : BaseFragment() {
    lateinit var mViewModel: ViewModel


    val isViewModelInitialized: Boolean
        get() = ::mViewModel.isInitialized


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mViewModel = createViewModel()
        handlerViewHandler(mViewModel)
    }

    abstract fun createViewModel(): ViewModel

    abstract fun handlerViewHandler(viewModel: ViewModel)
}
