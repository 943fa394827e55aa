/*
 * Shows a student's points history, score breakdown and class ranking, all fed by PointDetailModel
 * LiveData. init gives the model this activity, then registers click listeners and observers and
 * sets up the list. onResume shows a loading dialog and asks the model for data, and each observer
 * fills its part of the screen and dismisses that dialog. Three filter popups (subject, time,
 * class) are each built once on first use and swap the arrow drawable of their anchor on show and
 * dismiss. When Utils.isAndroid() is false, finger scrolling, pull-refresh and load-more are
 * turned off, and the up/down buttons scroll and page the list instead.
 */
package com.pelvalix.wdhb.personal.page.points

import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.pelvalix.lib_common.base.mvvm.BaseLifecycleAct
import com.pelvalix.lib_common.utils.AntiShakeUtil
import com.pelvalix.lib_common.utils.Utils
import com.pelvalix.wdhb.personal.R
import com.pelvalix.wdhb.personal.adapter.PointDetailAdapter
import com.pelvalix.wdhb.personal.bean.ClassInfo
import com.pelvalix.wdhb.personal.bean.PointDetailBean
import com.pelvalix.wdhb.personal.bean.StudentScore
import com.pelvalix.wdhb.personal.page.points.vm.PointDetailModel
import com.pelvalix.wdhb.personal.widget.ItemChoicePopWindow
import com.pelvalix.wdhb.personal.widget.ItemChoicePopWindow.ItemChoiceBean
import com.pelvalix.wdhb.personal.widget.UnableScrollXRecycleView
import com.jcodecraeer.xrecyclerview.XRecyclerView
import kotlinx.android.synthetic.main.activity_point_detail.*

class PointsDetailActivity : BaseLifecycleAct<PointDetailModel>(), View.OnClickListener {

    // Kept so the up/down button handlers can ask which rows are fully visible; it is assigned in
    // initRcv and asserted non-null there.
    private var layoutManager: LinearLayoutManager? = null
    private var subjectsPop: ItemChoicePopWindow? = null
    private var timesPop: ItemChoicePopWindow? = null
    private var personRankingPop :ItemChoicePopWindow? = null
    private var pointDetailAdapter: PointDetailAdapter? = null
    // Set once when the ranking popup is built, as anchor width minus popup width, so the popup's
    // right edge lines up with the anchor's; e.g. anchor 200 px and popup 320 px give -120.
    private var personRankingPopXoff = 0

    override fun createViewModel(): PointDetailModel {
        return ViewModelProviders.of(this)[PointDetailModel::class.java]
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_point_detail
    }

    override fun init() {
        // The view model gets this activity before any request is issued from onResume.
        mViewModel.setView(this)
        initListener()
        initData()
        initRcv()
    }

    // Runs on every return to the foreground, so the list is refetched each time the page
    // reappears.
    override fun onResume() {
        super.onResume()
        showLoading("获取积分信息中...", false, false)
        // With data already loaded, the reload is keyed on the first item's id with the false
        // flag; with no data the model's default request is used.
        if (mViewModel.pointDetails.value != null && mViewModel.pointDetails.value!!.isNotEmpty()) {
            mViewModel?.getPointDetailListAndScorePack(mViewModel.pointDetails.value!!.first().id.toString(),false)
        } else {
            mViewModel.getPointDetailListAndScorePack()
        }
        findViewById<UnableScrollXRecycleView>(R.id.pointDetailRcv).scrollToPosition(0)
    }

    private fun initRcv() {
        layoutManager = LinearLayoutManager(this@PointsDetailActivity)
        pointDetailRcv.layoutManager = layoutManager
        // Pull-to-refresh reloads from the first item's id, and load-more pages onward from the
        // last item's id.
        pointDetailRcv.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                mViewModel?.getPointDetailListAndScorePack(mViewModel.pointDetails.value!!.first().id.toString(), false)
            }

