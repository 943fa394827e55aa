/*
 * Downloads an update file through FileManageModel and then launches the system installer for it.
 * downLoad reports percent progress and a final success flag through single live events, and it
 * stores the downloaded file's path. installApk reads that path, so it does nothing until a
 * download has succeeded. The install intent uses a FileProvider content URI on Android 7.0 and
 * later, and a file URI on older versions.
 */
package com.pelvalix.wdhb.personal.page.set.vm

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Build

import androidx.core.content.FileProvider
import androidx.lifecycle.AndroidViewModel

import com.pelvalix.lib_base.LoggerConfig
import com.pelvalix.lib_base.bus.event.SingleLiveEvent
import com.pelvalix.lib_base.utils.StringUtils
import com.pelvalix.lib_common.CommonApplication
import com.pelvalix.lib_common.filemanager.FileManageDataBean
import com.pelvalix.lib_common.filemanager.FileManageLoadBean
import com.pelvalix.lib_common.filemanager.FileManageModel
import com.pelvalix.lib_common.filemanager.OnLoadingListener
import com.pelvalix.lib_common.utils.CusToastUtilI
import com.pelvalix.wdhb.personal.R

import java.io.File
import java.util.UUID

import kotlin.math.roundToInt

import org.slf4j.LoggerFactory

class CheckUpdateVM(application: Application) : AndroidViewModel(application) {
    private val logger = LoggerFactory.getLogger(LoggerConfig.NORMAL.name)

    val progress by lazy {
        SingleLiveEvent<Int>()
    }

    val downloadStatus by lazy {
        SingleLiveEvent<Boolean>()
    }

    private val mFileManageModel by lazy {
        FileManageModel()
    }

    /**
     * Local path of the last successful download; it stays empty until onFinished reports success.
     */
    private var path: String=""

    fun downLoad(guid: String){
        val fileManageLoadBean =
            FileManageLoadBean().apply {
                setGuids(listOf(UUID.fromString(guid)))
                id = guid
            }
        // Only errors thrown while the load is being started are caught here; failures reported
        // later arrive through onFinished.
        try {
            progress.value = 0
            mFileManageModel.onLoadFile(
                UUID.randomUUID(),
                fileManageLoadBean,
                object : OnLoadingListener {
                    override fun onProgress(result: Double) {
                        // Progress arrives as a fraction and is scaled to a whole percent: 0.456
                        // becomes 45.6, which rounds to 46.
                        progress.value = (result * 100).roundToInt()
                    }

                    override fun onFinished(
                        success: Boolean,
                        result: List<FileManageDataBean>,
                        msg: String?
                    ) {
                        if (success){
                            // Only the first returned file is kept as the install target.
                            path=result[0].path
                        }
                        downloadStatus.value = success
                    }

                }
            )

        } catch (e: Exception) {


            logger.info("下载文件异常：${e.message}")

            CusToastUtilI.showToast(
                CommonApplication.getInstance(),
                CommonApplication.getInstance().getString(R.string.p_load_failed)
            )

            downloadStatus.value = false
        }
    }

    fun installApk(){
        if (StringUtils.isEmpty(path))return
        val app=CommonApplication.getInstance()
        val apkFile=File(path)

        val intent=Intent(Intent.ACTION_VIEW)
        // The activity is started from the application context, not an activity, which needs a new
        // task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            // From API 24, passing a file URI to another app throws FileUriExposedException. The
            // installer therefore gets a content URI with a read grant, under an authority made of
            // the package name plus ".fileProvider".
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            val contentUri=FileProvider.getUriForFile(app,"${CommonApplication.getInstance().packageName}.fileProvider",apkFile)
            intent.setDataAndType(contentUri,"application/vnd.android.package-archive")
        }else{
            intent.setDataAndType(Uri.fromFile(apkFile),"application/vnd.android.package-archive")
        }
        app.startActivity(intent)
    }
}
