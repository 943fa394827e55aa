/*
 * Chooses and shows a preview dialog for a remote file based on the extension of its url. Office
 * documents, images, audio, video and PDF each get their own dialog from the preview library, and
 * any other extension gets an alert listing the supported formats. getShowDialog is the entry
 * point and calls one private builder per branch. Each builder creates the dialog with the shared
 * context and the lifecycle listener, and getShowDialog then calls show with the url and file
 * name. The office builder installs a URL-reset hook that asks the server for a preview link, and
 * the image builder installs a hook that loads pictures through Glide. Network subscriptions go
 * into the CompositeDisposable handed in by the caller, who is left to dispose it.
 */
package com.pelvalix.wdhb.personal.util

import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.view.Window
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.pelvalix.lib_base.utils.MyTools
import com.pelvalix.lib_common.http.MainRetrofit
import com.pelvalix.lib_common.utils.Utils
import com.pelvalix.lib_common.utils.VideoCacheManager
import com.pelvalix.lib_common.view.CommAlertDialog
import com.pelvalix.wdhb.personal.http.PersonalApi
import com.galrizo.materialspreview.preview.BasePreviewDialog
import com.galrizo.materialspreview.preview.OfficePreviewDialog
import com.galrizo.materialspreview.preview.audio.AudioPreviewDialog
import com.galrizo.materialspreview.preview.img.ImagePreviewDialog
import com.galrizo.materialspreview.preview.img.OnLoadImageCallback
import com.galrizo.materialspreview.preview.img.OnLoadImageListener
import com.galrizo.materialspreview.preview.pdf.PDFPreviewDialog
import com.galrizo.materialspreview.preview.video.VideoPreviewDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class OpenOnlineDialog {

    /**
     * Owned by the caller. This class only adds subscriptions to it, so disposing it drops any
     * office-link request still in flight, and that request's callback never runs.
     */
    private var mRxManager: CompositeDisposable

    private var mContext: Context

    constructor(mContext: Context, mRxManager: CompositeDisposable) {
        this.mContext = mContext
        this.mRxManager = mRxManager
    }

    //  url:地址  buildOnLifeCycleListener:状态监听  fileName:文件名  activityWindow:当前页面窗口
    fun getShowDialog( url: String,
                       buildOnLifeCycleListener: BasePreviewDialog.OnLifeCycleListener?,
                       fileName:String , activityWindow: Window) {
        // Substitutes a listener with empty methods when none is given, so the builders' !! on
        // this value cannot throw when reached from here.
        var onLifeCycleListener=buildOnLifeCycleListener?:object :BasePreviewDialog.OnLifeCycleListener{
            override fun onShowed() { }

            override fun onCreated() { }

            override fun onDismiss() { }
        }
        var ext = MyTools.getExtName(url)
        // Matching ignores case, so an extension such as "PPTX" or "Jpg" still picks its dialog.
        // PPT, Excel and Word files all lead to the same office dialog.
        if (ext.equals("PPT", true) || ext.equals("PPTX", true))
            buildOfficeDialog( onLifeCycleListener).show(url,"",fileName)
        else if (ext.equals("jpg", true) || ext.equals("png", true) || ext.equals("gif", true) || ext.equals("jpeg", true))
            buildImageDialog( onLifeCycleListener).show(url,"",fileName)
        else if (ext.equals("mp3", true) || ext.equals("wav", true))
            buildAudioDialog( onLifeCycleListener).show(url,"",fileName)
        else if (ext.equals("mp4", true) || ext.equals("mkv", true) || ext.equals("3gp", true))
            // Video is the only branch whose show call gets its URL from
            // VideoCacheManager.getProxyUrl instead of url itself. It is also the only builder
            // that needs the activity window.
            buildVideoDialog( onLifeCycleListener, activityWindow).show(VideoCacheManager.getInstance().getProxyUrl(url),"",fileName)
        else if (ext.equals("xls", true) || ext.equals("xlsx", true))
            buildOfficeDialog( onLifeCycleListener).show(url,"", fileName)
        else if (ext.equals("doc", true) || ext.equals("docx", true))
            buildOfficeDialog( onLifeCycleListener).show(url,"", fileName)
        else if (ext.equals("pdf", true))
            buildPDFDialog( onLifeCycleListener).show(url,"", fileName)
        else {
            // Fallback for every extension not matched above. The message text lists the supported
            // formats, so it must change together with the branches.
            var dialog= CommAlertDialog(mContext)
            dialog.setTitle("格式暂不支持")
            dialog.setMessage("当前支持打开以下文件格式：doc、docx、pptx、ppt、xls、xlsx、pdf、jpg、png、gif、jpeg、MP3、MP4、3gp、wav、mkv")
            dialog.hideLeftBtn()
            dialog.setRightText("确定")
            // The right button only dismisses the dialog, and the left one is hidden, so this is
            // the single action.
            dialog.setOnRightListener(object :DialogInterface.OnClickListener{
                override fun onClick(di: DialogInterface?, i: Int) {
                    di?.dismiss()
                }

            })
            dialog.show()
        }
    }

    /**
     * PPT Word Excel 预览
     */
    private fun buildOfficeDialog(buildOnLifeCycleListener: BasePreviewDialog.OnLifeCycleListener?):OfficePreviewDialog{
        // The third argument is the negation of Utils.isAndroid(), as in the PDF, video and image
        // builders.
        val dialog=OfficePreviewDialog(mContext, buildOnLifeCycleListener!!,!Utils.isAndroid())
        dialog.setOnResetUrlListener(object :BasePreviewDialog.OnResetUrlListener{
            override fun resetUrl(
                url: String,
                type: String,
                onResetUrlCallback: BasePreviewDialog.OnResetUrlCallback
            ) {
                // The incoming url is appended as is to the fixed preview-service address, and
                // that combined address is what the server call receives.
                val newUrl="https://wopi.preview-service.example/api/wopi/link/mobile-view/"+url//路径地址
                // The request runs on the IO scheduler and its result is delivered on the main
                // thread, so onResetUrlCallback is called on the UI thread.
                val observable = MainRetrofit.getInstance().createService(PersonalApi::class.java)
                    .getOfficePreviewUrl(newUrl)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())//请求完成后执行回调
                // Both outcomes call onSuccess. On success it passes the response text from
                // t.string(), and on any error it passes a fixed online viewer address that embeds
                // the original url, so the dialog gets a URL whether or not the request succeeds.
                mRxManager.add(observable.subscribe(
                    { t -> onResetUrlCallback.onSuccess(t.string()) },
                    {e-> onResetUrlCallback.onSuccess("https://view.officeapps.live.com/op/view.aspx?src=$url")}))//进行网络请求，失败时使用在线 Office 预览地址
            }
        })
        return dialog

    }

    /**
     * PDF 预览
     */
    private fun buildPDFDialog(buildOnLifeCycleListener: BasePreviewDialog.OnLifeCycleListener?):  PDFPreviewDialog{
        return PDFPreviewDialog(mContext, buildOnLifeCycleListener!!,!Utils.isAndroid())
    }

    /**
     * 视频播放
     */
    private fun  buildVideoDialog(buildOnLifeCycleListener: BasePreviewDialog.OnLifeCycleListener?,activityWindow: Window): VideoPreviewDialog{
        return VideoPreviewDialog(mContext, buildOnLifeCycleListener!!,!Utils.isAndroid(),activityWindow)
    }

    /**
     * 音频播放
     */
    private fun  buildAudioDialog(buildOnLifeCycleListener: BasePreviewDialog.OnLifeCycleListener?): AudioPreviewDialog{
        // Unlike the other builders, the third argument here is always true rather than derived
        // from Utils.isAndroid().
        return AudioPreviewDialog(mContext, buildOnLifeCycleListener!!,true)

    }

    /**
     * 显示图片
     */
    private fun  buildImageDialog( buildOnLifeCycleListener: BasePreviewDialog.OnLifeCycleListener?): ImagePreviewDialog{
        val dialog=ImagePreviewDialog(mContext, buildOnLifeCycleListener!!,!Utils.isAndroid())
        dialog.setOnLoadImageListener(object : OnLoadImageListener {
            override fun onLoad(
                imageView: ImageView,
                url: String,
                onLoadImageCallback: OnLoadImageCallback
            ) {
                // Glide.with(imageView) ties the request to the lifecycle of the view's host. The
                // listener only forwards the outcome to the dialog's callback.
                Glide.with(imageView).load(url)
                    .listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any,
                            target: Target<Drawable>,
                            isFirstResource: Boolean
                        ): Boolean {
                            //这里表示加载图片失败
                            onLoadImageCallback.onLoadFailed()
                            // Returning false lets Glide go on with its normal failure handling on
                            // the target instead of treating the event as consumed.
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable?,
                            model: Any,
                            target: Target<Drawable>,
                            dataSource: DataSource,
                            isFirstResource: Boolean
                        ): Boolean {
                            //加载图片成功
                            onLoadImageCallback.onLoadSuccess()
                            // Returning false lets Glide still put the drawable into imageView
                            // itself. Returning true would leave setting it to this listener.
                            return false

                        }
                    }).into(imageView)
            }
        })
        return dialog
    }
}
