package com.pelvalix.wdhb.personal.page.msg

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelvalix.lib_base.LoggerConfig
import com.pelvalix.lib_common.base.mvvm.BaseLifecycleFra
import com.pelvalix.lib_common.utils.CusToastUtilI
import com.pelvalix.lib_common.utils.Utils
import com.pelvalix.lib_common.view.RecycleScrollControlView
import com.pelvalix.lib_common.view.chose_file.FilePickerDialog
import com.pelvalix.wdhb.personal.Constants
import com.pelvalix.wdhb.personal.R
import com.pelvalix.wdhb.personal.adapter.TalkAdapter2
import com.pelvalix.wdhb.personal.bean.LocalMsgContractBean
import com.pelvalix.wdhb.personal.bean.TalkMessageType
import com.pelvalix.wdhb.personal.page.msg.vm.TalkVm
import com.pelvalix.wdhb.personal.util.OpenOnlineDialog
import com.pelvalix.wdhb.personal.widget.SingleStringPopWindow
import com.galrizo.android.growth_ui.CusToastUtil
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia

import java.io.File

import kotlinx.android.synthetic.main.fragment_talk.*

import org.slf4j.LoggerFactory

/**
 * Shows one conversation in a reversed list where position 0 is the newest message, loads older
 * pages when the top is reached, tracks unread messages with a popup and sends text, picture and
 * file messages through TalkVm. The conversation comes from the "bean" argument and can be swapped
 * later through setArguments or forceRefreshTalk.
 */
class TalkFragment : BaseLifecycleFra<TalkVm>() {

    private val logger = LoggerFactory.getLogger(LoggerConfig.USER_INFO.name)
    /**
     * Recreated on every click of chose_file, so it only refers to the most recently opened
     * picker.
     */
    internal var filePickerDialog: FilePickerDialog? = null

    private lateinit var adapter: TalkAdapter2
    private var bean: LocalMsgContractBean? = null
    private lateinit var layoutManager: LinearLayoutManager
    /**
     * True when the list rests at the newest message. New lists then jump back there; the scroll
     * listener and the send paths set it again.
     */
    private var shouldInTop = true
    private var singleStringPop: SingleStringPopWindow? = null
    override fun createViewModel() = ViewModelProviders.of(this).get(TalkVm::class.java)
    /**
     * Created once and reused by startRotateAnimator, so repeated loads restart one animation
     * instead of stacking new ones.
     */
    private var mHAnimator: RotateAnimation? = null

    override fun getLayoutId(): Int = R.layout.fragment_talk

