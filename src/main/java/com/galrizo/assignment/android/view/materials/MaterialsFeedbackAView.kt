/*
 * Builds a materials-feedback card with a draft-image strip under the title and a board area below
 * it. The board area is one RelativeLayout holding an auxiliary-line image, a photo wall and an
 * answer board. initTitleView and initBoardView create these child views, and initData then binds
 * the media list, the board and the title buttons. Board sizing and binding go through one
 * BoardViewImpl instance that reads the shared marginValue. Pen settings force black ink while the
 * work is unsubmitted and are pushed onto the board whenever they are replaced.
 */
package com.galrizo.assignment.android.view.materials

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.galrizo.assignment.android.R
import com.galrizo.assignment.android.view.AndroidDraftImgThumbnailView
import com.galrizo.assignment.android.view.OperateHandlerView
import com.galrizo.assignment.android.view.answerboard.AnswerMultiBoardView
import com.galrizo.assignment.assignmentdetail.PenConfig
import com.galrizo.assignment.datasource.bean.AuxContent
import com.galrizo.assignment.materials.MaterialsFeedbackEntity
import com.galrizo.assignment.utils.AuxHelper
import com.galrizo.assignment.utils.resetDrawableLeftBound
import com.galrizo.assignment.utils.toPx
import com.galrizo.assignment.view.AuxLineSelectView
import com.galrizo.assignment.view.CatchExceptionImageView
import com.galrizo.assignment.view.materials.MaterialsFeedbackView
import com.galrizo.assignment.view.materials.MaterialsTitleView
import com.galrizo.assignment.view.photowall.PhotoWall
import com.galrizo.assignment.view.photowall.PhotoWallEntity
import com.galrizo.assignment.view.photowall.PhotoWallReviewImpl
import com.galrizo.base.signaturepad.SignaturePad

@Suppress("MemberVisibilityCanBePrivate")
class MaterialsFeedbackAView : MaterialsFeedbackView, PhotoWallReviewImpl {

    /**
     * The auxiliary-line layer. handleAuxLine and the selector callback both draw into it through
     * AuxHelper.
     */
    internal var auxImageView: CatchExceptionImageView? = null
    var boardView: AnswerMultiBoardView? = null
        private set
    /**
     * Converted with toPx by each builder. A change through setMarginValue only affects views
     * built after the call, not ones already added.
     */
    private var marginValue = 25.5F

    private var draftImageLayout: AndroidDraftImgThumbnailView? = null
    private var photoWall: PhotoWall? = null
    /**
     * A single helper instance, so the board width, margins and data binding are all computed from
     * the same object.
     */
    private val boardViewImpl = BoardViewImpl()

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    /**
     * Runs from every constructor, so the cap of 10 files applies however the view is inflated.
     */
    private fun initView() {
        maxFileNum = 10
    }

    fun setMarginValue(marginValue: Float) {
        this.marginValue = marginValue
    }

    /**
     * The base data is set first, because initMediaView, initBoardData and the title buttons all
     * read it afterwards.
     */
    override fun initData(
        data: MaterialsFeedbackEntity,
        receiverId: String,
        isHintToolBar: Boolean
    ) {
        super.initData(data, receiverId, isHintToolBar)
        initMediaView(receiverId, data.mediaList, marginValue)
        initBoardData()
        // In hint-toolbar mode every title button except explain is hidden. Otherwise audio is
        // shown only when getAction is true.
        if (isHintToolBar) {
            titleView?.setBtnVisibility(
                explainVisibility = showExplainBtn(),
                audioVisibility = false,
                picVisibility = false,
                modifyVisibility = false,
                checkBoxVisibility = false
            )
        } else {
            titleView?.setBtnVisibility(
                explainVisibility = showExplainBtn(),
                audioVisibility = getAction()
            )
        }
    }

    override fun initTitleView() {
        super.initTitleView()
        // Added straight to this layout after super.initTitleView, so the strip follows any
        // children the superclass added.
        draftImageLayout = AndroidDraftImgThumbnailView(context)
        val layoutParam = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParam.topMargin = 12.toPx()
        layoutParam.marginStart = marginValue.toPx()
        layoutParam.marginEnd = marginValue.toPx()
        addView(draftImageLayout, layoutParam)
        titleView?.run {
            setBtnVisibility(
                explainVisibility = showExplainBtn(),
                audioVisibility = getAction()
            )
            // All three title buttons get the same 0,0,30,30 drawable bounds so their icons line
            // up.
            resetDrawableLeftBound(btnAudio(), left = 0, top = 0, right = 30, bottom = 30)
            resetDrawableLeftBound(btnPicture(), left = 0, top = 0, right = 30, bottom = 30)
            resetDrawableLeftBound(btnExplain(), left = 0, top = 0, right = 30, bottom = 30)
        }
        // Deferred to a later message-loop turn, so data is read when the task runs, not at this
        // point.
        post {
            draftImageLayout?.setData(data?.draftImgList)
        }
    }

    private fun getAction(): Boolean {
        // The Boolean `and` evaluates both calls, unlike `&&`.
        return canEnable() and canAddMedia()
    }

    /**
     * Children are added in this order: aux image, then photo wall, then board. RelativeLayout
     * children with no placement rules overlap at the top-left, and later ones draw on top, so the
     * board covers the other two layers.
     */
    override fun initBoardView() {
        val layout = buildBoardLayout()
        buildAuxImageView(layout)
        buildBottomPhotoWall(layout)
        buildBoardView(layout)
        initBoardData()
        titleView?.let { handleAuxLine(it) }
    }

