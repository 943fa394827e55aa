/*
 * Drives the student review screen's two lists: question stems in stemRv and review content in
 * contentRv. startFlow must run first, because it inflates the two jump buttons and creates the
 * adapters that updateNewData later fills through setStemData and setContentData. Each button
 * toggles a TurnStemPopupWindow that is built on first use and sized by the stem count. Picking an
 * entry scrolls stemRv straight to that index, or scrolls contentRv through contentPositionMap,
 * which setContentData fills from the question indexes.
 */
package com.galrizo.assignment.android.stureviews

import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.view.ViewStub
import android.widget.TextView

import com.galrizo.api.response.AssignmentSource
import com.galrizo.api.response.ImageItem
import com.galrizo.assignment.R
import com.galrizo.assignment.android.assignmentdetail.OnStemPicwrtImpl
import com.galrizo.assignment.database.entity.StudyMaterialBean
import com.galrizo.assignment.stureview.BaseStudentReviewDelegate
import com.galrizo.assignment.stureview.buildContentParams
import com.galrizo.assignment.stureview.buildStemParams
import com.galrizo.assignment.stureview.StuReviewContentData
import com.galrizo.assignment.stureview.StuReviewContentWrapper
import com.galrizo.assignment.stureview.StuReviewFeedbackWrapper
import com.galrizo.assignment.stureview.StuReviewStemAdapter
import com.galrizo.assignment.stureview.StuReviewStemWrapper
import com.galrizo.assignment.utils.toPx
import com.galrizo.assignment.view.TurnStemPopupWindow
import com.galrizo.assignment.view.review.StuReviewQuestionStemView

class StuReviewActivityDelegate : BaseStudentReviewDelegate(), OnStemPicwrtImpl {

    private var stemAdapter: StuReviewStemAdapter? = null

    private var contentAdapter: StuReviewContentAdapter? = null

    /**
     * Stay null until a tap on the matching button finds a stem list; updateNewData only dismisses
     * them and never rebuilds them.
     */
    private var turnStemPop: TurnStemPopupWindow? = null
    private var turnContentPop: TurnStemPopupWindow? = null

    /**
     * Assigned only in startFlow; setContentData hides them, so they must exist before any
     * non-null data arrives.
     */
    private lateinit var stemTurnBtn: TextView
    private lateinit var contentTurnBtn: TextView

    internal var contentData: StuReviewContentData? = null
    /**
     * Given to the content adapter once at construction; later data replaces the adapter's list
     * through setList instead of touching this list.
     */
    private var contentListData = arrayListOf<StuReviewContentWrapper>()
    internal var contentPositionMap = hashMapOf<Int, Int>() // key: 题目序号 index; value: 批阅内容列表中的 position

    /**
     * Called with non-null data before startFlow, this fails on stemAdapter!! in setStemData. Null
     * data still dismisses open popups and keeps contentData null, so later taps on either button
     * return without showing anything.
     */
    override fun updateNewData(contentData: StuReviewContentData?) {
        super.updateNewData(contentData)
        turnStemPop?.dismiss()
        turnContentPop?.dismiss()
        this.contentData = contentData
        if (contentData == null) {
            logger.error("批阅详情没有数据")
            return
        }
        setStemData(contentData.stemList, contentData.preMdList)
        setContentData()
    }

    override fun startFlow() {
        // A ViewStub leaves the hierarchy once inflated, so these lookups find it only on the
        // first call of startFlow.
        stemTurnBtn = contentView.findViewById<ViewStub>(R.id.vsAndStemPb).inflate() as TextView
        contentTurnBtn = contentView.findViewById<ViewStub>(R.id.vsAndContentPb).inflate() as TextView
        val progressView = contentView.findViewById<View>(R.id.vLeftLine)
        progressView.setBackgroundColor(context.resources.getColor(R.color.cl_gray))


        // 初始化题干数据
        if (stemAdapter == null) {
            stemAdapter = StuReviewStemAdapter().apply {
                // Forwards stem image previews to onStemPreview with this delegate's context.
                onPreviewListener = (object : StuReviewQuestionStemView.OnPreviewListener {
                    override fun onPreview(images: ArrayList<ImageItem>, answerImage: ImageItem?, width: Int) {
                        this@StuReviewActivityDelegate.onStemPreview(this@StuReviewActivityDelegate.context, images, answerImage, width)
                    }
                })
            }
            stemRv.adapter = stemAdapter
        }

        // 初始化批改内容
        if (contentAdapter == null) {
            contentAdapter = StuReviewContentAdapter(contentListData)
            contentRv.adapter = contentAdapter
        }

        showTurnStemPop()
        shotTurnContentPop()

    }


    /**
     * 设置题干数据
     * @param stemList
     * @param mdList
     */
    private fun setStemData(stemList: List<StuReviewStemWrapper>?, mdList: List<StudyMaterialBean>?) {
        var mdDelegate: StuReviewMdDelegate? = null
        // The material delegate is created only for a non-empty list; otherwise null is passed on
        // to buildStemParams.
        if (!mdList.isNullOrEmpty()) {
            mdDelegate = StuReviewMdDelegate(context, markBean)
            mdDelegate.preData = mdList
        }
        val hasStemData = stemList != null && stemList.isNotEmpty()

        buildStemParams(context, markBean, mdDelegate, hasStemData, stemAdapter!!)
        val stemData = (if (stemList == null) { // 当stem为null时，使用空列表来刷新头部
            arrayListOf()
        } else {
            stemList.toMutableList()
        })
        stemAdapter!!.setList(stemData)
    }

