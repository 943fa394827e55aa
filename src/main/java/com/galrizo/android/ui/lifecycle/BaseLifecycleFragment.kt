/*
 * Fragment version of the lifecycle base: the handler is built from the host activity, bound to
 * this fragment and the view model, exposed through getBaseView and destroyed in onDestroy before
 * the superclass.
 */
package com.galrizo.android.ui.lifecycle

import android.app.Activity
import com.galrizo.base.lifecycle.AppLifecycleFragment
import com.galrizo.base.lifecycle.BaseViewModel
import com.galrizo.base.module.IBaseView
import com.galrizo.base.module.ViewHandler

abstract class BaseLifecycleFragment<ViewModel : BaseViewModel> :
    AppLifecycleFragment<ViewModel>() {

    open fun createViewHandler(context: Activity): GrowthViewHandler {
        return GrowthViewHandler(context)
    }

    private lateinit var viewHandler: ViewHandler<BaseViewModel>
    private lateinit var mGrowthView: IBaseView

    override fun handlerViewHandler(viewModel: ViewModel) {
        // activity!! throws NullPointerException if the fragment is not attached to an activity
        // when this runs.
        val handler = createViewHandler(activity!!)
        mGrowthView = handler
        viewHandler = handler
        viewHandler.handler(this, viewModel)
    }

    open fun getBaseView(): IBaseView = mGrowthView

    override fun onDestroy() {
        viewHandler.destroy()
        super.onDestroy()
    }

}
