/*
 * Drives a chat conversation screen. It loads pages of message history from the chat service and
 * merges them into one list kept in memory. After each merge it recomputes the time-separator
 * flags and the recall states, then publishes copies of the list through SingleLiveEvent streams.
 * A clearing load starts a 60-second poll for newer messages, and sending a message stops that
 * poll. File messages take three steps: uploadFile posts an upload event, onUploadSuc stores the
 * returned URL, and sendFileMsg sends the file's details with that URL, which needs onCreate's
 * EventBus registration.
 */
package com.pelvalix.wdhb.personal.page.msg.vm

import android.app.Application
import androidx.fragment.app.Fragment
import androidx.lifecycle.AndroidViewModel
import com.pelvalix.lib_base.LoggerConfig
import com.pelvalix.lib_base.bus.event.SingleLiveEvent
import com.pelvalix.lib_common.CommonApplication
import com.pelvalix.lib_common.MainRepository
import com.pelvalix.lib_common.event.EventUpload2Tencent
import com.pelvalix.lib_common.event.EventUpload2TencentFinish
import com.pelvalix.lib_common.http.MainTransfer
import com.pelvalix.lib_common.http.exception.ApiException
import com.pelvalix.lib_common.utils.CusToastUtilI
import com.pelvalix.wdhb.personal.R
import com.pelvalix.wdhb.personal.bean.FileTalkItem
import com.pelvalix.wdhb.personal.bean.LocalMsgContractBean
import com.pelvalix.wdhb.personal.bean.SendMsgBean
import com.pelvalix.wdhb.personal.bean.SendUserBean
import com.pelvalix.wdhb.personal.bean.TalkBean
import com.pelvalix.wdhb.personal.bean.TalkMessageType
import com.pelvalix.wdhb.personal.http.ChatRetrofit
import com.pelvalix.wdhb.personal.http.PersonalApi
import com.pelvalix.main.ui.homepage.GlideEngine
import com.google.gson.Gson
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.FragmentEvent
import io.reactivex.disposables.CompositeDisposable
import java.io.File
import java.util.Timer
import java.util.TimerTask
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class TalkVm(application: Application) : AndroidViewModel(application) {
    /**
     * Holds the file last passed to uploadFile. sendFileMsg takes the name and length from it, and
     * does nothing while it is null.
     */
    private var uploadFile: File? = null
    /**
     * Set only by startTimer and cleared by cancelTimer, so at most one poll timer is kept here.
     */
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null
    /**
     * Each emission is a new ArrayList copied under the talkList lock, so observers never hold the
     * list that the stream changes. A failed load sets it to null.
     */
    val list by lazy { SingleLiveEvent<ArrayList<TalkBean>>() }

    /**
     * 拉取消息的形式
     * NEW最新,OLD历史
     */
    val getListType by lazy { SingleLiveEvent<String>() }

    private val context: CommonApplication by lazy { CommonApplication.getInstance() }
    //原始消息列表
    private val talkList: ArrayList<TalkBean> by lazy { arrayListOf<TalkBean>() }
    //发送状态,"suc-<teacherId>","false"
    val sendSuc by lazy { SingleLiveEvent<String>() }
    /**
     * Emits "true" whenever an OLD load completes, even when its page was filtered out.
     */
    val loadMoreFinish by lazy { SingleLiveEvent<String>() }
    /**
     * Holds the upload URL from onUploadSuc, or null after a failed upload. sendFileMsg reads it
     * with !!.
     */
    val upSucUrl by lazy { SingleLiveEvent<String>() }


    /**
     * Holds the subscriptions made by talkList(). A clearing load clears it, which disposes any
     * loads still in flight.
     */
    private val talkListManager: CompositeDisposable by lazy { CompositeDisposable() }
    private val logger: Logger = LoggerFactory.getLogger(LoggerConfig.USER_INFO.name)
    /**
     * Must be paired with onDestroy. Without this registration onUploadSuc never fires and file
     * sends cannot get a URL.
     */
    fun onCreate() {
        EventBus.getDefault().register(this)
    }

    fun onDestroy() {
        EventBus.getDefault().unregister(this)
    }

    /**
     * timeLong 尽量不要手动传值
     */
    fun talkList(
        lifeProvider: LifecycleProvider<FragmentEvent>,
        id: String,
        msgId: Int = 0,
        timeLong: Long? = null,
        clear: Boolean = false,
        type: String,
        size: Int = DEFAULT_PAGE_SIZE,
        shouldInBottom: Boolean = false
    ) {

        // A clearing load empties the list, drops pending loads and emits an empty copy at once,
        // so the screen blanks before the response arrives.
        if (clear) {
            synchronized(talkList) { talkList.clear() }
            talkListManager.clear()
            list.value = synchronized(talkList) { ArrayList(talkList) }
        }

        // The cursor comes from the newest held message. The time is timeLong, else
        // talkList[0].time, else null when the list is empty. The message id is the given msgId
        // when it is non-zero, else talkList[0].messageId, else 0.
        val bean = ChatRetrofit
            .getInstance()
            .createService(PersonalApi::class.java)
            .talkHistory(
                id,
                size,
                timeLong ?: synchronized(talkList) { if (talkList.size > 0) talkList[0].time else null },
                type,
                synchronized(talkList) { if (msgId == 0 && talkList.size > 0) talkList[0].messageId else msgId }
            )
            .filter {
                // A non-clearing response with both lists empty is dropped, so onNext is skipped
                // but onComplete still runs. A null msgList compares as not equal to 0, so that
                // response passes.
                if (!clear && it.msgList?.size == 0 && it.canceledMsgList?.size == 0) {
                    return@filter false
                }
                synchronized(talkList) {
                // reverse() changes the response list in place. NEW pages are then put before the
                // held messages and OLD pages after them.
                it.msgList?.let { result ->
                    result.reverse()
                    if (type == NEW) {
                        talkList.addAll(0, result)
                    } else {
                        talkList.addAll(result)
                    }
                }
                var lastMsgTime = 0L
                //重新计算一下消息时间
                for (index in talkList.size - 1 downTo 0) {
                    //超过间隔,显示时间
                    val bean = talkList[index]
                    // A message shows its time when it is more than 300000 ms after the next older
                    // one. For example, a gap of 4 minutes (240000) gives false and a gap of 6
                    // minutes gives true. The oldest message always shows its time because
                    // lastMsgTime starts at 0.
                    bean.showTime = (bean.time - lastMsgTime) > 5 * 60 * 1000
                    lastMsgTime = bean.time
                    //更新撤销状态
                    it.canceledMsgList?.firstOrNull { cBean -> cBean.messageId == bean.messageId }?.let { cBean ->
                        bean.stateType = cBean.stateType
                    }
                }
                }
                return@filter true
            }
            .compose(MainTransfer.flowAbleToMain())
            .compose(lifeProvider.bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe({
                // The type is set before the list. With shouldInBottom it is then emitted again,
                // for example as "NEW" and then "NEW|shouldInBottom".
                getListType.value = type
                list.value = synchronized(talkList) { ArrayList(talkList) }
                if (shouldInBottom) {
                    getListType.value += "|shouldInBottom"
                }
                // Only a clearing load starts polling. The timer's delay is 0, so a NEW load runs
                // at once.
                if (clear) {
                    //启动定时器
                    startTimer(lifeProvider, id)
                }
            }, {
                // A failed clearing load empties the list. Every failure then ends with list set
                // to null, which observers can treat as the error signal.
                if (clear) {
                    synchronized(talkList) { talkList.clear() }
                    list.value = synchronized(talkList) { ArrayList(talkList) }
                }
                if (it is ApiException) {
                    CusToastUtilI.showToast(context, it.message)
                } else {
                    CusToastUtilI.showToast(context, context.getString(R.string.p_talk_list_error))
                }
                list.value = null
            }, {
                if (type == OLD) {
                    loadMoreFinish.value = "true"
                }
            })
        // Registered so that a later clearing load can dispose this request.
        talkListManager.add(bean)
    }

    fun sendMsg(
        lifeProvider: LifecycleProvider<FragmentEvent>,
        talkId: String?,
        msg: String,
        teacherSubject: String?,
        teacherId: Int,
        userName: String?,
        messageType: String = TalkMessageType.TEXT.value
    ) {
        // Sending stops polling. In this class only a clearing load starts it again.
        cancelTimer()
        val sendMsgBean = SendMsgBean()
        sendMsgBean.conversationId = talkId.toString()
        sendMsgBean.message = msg
        val currentUser = MainRepository.getInstance()
            .queryCurrentUser()
        // A stored current user is required, because a null user throws here.
        sendMsgBean.senderUserName = currentUser!!.realName
        //聊天对象信息
        val sendUserBean = SendUserBean()
        sendUserBean.teacherSubject = teacherSubject
        sendUserBean.userId = teacherId
        sendUserBean.userName = userName
        sendMsgBean.userInfo = sendUserBean
        val requestTalkBody: RequestBody = RequestBody.create(
            "application/json; charset=utf-8".toMediaType(),
            Gson().toJson(sendMsgBean)
        )
        // With no conversation id, the whole SendMsgBean goes to sendMsgInFirst. Otherwise only
        // the message and messageType are sent to the conversation endpoint.
        if (talkId == null) {
            ChatRetrofit.getInstance()
                .createService(PersonalApi::class.java)
                .sendMsgInFirst(MainRepository.getInstance().getUserId(), requestTalkBody)
                .compose(MainTransfer.flowAbleToMain())
                .compose(lifeProvider.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe({
                    sendSuc.setValue("suc-$teacherId")
                }, {
                    if (it is ApiException) {
                        CusToastUtilI.showToast(context, it.message)
                    } else {
                        CusToastUtilI.showToast(context, context.getString(R.string.p_send_error))
                    }
                    sendSuc.setValue("false")
                })
        } else {
            val map = HashMap<String, String>()
            map["message"] = msg
            map["messageType"] = messageType
            val requestTalkBody: RequestBody = RequestBody.create(
                "application/json; charset=utf-8".toMediaType(),
                Gson().toJson(map)
            )
            ChatRetrofit.getInstance()
                .createService(PersonalApi::class.java)
                .sendMsgByConversationInfoId(
                    MainRepository.getInstance().getUserId(),
                    talkId,
                    requestTalkBody
                )
                .compose(MainTransfer.flowAbleToMain())
                .compose(lifeProvider.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe({
                    sendSuc.setValue("suc-$teacherId")
                }, {
                    if (it is ApiException) {
                        CusToastUtilI.showToast(context, it.message)
                    } else {
                        CusToastUtilI.showToast(context, context.getString(R.string.p_send_error))
                    }
                    sendSuc.setValue("false")
                })
        }
    }

    /**
     * Cancels any existing timer first so that two polls never overlap. Every 60000 ms the poll
     * requests NEW messages, with the cursor taken from talkList[0].
     */
    private fun startTimer(lifeProvider: LifecycleProvider<FragmentEvent>, talkId: String) {
        cancelTimer()
        timer = Timer()
        timerTask = object : TimerTask() {
            override fun run() {
                talkList(lifeProvider, talkId, type = NEW)
            }
        }
        timer!!.schedule(timerTask, 0L, 60000L)
    }

    /**
     * Also works when no timer exists. Both fields are nulled so that startTimer can build new
     * ones.
     */
    fun cancelTimer() {
        timer?.cancel()
        timer = null
        timerTask?.cancel()
        timerTask = null
    }

    /**
     * Opens a picker for one image, with the camera and compression turned on. The result goes to
     * the fragment's onActivityResult with request code 17.
     */
    fun choicePis(fragment: Fragment) {
        PictureSelector.create(fragment)
            .openGallery(PictureMimeType.ofImage()) // 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
            .loadImageEngine(GlideEngine.createGlideEngine()) // 外部传入图片加载引擎，必传项
            .imageSpanCount(4) // 每行显示个数 int
            .isNotPreviewDownload(true) // 预览图片长按是否可以下载 bool
            .isSingleDirectReturn(true)
            .selectionMode(PictureConfig.SINGLE) // 单选
            .previewImage(true) // 是否可预览图片 true or false
            .isCamera(true) // 是否显示拍照按钮 ture or false
            .imageFormat(".jpg") // 拍照保存图片格式后缀
            .isZoomAnim(true) // 图片列表点击 缩放效果
            .enableCrop(false) // 是否裁剪 true or false
            .compress(true)
            .compressQuality(90) // 图片压缩后输出质量 0~ 100
            .isGif(false) // 是否显示gif图片 true or false
            .freeStyleCropEnabled(true) // 裁剪框是否可拖拽 true or false
            .minimumCompressSize(100)// 图片小于多少kb不压缩
            .synOrAsy(true) //同步true或异步false 压缩
            .forResult(17) // 结果回调 onActivityResult code
    }

    /**
     * Saves the file and type for sendFileMsg, then posts a one-path upload request. The outcome
     * arrives in onUploadSuc.
     */
    fun uploadFile(uploadFile: File, mimeType: String) {
        this.uploadFile = uploadFile
        this.mimeType = mimeType
        val arrayListOf = arrayListOf<String>(uploadFile.absolutePath)
        EventBus.getDefault().post(EventUpload2Tencent(arrayListOf))
    }

    private var mimeType = ""
    /**
     * Requires a prior uploadFile and a successful onUploadSuc. Otherwise it returns early, or
     * throws when upSucUrl is null.
     */
    fun sendFileMsg(lifeProvider: LifecycleProvider<FragmentEvent>, bean: LocalMsgContractBean) {
        if (uploadFile == null) return
        val fileMsg = FileTalkItem(
            uploadFile!!.name,
            uploadFile!!.length(),
            upSucUrl.value!!
        )
        val fileTalkJson = Gson().toJson(fileMsg)
        val fileName = uploadFile!!.name
        // Only the FILE type is checked again: names ending in a listed video extension, in any
        // case, switch to VIDEO. For example, "clip.MP4" becomes VIDEO. The field keeps that value
        // until the next uploadFile.
        if (mimeType == TalkMessageType.FILE.value) {
            var ends = false
            ends = ends || fileName.endsWith("mp4", true)
            ends = ends || fileName.endsWith("avi", true)
            ends = ends || fileName.endsWith("mkv", true)
            ends = ends || fileName.endsWith("flv", true)
            ends = ends || fileName.endsWith("rm", true)
            ends = ends || fileName.endsWith("rmvb", true)
            ends = ends || fileName.endsWith("wmv", true)
            ends = ends || fileName.endsWith("3gp", true)
            ends = ends || fileName.endsWith("mpg", true)
            if (ends) {
                mimeType = TalkMessageType.VIDEO.value
            }
        }
        // The file's JSON becomes the message text. Sending also goes through sendMsg, so it
        // cancels the poll as well.
        sendMsg(lifeProvider, bean.talkId, fileTalkJson, bean.subject, bean.teacherId, bean.name, mimeType)
    }

    /**
     * Delivered on the main thread, so setValue can be used. Only the first URL is read, which
     * matches the one-path upload request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUploadSuc(event: EventUpload2TencentFinish) {
        if (event.isSuc) {
            upSucUrl.value = event.urls[0]
        } else {
            upSucUrl.value = null
        }
    }

    /**
     * OLD and NEW are the type strings passed to talkList. DEFAULT_PAGE_SIZE is the number of
     * messages asked for in each load.
     */
    companion object {
        const val OLD = "OLD"
        const val NEW = "NEW"
        const val CONVERSATION = "CONVERSATION"
        const val DEFAULT_PAGE_SIZE = 10
    }
}
