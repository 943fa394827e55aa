/*
 * ViewModel behind a points detail screen that loads the user's score pack (class list and student
 * score) and pages of point detail records over Retrofit and RxJava, then publishes them through
 * SingleLiveEvent fields. Detail pages are merged into a window of at most 30 items, in the
 * direction the user scrolled. The subject and time filters are saved only after a load succeeds,
 * so later calls that rely on the default arguments reuse the last filter that worked. Failures
 * show a toast, report to the attached activity, and set errorInfo only while no score has been
 * loaded yet. Call setView before making requests so errors reach the screen, and call onDestroy
 * to clear the subscriptions.
 */
package com.pelvalix.wdhb.personal.page.points.vm

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import com.pelvalix.lib_base.bus.event.SingleLiveEvent
import com.pelvalix.lib_common.CommonApplication
import com.pelvalix.lib_common.MainRepository
import com.pelvalix.lib_common.http.MainTransfer
import com.pelvalix.lib_common.http.exception.ErrorConsumer
import com.pelvalix.wdhb.personal.bean.ClassInfo
import com.pelvalix.wdhb.personal.bean.PointDetailBean
import com.pelvalix.wdhb.personal.bean.PointTopInfoBean
import com.pelvalix.wdhb.personal.bean.PointZipBean
import com.pelvalix.wdhb.personal.bean.StudentScore
import com.pelvalix.wdhb.personal.http.PersonalApi
import com.pelvalix.wdhb.personal.http.PersonalRetrofit
import com.pelvalix.wdhb.personal.page.points.PointsDetailActivity
import com.pelvalix.wdhb.personal.widget.ItemChoicePopWindow.ItemChoiceBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.luck.picture.lib.tools.ToastUtils

import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction

class PointDetailModel(application: Application) : AndroidViewModel(application) {

    /**
     * Every subscription started here is added to this container, so onDestroy can dispose any
     * requests still in flight.
     */
    private val rxManager = CompositeDisposable()
    /**
     * Set only while studentScore has no value, which means only a failure before the first
     * successful score load reaches observers of this field.
     */
    var errorInfo = SingleLiveEvent<String>()
    val subjects = SingleLiveEvent<ArrayList<ItemChoiceBean>>()
    /**
     * Filled lazily by getTimeByLocal and then reused, so every caller receives this same list
     * instance.
     */
    private var timeLists = arrayListOf<ItemChoiceBean>()
    val classInfos = SingleLiveEvent<ArrayList<ClassInfo>>()
    var studentScore = SingleLiveEvent<StudentScore>()
        private set
    val pointDetails = SingleLiveEvent<ArrayList<PointDetailBean>>()
    /**
     * Codes of the last filter that loaded successfully, both starting at "ALL". They serve as
     * default arguments for the loaders and are matched by getSelSubject and getSelTime.
     */
    private var mSubject = "ALL"
    private var mTime = "ALL"
    /**
     * Stays null until setView is called; the error handlers use a safe call, so no callback
     * happens before then.
     */
    private var view: PointsDetailActivity? = null
    fun setView(act: PointsDetailActivity) {
        this.view = act
    }

    fun getTimeByLocal(): ArrayList<ItemChoiceBean> {
        // The isEmpty check keeps repeated calls from adding the five options again.
        if (timeLists.isEmpty()) {
            timeLists.add(ItemChoiceBean("ALL", "全部"))
            timeLists.add(ItemChoiceBean("WEEK", "本周"))
            timeLists.add(ItemChoiceBean("MONTH", "本月"))
            timeLists.add(ItemChoiceBean("SCHOOL_TERM", "本学期"))
            timeLists.add(ItemChoiceBean("SCHOOL_YEAR", "本学年"))
        }
        return timeLists
    }

