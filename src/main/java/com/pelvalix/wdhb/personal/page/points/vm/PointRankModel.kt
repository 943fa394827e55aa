/*
 * Loads the point ranking for a class and publishes it through SingleLiveEvent fields. getRankInfo
 * builds the PersonalApi service, requests the rank with the fixed "ALL" argument and moves the
 * result to the main thread through MainTransfer; success then sets rankList. Both error paths
 * toast the message, set errorStr only while no list has arrived yet, and pass the throwable to
 * the activity given to setView.
 */
package com.pelvalix.wdhb.personal.page.points.vm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.pelvalix.lib_base.bus.event.SingleLiveEvent
import com.pelvalix.lib_common.CommonApplication
import com.pelvalix.lib_common.http.MainTransfer
import com.pelvalix.lib_common.http.exception.ErrorConsumer
import com.pelvalix.wdhb.personal.bean.PointRankBean
import com.pelvalix.wdhb.personal.http.PersonalApi
import com.pelvalix.wdhb.personal.http.PersonalRetrofit
import com.pelvalix.wdhb.personal.page.points.PointRankActivity
import com.luck.picture.lib.tools.ToastUtils
import io.reactivex.disposables.Disposable

class PointRankModel(application: Application) : AndroidViewModel(application) {
    val rankList = SingleLiveEvent<ArrayList<PointRankBean>>() // 列表信息
    var errorStr = SingleLiveEvent<String>()

    /**
     * Stays null until setView is called; while null, failures are still toasted and published but
     * not passed to an activity.
     */
    private var view: PointRankActivity? = null

    fun setView(act: PointRankActivity) {
        view = act
    }

    /**
     * 获取积分排行榜
     */
    fun getRankInfo(classId: String): Disposable {
        // The subscription is returned instead of kept, so the caller owns it and must dispose it.
        return PersonalRetrofit.getInstance().createService(PersonalApi::class.java)
                .getSubjectRank(classId, "ALL")
                .compose(MainTransfer.flowAbleToMain())
                .subscribe({
                    rankList.value = it
                }, object : ErrorConsumer() {
                    override fun onApiErr(throwable: Throwable?) {
                        ToastUtils.s(CommonApplication.getInstance(), throwable?.message)
                        // errorStr fires only when no list was ever delivered, so a failed refresh
                        // after a good load leaves the old list on screen and only toasts.
                        if (rankList.value == null) {
                            errorStr.value = throwable?.message
                        }
                        view?.errorHttp(throwable)
                    }

                    override fun onNormalErr(throwable: Throwable?) {
                        super.onNormalErr(throwable)
                        ToastUtils.s(CommonApplication.getInstance(), throwable?.message)
                        if (rankList.value == null) {
                            errorStr.value = throwable?.message
                        }
                        view?.errorHttp(throwable)
                    }
                })
    }
}
