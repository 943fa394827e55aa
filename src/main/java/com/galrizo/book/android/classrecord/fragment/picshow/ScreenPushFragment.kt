/*
 * Shows a class record's pushed pictures as a list on the left, with a large preview of the
 * selected one and its push time, and lets the user insert the shown picture into a notebook. Each
 * resume asks the view model to sync the picture list, and the observed push result fills the
 * adapter and selects the first item, which loadPicDetail renders through Glide. Observers are
 * registered only on the first resume, guarded by observersAdded, and later resumes only resync.
 * The import button requests notebooks, whose observer saves the shown bitmap locally if needed
 * and then opens a notebook.
 */
package com.galrizo.book.android.classrecord.fragment.picshow

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.galrizo.base.utils.AntiShakeUtils
import com.galrizo.base.utils.TimeUtils
import com.galrizo.book.android.R
import com.galrizo.book.android.classrecord.fragment.picshow.detail.BigPicDialog
import com.galrizo.book.android.classrecord.fragment.picshow.detail.releasePicDetailView
import com.galrizo.book.android.classrecord.fragment.picshow.detail.showPicDetailView
import com.galrizo.book.android.notebook.BookNoteDetailActivity
import com.galrizo.book.lib.ViewModelFactory
import com.galrizo.book.lib.config.LoggerConfig
import com.galrizo.book.lib.datasource.bean.NoteBook
import com.galrizo.book.lib.datasource.bean.NoteBookWrapper
import com.galrizo.book.lib.datasource.bean.PushPicBean
import com.galrizo.book.lib.dialog.notecheck.NoteCheckListDialog
import com.galrizo.book.lib.enums.NoteOpenType
import com.galrizo.book.lib.enums.RecordType
import com.galrizo.book.lib.listener.OnNoteDialogCheckListener
import com.galrizo.book.lib.model.BookScreenPushViewModel
import com.galrizo.book.lib.utils.BaseUiUtil
import com.galrizo.book.lib.utils.BitmapUtil
import com.galrizo.book.lib.utils.RecyclerViewNoBugLinearLayoutManager
import com.galrizo.book.lib.utils.SpUtils
import com.galrizo.book.lib.view.LoadFailView
import com.galrizo.book.lib.view.alert.showBookToast
import com.galrizo.lifecycleui.BaseRxLifecycleFragment
import java.io.Serializable
import kotlin.math.ceil
import org.slf4j.LoggerFactory

/**
 * 投屏-派发
 */