            override fun onLoadMore() {
                mViewModel?.getPointDetail(mViewModel.pointDetails.value!!.last().id.toString())
            }
        })
        // The manual scroll buttons are shown only when Utils.isAndroid() returns false.
        rcvScrollLl.visibility = if (Utils.isAndroid()) View.GONE else View.VISIBLE
        upIv.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // run only executes once a list has been delivered, so clicks before the first
                // load do nothing.
                mViewModel.pointDetails.value?.run {
                    // Below the top, the list moves up 800 px and any refresh or load-more
                    // indicator is cleared. Already at the top, the default getPointDetail() call
                    // is made instead.
                    if (layoutManager!!.findFirstCompletelyVisibleItemPosition() > 0) {
                        pointDetailRcv.scrollBy(0, -800)
                        pointDetailRcv.loadMoreComplete()
                        pointDetailRcv.refreshComplete()
                    } else {
                        mViewModel?.getPointDetail()
                    }
                }
            }
        })
        downIv.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                mViewModel.pointDetails.value?.run {
                    // When the last row is fully visible, the next page is requested from the last
                    // item's id; otherwise the list just scrolls down 800 px.
                    if (layoutManager!!.findLastCompletelyVisibleItemPosition() >= this.size - 1) {
                        mViewModel?.getPointDetail(mViewModel.pointDetails.value!!.last().id.toString())
                    } else {
                        pointDetailRcv.scrollBy(0, 800)
                        pointDetailRcv.loadMoreComplete()
                        pointDetailRcv.refreshComplete()
                    }
                }
            }
        })
        // With these three calls, the buttons are the only way to move or page the list.
        if (!Utils.isAndroid()) {
            findViewById<UnableScrollXRecycleView>(R.id.pointDetailRcv).setScroll(false)
            findViewById<UnableScrollXRecycleView>(R.id.pointDetailRcv).setPullRefreshEnabled(false)
            findViewById<UnableScrollXRecycleView>(R.id.pointDetailRcv).setLoadingMoreEnabled(false)
        }
    }

    private fun initData() {
        tv_title.text = getString(R.string.personal_point)
        // Each delivered list ends the loading dialog and both list indicators, then toggles
        // between the empty view and the content. The adapter is created on the first non-empty
        // list and only gets setData plus notifyDataSetChanged after that.
        mViewModel.pointDetails.observe(this, Observer<ArrayList<PointDetailBean>> { pointDetailBeans ->
            dismissLoading()
            pointDetailRcv.refreshComplete()
            pointDetailRcv.loadMoreComplete()
            if (pointDetailBeans.isEmpty()) {
                emptyLl.visibility = View.VISIBLE
                detailPointLl.visibility = View.GONE
            } else {
                emptyLl.visibility = View.GONE
                detailPointLl.visibility = View.VISIBLE
                if (pointDetailAdapter == null) {
                    pointDetailAdapter = PointDetailAdapter(
                        this@PointsDetailActivity,
                        mViewModel.pointDetails.value!!
                    )
                    pointDetailRcv.adapter = pointDetailAdapter
                } else {
                    pointDetailAdapter!!.setData(pointDetailBeans)
                    pointDetailAdapter!!.notifyDataSetChanged()
                }
            }
            // The filter labels are re-read from the model after every list, empty ones included.
            subjectChoiceTv.text = mViewModel.getSelSubject()
            timeChoiceTv.text = mViewModel.getSelTime()
        })
        // Subjects are only fetched from the subject click when no popup exists yet, so each
        // delivery opens the popup right away.
        mViewModel.subjects.observe(this, Observer<ArrayList<ItemChoiceBean>> { subjectsBean ->
            dismissLoading()
            showSubjectsChoicePop(subjectChoiceTv)
        })
        mViewModel.studentScore.observe(this, Observer<StudentScore> { scoreBean ->
            dismissLoading()
            // The avatar is loaded only for a non-empty URL, so an empty one leaves headerIv as it
            // is.
            if (!TextUtils.isEmpty(scoreBean!!.headPic)) {
                Glide.with(this@PointsDetailActivity)
                    .load(scoreBean!!.headPic)
                    .circleCrop()
                    .into(headerIv)
            }
            nameTv.text = scoreBean!!.realName
            totalPointTv.text = scoreBean.totalScore.toString()
            // On this branch the four parts are joined with grey separators as HTML. API 24+
            // parses it with FROM_HTML_MODE_LEGACY, and older devices use the deprecated
            // one-argument form.
            if (Utils.isAndroid()) {
                val temp = "课前 ${scoreBean.beforeClassScore}<font color='#bebebe'> ｜ </font>课中 ${scoreBean.inClassScore}<font color='#bebebe'> ｜ </font>课后 ${scoreBean.afterClassScore}<font color='#bebebe'> ｜ </font>其他 ${scoreBean.otherScore}"
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    detailPointTv.text = Html.fromHtml(temp, Html.FROM_HTML_MODE_LEGACY)
                } else {
                    @Suppress("DEPRECATION")
                    detailPointTv.text = Html.fromHtml(temp)
                }
            } else
                detailPointTv.text  = String.format(getString(R.string.detail_point_text),
                    scoreBean.beforeClassScore.toString(),
                    scoreBean.inClassScore.toString(),
                    scoreBean.afterClassScore.toString(),
                    scoreBean.otherScore.toString())
        })
        // With exactly one class, its ranking is shown only when above 0 and the arrow is removed,
        // because a click goes straight to the rank page. With any other count, the down arrow
        // marks a popup list.
        mViewModel.classInfos.observe(this, Observer<ArrayList<ClassInfo>> { classInfos ->
            rankingListTv.setOnClickListener(this)
            if (classInfos.size == 1) {
                rankingTv.visibility =  if (classInfos[0].ranking > 0) View.VISIBLE else View.GONE
                rankingTv.text= String.format(getString(R.string.cur_ranking),classInfos[0].ranking)
                rankingListTv.setCompoundDrawables(null,null,null,null)
            } else {
                var drawable: Drawable? = getDrawable(R.drawable.m_point_select_down)
                drawable?.run {
                    setCompoundRightDrawables(rankingListTv, this)
                }
            }
        })
        // Any error message clears the loading state and closes the activity.
        mViewModel.errorInfo.observe(this, Observer<String>{
            dismissLoading()
            pointDetailRcv.refreshComplete()
            pointDetailRcv.loadMoreComplete()
            finish()
        })

    }

    private fun initListener() {
        subjectChoiceTv.setOnClickListener(this)
        timeChoiceTv.setOnClickListener(this)
        iv_back.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Clicks that AntiShakeUtil.isPass rejects are ignored.
        if (AntiShakeUtil.isPass(v)) {
            when(v?.id) {
                R.id.subjectChoiceTv -> {
                    // The first subject tap fetches subjects over the network and the subjects
                    // observer opens the popup. Later taps reuse the popup that was already built.
                    if (subjectsPop == null) {
                        showLoading(getString(R.string.get_subjects_ing), false, false)
                        mViewModel?.getSubjectsByHttp()
                    } else {
                        showSubjectsChoicePop(v!!)
                    }
                }
                R.id.timeChoiceTv -> {
                    showTimesPop(v!!)
                }
                R.id.rankingListTv -> {
                    if (mViewModel.classInfos.value!!.size == 1) {//当跳转到排名的时候班级值给一个固定的值
                        ARouter.getInstance().build("/personal/PointRankActivity")
                        .withString("class_id_key", mViewModel.classInfos.value!![0].classId.toString())
                        .withString("class_name_key",  mViewModel.classInfos.value!![0].className).navigation()
                    } else {
                        // With several classes, the choice is made in a popup that navigates with
                        // the chosen item's code and name.
                        showPersonRankingPop(rankingListTv)
                    }
                }
                R.id.iv_back -> {
                    finish()
                }
            }
        }
    }

    // The popup is built once, as wide as the anchor and sized by the current subject count. Its
    // items are captured at creation, so later subject lists do not reach it. Choosing an item
    // with a non-null code reloads the points for that subject. An item with a null code only
    // closes the popup.
    private fun showSubjectsChoicePop(view: View) {
        if (subjectsPop == null) {
            subjectsPop = ItemChoicePopWindow(this@PointsDetailActivity, view.width, getPopHeight(mViewModel.subjects.value!!.size))
            subjectsPop?.setScrollByBtn(!Utils.isAndroid())
            subjectsPop?.setData(mViewModel.subjects.value!!, object : ItemChoicePopWindow.ItemClickListener {
                override fun onClick(item: ItemChoiceBean) {
                    item.code?.run {
                        showLoading("获取积分信息中...", false, false)
                        mViewModel?.getPointDetail(subjectCode = this)
                    }
                    subjectsPop?.dismiss()
                }
            })
            subjectsPop?.setOnDismissListener(object : PopupWindow.OnDismissListener {
                override fun onDismiss() {
                    var drawable: Drawable? = getDrawable(R.drawable.m_point_select_down)
                    drawable?.run {
                        setCompoundRightDrawables(subjectChoiceTv, this)
                    }
                }
            })
        }
        // Each show drops the popup px_8 below the anchor and flips the arrow up; the dismiss
        // listener flips it back down.
        subjectsPop?.showAsDropDown(view, 0, resources.getDimension(R.dimen.px_8).toInt())
        var drawable: Drawable? = getDrawable(R.drawable.m_point_select_up)
        drawable?.run {
            setCompoundRightDrawables(subjectChoiceTv, this)
        }
    }

    // Same build-once pattern as the subject popup, but its items come from getTimeByLocal and a
    // selection reloads by time code.
    private fun showTimesPop(view: View) {
        if (timesPop == null) {
            timesPop = ItemChoicePopWindow(this@PointsDetailActivity, view.width, getPopHeight(mViewModel.getTimeByLocal().size))
            timesPop?.setScrollByBtn(!Utils.isAndroid())
            timesPop?.setData(mViewModel.getTimeByLocal(), object : ItemChoicePopWindow.ItemClickListener {
                override fun onClick(item: ItemChoiceBean) {
                    item.code?.run {
                        showLoading("获取积分信息中...", false, false)
                        mViewModel?.getPointDetail(time = this)
                    }
                    timesPop?.dismiss()
                }
            })
            timesPop?.setOnDismissListener(object : PopupWindow.OnDismissListener {
                override fun onDismiss() {
                    var drawable: Drawable? = getDrawable(R.drawable.m_point_select_down)
                    drawable?.run {
                        setCompoundRightDrawables(timeChoiceTv, this)
                    }
                }
            })
        }
        timesPop?.showAsDropDown(view, 0, resources.getDimension(R.dimen.px_8).toInt())
        var drawable: Drawable? = getDrawable(R.drawable.m_point_select_up)
        drawable?.run {
            setCompoundRightDrawables(timeChoiceTv, this)
        }
    }

    private fun showPersonRankingPop(view: View) {
        if (null == personRankingPop) {
            val classInfos = mViewModel.getPopClassInfos()
            // getPopWidth is called twice with the same inputs: once for the x offset and once for
            // the popup width.
            personRankingPopXoff = -getPopWidth(classInfos, view) + view.width
            personRankingPop = ItemChoicePopWindow(this@PointsDetailActivity, getPopWidth(classInfos,view), getPopHeight(mViewModel.getTimeByLocal().size))
            personRankingPop?.setScrollByBtn(!Utils.isAndroid())
            personRankingPop?.setData(classInfos, object : ItemChoicePopWindow.ItemClickListener {
                override fun onClick(item: ItemChoiceBean) {
                    ARouter.getInstance().build("/personal/PointRankActivity")
                        .withString("class_id_key", item.code).withString("class_name_key",item.name).navigation()
                    personRankingPop?.dismiss()
                }
            })
            personRankingPop?.setOnDismissListener(object : PopupWindow.OnDismissListener {
                override fun onDismiss() {
                    var drawable: Drawable? = getDrawable(R.drawable.m_point_select_down)
                    drawable?.run {
                        setCompoundRightDrawables(rankingListTv, this)
                    }
                }
            })
        }
        personRankingPop?.showAsDropDown(view, personRankingPopXoff, resources.getDimension(R.dimen.px_8).toInt())
        var drawable: Drawable? = getDrawable(R.drawable.m_point_select_up)
        drawable?.run {
            setCompoundRightDrawables(rankingListTv, this)
        }
    }

    // Starts from the anchor's width and widens to the widest item name, measured at px_28 text
    // size plus px_40. For example, an anchor of 200 with names measuring 250 and 150 plus 40 of
    // padding gives max(200, 290, 190) = 290.
    private fun getPopWidth(itemList: ArrayList<ItemChoicePopWindow.ItemChoiceBean>, view: View): Int {
        var width = view.width
        val paint = Paint()
        paint.textSize = resources?.getDimension(R.dimen.px_28)!!
        itemList.forEach {
            val measureWidth = paint.measureText(it.name) + (resources?.getDimension(R.dimen.px_40))!!
            width = width.coerceAtLeast(measureWidth.toInt())
        }
        return width
    }

    private fun setCompoundRightDrawables(tv: TextView, drawable: Drawable) {
        drawable?.run {
            // setCompoundDrawables draws with the drawable's own bounds, so without setBounds the
            // arrow would have empty bounds and not appear.
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
            tv.setCompoundDrawables(null,null,drawable,null)
        }
    }

    // The height grows one px_56 row per item up to seven rows, then the popup scrolls. Size 3
    // gives 3 rows, size 10 gives 7, and size 0 gives a zero height.
    private fun getPopHeight(size: Int): Int {
        val itemHeight = resources?.getDimension(R.dimen.px_56)
        val height = if (size > 7) itemHeight!! * 7 else itemHeight!! * size
        return height.toInt()
    }

    override fun onDestroy() {
        super.onDestroy()
        mViewModel?.onDestroy()
        // Popups still showing are dismissed so their windows do not outlive the activity.
        subjectsPop?.dismiss()
        timesPop?.dismiss()
        personRankingPop?.dismiss()
    }

    // Clears the loading dialog and both list indicators but, unlike the errorInfo observer,
    // leaves the activity open.
    fun errorHttp(t: Throwable?) {
        dismissLoading()
        pointDetailRcv.refreshComplete()
        pointDetailRcv.loadMoreComplete()
    }

}
