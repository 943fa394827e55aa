/*
 * Shows a centered, modal card while questions are exported, then switches it to a success or
 * failure result. Building the dialog inflates the layout, binds the views into lateinit fields
 * and styles the window. setDialogTitle and setNotifyMessage change the text, and setNotifyIcon
 * picks one of three states from a nullable Boolean. No click listeners are set during
 * construction, so the buttons do nothing until setNotifyIcon is called.
 */
package com.galrizo.book.lib.view

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.galrizo.book.lib.utils.MacUtil
import com.galrizo.scholl_book_library.R

class ExportQuestionsLoadingDialog(
    context: Context,
    themeResId: Int = R.style.UnusualTypeChooseDialog
) :
    Dialog(context, themeResId) {

    /**
     * This call fills the lateinit view fields below, and the values stay because those fields
     * have no initializers; the init block then binds the same root again.
     */
    private val mRootView = initDialog(context)

    private lateinit var tvCancel: TextView
    private lateinit var tvConfirm: TextView
    private lateinit var tvTitle: TextView
    private lateinit var lineLayout: View
    private lateinit var loadNotify: TextView
    private lateinit var loadingProgress: ProgressBar
    private lateinit var ivState: ImageView
    private lateinit var vBottomLine: View
    private lateinit var vBottomCancelLayout: View


    init {
        initView(mRootView)
    }

    private fun initDialog(context: Context): View {
        // The null parent means the root's own XML layout params are ignored; the size comes from
        // the window attributes set in initView.
        val root = LayoutInflater.from(context).inflate(R.layout.book_dialog_export_loading, null)
        setContentView(root)
        initView(root)
        return root
    }


    private fun initView(root: View) {
        // E-ink screens get their own background drawable for the card.
        root.findViewById<View>(R.id.rootLayout).setBackgroundResource(
            if (MacUtil.isEink()) R.drawable.book_bg_dialog_solution_eink else R.drawable.book_bg_dialog_solution
        )
        tvTitle = root.findViewById(R.id.tv_title)
        loadNotify = root.findViewById(R.id.loading_tip_tv)
        loadingProgress = root.findViewById(R.id.loading_progress)
        ivState = root.findViewById(R.id.iv_state)
        tvCancel = root.findViewById(R.id.tv_cancel)
        lineLayout = root.findViewById(R.id.line_layout)
        tvConfirm = root.findViewById(R.id.tv_ok)
        vBottomLine = root.findViewById(R.id.vBottomLine)
        vBottomCancelLayout = root.findViewById(R.id.vBottomCancelLayout)
        val window = this.window
        if (window != null) {
            // 设置window背景
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
            window.setDimAmount(0.6f)
            // The transparent window and the zero decor padding leave the rootLayout drawable as
            // the only visible frame, and the 0.6 dim darkens the screen behind it.
            window.setBackgroundDrawable(ColorDrawable(0))
            window.decorView.setBackgroundResource(android.R.color.transparent)
            window.decorView.setPadding(0, 0, 0, 0)
            val lp = window.attributes
            lp.gravity = Gravity.CENTER
            val dm = DisplayMetrics()
            val display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
            display.getMetrics(dm)
            // The integer math multiplies before dividing, so a 1404 px wide display gives 1404 *
            // 38 / 100 = 533 px.
            lp.width = dm.widthPixels * 38 / 100
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            // With both turned off, neither outside taps nor the back key close the dialog; only
            // the button handlers or code can dismiss it.
            this.setCanceledOnTouchOutside(false)
            this.setCancelable(false)
        }
    }

    fun setDialogTitle(title: String) {
        tvTitle.text = title
    }

    fun setNotifyMessage(message: String?) {
        loadNotify.text = message
    }

    /**
     * null means loading, true means success and false means failure. Each call replaces the
     * button listeners. onCancelListener is used only by the loading-state Cancel, and
     * onClickRetryListener only in the failure state.
     */
    fun setNotifyIcon(
        icon: Boolean?,
        onCancelListener: DialogInterface.OnCancelListener?,
        onClickRetryListener: (View) -> Unit,
    ) {
        if (icon == null) {
            vBottomCancelLayout.visibility = View.VISIBLE
            tvCancel.visibility = View.VISIBLE
            lineLayout.visibility = View.VISIBLE
            tvCancel.text = "取消"
            // The caller is notified before the dialog is dismissed.
            tvCancel.setOnClickListener {
                onCancelListener?.onCancel(this@ExportQuestionsLoadingDialog)
                this@ExportQuestionsLoadingDialog.dismiss()
            }
            tvConfirm.visibility = View.GONE
            ivState.visibility = View.GONE
            // The divider ends up hidden in the loading state, because this later assignment
            // overrides the VISIBLE set above.
            lineLayout.visibility = View.GONE
            vBottomLine.visibility = View.VISIBLE
            loadingProgress.visibility = View.VISIBLE
        } else {
            if (icon) {
                tvConfirm.visibility = View.VISIBLE
                tvConfirm.text = "确定"
                tvConfirm.setTextColor(ContextCompat.getColor(context, R.color.color_595959))
                tvConfirm.setOnClickListener {
                    this@ExportQuestionsLoadingDialog.dismiss()
                }
                ivState.setImageResource(R.drawable.book_export_success)
                ivState.visibility = View.VISIBLE
                // Success shows only the OK button, which just dismisses, and the progress bar is
                // hidden.
                vBottomCancelLayout.visibility = View.GONE
                lineLayout.visibility = View.GONE
                vBottomLine.visibility = View.VISIBLE
                loadingProgress.visibility = View.GONE
            } else {
                vBottomCancelLayout.visibility = View.VISIBLE
                "取消".also { tvCancel.text = it }
                tvCancel.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
                tvCancel.visibility = View.VISIBLE
                // Here Cancel dismisses without calling onCancelListener.
                tvCancel.setOnClickListener {
                    this@ExportQuestionsLoadingDialog.dismiss()
                }
                tvConfirm.text = "重试"
                // Retry leaves the dialog open, so the caller can switch it back to loading with
                // setNotifyIcon(null, ...).
                tvConfirm.setOnClickListener(onClickRetryListener)
                tvConfirm.visibility = View.VISIBLE
                tvConfirm.setTextColor(ContextCompat.getColor(context, R.color.color_22BA64))
                ivState.setImageResource(
                    if (icon) R.drawable.book_export_success else R.drawable.book_export_failed
                )
                ivState.visibility = View.VISIBLE
                lineLayout.visibility = View.VISIBLE
                vBottomLine.visibility = View.VISIBLE
                loadingProgress.visibility = View.GONE
            }
        }
    }

}
