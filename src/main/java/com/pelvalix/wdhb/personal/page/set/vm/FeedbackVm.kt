/*
 * Handles the feedback screen: it submits feedback with optional pictures and then uploads a zip
 * of the local logs, and it loads the user's feedback history, posts replies, marks replies read
 * and fetches the count of new replies. To submit, apply stores the form fields and either asks an
 * EventBus uploader to send the pictures or calls onUploadSuc directly. onUploadSuc posts the
 * feedback, and on success uploadLogs runs logsFlowable, which builds the zip at zipPath, fetches
 * the OSS config and uploads the zip. onCreate must run before apply so the upload-finished event
 * can arrive. Every result goes to the UI through a SingleLiveEvent field, with null or false
 * meaning failure.
 */
package com.pelvalix.wdhb.personal.page.set.vm

import android.app.Application
import android.content.Context
import android.os.Build

import androidx.fragment.app.Fragment
import androidx.lifecycle.AndroidViewModel

import com.alibaba.fastjson.JSON
import com.pelvalix.lib_base.bus.event.SingleLiveEvent
import com.pelvalix.lib_common.CommonApplication
import com.pelvalix.lib_common.MainRepository
import com.pelvalix.lib_common.config.FileConfig
import com.pelvalix.lib_common.event.EventUpload2Tencent
import com.pelvalix.lib_common.event.EventUpload2TencentFinish
import com.pelvalix.lib_common.http.MainRetrofit
import com.pelvalix.lib_common.http.MainTransfer
import com.pelvalix.lib_common.http.MapFunc
import com.pelvalix.lib_common.http.api.CommApi
import com.pelvalix.lib_common.http.exception.ApiException
import com.pelvalix.lib_common.utils.CusToastUtilI
import com.pelvalix.wdhb.personal.R
import com.pelvalix.wdhb.personal.bean.FeedReplyViewType
import com.pelvalix.wdhb.personal.bean.FeedbackItemBean
import com.pelvalix.wdhb.personal.bean.FeedbackReply
import com.pelvalix.wdhb.personal.bean.FeedbackReplyInput
import com.pelvalix.wdhb.personal.bean.HisFeedback
import com.pelvalix.wdhb.personal.bean.HisFeedbackPage
import com.pelvalix.wdhb.personal.bean.OssConfig
import com.pelvalix.wdhb.personal.bean.UpdateHisFeedback
import com.pelvalix.wdhb.personal.http.PersonalApi
import com.pelvalix.wdhb.personal.util.FileUtils
import com.pelvalix.main.ui.homepage.GlideEngine
import com.pelvalix.wdhb.personal.util.OssUtils
import com.google.gson.Gson
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent
import com.trello.rxlifecycle2.android.FragmentEvent

import io.reactivex.Flowable