    /**
     * 设置批阅内容
     */
    private fun setContentData() {

        // The buttons are hidden here when there is no content, and only showTurnStemPop and
        // shotTurnContentPop make them visible, so later content does not bring them back.
        if (contentData == null || contentData!!.contentList.isNullOrEmpty()) {
            stemTurnBtn.visibility = View.GONE
            contentTurnBtn.visibility = View.GONE
        }


        if (contentData != null) {
            var mdDelegate: StuReviewMdDelegate? = null
            val mdEntity: StuReviewFeedbackWrapper? = contentData!!.feedbackMdEntity
            val hasFeedBack = this.needShowMdFeedback(contentData!!)
            // mdEntity!! below relies on needShowMdFeedback returning true only when
            // feedbackMdEntity is set.
            if (hasFeedBack) {
                mdDelegate = StuReviewMdDelegate(context, markBean)
                mdDelegate.baseView = context.getBaseView()
                mdDelegate.feedbackData = mdEntity!!
                // These read the list's current size, which is zero if contentRv has not been laid
                // out yet.
                mdDelegate.rvWidth = contentRv.width
                mdDelegate.rvHeight = contentRv.height
                mdDelegate.isReviewed = isReviewed()
            }
            // Set before buildContentParams and setList so the rebuilt rows see the current review
            // state.
            contentAdapter!!.isReviewed = isReviewed()
            buildContentParams(context, markBean, mdDelegate, !contentData!!.contentList.isNullOrEmpty(), contentAdapter!!)
            contentAdapter!!.setList(if (contentData!!.contentList == null) {
                arrayListOf<StuReviewContentWrapper>()
            } else {
                contentData!!.contentList!!.toMutableList()
            })


            // Filled only while empty, so later updates keep the first mapping. Positions start at
            // 1: question indexes 3 and 5 give {3=1, 5=2}. A repeated question index keeps its
            // last position.
            if (contentPositionMap.size == 0) {
                if (!contentData!!.contentList.isNullOrEmpty()) {
                    var i = 0
                    contentData!!.contentList!!.forEach {
                        contentPositionMap[it.questionIndex] = ++i
                    }
                }
            }
        }
    }

    /**
     * 处理右下角显示
     */
    private fun shotTurnContentPop() {
        // Self-created assignments get no content jump button, and no click listener is attached.
        if (markBean.source == AssignmentSource.SELF_CREATED) {
            contentTurnBtn.visibility = View.GONE
            return
        }
        contentTurnBtn.visibility = View.VISIBLE
        contentTurnBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // A second tap while the popup is open only closes it.
                if (turnContentPop?.isShowing == true) {
                    turnContentPop?.dismiss()
                    return
                }
                val parentRect = Rect()
                v.getGlobalVisibleRect(parentRect)
                turnContentPop?.dismiss()
                if (turnContentPop == null) {
                    // The popup is built on the first tap and then reused, so its size comes from
                    // the stemList present at that tap. While contentData or stemList is null the
                    // tap does nothing.
                    turnContentPop = TurnStemPopupWindow(context, contentData?.stemList?.size ?: return)
                    turnContentPop?.setOnStemClickCallback(object : TurnStemPopupWindow.OnStemClickCallback {
                        override fun onStemClick(stemIndex: Int) {
                            // Stem indexes with no review content have no entry, so they are
                            // logged and ignored.
                            val position = contentPositionMap[stemIndex]
                            if (position == null) {
                                logger.error("错误的位置，stemIndex = $stemIndex")
                                return
                            }
                            contentRv.scrollToPosition(position)

                        }

                    })
                }

                // The popup sits at the bottom-right, 16 units in from the edge and raised by the
                // button's height plus 20 units, so it clears the button.
                turnContentPop?.showAtLocation(v, Gravity.BOTTOM or Gravity.END, 16.toPx(), parentRect.height() + 20.toPx())
            }
        })
    }

    /**
     * 处理题干显示
     */
    private fun showTurnStemPop() {
        // Same rule as the content button: self-created assignments hide it.
        if (markBean.source == AssignmentSource.SELF_CREATED) {
            stemTurnBtn.visibility = View.GONE
            return
        }
        stemTurnBtn.visibility = View.VISIBLE
        stemTurnBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (turnStemPop?.isShowing == true) {
                    turnStemPop?.dismiss()
                    return
                }
                val parentRect = Rect()
                v.getGlobalVisibleRect(parentRect)
                turnStemPop?.dismiss()
                if (turnStemPop == null) {
                    // With no contentData or stemList, the click returns here and nothing is
                    // created or shown.
                    turnStemPop = TurnStemPopupWindow(context, contentData?.stemList?.size ?: return)
                    turnStemPop?.setOnStemClickCallback(object : TurnStemPopupWindow.OnStemClickCallback {
                        override fun onStemClick(stemIndex: Int) {
                            // Stem rows are scrolled to by the raw stem index, with no mapping
                            // like contentPositionMap.
                            stemRv.scrollToPosition(stemIndex)
                        }

                    })
                }

                // The x offset uses the button's left edge minus its width and an 8-unit gap; for
                // left 900, width 120 and 8.toPx() equal to 24, it is 756.
                turnStemPop?.showAtLocation(v, Gravity.BOTTOM or Gravity.END, parentRect.left - parentRect.width() - 8.toPx(), parentRect.height() + 20.toPx())
            }

        })
    }
}
