/*
 * Backs a password-change screen. changePsw sends the current user's id with the old and new
 * password through the personal API, and countDown posts a fixed text after a delay. Every outcome
 * reaches the view through the single hint event, and both kinds of subscription are kept in one
 * composite.
 */
package com.pelvalix.wdhb.personal.page.set.vm

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import com.pelvalix.lib_base.bus.event.SingleLiveEvent
import com.pelvalix.lib_common.MainRepository
import com.pelvalix.lib_common.http.MainRetrofit
import com.pelvalix.lib_common.http.MainTransfer
import com.pelvalix.lib_common.http.MapFunc
import com.pelvalix.lib_common.http.exception.ErrorConsumer
import com.pelvalix.wdhb.personal.http.PersonalApi
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.FragmentEvent

import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

class ChangePswVM(application: Application) : AndroidViewModel(application) {
    /**
     * Carries every message for the view: the success text, an error message, or the text posted
     * when the countdown fires.
     */
    val hint by lazy { SingleLiveEvent<String>() }

    private val rxManager by lazy {
        CompositeDisposable()
    }

    /**
     * Holds the latest countdown, so the next call can cancel a timer that is still pending.
     */
    private var countDownDispose: Disposable? = null

    /**
     * Responses are mapped by MapFunc and delivered on the main thread, and the request ends when
     * the fragment reaches DESTROY.
     */
    fun changePsw(lifeProvider: LifecycleProvider<FragmentEvent>, oldPsw: String, newPsw: String) {
        val rx =
            MainRetrofit.getInstance().createService(PersonalApi::class.java).changeUserPassword(
                MainRepository.getInstance().userId,
                oldPsw,
                newPsw
            ).map(MapFunc()).compose(MainTransfer.flowAbleToMain())
                .compose(lifeProvider.bindUntilEvent(FragmentEvent.DESTROY)).subscribe({
                    hint.value = "成功"
                }, object : ErrorConsumer() {
                    override fun onApiErr(throwable: Throwable) {
                        hint.value = throwable.message
                    }


                    override fun onNormalErr(throwable: Throwable) {
                        hint.value = throwable.message
                    }
                })
        rxManager.add(rx)
    }

    fun countDown(sec: Long) {
        if (countDownDispose != null) {
            // Removing from a CompositeDisposable also disposes it, so only the newest countdown
            // posts its text.
            if (countDownDispose?.isDisposed == false) rxManager.remove(countDownDispose!!)
        }
        countDownDispose = Flowable.just(true).delay(sec, TimeUnit.SECONDS)
            .compose(MainTransfer.flowAbleToMain()).subscribe { t: Boolean? ->
                hint.value = "隐藏"
            }
        rxManager.add(countDownDispose!!)
    }
}
