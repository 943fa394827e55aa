/*
 * Full-screen dialog that previews a bitmap with zoom-in, zoom-out and close buttons, leaving
 * drawing and scaling to subclasses. A preview call validates the bitmap, computes maxScale, shows
 * the dialog and only then hands the data to initData. onCreate inflates the layout, wires the
 * buttons and then calls initPad. Buttons step the scale by scaleUnit through the abstract enlarge
 * and narrow, and the listener from buildOnScaleSyncListener updates the percentage text and
 * disables a button when the scale reaches defScale or maxScale.
 */
package com.galrizo.picwrt.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import com.galrizo.picwrt.Constants
import com.galrizo.picwrt.R
import com.galrizo.picwrt.enums.PenColor
import com.galrizo.picwrt.enums.PenSize
import com.galrizo.picwrt.listener.OnPicwrtListener
import com.galrizo.picwrt.listener.OnScaleSyncListener
import com.galrizo.picwrt.utils.ScreenInfoUtils
import com.galrizo.picwrt.utils.clickWithTrigger
import com.zennevo.base.notepad.PadConfig
import com.zennevo.base.notepad.SignaturePath
import kotlinx.android.synthetic.main.picwrt_dialog_preivew.*

abstract class BasePicwrtDialog(context: Context) : Dialog(context, R.style.PicwrtDialog),
    BasePicwrtDialogImpl {
    private val tag = "PicwrtDialog"

    // Step per button press; e-ink and other displays use separate constants.
    private val scaleUnit: Float
        get() = if (isInk()) Constants.SCALE_UNIT_INK else Constants.SCALE_UNIT_AND

    abstract fun enlarge(ratio: Float)

    abstract fun narrow(ratio: Float)

    abstract fun initPad()
    abstract fun initData(bitmap: Bitmap, path: ArrayList<SignaturePath>,
                          penSize: PenSize, penColor: PenColor, padConfig: PadConfig)

    abstract fun initData(bitmap: Bitmap)

    abstract fun release()
    abstract fun getScale(): Float

    var isEInk = false
    var onPicwrtListener: OnPicwrtListener? = null
    val defScale = Constants.SCALE_DEFAULT
    // Upper zoom limit, recomputed by calculateMaxScale on each preview before the dialog is
    // shown.
    var maxScale:Float = 1f
        private set

    override fun isInk(): Boolean {
        return isEInk
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView, otherwise the platform throws.
        window!!.requestFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.picwrt_dialog_preivew)
        window?.let { windowSetting(it) }
        initView()
    }

    private fun initView() {
        tv_percentage.text = "100%"
        initListener()
        initPad()
    }

    open fun initListener() {
        iv_narrow.clickWithTrigger(clickDelay) { narrow() }
        iv_enlarge.clickWithTrigger(clickDelay) { enlarge() }
        iv_close.clickWithTrigger(clickDelay) { close() }
    }

    private fun narrow(){
        // Clamped so zooming out never goes below defScale; the enlarge path passes the raw sum
        // without clamping.
        narrow((getScale()-scaleUnit).coerceAtLeast(defScale))
    }

    private fun enlarge(){
        enlarge(getScale()+scaleUnit)

    }

    private fun close(){
        dismiss()
    }

    // Debounce interval for button clicks, doubled on e-ink.
    val  clickDelay: Long
        get() = if (isInk()) 2000L else 1000L

    fun preview(
        bitmap: Bitmap,
        path: ArrayList<SignaturePath>,
        penSize: PenSize? = PenSize.SMALL,
        penColor: PenColor? = PenColor.BLACK,
        padConfig: PadConfig? = null
    ) {
        // Null pen size, color or config fall back to a small black pen and defPadConfig.
        check (bitmap){
            initData(bitmap, path, penSize ?: PenSize.SMALL, penColor ?: PenColor.BLACK, padConfig ?:defPadConfig())
        }
    }

    fun preview(
        bitmap: Bitmap
    ) {
        check (bitmap) { initData(bitmap) }
    }

    private fun check(bitmap: Bitmap, callback: () -> Unit) {
        // An invalid bitmap is reported through onPicwrtListener.onError and the dialog is not
        // shown.
        if (checkInvalid(context, bitmap, onPicwrtListener))
            return
        maxScale = calculateMaxScale(bitmap)
        // The first show runs onCreate, so views and the pad exist before the callback runs
        // initData.
        show()
        callback()
    }

    open fun calculateMaxScale(bm: Bitmap):Float {
        if (isInk()) return Constants.SCALE_MAX_DEF
        val screenWidth = ScreenInfoUtils.getScreenWidth(context)
        // Fit-to-width ratio, e.g. a 1080-px screen and a 540-px bitmap give 2.0; a bitmap wider
        // than the screen gives less than 1.
        return screenWidth.toFloat() / bm.width
    }

    open fun defPadConfig(): PadConfig {
        return PadConfig.Builder().build()
    }

    fun buildOnScaleSyncListener(): OnScaleSyncListener {
        return object : OnScaleSyncListener {
            override fun syncScale(scale: Float) {
                checkMinUI(scale)
                checkMaxUI(scale)
                findViewById<TextView>(R.id.tv_percentage).text =
                    transPercentage(scale).toString() + "%"
            }

        }
    }
    private fun checkMinUI(scale: Float) {
        // Exact float comparison, so the button disables only when the scale equals defScale
        // exactly, as narrow's clamp produces.
        val isd = scale == defScale
        findViewById<ImageView>(R.id.iv_narrow).setImageResource(
            if (isd) R.drawable.picwrt_ic_narrow_dis else R.drawable.picwrt_ic_narrow_selector
        )
        findViewById<ImageView>(R.id.iv_narrow).isClickable = !isd
    }
    private fun checkMaxUI(scale: Float) {
        // Also exact, so a scale that passes maxScale without equalling it leaves the button
        // enabled.
        val isd = scale == maxScale
        findViewById<ImageView>(R.id.iv_enlarge).setImageResource(
            if (isd) R.drawable.picwrt_ic_enlarge_dis else R.drawable.picwrt_ic_enlarge_selector
        )
        findViewById<ImageView>(R.id.iv_enlarge).isClickable = !isd
    }

    override fun show() {
        onPicwrtListener?.onShow()
        super.show()
    }

    override fun dismiss() {
        // Subclass resources are freed before the window closes, and the listener hears onDismiss
        // last.
        release()
        super.dismiss()
        onPicwrtListener?.onDismiss()
    }
}
