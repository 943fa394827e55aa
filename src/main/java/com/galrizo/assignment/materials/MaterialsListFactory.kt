/*
 * Builds a study-materials panel and awards integral points once every material has been opened or
 * played. The panel is inflated from a layout, and an adapter fills its container with entries.
 * Clicking an entry opens a shared preview dialog, and starting audio does not open the dialog.
 * Both actions report the position to checkIntegral, which requests points when the set of
 * distinct positions covers the list. The preview lifecycle disables handwriting and records an
 * open event while a preview is shown, then re-enables handwriting and records a close event when
 * it is dismissed. The call order is build, then initView if build skipped it, and only after that
 * updateData, since the view and adapter are lateinit.
 */
package com.galrizo.assignment.materials

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import com.galrizo.assignment.Assignment
import com.galrizo.assignment.CoroutineErrorMapper
import com.galrizo.assignment.ListenerExceptionHandler
import com.galrizo.assignment.R
import com.galrizo.assignment.assignmentdetail.IntegralPopWindowUtil
import com.galrizo.assignment.databuriedpoint.DataBuriedPointRepository
import com.galrizo.assignment.datasource.IntegralRepository
import com.galrizo.assignment.datasource.bean.BusEvent
import com.galrizo.assignment.utils.layoutInflate
import com.galrizo.assignment.utils.LoggerConfig
import com.galrizo.android.ui.lifecycle.BaseLifecycleActivity
import com.galrizo.materialspreview.aplay.player.APlayer
import com.galrizo.materialspreview.preview.BasePreviewDialog
import com.galrizo.net.exception.HttpStatus
import com.galrizo.net.exception.WebApiException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class MaterialsListFactory(val context: Context, var receivedId: String? = null){

    /**
     * 是否为学生复习，复习不加积分
     */
    var isStuReview = false

    /**
     * Writes the preview show and dismiss messages.
     */
    private val logger: Logger = LoggerFactory.getLogger(LoggerConfig.ASSIGNMENT.logName)

    /**
     * Assigned in build; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var view: LinearLayout
    private lateinit var titleView: TextView
    private lateinit var rootLinearLayout: LinearLayout
    var title: String = "学习材料"

    /**
     * The same list instance is handed to the adapter, and updateData refills it in place rather
     * than replacing it.
     */
    var materialsList: ArrayList<MaterialsEntity> = arrayListOf()
    private lateinit var adapter: MaterialsListAdapter

    /**
     * 已打开过的Materials资料位置
     */
    private val preSet = HashSet<Int>()


    /**
     * Parent passed to layoutInflate in build; it may stay null.
     */
    var viewGroup: ViewGroup? = null

    companion object {
        /**
         * Creates an instance and runs body with it as receiver, so the lambda can set fields and
         * call build, returning whatever View it produces.
         */
        fun generate(
                context: Context,
                receivedId: String,
                body: MaterialsListFactory.() -> View): View =
                body.invoke(MaterialsListFactory(context, receivedId))
    }

    /**
     * Passed through to every preview call.
     */
    var window: Window? = null

    /**
     * Because preSet is a set, repeated positions count once. With 3 materials, opening 0, 2, 0
     * and then 1 brings the size to 3, which matches the list size and sends the request.
     */
    private fun checkIntegral(position: Int){
        if(isStuReview){
            return   //学生复习时无需加分
        }
        //1. 判断是否已经调用过
        //2. 预设的Materials资料被点击，如果所有预设的资料都被点击过则获取积分
        preSet.add(position)
        if (preSet.size == materialsList.size) {
            // On failure, an unauthorized WebApiException maps to empty text, any other
            // WebApiException maps to its notifyMessage, and any other throwable maps to empty
            // text. A toast is then shown on Main, and context must be a BaseLifecycleActivity.
            scope.launch(Dispatchers.Unconfined + ListenerExceptionHandler(listener = Assignment.exceptionFilterHandle, logger = LoggerFactory.getLogger(LoggerConfig.MODULE.append("normal")), handler = CoroutineErrorMapper(handler = { coroutineContext, throwable, _ ->
                val text = when (throwable) {
                    is WebApiException -> when (throwable.errorCode) {
                        HttpStatus.UNAUTHORIZED.value() -> ""
                        else -> throwable.notifyMessage
                    }
                    else -> ""
                }
                throwable.printStackTrace()
                scope.launch(Dispatchers.Main) {
                    (context as BaseLifecycleActivity<*>).getBaseView().showToast(text, false)
                }
            }, defaultMessage = ""), key = CoroutineExceptionHandler)) {
                // The request runs on IO. A null receivedId throws here and ends up in the handler
                // above.
                val postMdIntegral = withContext(Dispatchers.IO) {
                    IntegralRepository.getInstance().postMdIntegral(
                            receivedId!!
                    )
                }
                // The popup appears one second after the response arrives.
                delay(1000)
                withContext(Dispatchers.Main) {
                    // The popup is shown only when points were granted, and it casts context to
                    // Activity.
                    if (postMdIntegral.hasGrant) {
                        //展示获得积分弹窗
                        IntegralPopWindowUtil.showPop(context as Activity, postMdIntegral.finalScore, postMdIntegral.message)
                    }
                }
            }
        }
    }

    /**
     * Both launches in checkIntegral run in this MainScope.
     */
    private var scope: CoroutineScope = MainScope()

    /**
     * The adapter must already exist, so initView has to have run first.
     */
    fun updateData(newData: List<MaterialsEntity>) {
        this.materialsList.clear()
        this.materialsList.addAll(newData)
        adapter.setData(this.materialsList)
    }

    /**
     * Requires build to have inflated view. Callers that passed a non-true delay to build must
     * call this themselves.
     */
    fun initView(dismissCallback: () -> Unit) {
        titleView = this.view.findViewById(R.id.tv_title)
        rootLinearLayout = this.view.findViewById(R.id.ll_materials)

        titleView.text = title

        initAdapter(dismissCallback)
    }

    private fun initAdapter(dismissCallback: () -> Unit) {
        // receivedId must be non-null by this point or this line throws.
        adapter = MaterialsListAdapter(context, rootLinearLayout, receivedId!!)
        adapter.setDismissCallback { dismissCallback.invoke() }
        // Starting audio counts toward the award just as opening a preview does.
        adapter.onAudioPlayListener = (object : MaterialsListAdapter.OnAudioPlayListener {
            override fun onAudioPlay(position: Int) {
                checkIntegral(position)
            }
        })
        adapter.setOnItemClickListener(object : MaterialsListAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // The adapter's position indexes directly into materialsList.
                val materialsEntity = materialsList[position]
                preview(
                        receivedId!!,
                        materialsEntity.sort,
                        materialsEntity.type,
                        materialsEntity.url,
                        materialsEntity.title,
                        position,
                        dismissCallback
                )
                // The external listener is notified after the preview has been requested.
                if (onItemClickListener != null) {
                    onItemClickListener?.onItemClick(materialsEntity)
                }
            }
        })
        adapter.setData(materialsList)
    }

    /**
     * Set true in onShowed and false in onDismiss, so a second click during a visible preview
     * opens nothing.
     */
    private var previewing = false
    /**
     * checkIntegral runs before the previewing check, so a click still counts toward points even
     * when no new dialog opens.
     */
    private fun preview(
            receivedId: String,
            sort: Int?,
            type: String,
            url: String,
            title: String,
            position: Int,
            dismissCallback: () -> Unit
    ) {
        //处理学习材料获取积分的判断事件
        checkIntegral(position)
        // A null sort is recorded as the string "null".
        val map = mutableMapOf<String, String>(
                "studyMaterialSort" to sort.toString(),
                "studyMaterialType" to type
        )
        // One dialog object is created lazily and reused for later previews.
        if (materialsPreview == null) {
            materialsPreview = MaterialsPreview()
        }
        // The listener is reset on each call, so its callbacks use this call's receivedId, map and
        // dismissCallback.
        materialsPreview?.setLifeCycleListener(object : BasePreviewDialog.OnLifeCycleListener {
            override fun onCreated() {

            }

            override fun onShowed() {
                logger.info("MaterialsListFactory preview onShowed")
                // Handwriting is disabled for as long as a preview is shown.
                EventBus.getDefault().post(BusEvent(BusEvent.TYPE_DISABLE_HANDWRITING))
                previewing = true
                DataBuriedPointRepository.getInstance().collect(
                        "open_study_material",
                        System.currentTimeMillis(),
                        receivedId,
                        map
                )
            }

            override fun onDismiss() {
                logger.info("MaterialsListFactory preview onDismiss")
                EventBus.getDefault().post(BusEvent(BusEvent.TYPE_ABLE_HANDWRITING))
                previewing = false
                DataBuriedPointRepository.getInstance().collect(
                        "close_study_material",
                        System.currentTimeMillis(),
                        receivedId,
                        map
                )
                // Clears the player's prohibited state before the caller's dismiss callback runs.
                APlayer.instance.prohibitedState = false
                dismissCallback.invoke()
            }
        })

        if (!previewing) {
            materialsPreview?.preview(context, url, type, title,window)
        }
    }

    private var materialsPreview: MaterialsPreview? = null

    /**
     * Only delay == true runs initView; false or null returns the view without an adapter. The
     * layout root must be a LinearLayout or the cast throws.
     */
    fun build(delay: Boolean? = true, dismissCallback: () -> Unit): View {
        this.view = layoutInflate(context, R.layout.assignment_view_materials, viewGroup) as LinearLayout
        if (delay == true) {
            initView(dismissCallback)
        }
        return this.view
    }

    /**
     * An optional hook that receives the clicked entity itself rather than its position.
     */
    var onItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(materials: MaterialsEntity)
    }
}