import java.text.SimpleDateFormat
import java.util.Calendar

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FeedbackVm(application: Application)
    : AndroidViewModel(application) {

    /**
     * Set by apply; onUploadSuc and uploadLogs use it to drop the submit chain when the fragment
     * is destroyed.
     */
    private lateinit var lifeProvider: LifecycleProvider<FragmentEvent>
    private var type: Int = 0
    /**
     * msg and phone are first assigned in apply, so reading them in onUploadSuc before apply has
     * run throws UninitializedPropertyAccessException.
     */
    private lateinit var msg: String
    private lateinit var phone: String
    private val context: Context = CommonApplication.getInstance()
    /**
     * Written inside logsFlowable; uploadLogs deletes this file whether the upload succeeds or
     * fails.
     */
    private var zipPath = ""
    /**
     * Set to true only after both the feedback post and the log upload succeed, and to false at
     * any failing step.
     */
    val applyStatus = SingleLiveEvent<Boolean>()
    val updateHisFeedback = SingleLiveEvent<UpdateHisFeedback?>()
    val myFeedReplyBeanList = SingleLiveEvent<ArrayList<FeedbackItemBean>?>()
    val redSucPos = SingleLiveEvent<Int?>()
    val newMsgCount = SingleLiveEvent<Int?>()

    /**
     * Registration lets onUploadSuc receive the EventUpload2TencentFinish that the picture
     * uploader posts.
     */
    fun onCreate() {
        EventBus.getDefault().register(this)
    }

    fun onDestroy() {
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread, so the LiveData value can be set directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUploadSuc(event: EventUpload2TencentFinish) {
        // A failed picture upload ends the submission before any feedback is posted.
        if (!event.isSuc) {
            applyStatus.value = false
            CusToastUtilI.showToast(CommonApplication.getInstance(), context.getString(R.string.p_image_apply_device_failed))
            return
        }
        val jsonMap = HashMap<String, Any>()
        jsonMap["Type"] = type
        jsonMap["Info"] = msg
        jsonMap["UserId"] = MainRepository.getInstance().userId
        jsonMap["Mobile"] = phone
        jsonMap["Version"] = "4.0.19.22085"
        jsonMap["Device"] = "${Build.BRAND} ${Build.MODEL}"
        // The picture URLs are nested as a JSON array string, for example "[]" when there are no
        // pictures.
        jsonMap["PicJson"] = JSON.toJSONString(event.urls)
        val mediaType: MediaType? = "application/json; charset=utf-8".toMediaTypeOrNull()
        val body = RequestBody.create(mediaType, JSON.toJSONString(jsonMap))
        // The request does not run until it is subscribed below.
        val fabulous = MainRetrofit.getInstance()
                .createService(PersonalApi::class.java)
                .applyAdvice(body)
                .map(MapFunc<Any>())
                .compose(MainTransfer.flowAbleToMain())
        //反馈提交成功后上传日志
        fabulous.compose(lifeProvider.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe({ uploadLogs() }, { t ->
                    applyStatus.setValue(false)
                    // Server errors show their own message; any other error shows the generic
                    // failure text.
                    if (t is ApiException) {
                        CusToastUtilI.showToast(CommonApplication.getInstance(), t.message)
                    } else {
                        CusToastUtilI.showToast(CommonApplication.getInstance(), context.getString(R.string.p_apply_device_failed))
                    }
                })
    }

    private fun uploadLogs() {
        // Its errors include the IllegalArgumentException thrown when the zip cannot be built,
        // which lands in the error branch.
        logsFlowable().compose(MainTransfer.flowAbleToMain())
                .compose(lifeProvider.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe({
                    applyStatus.value = true
                    FileUtils.delete(zipPath)
                }, {
                    applyStatus.value = false
                    CusToastUtilI.showToast(CommonApplication.getInstance(), context.getString(R.string.p_file_apply_device_failed))
                    FileUtils.delete(zipPath)
                })
    }

    fun apply(lifeProvider: LifecycleProvider<FragmentEvent>, type: Int, paths: List<String>, msg: String, phone: String) {
        this.lifeProvider = lifeProvider
        this.msg = msg
        this.phone = phone
        this.type = type
        // With no pictures, a successful finish event with an empty URL list is built here, so the
        // same submit path runs without the uploader.
        if (paths.isNotEmpty()) {
            EventBus.getDefault().post(EventUpload2Tencent(paths))
        } else {
            val tencent = EventUpload2TencentFinish()
            tencent.isSuc = true
            tencent.urls = ArrayList()
            onUploadSuc(tencent)
        }
    }

    fun loadMyFeedback(lifeProvider: LifecycleProvider<ActivityEvent>) {
        // Page 1 with page size Int.MAX_VALUE fetches the whole history in one request.
        MainRetrofit.getInstance().createService(PersonalApi::class.java)
                .loadFeedback(MainRepository.getInstance().userId, 1, Int.MAX_VALUE)
                .map(MapFunc<HisFeedbackPage>())
                .compose(MainTransfer.flowAbleToMain())
                .compose(lifeProvider.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe({
                    val data = ArrayList<FeedbackItemBean>()
                    // Each feedback becomes two rows sharing the same data, a title row and then a
                    // reply row; for example, 3 feedbacks give 6 rows in that order.
                    it.items.forEach { feed ->
                        FeedbackItemBean().apply {
                            this.data = feed
                            this.feedReplyViewType = FeedReplyViewType.TYPE_TITLE
                            data.add(this)
                        }
                        FeedbackItemBean().apply {
                            this.data = feed
                            this.feedReplyViewType = FeedReplyViewType.TYPE_REPLY
                            data.add(this)
                        }
                    }
                    myFeedReplyBeanList.value = data
                }, {
                    // Null tells the observer that loading failed.
                    myFeedReplyBeanList.value = null
                })
    }

    fun sendReply(lifeProvider: LifecycleProvider<ActivityEvent>, input: FeedbackReplyInput, endPos: Int, hisFeedback: HisFeedback) {
        MainRetrofit.getInstance().createService(PersonalApi::class.java)
                .replyFeedback(input)
                .map(MapFunc<Any>())
                .compose(MainTransfer.flowAbleToMain())
                .compose(lifeProvider.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe({
                    // After a successful reply, the reply list for that feedback is fetched again;
                    // endPos is passed through untouched so the UI knows which row to replace.
                    loadReplyById(lifeProvider, input.feedbackId, endPos, hisFeedback)
                }, {
                    updateHisFeedback.value = null
                })
    }

    private fun loadReplyById(lifeProvider: LifecycleProvider<ActivityEvent>, id: Int, endPos: Int, hisFeedback: HisFeedback) {
        MainRetrofit.getInstance().createService(PersonalApi::class.java)
                .loadReplyById(id)
                .map(MapFunc<ArrayList<FeedbackReply>>())
                .compose(MainTransfer.flowAbleToMain())
                .compose(lifeProvider.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe({
                    // Wraps the original feedback with the fresh replies and clears its hasNew
                    // flag, since the user has just answered it.
                    updateHisFeedback.value = UpdateHisFeedback(endPos, HisFeedback(hisFeedback.feedback, it).apply { this.feedback.hasNew = false })
                }, {
                    updateHisFeedback.value = null
                })
    }

    fun readReply(lifeProvider: LifecycleProvider<ActivityEvent>, id: Int, pos: Int) {
        MainRetrofit.getInstance().createService(PersonalApi::class.java)
                .readFeedback(id)
                .map(MapFunc<Any>())
                .compose(MainTransfer.flowAbleToMain())
                .compose(lifeProvider.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe({
                    // The clicked position is echoed back so only that row is refreshed; null
                    // means the read call failed.
                    redSucPos.value = pos
                }, {
                    redSucPos.value = null
                })
    }

    fun getNewReplyCount(lifeProvider: LifecycleProvider<FragmentEvent>) {
        MainRetrofit.getInstance().createService(PersonalApi::class.java)
                .getNewMsgCount(MainRepository.getInstance().userId)
                .map(MapFunc<Int>())
                .compose(MainTransfer.flowAbleToMain())
                .compose(lifeProvider.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe({
                    // Null, set on error, lets the observer tell a failure apart from a count of
                    // 0.
                    newMsgCount.value = it
                }, {
                    newMsgCount.value = null
                })
    }

    /**
     * 处理日志文件
     */
    private fun logsFlowable(): Flowable<Boolean> {
        // Starting from just(true) defers the file work until the chain is subscribed in
        // uploadLogs.
        return Flowable.just(true)
                .flatMap {
                    // 日志文件夹路径
                    val logDir = FileConfig.LOGS.getFileDir(context)
                    // 临时文件夹路径
                    val tempDir = FileConfig.LOGS.getFileDir(context) + "-temp"
                    // 压缩包路径
                    zipPath =
                            logDir + "-" + MainRepository.getInstance().userId + "-" + System.currentTimeMillis() + ".zip"
                    // The steps run in order: copy the logs, add the database, zip the copy,
                    // remove the temp folder. The || chain stops at the first step that returns
                    // false, and the throw sends the error to uploadLogs.
                    if (!FileUtils.copyFolder(logDir, tempDir)
                            || !FileUtils.copyDb(tempDir)
                            || !FileUtils.zip(tempDir, zipPath)
                            || !FileUtils.delete(tempDir)
                    ) {
                        CusToastUtilI.showToast(CommonApplication.getInstance(), "失败")
                        throw IllegalArgumentException("合并文件失败")
                    }
                    // The file work is chained into the OSS config request, so the config is
                    // fetched only after the zip exists.
                    return@flatMap ossConfig()
                }
                .map {
                    val dataFormat = SimpleDateFormat("yyyy-MM-dd")
                    val data = Calendar.getInstance()
                    val date = dataFormat.format(data.time)
                    // The object key is client-logs/<yyyy-MM-dd>/android/<userName>/<zip file
                    // name>, where the file name is the text after the last "/" in zipPath;
                    // "/d/logs-42-1000.zip" gives "logs-42-1000.zip".
                    return@map OssUtils.uploadByAnd(
                            it,
                            "client-logs/$date/android/${MainRepository.getInstance().userName}/${zipPath.split(
                                    "/"
                            )[zipPath.split("/").size - 1]}",
                            zipPath
                    )
                }
    }

    /**
     * oss配置转换为bean
     */
    private fun ossConfig(): Flowable<OssConfig> {
        // The config endpoint is built by replacing one path segment of a base URL. Only the value
        // of the first list entry is parsed with Gson, so an empty list fails the chain with an
        // index error.
        return MainRetrofit.getInstance()
                .createService(CommApi::class.java)
                .loadConfig(
                        "http://gateway.example/wdhb/"
                                .replace("/wdhb/", "/platform-config/app_config/list"),
                        "school-server"
                )
                .map { t ->
                    Gson().fromJson(t[0].value, OssConfig::class.java)
                }
    }

    /**
     * Opens a gallery for picking several JPG images, with the camera allowed, no cropping and
     * compression on. The fragment gets the picks in its activity result under the request code
     * passed to forResult.
     */
    fun choicePis(fragment: Fragment, max: Int) {
        PictureSelector.create(fragment)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .maxSelectNum(max)
                .imageSpanCount(4)
                .isNotPreviewDownload(true)
                .isSingleDirectReturn(true)
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(true)
                .isCamera(true)
                .imageFormat(PictureMimeType.JPG)
                .isZoomAnim(true)
                .enableCrop(false)
                .compress(true)
                .isGif(false)
                .freeStyleCropEnabled(true)
                .minimumCompressSize(100)
                .synOrAsy(true)
                .forResult(17)
    }
}
