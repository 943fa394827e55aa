/*
 * Shows a footer with a tab strip over a ViewPager that holds up to two pages: a video explanation
 * and similar questions. The view must be built with a FragmentActivity, because its adapter uses
 * that activity's supportFragmentManager. Each setData call clears fragmentList and nameList and
 * rebuilds them from the explain flags and the question. It then passes the lists to the adapter,
 * refreshes the tab strip and selects the first tab. onPageSelected tracks currentPage only while
 * the position lies inside both lists.
 */
package com.galrizo.book.android.view

import android.text.TextUtils
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.galrizo.book.android.R
import com.galrizo.book.android.wrongtopic.AnswerPagerAdapter
import com.galrizo.book.android.wrongtopic.similar.SimilarQsFragment
import com.galrizo.book.android.wrongtopic.videoexplan.VideoExplainFragment
import com.galrizo.book.lib.datasource.bean.ExeBookQuestionType
import com.galrizo.book.lib.datasource.bean.WrongQuestionBean
import com.galrizo.book.lib.enums.FootTabType
import kotlinx.android.synthetic.main.book_wrong_topic_foot_view.view.*

class WrongQsContentFootView : ConstraintLayout {

    private var answerPagerAdapter: AnswerPagerAdapter? = null
    // Read by setData and copied into each new SimilarQsFragment, so set it before calling
    // setData.
    var qsType: ExeBookQuestionType.Type = ExeBookQuestionType.Type.WRONG_QUESTION
    private var currentPage = 0
    val fragmentList: MutableList<Fragment> = ArrayList()
    val nameList: MutableList<String> = ArrayList()
    var similarQsFragment = SimilarQsFragment()

    constructor(context: FragmentActivity) : this(context, null)

    constructor(context: FragmentActivity, attrs: AttributeSet?) : this(context, attrs, -1)

    constructor(context: FragmentActivity, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(getContext(), R.layout.book_wrong_topic_foot_view, this)
        initView()
    }

    private fun initView() {
        val fragmentManager = (context as FragmentActivity).supportFragmentManager
        answerPagerAdapter = AnswerPagerAdapter(fragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)
        initTab()
    }

    private fun initTab() {

        bottomContainer.adapter = answerPagerAdapter
        // A limit of 5 is more than the two possible pages, so both pages stay alive when
        // switching tabs.
        bottomContainer.setOffscreenPageLimit(5)
        bottomContainer.setScrollAnim(false)
        bottomContainer.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Asks for a new layout on every page change.
                bottomContainer.requestLayout();
                // Ignores positions beyond either list, so currentPage always indexes a real tab.
                if ( position<=fragmentList.size-1&&position<= nameList.size-1) {
                    currentPage = position
                }
            }
        })
        wrongQsBottomTB.setViewPager(bottomContainer)
    }

    fun setData(totalExplainData: Pair<Boolean?, Boolean?>,
                questionBean: WrongQuestionBean?) {

        nameList.clear()
        fragmentList.clear()
        val questionId = questionBean?.wrongQuestion?.questionId ?: ""
        // The explain tab needs first true, second non-null (true or false) and a non-empty
        // questionId. (true, false) with an id gives only this tab, and (true, null) gives no tabs
        // at all.
        if (totalExplainData.first == true && totalExplainData.second != null && !TextUtils.isEmpty(questionId)) {
            nameList.add(FootTabType.QS_EXPLAIN.typeName)
            fragmentList.add(VideoExplainFragment().apply {
                setData(questionId)
            })
        }

        // The similar tab needs second true and a non-null question. A new fragment replaces the
        // old one on each call, with qsType copied in.
        if (totalExplainData.second == true && questionBean != null) {
            nameList.add(FootTabType.SIMILAR_QS.typeName)
            similarQsFragment = SimilarQsFragment()
            similarQsFragment.qsType = qsType
            similarQsFragment.setData(questionBean.assignmentContent.questionContent.property.id)
            fragmentList.add(similarQsFragment)
        }
        answerPagerAdapter?.setData(fragmentList, nameList)
        wrongQsBottomTB.notifyDataSetChanged()
        // Resets the selection to the first tab after every rebuild.
        wrongQsBottomTB.currentTab = 0

    }












}
