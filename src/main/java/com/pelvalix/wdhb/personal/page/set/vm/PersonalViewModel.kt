/*
 * Reads the current class and the current user from MainRepository into two SingleLiveEvent fields
 * when initData is called.
 */
package com.pelvalix.wdhb.personal.page.set.vm

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import com.pelvalix.lib_base.bus.event.SingleLiveEvent
import com.pelvalix.lib_common.MainRepository
import com.pelvalix.lib_common.db.ClassInfo
import com.pelvalix.lib_common.db.UserInfo

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable

class PersonalViewModel(application: Application)
    : AndroidViewModel(application) {

    val classInfo = SingleLiveEvent<ClassInfo?>()
    val userInfo = SingleLiveEvent<UserInfo?>()
    fun initData() {
        // No scheduler is applied, so the body runs on the calling thread at subscribe time and
        // both values are set before initData returns; the emitted true is ignored.
        Flowable.create<Boolean>({ emitter ->
            classInfo.value = MainRepository.getInstance().getCurrentClass()
            userInfo.value = MainRepository.getInstance().queryCurrentUser()
            emitter.onNext(true)
            emitter.onComplete()
        }, BackpressureStrategy.BUFFER).subscribe()
    }
}
