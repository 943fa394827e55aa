/*
 * Full-screen dialog that hosts a material preview: onCreate sets up the window, finds the shared
 * views, lets a subclass add its content through initChildView, then layers a LoadProgressBar on
 * top. show(url, type, title) stops early for a finishing or destroyed Activity or an already
 * visible dialog; once the window is shown it reports onShowed, wires the close button and starts
 * loading. Loading goes straight to loadMaterials unless an OnResetUrlListener is set, in which
 * case the URL is first exchanged through its callback. Lifecycle hooks fire in the order
 * onCreated, onShowed, onDismiss, and subclasses override loadMaterials to display the resolved
 * URL.
 */
package com.galrizo.materialspreview.preview

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.galrizo.materialspreview.R
import com.galrizo.materialspreview.listener.OnToastListener
import com.galrizo.materialspreview.utils.clickWithTrigger

open class BasePreviewDialog(
    context: Context,
    l: OnLifeCycleListener,
    val isEInk: Boolean? = false
) :
    Dialog(context, R.style.MaterialsDialog) {

    /**
     * Optional receiver for toast(); when it is null, messages are dropped.
     */
    var onToastListener: OnToastListener? = null

    var onCloseClickListener: View.OnClickListener? = null
        /**
         * JvmName keeps the generated setter from clashing with setOnCloseClickListener below,
         * which has the same JVM signature.
         */
        @JvmName("onCloseClickListenerValue") set

    var onResetUrlListener: OnResetUrlListener? = null
        @JvmName("onResetUrlListenerValue") set

    fun setOnCloseClickListener(l: View.OnClickListener?) {
        onCloseClickListener = l
    }

    fun setOnResetUrlListener(l: OnResetUrlListener?) {
        onResetUrlListener = l
    }

    /**
     * Stays null until onCreate runs, so progress calls made before that have no effect.
     */
    private var progressBar: LoadProgressBar? = null

    var lifeCycleListener = l

    private lateinit var rootView: LinearLayout

    /**
     * Container that subclasses fill in initChildView; it can only be used after onCreate.
     */
    lateinit var contentLayout: RelativeLayout

    lateinit var zoomBtn: ImageView
    lateinit var closeBtn: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The no-title feature must be requested before setContentView, or the framework throws.
        window!!.requestFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.mp_dialog_base_preivew)
        // A transparent window background and MATCH_PARENT size let the root view's own drawable
        // cover the whole screen.
        window!!.setBackgroundDrawable(ColorDrawable(0))
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        window!!.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        window!!.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        initView()
        // Reported only after every view has been found and added.
        lifeCycleListener.onCreated()
    }

    private fun initView() {
        rootView = findViewById(R.id.root)
        rootView.setBackgroundResource(
            if (isEInk == true) R.drawable.mp_bg_dialog_ink else R.drawable.mp_bg_dialog
        )
        contentLayout = findViewById(R.id.content)
        zoomBtn = findViewById(R.id.iv_zoom)
        closeBtn = findViewById(R.id.iv_close)
        zoomBtn.setImageResource(
            if (isEInk == true) R.drawable.mp_ic_dialog_narrow_ink else R.drawable.mp_ic_dialog_narrow
        )
        closeBtn.setImageResource(
            if (isEInk == true) R.drawable.mp_ic_dialog_close_ink else R.drawable.mp_ic_dialog_close
        )
        // Child content is added before the progress bar, so the RelativeLayout draws the bar
        // above it.
        initChildView()
        initProgressView()
    }

    private fun initProgressView() {
        progressBar = LoadProgressBar(context)
        progressBar?.setProgressBarRes(
            if (isEInk == true) R.drawable.mp_layer_media_progress_ink else R.drawable.mp_layer_media_progress
        )
        progressBar?.setTipTextColor(Color.parseColor(if (isEInk == true) "#000000" else "#333333"))
        progressBar?.setTip("文件打开中")
        contentLayout.addView(progressBar)
    }

    open fun initChildView() {}

    fun onLoadProgress(progress: Int) {
        progressBar?.setProgress(progress)
    }

    fun progressShow() {
        progressBar?.visibility = View.VISIBLE
    }

    fun progressHide() {
        progressBar?.visibility = View.GONE
    }

    /**
     * The default does nothing; subclasses display the resolved URL here.
     */
    open fun loadMaterials(url: String) {
    }

    fun show(url: String, type: String, title: String) {
        if (context is Activity) {
            with(context as Activity) {
                if (isFinishing) return
                if (isDestroyed) return
            }
        }
        if (this.isShowing) return
        // Deferring this work to the show listener means loading starts only once the window is
        // actually on screen.
        setOnShowListener { // find material url
            lifeCycleListener.onShowed()
            preloadMaterials(url, type)
            // Without a custom listener, the close button just dismisses the dialog.
            if (onCloseClickListener == null) {
                findViewById<ImageView>(R.id.iv_close).clickWithTrigger(1000, onClick = {
                    this.dismiss()
                })
            } else {
                findViewById<ImageView>(R.id.iv_close).clickWithTrigger(
                    onClick = onCloseClickListener!!
                )
            }
        }
        show()
        // The title view exists only after show() has triggered onCreate, so the title is set
        // after show().
        val textView = findViewById<TextView>(R.id.tv_title)
        textView.text = title
    }

    fun toast(message: String) {
        if (onToastListener != null) {
            onToastListener?.onToast(message)
        }
    }

    /**
     * 预加载素材
     */
    internal fun preloadMaterials(url: String, type: String) {
        // With no reset listener, the given url goes straight to loadMaterials. With one, the bar
        // is shown and loading waits for onSuccess with the new url, while onFailed only hides the
        // bar.
        if (onResetUrlListener == null) {
            loadMaterials(url)
        } else {
            progressShow()
            onResetUrlListener?.resetUrl(url, type,
                object : OnResetUrlCallback {
                    override fun onSuccess(resetUrl: String) {
                        loadMaterials(resetUrl)
                    }

                    override fun onFailed() {
                        progressHide()
                    }
                })
        }

    }


    override fun dismiss() {
        // The close button's listener is cleared before onDismiss is reported and the window is
        // removed.
        findViewById<ImageView>(R.id.iv_close).setOnClickListener(null)
        lifeCycleListener.onDismiss()
        super.dismiss()
    }

    interface OnLifeCycleListener {
        fun onCreated()

        fun onShowed()

        fun onDismiss()
    }

    /**
     * Lets the host swap the incoming url for another before loading; the answer must come back
     * through the callback.
     */
    interface OnResetUrlListener {
        fun resetUrl(url: String, type: String, callback: OnResetUrlCallback)
    }

    interface OnResetUrlCallback {
        fun onSuccess(resetUrl: String)

        fun onFailed()
    }

}
