package com.galrizo.lifecycleui

import android.app.Activity
import com.galrizo.base.lifecycle.AppLifecycleActivity
import com.galrizo.base.lifecycle.BaseViewModel
import com.galrizo.base.module.IBaseView
import com.galrizo.base.module.ViewHandler

/**
 * Base activity of the school book screens: binds the view model's toasts, dialogs and loading to
 * this module's GrowthViewHandler.
 */
abstract class BaseRxLifecycleActivity<ViewModel : BaseViewModel> :
    AppLifecycleActivity<ViewModel>() {

    open fun createViewHandler(context: Activity): GrowthViewHandler {
        return GrowthViewHandler(context)
    }

    private lateinit var viewHandler: ViewHandler<BaseViewModel>
    private lateinit var mGrowthView: IBaseView

    /**
     * The handler must be both IBaseView and ViewHandler, or these casts throw ClassCastException.
     */
    override fun handlerViewHandler(viewModel: ViewModel) {
        val handler = createViewHandler(this)
        mGrowthView = handler as IBaseView
        @Suppress("UNCHECKED_CAST")
        viewHandler = handler as ViewHandler<BaseViewModel>
        viewHandler.handler(this, viewModel)
    }

    open fun getBaseView(): IBaseView = mGrowthView

    /**
     * Requires handlerViewHandler to have run, since reading an unset lateinit throws.
     */
    override fun onDestroy() {
        viewHandler.destroy()
        super.onDestroy()
    }
}
