/*
 * Provides a base Android view model that runs coroutines on the main dispatcher and exposes
 * LiveData channels for UI signals: finishing, messages and a loading dialog. Every loading
 * overload funnels into the String one, which posts a Triple of show flag, text and cancelable
 * flag. All coroutines share one SupervisorJob, which onCleared cancels.
 */
package com.galrizo.base.lifecycle

import android.annotation.SuppressLint
import android.app.Application
import androidx.annotation.StringRes
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * basic view model
 * @param application application context
 */
@SuppressLint("StaticFieldLeak")
open class BaseViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * 用于控制协程的取消
     */
    private val viewModelJob = SupervisorJob()

    /**
     * UI作用域
     */
    private val uiScope = CoroutineScope(Dispatchers.Main + viewModelJob)

    /**
     * The handler receives uncaught failures from block; under the SupervisorJob one failed launch
     * does not cancel the others.
     */
    fun launchUI(
        coroutineExceptionHandler: CoroutineExceptionHandler,
        block: suspend CoroutineScope.() -> Unit
    ) {
        uiScope.launch(coroutineExceptionHandler) {
            block()
        }
    }

    /**
     * 主要用于关闭页面使用
     */
    val finishLiveData = MutableLiveData<Boolean>()

    /**
     * 使用该变量来处理提示信息,String
     */
    val messageLiveData = MutableLiveData<String>()

    /**
     * 使用该变量来处理提示信息，togger、String
     */
    val message2LiveData = MutableLiveData<Pair<Boolean, String>>()

    /**
     * 使用该变量来处理提示信息,integer
     */
    val messageResIdLiveData = MutableLiveData<Int>()

    /**
     * 显示dialog
     * 变量一：show/hide
     * 变量二：显示的文本
     * 变量三：是否可以取消
     */
    val loadingLiveData = MutableLiveData<Triple<Boolean, String, Boolean>>()

    /**
     * Resolves resId through getResString first, so an invalid id throws here rather than in the
     * observer.
     */
    fun setLoadingLiveData(show: Boolean, resId: Int, cancelable: Boolean = false) {
        setLoadingLiveData(show, getResString(resId), cancelable)
    }

    /**
     * Posts an empty string as the text, so observers see Triple(show, "", cancelable).
     */
    fun setLoadingLiveData(show: Boolean, cancelable: Boolean = false) {
        setLoadingLiveData(show, "", cancelable)
    }

    fun setLoadingLiveData(show: Boolean, message: String, cancelable: Boolean = false) {
        // postValue may be called off the main thread; several posts before the main thread runs
        // collapse to the last one.
        loadingLiveData.postValue(Triple(show, message, cancelable))
    }

    /**
     * Posts Triple(false, "", false).
     */
    fun dismissLoading() {
        setLoadingLiveData(false)
    }

    fun getResString(@StringRes resId: Int): String {
        return getApplication<Application>().resources.getString(resId)
    }

    override fun onCleared() {
        super.onCleared()
        // Cancels every coroutine started by launchUI; later launches on the cancelled uiScope do
        // not run their block.
        viewModelJob.cancel()
    }
}
