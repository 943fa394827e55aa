/*
 * Shows one similar question's stem in a list the user cannot scroll, and offers two actions:
 * practise this question or swap to another one. onActivityCreated binds the views, then
 * subscribes to two view-model streams before calling syncSimilarQsList with the stored id. The
 * first stream refills the stem list with each new question. The second opens
 * BookAndroidReformDetailActivity with the question as a Serializable extra, or shows a toast when
 * the value is null. Clicks are debounced and logged as data points.
 */
package com.galrizo.book.android.wrongtopic.similar

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import com.galrizo.base.utils.AntiShakeUtils
import com.galrizo.book.android.R
import com.galrizo.book.android.wrongtopic.reform.BookAndroidReformDetailActivity
import com.galrizo.book.lib.ViewModelFactory
import com.galrizo.book.lib.alidatapoint.AliyunDataLogConfig
import com.galrizo.book.lib.cache.BookQuestionBeadWrapper
import com.galrizo.book.lib.databuriedpoint.DataBuriedPointPort
import com.galrizo.book.lib.datasource.bean.ExeBookQuestionType
import com.galrizo.book.lib.datasource.bean.WrongQuestionBean
import com.galrizo.book.lib.model.SimilarQsViewModel
import com.galrizo.book.lib.utils.RecyclerViewNoBugLinearLayoutManager
import com.galrizo.book.lib.view.MaxHeightRecyclerView
import com.galrizo.lifecycleui.BaseRxLifecycleFragment
import java.io.Serializable

/**
 * 相似Q碎片
 */
class SimilarQsFragment : BaseRxLifecycleFragment<SimilarQsViewModel>(), View.OnClickListener {

    private var similarQsStemRC: MaxHeightRecyclerView? = null

    private var doSimilarExe: TextView? = null

    private var doSimilarChange: TextView? = null

    private var similarQsStemAdapter = SimilarQsStemAdapter()

    /**
     * Replaced on each non-null similarQsWrapper emission; the practise button sends whatever it
     * holds, so before the first emission it sends a default bean.
     */
    var currentQsBean: WrongQuestionBean = WrongQuestionBean()

    /**
     * Read in initData for the sync request and later as the originSimilarQuestionId extra, so
     * setData must run before onActivityCreated or the request uses an empty string.
     */
    var questionId = ""

    /**
     * Cleared and refilled in place for each new question, then handed to the adapter.
     */
    private var stemData: MutableList<BookQuestionBeadWrapper> = mutableListOf()

    /**
     * Its code becomes the bookQsType extra and is also passed to getTempPracticeId.
     */
    var qsType: ExeBookQuestionType.Type = ExeBookQuestionType.Type.WRONG_QUESTION

    override fun printLogger(message: String) {
    }

    override fun getLayoutId(): Int = R.layout.book_fragment_similar_qs

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        initData()
    }

    private fun initView() {
        similarQsStemRC = mRootView.findViewById(R.id.similarQsStemRC)
        doSimilarExe = mRootView.findViewById(R.id.doSimilarExe)
        doSimilarChange = mRootView.findViewById(R.id.doSimilarChange)
        similarQsStemRC?.layoutManager =
                RecyclerViewNoBugLinearLayoutManager(this.context)
        similarQsStemRC?.adapter = similarQsStemAdapter
        doSimilarExe?.setOnClickListener(this)
        doSimilarChange?.setOnClickListener(this)
    }

    private fun initData() {
        similarQsStemRC?.setTouchScroll(false)
        // post waits until layout has measured the list; reading width and height earlier could
        // yield zero.
        similarQsStemRC?.post {
            similarQsStemAdapter.itemWidth = similarQsStemRC!!.width
            similarQsStemAdapter.layoutH = similarQsStemRC!!.height
        }

        mViewModel.similarQsWrapper.observe(this, Observer {
            // Null emissions are skipped, so the previous question stays displayed.
            it ?: return@Observer
            currentQsBean = it
            stemData.clear()
            stemData.addAll(mViewModel.getStemDataList(currentQsBean))
            similarQsStemAdapter.setList(stemData)
        })
        mViewModel.intentQsBean.observe(this, Observer {
            // A null result means no similar question exists; the user gets a toast and no
            // navigation happens.
            if (it == null) {
                baseView.showToast("无相似题数据", false)
                return@Observer
            }

            val intent = Intent(this@SimilarQsFragment.context, BookAndroidReformDetailActivity::class.java)
            intent.putExtra("bookQsType", qsType.code)
            intent.putExtra("originSimilarQuestionId", questionId)
            intent.putExtra("book_question_bean", it as Serializable)
            this@SimilarQsFragment.context?.apply {
                this.startActivity(intent)
            }
        })
        // The observers are registered first so the response to this sync reaches them.
        mViewModel.syncSimilarQsList(questionId)
    }

    fun setData(id: String) {
        questionId = id
        stemData.clear()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.doSimilarExe -> {
                // When isInvalidClick reports a repeat within 500 ms, the handler returns before
                // the request and the log event.
                if (AntiShakeUtils.isInvalidClick(v, 500)) return
                mViewModel.getTempPracticeId(
                    currentQsBean,
                    qsType
                )
                AliyunDataLogConfig.dataBuriedPoint("do_practice", DataBuriedPointPort.PORT_ANDROID)
            }
            R.id.doSimilarChange -> {
                if (AntiShakeUtils.isInvalidClick(v, 500)) return
                // Calls doPause on the adapter before its data is replaced, as onPause also does.
                similarQsStemAdapter.doPause()
                mViewModel.doQsChange()
                AliyunDataLogConfig.dataBuriedPoint("exchange_next", DataBuriedPointPort.PORT_ANDROID)
            }
        }
    }


    override fun onPause() {
        super.onPause()
        similarQsStemAdapter.doPause()
    }

    override fun createViewModel(): SimilarQsViewModel {
        // activity!! throws if the fragment is not attached when the view model is created.
        return ViewModelFactory.providerViewModel(
            this,
            activity!!.application,
            SimilarQsViewModel::class.java
        )
    }
}
