/*
 * Lets a view-side object bind to a BaseViewModel subtype for a LifecycleOwner and release it in
 * destroy.
 */
package com.galrizo.base.module

import androidx.lifecycle.LifecycleOwner
import com.galrizo.base.lifecycle.BaseViewModel

/**
 * Describe ：统一视图端（如Activity/Fragment）处理接口。
 * @param ViewModel: 本处理器用于处理哪个ViewModel泛型。
 */

interface ViewHandler<ViewModel : BaseViewModel> {

    fun handler(owner: LifecycleOwner, viewModel: ViewModel)

    fun destroy()
}