    /**
     * Lets a new conversation be handed to an existing fragment. talk_list is null before the view
     * exists, and in that case init calls refreshUi instead.
     */
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        if (args != null) {
            bean = args.getParcelable<LocalMsgContractBean>("bean")
            talk_list?.let {
                refreshUi()
            }
        }
    }

    override fun init(savedInstanceState: Bundle?) {
        mViewModel.onCreate()
        if (!Utils.isAndroid()) {
            send_file_con.visibility = View.GONE
        }

        // Both reverseLayout (the third argument) and stackFromEnd are true, so adapter position 0
        // sits at the bottom. Each "first" position in this class means the bottom of the screen
        // and each "last" position means the top.
        layoutManager = LinearLayoutManager(activity!!, LinearLayoutManager.VERTICAL, true)
        layoutManager.stackFromEnd = true
        talk_list.layoutManager = layoutManager
        // The trailing lambda is a further adapter callback, used here to ask the hosting
        // MsgActivity to refresh its conversation list.
        adapter = TalkAdapter2(activity!!, mCompositeDisposable, object : TalkAdapter2.OnFileClickListener {
            override fun onFileClick(fileName: String, url: String) {
                val dialog = OpenOnlineDialog(activity!!, mCompositeDisposable)
                dialog.getShowDialog(url, null, fileName, activity!!.window)
            }
        }) {
            (activity as? MsgActivity)?.msgListRefresh()
        }
        talk_list.adapter = adapter

        // Hides the loading spinner that loadMore showed once the view model reports that a page
        // has finished loading.
        mViewModel.loadMoreFinish.observe(this, Observer { _ ->
            loading_layout.visibility = View.GONE
            loading_img.clearAnimation()
        })
        // A null list is treated as a failed load and only triggers a refresh of the activity's
        // list. A non-empty list jumps to the newest message if the user was already there.
        mViewModel.list.observe(this, Observer { list ->
            if (list == null) {
                (activity as? MsgActivity)?.msgListRefresh()
                return@Observer
            }
            adapter.setList(list, this.bean?.isGroup ?: false)
            if (shouldInTop && list.isNotEmpty()) {
                scroll_btm.callOnClick()
            }
        })
        // Ends the send lock set by the send button. The input is cleared only when the result
        // string contains "suc"; the activity list is refreshed in either case.
        mViewModel.sendSuc.observe(this, Observer { str ->
            sendBusy = false
            // The `!!` throws if the view model posts a null result.
            if (str!!.contains("suc")) {
                edit_msg.setText("")
                if (not_read_pop.visibility == View.VISIBLE) {
                    not_read_pop.visibility = View.GONE
                }
            }
            (activity as? MsgActivity)?.msgListRefresh()
        })
        talk_list.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                Utils.hideKeyboard(activity)
            }
            false
        }
        name_info_con.setOnClickListener {
            // The member popup only applies to group chats; for a missing bean or a one-to-one
            // chat the tap does nothing.
            if (bean == null || !bean!!.isGroup) return@setOnClickListener
            singleStringPop = SingleStringPopWindow(activity, bean!!.groupPersonName)
            singleStringPop!!.show(group_person_number)
        }
        initRecycler()
        refreshUi()
        einkSpe()
        chose_img.setOnClickListener {
            mViewModel.choicePis(this)
        }
        chose_file.setOnClickListener {
            filePickerDialog = FilePickerDialog(activity!!, true, 1)
            filePickerDialog!!.setOnFileSelectListener(object : FilePickerDialog.OnFileSelectListener {
                override fun onFileSelect(selectedFileList: ArrayList<File>) {
                    // Only the first selected file is uploaded. The picker was created with a
                    // limit of 1.
                    val file = selectedFileList[0]
                    mViewModel.uploadFile(file, TalkMessageType.FILE.value)
                    showLoading(R.string.uploading, false, false)
                }
            })
            filePickerDialog!!.show()
        }
        // Both file and picture uploads end here. A null url counts as a failure; a non-null one
        // is followed by sendFileMsg, so the message goes out only after a successful upload.
        mViewModel.upSucUrl.observe(this, Observer { url ->
            dismissLoading()
            if (url == null) {
                CusToastUtil.showToast(activity!!, getString(R.string.p_upload_failed))
            } else {
                shouldInTop = true
                mViewModel.sendFileMsg(this, bean!!)
            }
        })
    }

    /**
     * Request code 17 is used here for PictureSelector results. Each selected picture is uploaded
     * from its compressPath, and showLoading is called again for each one.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            Activity.RESULT_OK -> when (requestCode) {
                17 -> {
                    val list = PictureSelector.obtainMultipleResult(data)
                    if (list != null && list.isNotEmpty()) {
                        for (item: LocalMedia in list) {
                            val file = File(item.compressPath)
                            mViewModel.uploadFile(file, TalkMessageType.PICTURE.value)
                            showLoading(R.string.uploading, false, false)
                        }
                    }
                }
                else -> {
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the view model's timer together with its other cleanup. onHiddenChanged and
        // refreshUi also stop the timer.
        mViewModel.onDestroy()
        mViewModel.cancelTimer()
    }

    private fun initRecycler() {
        talk_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // canScrollVertically(1) is false only at the bottom edge, which in this
                    // reversed list is the newest message.
                    shouldInTop = !recyclerView.canScrollVertically(1)
                    loadMore()
                    scrollShouldHideShowBtm()
                    scrollShouldHideMore()
                }
            }
        })
    }
    private fun scrollShouldHideShowBtm() {
        // Any first visible position above 0 means the newest message is off screen, so the
        // jump-to-newest button is shown.
        if (layoutManager.findFirstVisibleItemPosition() > 0) {
            scroll_btm.visibility = View.VISIBLE
        } else {
            scroll_btm.visibility = View.GONE
        }
    }
    private fun scrollShouldHideMore() {
        if (not_read_pop.visibility == View.VISIBLE) {
            // The oldest unread message is at position newMsgCount - 1. For example, with 5 unread
            // messages the popup hides once position 4 is fully visible.
            if (layoutManager.findLastCompletelyVisibleItemPosition() >= newMsgCount - 1) {
                not_read_pop.visibility = View.GONE
            }
        }
    }
    private fun loadMore() {
        val lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition()
        // Fires only when the top item, which is the oldest loaded message, is fully visible. The
        // page request uses that item's messageId and time as the cursor and is tagged "OLD".
        if (lastVisibleItem == layoutManager.itemCount - 1) {
            if (bean != null) {
                val list = mViewModel.list.value
                if (list != null && list.isNotEmpty()) {
                    mViewModel.talkList(this, bean!!.talkId, list.last().messageId, list.last().time, false, "OLD")
                    // The spinner is shown only when Utils.isAndroid() is true. When it is false,
                    // loading_layout stays hidden.
                    if (Utils.isAndroid()) {
                        loading_layout.visibility = View.VISIBLE
                        startRotateAnimator()
                    }
                }
            }
        }
    }
    private fun startRotateAnimator() {
        if (mHAnimator == null) {
            // Pivots at the view's centre (0.5 of its own width and height). A running instance is
            // cancelled before it is restarted.
            mHAnimator = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        } else {
            mHAnimator!!.cancel()
        }
        val lin = LinearInterpolator()
        mHAnimator!!.interpolator = lin
        mHAnimator!!.duration = 800
        // A repeatCount of -1 equals Animation.INFINITE, so the spinner keeps turning at one turn
        // per 800 ms until loadMoreFinish clears it.
        mHAnimator!!.repeatCount = -1
        mHAnimator!!.fillAfter = true
        loading_img.startAnimation(mHAnimator)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            mViewModel.cancelTimer()
        }
    }

    /**
     * Resets all per-conversation state: the pending layout listener, the popups, the unread count
     * and the header. It then starts the first load tagged "CONVERSATION" and rebinds the input
     * controls.
     */
    private fun refreshUi() {
        if (bean == null) return
        shouldInTop = true
        if (listener != null) {
            talk_list.viewTreeObserver.removeOnGlobalLayoutListener(listener)
            listener = null
        }
        scroll_btm.visibility = View.GONE
        not_read_pop.visibility = View.GONE
        resetMsgCount()
        tv_1.text = bean!!.name
        if (bean!!.isGroup) {
            group_person_number.visibility = View.VISIBLE
            // The header uses the last comma-separated entry of groupPersonName; a list with one
            // entry gives that entry.
            val names = bean!!.groupPersonName.split(",")
            var sName: String
            if (names.size <= 1) sName = names[0]
            else sName = names.last()
            group_person_number.text = "${bean!!.subject} $sName 创建，共${bean!!.groupPersonNumber}人：${bean!!.groupPersonName}"
        } else group_person_number.visibility = View.GONE
        mViewModel.cancelTimer()
        mViewModel.talkList(this, bean!!.talkId, 0, bean!!.timestamp, true, "CONVERSATION")
        edit_msg.setText("")
        send.setOnClickListener {
            val msg = edit_msg.text.toString().trim()
            if (bean == null) return@setOnClickListener
            // Blocks a second send until the sendSuc observer clears the flag.
            if (sendBusy) {
                CusToastUtilI.showShortToast(R.string.p_click_to_fast)
                return@setOnClickListener
            }
            sendBusy = true
            shouldInTop = true
            mViewModel.sendMsg(this, bean!!.talkId, msg, bean!!.subject, bean!!.teacherId, bean!!.name)

        }
        val lengthFilter = InputFilter.LengthFilter(280)
        edit_msg.filters = arrayOf<InputFilter>(lengthFilter)
        edit_msg.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val str = s?.toString()
                // The button stays disabled while the text is empty or only whitespace, which
                // matches the trim done before sending.
                send.isEnabled = str != null && str.trim().isNotEmpty()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        setIsForbidden()
        // Conversations of type NOT_REPLY hide both the text and the attachment inputs. Note that
        // this also sets send_file_con back to VISIBLE, overriding the hide done in init.
        if (bean!!.identifyType == Constants.NOT_REPLY) {
            send_msg_con.visibility = View.GONE
            send_file_con.visibility = View.GONE
        } else {
            send_msg_con.visibility = View.VISIBLE
            send_file_con.visibility = View.VISIBLE
        }
        scroll_btm.setOnClickListener {
            // Position 0 is the newest message, so this jumps to the bottom.
            talk_list.scrollToPosition(0)
            scroll_btm.visibility = View.GONE
        }
        mViewModel.getListType.observe(this, Observer<String> {
            // A one-shot layout listener is added only when none is pending. After the next layout
            // it shows the unread popup for a "CONVERSATION" load and then removes itself.
            if (listener == null) {
                listener = ViewTreeObserver.OnGlobalLayoutListener {
                    if ("CONVERSATION" == it) {
                        showNewMsgCount()
                    }
                    talk_list.viewTreeObserver.removeOnGlobalLayoutListener(listener)
                }
                talk_list.viewTreeObserver.addOnGlobalLayoutListener(listener)
            }
            if (it != null) {
                if (it.contains("OLD")) {
                    // Once more messages are loaded than are unread, the unread popup is no longer
                    // needed. A type ending in "shouldInBottom" moves the oldest loaded message
                    // into place.
                    if (mViewModel.list.value!!.size > newMsgCount) {
                        resetMsgCount()
                    }
                    if (it.endsWith("shouldInBottom")) {
                        movPosInBtm(mViewModel.list.value!!.size - 1)
                    }
                }
            }
        })
    }

    /**
     * Setting the count to 0 hides the popup and lets showNewMsgCount evaluate a new count.
     */
    internal fun resetMsgCount() {
        if (newMsgCount != 0) {
            not_read_pop.visibility = View.GONE
            newMsgCount = 0
        }
    }

    internal fun showNewMsgCount() {
        if (newMsgCount != 0) return
        // Turns the top visible position into a count of visible items. For example, positions 0
        // to 7 on screen give 8, so the popup shows only when more than 8 messages are unread.
        val lastI = layoutManager.findLastVisibleItemPosition() + 1
        newMsgCount = bean!!.newMsgNumber
        if (newMsgCount != 0 && lastI < newMsgCount) {
            not_read_pop.visibility = View.VISIBLE
            val s: String
            // Counts above 500 are shown as "500+".
            if (newMsgCount > 500) s = "500+"
            else s = (newMsgCount).toString()
            not_read_text.text = "$s${getString(R.string.p_new_msg)}"
            not_read_pop.setOnClickListener {
                // If fewer messages are loaded than are unread, the missing older ones are
                // requested, at most 500 at a time. For example, 30 unread with 20 loaded asks for
                // 10, and 800 unread with 20 loaded asks for 500. Otherwise the view moves to the
                // oldest unread message.
                if (newMsgCount > mViewModel.list.value!!.size) {
                    mViewModel.talkList(this, bean!!.talkId, mViewModel.list.value!!.last().messageId, mViewModel.list.value!!.last().time, false, "OLD", if (newMsgCount - mViewModel.list.value!!.size > 500) 500 else newMsgCount - mViewModel.list.value!!.size, true)
                } else {
                    movPosInBtm(newMsgCount - 1)
                }
                resetMsgCount()
            }
            (activity as? MsgActivity)?.resetMsgListCount(bean!!)
        }
    }

    /**
     * Replaces any pending layout listener with a one-shot one. Then it scrolls so that the given
     * position is laid out and, after that layout, adjusts the offset so the item lines up at the
     * top of the visible area.
     */
    internal fun movPosInBtm(position: Int) {
        talk_list.viewTreeObserver.removeOnGlobalLayoutListener(listener)
        listener = ViewTreeObserver.OnGlobalLayoutListener {
            val firstI = layoutManager.findFirstVisibleItemPosition()
            val lastI = layoutManager.findLastVisibleItemPosition()
            if (firstI == position) {
                val top = talk_list.getChildAt(0).top - talk_list.top
                talk_list.scrollBy(0, top)
            } else if (lastI > position) {
                // In the reversed list, lastI is the topmost visible child. Scrolling by the
                // difference between the two children's tops moves the target item up to where
                // that child starts.
                val topPos = talk_list.getChildAt(position - firstI).top
                val top = topPos - talk_list.getChildAt(lastI - firstI).top
                talk_list.scrollBy(0, top)
            }
            talk_list.viewTreeObserver.removeOnGlobalLayoutListener(listener)
        }
        talk_list.viewTreeObserver.addOnGlobalLayoutListener(listener)
        talk_list.scrollToPosition(position)
        // The target sits above the newest message, so the jump-to-newest button is offered.
        scroll_btm.visibility = View.VISIBLE
    }

    private fun setIsForbidden() {
        if (bean!!.isForbidden) {
            // A forbidden conversation clears any draft and disables text, picture and file input;
            // otherwise all three are enabled again with the 280-character hint.
            edit_msg.setText("")
            edit_msg.isEnabled = false
            edit_msg.setHint(R.string.p_cant_talk)
            chose_img.isEnabled = false
            chose_file.isEnabled = false
        } else {
            edit_msg.isEnabled = true
            edit_msg.setHint(R.string.p_max_280)
            chose_img.isEnabled = true
            chose_file.isEnabled = true
        }
    }
    /**
     * Unread count taken from the bean. It is 0 while no popup is pending.
     */
    internal var newMsgCount = 0
    private var sendBusy = false
    fun forceRefreshTalk(bean: LocalMsgContractBean) {
        // Ignored until a first conversation has been set. The header and listeners from refreshUi
        // are not rebuilt; only the forbidden state is reapplied and a "NEW" load is started.
        if (this.bean == null) return
        this.bean = bean
        setIsForbidden()
        mViewModel.talkList(this, bean.talkId, 0, null, false, "NEW")
    }

    /**
     * The pending one-shot global layout listener, shared by refreshUi and movPosInBtm so that a
     * new one replaces the old.
     */
    private var listener: ViewTreeObserver.OnGlobalLayoutListener? = null

    private fun einkSpe() {
        // When Utils.isAndroid() is false, touch scrolling is turned off and the up/down control
        // moves the list instead. Its up button also counts as leaving the newest message and
        // tries to load older ones.
        if (!Utils.isAndroid()) {
            talk_list.setScroll(false)
            vertical_recycler_view_control.visibility = View.VISIBLE
            vertical_recycler_view_control.bindRecycleView(talk_list)
            vertical_recycler_view_control.setScrollClickListener(object : RecycleScrollControlView.OnScrollClickListener {
                override fun downClick() {
                    scrollShouldHideShowBtm()
                    scrollShouldHideMore()
                }

                override fun upClick() {
                    shouldInTop = false
                    loadMore()
                    scrollShouldHideShowBtm()
                    scrollShouldHideMore()
                }
            })
        } else {
            talk_list.setScroll(true)
            talk_list.setIntercept(false)
            vertical_recycler_view_control.visibility = View.GONE
        }
    }

}