    /**
     * Requests the score pack and one page of details together and publishes results only when
     * both succeed. A businessId of "0" loads a fresh list; any other value is passed as the
     * paging anchor, and isDown picks "DOWN" or "UP" paging with a page size of 30.
     */
    fun getPointDetailListAndScorePack(
        businessId: String = "0",
        isDown: Boolean = true,
        subjectCode: String = mSubject,
        time: String = mTime
    ) {
        val personScore = PersonalRetrofit.getInstance().createService(PersonalApi::class.java)
            .getPersonScorePack(MainRepository.getInstance().userId)
        val pointDetail = PersonalRetrofit.getInstance().createService(PersonalApi::class.java)
            .getPointDetail(MainRepository.getInstance().userId,subjectCode, time, businessId, 30,if (isDown)"DOWN" else "UP")
            .map {
                // A fresh load replaces the current list outright and is not trimmed here.
                if (businessId == "0"){
                    it
                }else{
                    // Merge the new page with the loaded items, keeping at most 30
                    arrayListOf<PointDetailBean>().apply {
                        // Downward paging appends the new page and trims from the front. For
                        // example, 30 loaded items plus 10 new ones gives 40, and ten removeAt(0)
                        // calls keep the 30 items nearest the new end. pointDetails must already
                        // hold a list, or the !! throws and the error consumer runs.
                        if (isDown){
                            addAll(pointDetails.value!!)
                            addAll(it)
                            while (size > 30){
                                removeAt(0)
                            }
                        }else{
                            // Upward paging prepends the new page and trims from the back. For
                            // example, 10 new items plus 30 loaded ones gives 40, and the last 10
                            // are dropped.
                            addAll(it)
                            addAll(pointDetails.value!!)
                            while (size > 30){
                                removeAt(size -1)
                            }
                        }
                    }
                }
            }

        // zip pairs one emission from each request, so if either request fails the error path runs
        // and none of the fields are updated.
        rxManager.add(
            Flowable.zip(personScore, pointDetail,
                BiFunction<PointTopInfoBean, ArrayList<PointDetailBean>, PointZipBean> { t1, t2 -> PointZipBean(t1, t2) })
                .compose(MainTransfer.flowAbleToMain())
                .subscribe(
                    {
                        // A null class list becomes an empty list, and a null score becomes a
                        // placeholder of zeros with a fixed name, so observers always receive a
                        // value.
                        classInfos.value = it.pointTopInfoBean.classInfos ?: arrayListOf()
                        studentScore.value =
                            it.pointTopInfoBean.studentScore ?: StudentScore(
                                0, 0, "", 0, 0,
                                "张三", 0
                            )
                        // The filters are saved only here, after success, so a failed filter
                        // change leaves the previous filter as the default for the next call.
                        mTime = time
                        mSubject = subjectCode
                        pointDetails.value = it.pointDetailBeans
                    },
                    object : ErrorConsumer() {
                        override fun onApiErr(throwable: Throwable?) {
                            ToastUtils.s(
                                CommonApplication.getInstance(),
                                throwable?.message
                            )
                            if (studentScore.value == null) {
                                errorInfo.value = throwable?.message
                            }
                            view?.errorHttp(throwable)
                        }

                        // Unlike onApiErr, this path runs the base handler before showing its own
                        // toast.
                        override fun onNormalErr(throwable: Throwable?) {
                            super.onNormalErr(throwable)
                            ToastUtils.s(CommonApplication.getInstance(), throwable?.message)
                            if (studentScore.value == null) {
                                errorInfo.value = throwable?.message
                            }
                            view?.errorHttp(throwable)
                        }
                    }
                )
        )
    }

    /**
     * Refreshes only the class list and score, leaving the detail list and the saved filters
     * unchanged.
     */
    fun getPersonScorePack() {
        rxManager.add(
            PersonalRetrofit.getInstance().createService(PersonalApi::class.java)
                .getPersonScorePack(MainRepository.getInstance().userId)
                .compose(MainTransfer.flowAbleToMain())
                .subscribe(
                    {
                        classInfos.value = it.classInfos ?: arrayListOf()
                        studentScore.value = it.studentScore ?: StudentScore(0, 0, "", 0, 0, "张三", 0)
                    },
                    object : ErrorConsumer() {
                        override fun onApiErr(throwable: Throwable?) {
                            ToastUtils.s(
                                CommonApplication.getInstance(),
                                throwable?.message
                            )
                            if (studentScore.value == null) {
                                errorInfo.value = throwable?.message
                            }
                            view?.errorHttp(throwable)
                        }

                        override fun onNormalErr(throwable: Throwable?) {
                            super.onNormalErr(throwable)
                            ToastUtils.s(
                                CommonApplication.getInstance(),
                                throwable?.message
                            )
                            if (studentScore.value == null) {
                                errorInfo.value = throwable?.message
                            }
                            view?.errorHttp(throwable)
                        }
                    }
                )
        )
    }