    private fun buildBoardLayout(): RelativeLayout {
        val boardLayout = RelativeLayout(context)
        val width = boardViewImpl.getBoardWidth(context, rootWidth(), marginValue)
        val params = LinearLayout.LayoutParams(
            width,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        val marginWidth = boardViewImpl.getMarginWidth(context, marginValue)
        // Left and right both use the helper's margin width. The bottom margin is 0.
        params.setMargins(
            /* left = */marginWidth,
            /* top = */boardViewImpl.getMarginTop(),
            /* right = */marginWidth, /* bottom = */0
        )
        addView(boardLayout, params)
        return boardLayout
    }

    private fun buildAuxImageView(parentView: RelativeLayout) {
        auxImageView = CatchExceptionImageView(context)
        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        parentView.addView(auxImageView, params)
    }

    private fun buildBottomPhotoWall(parent: RelativeLayout) {
        photoWall = PhotoWall(context)
        parent.addView(photoWall)
    }

    private fun buildBoardView(parent: RelativeLayout) {
        boardView = boardViewImpl.initBoardViewLayout(context)
        parent.addView(boardView)
    }

    /**
     * Returns early when the board has not been built yet. In that case an initData call skips
     * board binding and only initBoardView's later call binds it.
     */
    private fun initBoardData() {
        boardView ?: return
        data?.run {
            // The photo wall is filled from getAnswerImageFirst before the board is bound.
            photoWall?.run {
                photoWallInit(this, getAnswerImageFirst())
            }
            boardViewImpl.initBoardViewData(
                context = context,
                receiverId = receiverId,
                abv = boardView!!,
                auxImageView = auxImageView,
                cb = titleView?.checkBox(),
                imageTV = titleView?.btnPicture(),
                entity = this,
                canAnswer = canEnable(),
                isReview = isReview(),
                rootWidth = rootWidth(),
                penConfig = penConfig,
                padMode = notePadMode,
                switchModeListener = object : SignaturePad.OnSwitchModeListener {
                    // Reads notePadMode each time it is invoked, so the pad sees the current mode
                    // rather than a snapshot.
                    override fun onSwitch() = notePadMode

                },
                ohv = titleView?.findViewById<OperateHandlerView>(R.id.ohv),
                marginValue = marginValue,
                autoSetSize = autoCalculationH,
                picVisibility = {
                    titleView?.setBtnPictureVisibility(it)
                }

            )
        }
    }

    /**
     * When the entity has no auxContent, a fresh one with auxType 1 is used. Both `!!` operators
     * mean data and its pad size must be present, or this throws.
     */
    private fun handleAuxLine(titleView: MaterialsTitleView) {
        auxImageView?.run {
            //辅助线数据
            val auxContent = data?.auxContent ?: AuxContent(auxType = 1, isNew = false)
            val padWHFirst = data?.getPadWHFirst()!!
            val selectAuxLine = titleView.selectAux()
            // When the view is not an answer, the selector is hidden and no line is drawn.
            if (!isAnswer()) {
                selectAuxLine.visibility = GONE
                return
            }
            //回调callback
            selectAuxLine.setCallback(object : AuxLineSelectView.Callback {
                override fun onCallback(auxType: Int) {
                    auxContent.auxType = auxType
                    AuxHelper.setAuxLine(auxImageView, auxContent, padWHFirst)
                }
            })
            // The selector icon and the first drawing both use the starting auxType.
            selectAuxLine.setDefIcon(auxContent.auxType)
            AuxHelper.setAuxLine(this, auxContent, padWHFirst)
        }
    }


    override fun getSort(): Int {
        // Returns the number of media items, or 0 when data or its list is null.
        return data?.mediaList?.size ?: 0
    }

    override fun syncMediaDeleteIconBounds(): IntArray {
        // Delete-icon bounds of 0,0,25,25.
        return intArrayOf(0, 0, 25, 25)
    }

    override fun photoWallInit(
        photoWall: PhotoWall,
        data: ArrayList<PhotoWallEntity>,
        marginWidth: Float,
        initSpanCount: Int,
        iconMargin: Int?
    ) {
        // The qualifier explicitly picks PhotoWallReviewImpl's implementation.
        super<PhotoWallReviewImpl>.photoWallInit(
            photoWall,
            data,
            marginWidth,
            initSpanCount,
            iconMargin
        )
    }

    override fun photoWallInit(
        photoWall: PhotoWall,
        triple: Triple<Int, Int, ArrayList<PhotoWallEntity>>
    ) {
        super<PhotoWallReviewImpl>.photoWallInit(
            photoWall = photoWall,
            triple = triple
        )
    }

    override fun showExplainBtn(show: Boolean) {
        super.showExplainBtn(show)
        titleView?.btnExplain()?.visibility = if (show) VISIBLE else GONE
    }

    override fun canEdit(can: Boolean) {
        super.canEdit(can)
        // Audio stays hidden unless editing is allowed and media can still be added, the same rule
        // as getAction.
        val audioVisibility = if (can and canAddMedia()) VISIBLE else GONE
        titleView?.btnAudio()?.visibility = audioVisibility
    }

    override var penConfig: PenConfig
        get() {
            // Applies only when data exists and isSubmitted is false. With null data the
            // comparison is false and nothing changes. Each read resets the stored config's color
            // to black and keeps its width.
            if (data?.isSubmitted == false) {
                super.penConfig.update("#000000", super.penConfig.penWidth)
            }
            return super.penConfig
        }
        set(pf) {
            // The config is stored first, and then the board is updated only if it has been built.
            super.penConfig = pf
            // Reads through the getter so the black override for unsubmitted work reaches the
            // board.
            boardView?.setPenColor(penConfig.penColor)
            boardView?.setPenWidth(penConfig.penWidth)
        }

}
