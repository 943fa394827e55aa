/*
 * Base fragment that holds back its data loading until the fragment is both visible to the user
 * and has a created view. Whichever of setUserVisibleHint and onViewCreated happens second
 * triggers lazyLoad, which subclasses override; onDestroyView clears the view flag.
 */
package com.galrizo.assignment.assignmentlist

import android.os.Bundle
import android.view.View
import com.galrizo.android.ui.lifecycle.BaseLifecycleFragment
import com.galrizo.assignment.utils.LoggerConfig
import com.galrizo.base.lifecycle.BaseViewModel
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * 作用：延迟加载
 */
abstract class AssignmentBaseFragment<ViewModel : BaseViewModel> : BaseLifecycleFragment<ViewModel>() {
    
    private val logger: Logger = LoggerFactory.getLogger(LoggerConfig.NORMAL.logName)
    
    override fun printLogger(message: String) {
        logger.info(message)
    }
    /**
     * True only from onViewCreated until onDestroyView; subclasses can read it but not set it.
     */
    var isViewCreated: Boolean = false
        private set
    private var isVisibleToUser: Boolean = false
    private var isFirstLoad: Boolean = true
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
        onLazyLoad()
    }

    private fun onLazyLoad() {
        // Both flags must hold, so lazyLoad runs again each time the hint turns true while the
        // view exists.
        if (isVisibleToUser && isViewCreated) {
            lazyLoad()
        }
    }
    open fun lazyLoad(){
    }
    /**
     * The caller chooses T and nothing checks it here; a wrong type fails with ClassCastException
     * where the result is used.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getMViewModel(): T = mViewModel as T
    abstract fun getPageTitle(): String
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isViewCreated = true
        onLazyLoad()
    }

    override fun onDestroyView() {
        isViewCreated = false
        super.onDestroyView()
    }


}