    /**
     * Converts the subjects response to a string, parses it with Gson into choice items, and puts
     * an "ALL" option first. Failures show a toast and notify the view but never set errorInfo.
     */
    fun getSubjectsByHttp() {
        rxManager.add(
            PersonalRetrofit.getInstance().createService(PersonalApi::class.java)
                .getSubjects(MainRepository.getInstance().userId)
                .map {
                    // The response's toString must produce JSON that Gson can read as a list; a
                    // parse exception thrown inside map goes to the error consumer.
                    val mSubjects = Gson().fromJson<ArrayList<ItemChoiceBean>>(
                        it.toString(),
                        object : TypeToken<ArrayList<ItemChoiceBean>>() {}.type
                    )
                    arrayListOf<ItemChoiceBean>().apply {
                        add(ItemChoiceBean("ALL", "全部"))
                        addAll(mSubjects)
                    }
                }
                .compose(MainTransfer.flowAbleToMain())
                .subscribe(
                    {
                        subjects.value = it
                    },
                    object : ErrorConsumer() {
                        override fun onApiErr(throwable: Throwable?) {
                            ToastUtils.s(
                                CommonApplication.getInstance(),
                                throwable?.message
                            )
                            view?.errorHttp(throwable)
                        }

                        override fun onNormalErr(throwable: Throwable?) {
                            super.onNormalErr(throwable)
                            ToastUtils.s(
                                CommonApplication.getInstance(),
                                throwable?.message
                            )
                            view?.errorHttp(throwable)
                        }
                    }
                )
        )
    }

    /**
     * Turns the loaded classes into popup choices, using classId as a string for the code. It
     * throws before any score load has set classInfos, and it returns an empty list when the
     * server sent no classes.
     */
    fun getPopClassInfos(): ArrayList<ItemChoiceBean> {
        val mClassInfos = classInfos.value
        val result = arrayListOf<ItemChoiceBean>()
        if (mClassInfos == null) throw NullPointerException()
        for (mClassInfo in mClassInfos) {
            result.add(ItemChoiceBean(mClassInfo.classId.toString(), mClassInfo.className))
        }
        return result
    }

    /**
     * Performs the same paging and merging as getPointDetailListAndScorePack, but for the detail
     * list alone. Its errors never set errorInfo.
     */
    fun getPointDetail(
        businessId: String = "0",
        isDown: Boolean = true,
        subjectCode: String = mSubject,
        time: String = mTime
    ) {
        rxManager.add(
            PersonalRetrofit.getInstance().createService(PersonalApi::class.java)
                .getPointDetail(
                    MainRepository.getInstance().userId,
                    subjectCode,
                    time,
                    businessId,
                    30,if (isDown)"DOWN" else "UP"
                ).map {
                    if (businessId == "0"){
                        it
                    }else{
                        // Merge the new page with the loaded items, keeping at most 30
                        arrayListOf<PointDetailBean>().apply {
                            if (isDown){
                                addAll(pointDetails.value!!)
                                addAll(it)
                                while (size > 30){
                                    removeAt(0)
                                }
                            }else{
                                addAll(it)
                                addAll(pointDetails.value!!)
                                while (size > 30){
                                    removeAt(size -1)
                                }
                            }
                        }
                    }
                }
                .compose(MainTransfer.flowAbleToMain())
                .subscribe(
                    {
                        // As in the combined load, the filters are saved only after the page
                        // arrives.
                        mTime = time
                        mSubject = subjectCode
                        pointDetails.value = it
                    },
                    object : ErrorConsumer() {
                        override fun onApiErr(throwable: Throwable?) {
                            ToastUtils.s(
                                CommonApplication.getInstance(),
                                throwable?.message
                            )
                            view?.errorHttp(throwable)
                        }

                        override fun onNormalErr(throwable: Throwable?) {
                            super.onNormalErr(throwable)
                            ToastUtils.s(
                                CommonApplication.getInstance(),
                                throwable?.message
                            )
                            view?.errorHttp(throwable)
                        }
                    }
                )
        )

    }

    fun onDestroy() {
        // clear disposes the current subscriptions but leaves the container usable, so requests
        // made after this call are still tracked.
        rxManager.clear()
    }

    /**
     * Finds the display name for mSubject in the loaded subjects. It falls back to "全部" when the
     * subjects have not loaded, no code matches, or the matching name is null. With the default
     * "ALL", the option added first by getSubjectsByHttp matches.
     */
    fun getSelSubject(): String {
        return subjects.value.let {
            val list = it ?: arrayListOf()
            var result = "全部"
            for (itemBean in list) {
                if (itemBean.code.equals(mSubject)) {
                    result = itemBean.name ?: result
                    break
                }
            }
            result
        }
    }

    fun getSelTime(): String {
        // getTimeByLocal fills the list if needed, so this lookup works even if the time list was
        // never shown. An unknown mTime falls back to "全部".
        return getTimeByLocal().let {
            var result = "全部"

            for (itemBean in it) {
                if (itemBean.code.equals(mTime)) {
                    result = itemBean.name ?: result
                    break
                }
            }
            result
        }
    }
}
