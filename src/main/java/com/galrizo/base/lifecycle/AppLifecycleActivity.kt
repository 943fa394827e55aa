/*
 * Base activity that creates its view model once in onCreate, after super.onCreate, then passes it
 * to handlerViewHandler. isViewModelInitialized lets code check before reading the lateinit
 * mViewModel.
 */
package com.galrizo.base.lifecycle

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

abstract class AppLifecycleActivity<ViewModel : BaseViewModel> : AppCompatActivity() {
    lateinit var mViewModel: ViewModel


    val isViewModelInitialized: Boolean
        get() = ::mViewModel.isInitialized


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewModel = createViewModel()
        handlerViewHandler(mViewModel)
    }

    abstract fun createViewModel(): ViewModel

    abstract fun handlerViewHandler(viewModel: ViewModel)
}
