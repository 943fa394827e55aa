/*
 * Builds and caches the two views of an assignment's materials section: a left view of study
 * materials made by MaterialsUtils, and a right feedback view the student can fill in. Each build
 * method creates its view only on the first call and returns that same instance afterwards, so
 * data passed on later calls is ignored. Before the right view is initialised, its data is merged
 * with any media held in PictureSelectCache, and its answer and review flags are then set from the
 * assignment bean. getMF returns whichever views have been built so far, and accept registers this
 * component with a visitor.
 */
package com.galrizo.assignment.android.assignmentdetail

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.galrizo.api.response.AssignmentClassify
import com.galrizo.api.response.MediaType
import com.galrizo.api.response.ReceiveAssignmentDTO
import com.galrizo.assignment.android.utils.MaterialsUtils
import com.galrizo.assignment.android.utils.PictureSelectCache
import com.galrizo.assignment.android.view.materials.MaterialsFeedbackAView
import com.galrizo.assignment.assignmentdetail.isPreview
import com.galrizo.assignment.assignmentdetail.isReview
import com.galrizo.assignment.assignmentdetail.isSubmitted
import com.galrizo.assignment.assignmentdetail.component.IRVMFComponent
import com.galrizo.assignment.assignmentdetail.visitor.IHomeWorkVisitor
import com.galrizo.assignment.database.entity.StudyMaterialBean
import com.galrizo.assignment.materials.MaterialsFeedbackEntity
import com.galrizo.assignment.materials.MaterialsFeedbackMediaEntity
import com.galrizo.assignment.record.AudioRecordDialog
import com.galrizo.assignment.utils.showAudioRecordDialog
import com.galrizo.assignment.view.materials.MaterialsFeedbackView
import com.galrizo.assignment.assignmentdetail.ExplainOrSolutionEvent
import com.galrizo.base.module.IBaseView
import com.galrizo.base.utils.AntiShakeUtils

import kotlin.Pair

import org.greenrobot.eventbus.EventBus

class AssignmentAndroidMFComponent(
    private val context: Context,
    private val baseView: IBaseView,
    private val assignmentBean: ReceiveAssignmentDTO
) : IRVMFComponent {

    /**
     * Cached left view, which stays null until buildLeftMF runs.
     */
    private var mfLeftView: View? = null
    /**
     * Cached feedback view, which stays null until buildRightMF runs. Until then, getMF returns
     * null for it.
     */
    private var mfRightView: MaterialsFeedbackAView? = null
    private var audioRecordDialog: AudioRecordDialog? = null

    override fun buildLeftMF(releaseId: String, mfDatas: List<StudyMaterialBean>): View {
        if (mfLeftView == null) {
            mfLeftView = MaterialsUtils.buildMaterialsView(
                context, releaseId, mfDatas, when (assignmentBean.classify) {
                    AssignmentClassify.EXAM -> {
                        "测验材料"
                    }
                    AssignmentClassify.PREVIEW -> {
                        "预习材料"
                    }
                    else -> {
                        "学习材料"
                    }
                }
            )
        }
        return mfLeftView!!
    }

    override fun buildRightMF(
        rv: RecyclerView,
        data: MaterialsFeedbackEntity
    ): MaterialsFeedbackView {
        if (mfRightView == null) {
            mfRightView = MaterialsFeedbackAView(context).apply {
                // This title is chosen by isPreview, not by classify, so an EXAM assignment gets
                // the non-preview feedback title here.
                title = if (assignmentBean.isPreview) "预习材料反馈" else "学习材料反馈"
            }
            mfRightView?.apply {
                // The explain button is shown and wired only when data.showExplain is true;
                // otherwise it is left in its default state.
                if (data.showExplain) {
                    showExplainBtn(true)
                    setExplainOnClick(View.OnClickListener {
                        // AntiShakeUtils drops repeated clicks on the same view, so rapid taps
                        // post only one event.
                        if (AntiShakeUtils.isInvalidClick(this)) {
                            return@OnClickListener
                        }
                        EventBus.getDefault()
                            .post(ExplainOrSolutionEvent(false, position = -1, type = 2))
                    })
                }
                // When getInstance returns null, the cache merge is skipped and data.mediaList is
                // used as it is.
                PictureSelectCache.getInstance()?.let {
                    if (it.haveMaterialsMediaList()) {
                        // Media from the cache replaces data.mediaList entirely rather than being
                        // appended to it. The cache is then cleared, so that media is applied only
                        // once.
                        data.mediaList.clear()
                        data.mediaList.addAll(it.materialsMediaList)
                        it.clearMaterialsMediaList()
                    }
                    // A single cached image path is then appended as an IMAGE entry, ordered by
                    // this view's getSort(). Because it runs after the replace step, this image is
                    // not overwritten by it.
                    if (it.haveMaterialsCache()) {
                        data.mediaList.add(
                            MaterialsFeedbackMediaEntity(
                                getSort(), MediaType.IMAGE, it.materialsImagePath
                            )
                        )

                        it.clearMaterialsCache()
                    }
                }
                // rv.width is 0 if the RecyclerView has not been laid out yet.
                setRootWidth(rv.width)
                initData(
                    data,
                    assignmentBean.receivedId.toString()
                )
                canEdit(true)
                // The view stays in answer mode only while the assignment has not been submitted.
                isAnswer(!assignmentBean.isSubmitted)
                isReview(assignmentBean.isReview)
                setAudioOnClick(View.OnClickListener {
                    if (AntiShakeUtils.isInvalidClick(this)) {
                        return@OnClickListener
                    }
                    // Passes this feedback view, the receivedId as a string, and the same data
                    // object, so the dialog works on the list shown in this view.
                    showAudioRecordDialog(
                        this@AssignmentAndroidMFComponent.context,
                        baseView,
                        this,
                        assignmentBean.receivedId.toString(),
                        data,
                        audioRecordDialog
                    )
                })
            }
        }
        return mfRightView!!
    }

    override fun getMF(): Pair<View?, MaterialsFeedbackView?> {
        return Pair(mfLeftView, mfRightView)
    }

    override fun accept(visitor: IHomeWorkVisitor) {
        visitor.addComponent(this)
    }
}