class ScreenPushFragment :
    BaseRxLifecycleFragment<BookScreenPushViewModel>() {

    private val logger = LoggerFactory.getLogger(LoggerConfig.NOTE.logName)
    private lateinit var picDetail: ImageView/*当前图片详情*/
    private lateinit var leftPicListRC: RecyclerView//左侧
    private lateinit var pushTime: TextView/*派发时间*/
    private lateinit var loadFailView: LoadFailView
    private lateinit var btnNotePicImport: TextView
    /**
     * Read by initView to pick the empty-state text, so it must be set before onActivityCreated to
     * affect that text; it is also passed to every syncPicList call.
     */
    var recordType: RecordType? = null
    /**
     * Passed to refreshNoteList when the import button is tapped.
     */
    var subjectCode: String = ""
    private var screenPushPicAdapter: ScreenPushPicAdapter = ScreenPushPicAdapter()
    /**
     * Stays -1 until loadPicDetail first runs; it is handed to showPicDetailView as the starting
     * position.
     */
    private var currentPos: Int = -1/*当前被选中的item*/
    var classRecordId: String = ""
    /**
     * Replaced by a mutable copy of each push result, so the preview dialog and the close callback
     * index the latest list.
     */
    var pushList: MutableList<PushPicBean>? = ArrayList()//派发的集合
    /**
     * Compared by identity in onResourceReady to drop stale loads, and used by the notebook
     * observer to build the local file path.
     */
    private var currentPushPic: PushPicBean = PushPicBean()//当前展示的图片
    /**
     * Keeps initData from adding the same observers again on each resume.
     */
    private var observersAdded = false

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView(mRootView)
    }

    private fun initView(view: View) {
        mViewModel = createViewModel()
        btnNotePicImport = view.findViewById(R.id.btnNotePicImport)
        leftPicListRC = view.findViewById(R.id.leftPicListRC)
        leftPicListRC.layoutManager = RecyclerViewNoBugLinearLayoutManager(context)
        leftPicListRC.adapter = screenPushPicAdapter
        screenPushPicAdapter.setOnItemCheckedListener(object :
            ScreenPushPicAdapter.OnItemCheckedListener {
            override fun onItemCheck(view: View, pos: Int, picBean: PushPicBean) {
                loadPicDetail(pos, picBean)
            }
        })

        picDetail = view.findViewById(R.id.picDetail)
        picDetail.setOnClickListener {
            // Opens the large view at currentPos; on close it reports a position, which is checked
            // against pushList, selected, and scrolled into view in the left list.
            showPicDetailView(activity!!, currentPos, pushList!!, object : BigPicDialog.OnPicDialogCloseListener {
                override fun onClose(pos: Int) {
                    if (pos < 0 || pos >= pushList!!.size) {
                        return
                    }
                    loadPicDetail(pos, pushList!![pos])
                    val layoutMan: LinearLayoutManager = leftPicListRC.layoutManager as LinearLayoutManager
                    layoutMan.scrollToPosition(pos)
                }

            })
        }

        pushTime = view.findViewById(R.id.pushTime)
        loadFailView = view.findViewById(R.id.loadFailView)
        //根据type不同显示的空页面可能不同
        loadFailView.setContentIcon(R.drawable.book_not_found_icon)
        // The empty view's text depends on recordType; a null or unlisted type gets the generic
        // class-record text.
        when (recordType) {
            RecordType.BROADCAST_SCREENSHOT -> loadFailView.setContentText("没有广播截图哦~")
            RecordType.SCREEN_SHOT -> loadFailView.setContentText("没有截屏批注哦~")
            RecordType.BLACK_BOARD_RECORD -> loadFailView.setContentText("没有板书记录哦~")
            else -> loadFailView.setContentText("没有课堂记录哦~")
        }
        loadFailView.setRefreshBtnStatue(false)
        btnNotePicImport.setOnClickListener(View.OnClickListener {
            // Taps within 500 ms of the last one are ignored, so one tap cannot fire two notebook
            // requests.
            if (AntiShakeUtils.isInvalidClick(view, 500)) {
                return@OnClickListener
            }
            // The notebook list arrives through the noteBookList observer registered in initData,
            // not as a return value.
            mViewModel.refreshNoteList(this@ScreenPushFragment, 1, subjectCode, Int.MAX_VALUE)
        })
    }

    /**
     * Opens the note editor in picture-insert mode with the chosen notebook, the local picture
     * path and the grade code from SpUtils, which defaults to "GZ" if nothing is stored.
     */
    fun goNoteDetailActivity(noteBean: NoteBook?, localUrl: String?) {
        val code = SpUtils.instance.getString("grade", "GZ")
        val pushIntent: Intent
        pushIntent = Intent(activity, BookNoteDetailActivity::class.java)
        pushIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        pushIntent.putExtra("note_bean", noteBean as Serializable?)
        pushIntent.putExtra("study_section_code", code)
        pushIntent.putExtra("insert_pic_url", localUrl)
        pushIntent.putExtra("open_type", NoteOpenType.OPEN_BY_PIC_INSERT.typeCode)
        startActivity(pushIntent)
    }

    /**
     * initData runs on every resume, so returning to this screen refreshes the picture list.
     */
    override fun onResume() {
        super.onResume()
        initData()
    }

    override fun printLogger(message: String) {
        logger.info(message)
    }

    override fun getLayoutId(): Int {
        return layoutId
    }

    private val layoutId = R.layout.book_screen_push_fragment

    override fun createViewModel(): BookScreenPushViewModel {
        return ViewModelFactory.providerViewModel(this, activity!!.application, BookScreenPushViewModel::class.java)
    }

    /**
     * The first call registers the observers and then syncs. Later calls only sync, and the
     * registered observers handle the new results.
     */
    private fun initData() {
        if (observersAdded) {
            mViewModel.syncPicList(this, recordType, classRecordId)
            return
        }
        observersAdded = true
        mViewModel.loadResult.observe(this,
                Observer { })

        // 拉取信息通知界面展示
        mViewModel.getPushResult().observe(this,
                Observer { pushPicBeans ->
                    pushList = pushPicBeans?.toMutableList()
                    screenPushPicAdapter.setList(pushPicBeans)
                    // A null or empty result shows the empty view and hides the import button.
                    // Otherwise the first picture is selected.
                    if ((pushPicBeans?.size ?: 0) > 0) {
                        loadFailView.visibility = View.GONE
                        btnNotePicImport.visibility = View.VISIBLE;
                        loadPicDetail(0, pushList!![0])
                    } else {
                        loadFailView.visibility = View.VISIBLE
                        btnNotePicImport.visibility = View.INVISIBLE;
                    }
                })

        mViewModel.noteBookList.observe(this, Observer {
            // A null or empty notebook list ends with a toast, before any bitmap is saved.
            if (it == null || it.isEmpty()) {
                showBookToast(this@ScreenPushFragment, "当前学科下没有笔记本")
                return@Observer
            }
            // If the local file is missing, the bitmap already shown is saved to this path. The
            // path is then passed to the note editor either way.
            val picLocalUrl = currentPushPic.getPicLocalUrl(context!!)
            if (!BitmapUtil.isPicExist(picLocalUrl)) {
                // When no local copy exists, this saves the bitmap that picDetail shows, which
                // loadPicDetail set from currentPushPic; nothing is saved while it is not loaded.
                val bitmap = (picDetail.drawable as? BitmapDrawable)?.bitmap
                if (bitmap == null) {
                    showBookToast(this@ScreenPushFragment, "图片未加载完成")
                    return@Observer
                }
                val saveSuc = BitmapUtil.saveBitmap2Local(context, bitmap, picLocalUrl, true)
                logger.info("课堂记录图片保存到本地：${currentPushPic.getPicLocalUrl(context!!)},保存结果:$saveSuc")
            } else {
                logger.info("课堂记录图片本地已存在：${currentPushPic.getPicLocalUrl(context!!)}")
            }
            // With exactly one notebook there is nothing to choose, so the editor opens at once.
            if (it.size == 1) {
                //只有一个笔记本，则直接进详情
                goNoteDetailActivity(it[0].noteBook, picLocalUrl)
                return@Observer
            }

            // The dialog is filled with the full wrapper list. It is made non-cancelable, so it
            // closes only through its check or cancel callbacks.
            val noteCheckListDialog = NoteCheckListDialog.generate { val dialog = this
                dialog.noteDataList.clear()
                dialog.noteDataList.addAll(it)
                dialog.isCancelable = false
                dialog.build()
            }

            noteCheckListDialog.setOnNoteCheckListener(object : OnNoteDialogCheckListener {
                override fun onCheck(noteBook: NoteBookWrapper) {
                    goNoteDetailActivity(noteBook.noteBook, picLocalUrl)
                }

                override fun onCancel() {
                }
            })
            // The dialog is shown only while a fragment manager is available. If none is, nothing
            // happens.
            if (null != fragmentManager) {
                noteCheckListDialog.show(fragmentManager!!, NoteCheckListDialog::class.java.name)
            }
        })

        mViewModel.syncPicList(this, recordType, classRecordId)
    }

    /**
     * Marks picBean as current, clears the preview, and starts an asynchronous bitmap load. The
     * position and push time update at once, before the image arrives.
     */
    fun loadPicDetail(pos: Int, picBean: PushPicBean) {
        if (isDestroy()) {
            return
        }
        currentPushPic = picBean
        // Clearing the preview makes the notebook observer treat the picture as not loaded until
        // the new bitmap arrives.
        picDetail.setImageDrawable(null)
        Glide.with(context!!).asBitmap()
                .load(picBean.pushResponse.image)
                .fallback(R.drawable.book_pic_load_fail)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                    ) {
                        // A load that finishes after another item was selected is dropped, so a
                        // slow earlier image cannot replace the current one.
                        if (currentPushPic !== picBean) {
                            return
                        }
                        var picWidth = resource.width
                        var picHeight = resource.height
                        // Wide images are capped at 875 px and keep their aspect ratio. For
                        // example, 1750×1000 becomes 875×500, and 1000×333 becomes 875 ×
                        // ceil(291.375) = 875×292.
                        val maxWidth = 875
                        if (picWidth > maxWidth) {
                            picWidth = maxWidth
                            picHeight =
                                    ceil(picWidth * resource.height.toDouble() / resource.width.toDouble())
                                            .toInt()
                        }
                        BaseUiUtil.setViewDem(picDetail, picWidth, picHeight)
                        picDetail.setImageBitmap(resource)
                    }

                    // Nothing is cleared here, so the preview keeps its last bitmap when Glide
                    // clears the target.
                    override fun onLoadCleared(placeholder: Drawable?) {}
                })
        currentPos = pos
        val realCreateTime: String? = picBean.pushResponse.realCreateTime
        // An empty time leaves the previous text in place. Otherwise the string is parsed as a
        // Long before formatting.
        if (!TextUtils.isEmpty(realCreateTime)) {
            pushTime.text = TimeUtils.timeFormat(realCreateTime!!.toLong(), TimeUtils.sFormatB)
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Releases the picture detail view after the fragment itself is destroyed.
        releasePicDetailView()
    }

    /**
     * Casts context to Activity, so it assumes the fragment is hosted by an Activity. A null
     * context also counts as destroyed.
     */
    private fun isDestroy() = context == null || (context as Activity).isFinishing || (context as Activity).isDestroyed

}
