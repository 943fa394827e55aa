/*
 * Shows the ranking for one class, whose id and name arrive as intent extras; if the id is empty,
 * the screen closes at once. init sets up the list and buttons, then observes rankList and
 * errorStr before the first load so that result is handled. Each load (first load,
 * pull-to-refresh, or the up button at the top) adds the disposable from getRankInfo to rxManager.
 * A non-empty result gets a new adapter, an empty one shows the empty layout, and an error shows a
 * toast and closes.
 */
package com.pelvalix.wdhb.personal.page.points

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.pelvalix.lib_common.base.mvvm.BaseLifecycleAct
import com.pelvalix.lib_common.utils.Utils
import com.pelvalix.wdhb.personal.R
import com.pelvalix.wdhb.personal.adapter.PointRankAdapter
import com.pelvalix.wdhb.personal.bean.PointRankBean
import com.pelvalix.wdhb.personal.page.points.vm.PointRankModel
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.luck.picture.lib.tools.ToastUtils
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_point_rank.*

class PointRankActivity : BaseLifecycleAct<PointRankModel>() {

    // Created first in init, before initRcv sets up the scroll buttons that read visible positions
    // from it.
    var layoutManager: LinearLayoutManager? = null
    companion object {
        const val CLASS_ID_KEY = "class_id_key"
        const val CLASS_NAME_KEY = "class_name_key"
    }

    var classId: String? = null

    override fun createViewModel(): PointRankModel = ViewModelProviders.of(this).get(PointRankModel::class.java)

    override fun getLayoutId(): Int = R.layout.activity_point_rank

    override fun init() {
        layoutManager = LinearLayoutManager(this)
        mViewModel.setView(this)
        initRcv()
        initListener()
        classId = intent.getStringExtra(CLASS_ID_KEY)
        val className = intent.getStringExtra(CLASS_NAME_KEY)
        findViewById<TextView>(R.id.tv_title).text = "$className" + "排名"
        if (TextUtils.isEmpty(classId)) {
            finish()
            return
        }
        // Created before any getRankInfo call below adds its disposable.
        rxManager = CompositeDisposable()
        mViewModel.rankList.observe(this, Observer<ArrayList<PointRankBean>> {
            dismissLoading()
            rankRcv.refreshComplete()
            // An empty result hides the list and shows emptyLl instead.
            if (it.isEmpty()) {
                findViewById<LinearLayout>(R.id.emptyLl).visibility = View.VISIBLE
                rankRcv.visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.emptyLl).visibility = View.GONE
                rankRcv.visibility = View.VISIBLE
                // The layout manager is attached only once a non-empty result arrives.
                rankRcv.layoutManager = layoutManager
                rankRcv.setLoadingMoreEnabled(false)
                val adapter = PointRankAdapter(this, it)
                rankRcv.adapter = adapter
            }
        })
        // Any error message closes the screen after the toast.
        mViewModel.errorStr.observe(this , Observer {
            dismissLoading()
            ToastUtils.s(this , it)
            finish()
        })

        showLoading("获取排名数据中...", false, false)
        rxManager.add(mViewModel.getRankInfo(classId!!))
    }


    private fun initRcv() {
        // The scroll buttons are shown only when Utils.isAndroid() is false. In that case
        // scrolling, pull-to-refresh and load-more are turned off below, so the buttons are the
        // only way to move through the list.
        rcvScrollLl.visibility = if (Utils.isAndroid()) View.GONE else View.VISIBLE

        // Scrolls up a page, or reloads the ranking when already at the top
        upIv.setOnClickListener {
            if (mViewModel.rankList.value != null) {
                // For example, if position 5 is the first fully visible item, the list scrolls up
                // 800 px. At position 0 the ranking is fetched again.
                if (layoutManager!!.findFirstCompletelyVisibleItemPosition() > 0) {
                    rankRcv.scrollBy(0, -800)
                    rankRcv.loadMoreComplete()
                    rankRcv.refreshComplete()
                } else {
                    rxManager.add(mViewModel.getRankInfo(classId!!))
                }
            }
        }

        downIv.setOnClickListener {
            val rankList = mViewModel.rankList.value
            if (rankList != null) {
                // For example, with 20 items and item 12 the last fully visible, 12 < 19, so the
                // list scrolls down 800 px. At 19 nothing happens.
                if (layoutManager!!.findLastCompletelyVisibleItemPosition() < rankList.size - 1) {
                    rankRcv.scrollBy(0, 800)
                    rankRcv.loadMoreComplete()
                    rankRcv.refreshComplete()
                }
            }
        }

        if (!Utils.isAndroid()) {
            rankRcv.setScroll(false)
            rankRcv.setLoadingMoreEnabled(false)
            rankRcv.setPullRefreshEnabled(false)
        }
    }

    private fun initListener() {

        iv_back.setOnClickListener {
            finish()
        }

        rankRcv.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onLoadMore() {
                // There is no paging, so this only ends the load-more state.
                rankRcv.loadMoreComplete()
            }

            override fun onRefresh() {
                rxManager.add(mViewModel.getRankInfo(classId!!))
            }
        })
    }

    // Clears the loading dialog and both list indicators after a request fails.
    fun errorHttp(throwable: Throwable?) {
        dismissLoading()
        rankRcv.refreshComplete()
        rankRcv.loadMoreComplete()
    }
}
