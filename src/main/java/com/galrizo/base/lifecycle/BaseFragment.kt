/*
 * Base fragment that inflates getLayoutId() only once and reuses that root view each time the
 * fragment's view is created again. It also traces every lifecycle callback through printLogger,
 * which does nothing unless a subclass overrides it. Each trace is the class simple name, the
 * callback name and hashCode(), so two instances of one fragment class can be told apart. Pause,
 * stop, destroy-view, destroy and detach log before calling super; the other callbacks log after
 * it.
 */
package com.galrizo.base.lifecycle

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment() {
    /**
     * Kept past onDestroyView, so the same View object, with its state, is returned when the view
     * is created again.
     */
    lateinit var mRootView: View

    abstract fun getLayoutId(): Int

    /**
     * Default is a no-op, so the trace costs only the string building.
     */
    open fun printLogger(message: String) {}

    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        printLogger(javaClass.simpleName + " onAttachFragment hashCode():" + hashCode())
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        printLogger(javaClass.simpleName + " onAttach  hashCode():" + hashCode())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        printLogger(javaClass.simpleName + " onCreate  hashCode():" + hashCode())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        printLogger(javaClass.simpleName + " onCreateView  hashCode():" + hashCode())
        // A cached view may still be attached to its old parent, and a View can have only one
        // parent. It is detached first, because adding it to the new container while it still has
        // a parent throws IllegalStateException.
        if (::mRootView.isInitialized) {
            (mRootView.parent as ViewGroup?)?.removeView(mRootView)
        } else { //第一次初始化创建View
            // Inflated with no parent, so the layout_ attributes on the layout's root element are
            // not applied.
            mRootView = inflater.inflate(getLayoutId(),
                null, false
            )
        }
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        printLogger(javaClass.simpleName + " onViewCreated  hashCode():" + hashCode())
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        printLogger(javaClass.simpleName + " onActivityCreated  hashCode():" + hashCode())
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        printLogger(javaClass.simpleName + " onViewStateRestored hashCode():" + hashCode())
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        printLogger(javaClass.simpleName + " onHiddenChanged  hashCode():" + hashCode() + " hidden:" + hidden)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        printLogger(javaClass.simpleName + " setUserVisibleHint  hashCode():" + hashCode() + " hidden:" + isVisibleToUser)
    }

    override fun onStart() {
        super.onStart()
        printLogger(javaClass.simpleName + " onStart  hashCode():" + hashCode())
    }

    override fun onResume() {
        super.onResume()
        printLogger(javaClass.simpleName + " onResume  hashCode():" + hashCode())
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        printLogger(javaClass.simpleName + " onSaveInstanceState  hashCode():" + hashCode())
    }

    override fun onPause() {
        printLogger(javaClass.simpleName + " onPause  hashCode():" + hashCode())
        super.onPause()
    }

    override fun onStop() {
        printLogger(javaClass.simpleName + " onStop  hashCode():" + hashCode())
        super.onStop()
    }

    override fun onDestroyView() {
        printLogger(javaClass.simpleName + " onDestroyView  hashCode():" + hashCode())
        super.onDestroyView()
    }

    override fun onDestroy() {
        printLogger(javaClass.simpleName + " onDestroy  hashCode():" + hashCode())
        super.onDestroy()
    }

    override fun onDetach() {
        printLogger(javaClass.simpleName + " onDetach  hashCode():" + hashCode())
        super.onDetach()
    }
}
