/*
 * Drives two guide-line toggle buttons and an overlay image for a handwriting pad, keeping the
 * answer's auxType (0 none, 1 for lineBtn, 2 for englishLIneBtn) in step with which button is
 * selected. An instance is made through generate, whose block must call build so the context is
 * stored, and the caller assigns the views and padWH before handleAnswerAuxLine runs. Every button
 * change redraws the overlay through setAuxLine and then notifies the callback.
 */
package com.galrizo.assignment.android.assignmentdetail

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.galrizo.assignment.cache.PadWH
import com.galrizo.assignment.datasource.bean.AuxContent
import com.galrizo.assignment.utils.HandwritingFileUtils
import com.galrizo.assignment.view.CatchExceptionImageView

@Deprecated(message = "不再使用")
class AuxLineDelegate {

    /**
     * Assigned on each unsubmitted handleAnswerAuxLine call; the click listeners call the
     * parameter they captured, not this field.
     */
    private var btnCallBack: OnBtnCallback? = null

    /**
     * Set only by build; setAuxLine needs it to fetch the bitmap, so build must run first.
     */
    private lateinit var dContext: Context

    var lineBtn: ImageView? = null

    var englishLIneBtn: ImageView? = null

    var auxImg: CatchExceptionImageView? = null

    /**
     * Supplies the overlay size; it must be assigned before setAuxLine runs while auxImg is set,
     * or access fails.
     */
    lateinit var padWH: PadWH

    var isSubmitted: Boolean = false


    fun build(context: Context): AuxLineDelegate {
        dContext = context
        return this
    }

    fun handleAnswerAuxLine(auxContent: AuxContent, btnCallBack: OnBtnCallback? = null) {
        // Both buttons are expected to be assigned together, because the steps below dereference
        // each with !!.
        if (lineBtn == null && englishLIneBtn == null) return

        // A submitted answer gets hidden buttons and no listeners; only its stored line type is
        // drawn.
        if (isSubmitted) {
            lineBtn!!.visibility = View.GONE
            englishLIneBtn!!.visibility = View.GONE
            setAuxLine(auxContent)
            return
        }

        this.btnCallBack = btnCallBack

        lineBtn!!.visibility = View.VISIBLE
        englishLIneBtn!!.visibility = View.VISIBLE

        // A new answer defaults to type 1, which the sync step below turns into lineBtn being
        // selected.
        if (auxContent.isNew) {
            auxContent.auxType = 1
            lineBtn!!.isSelected = true
        }

        // Clicking the selected button clears the lines; otherwise it takes the selection. For
        // example, with type 2, tapping lineBtn sets type 1 and deselects englishLIneBtn.
        lineBtn?.setOnClickListener {
            if (lineBtn!!.isSelected) {
                handleAuxImageViewSelect(lineBtn!!, englishLIneBtn!!, null)
                auxContent.auxType = 0
            } else {
                handleAuxImageViewSelect(lineBtn!!, englishLIneBtn!!, lineBtn)
                auxContent.auxType = 1
            }
            setAuxLine(auxContent)
            btnCallBack?.onBtnCallback()
        }

        englishLIneBtn?.setOnClickListener {
            if (englishLIneBtn!!.isSelected) {
                handleAuxImageViewSelect(lineBtn!!, englishLIneBtn!!, null)
                auxContent.auxType = 0
            } else {
                handleAuxImageViewSelect(lineBtn!!, englishLIneBtn!!, englishLIneBtn)
                auxContent.auxType = 2
            }
            setAuxLine(auxContent)
            btnCallBack?.onBtnCallback()
        }

        // Restores selection from the stored type so a rebound view matches the data; any value
        // other than 1 or 2 deselects both.
        when (auxContent.auxType) {
            1 -> {
                handleAuxImageViewSelect(lineBtn!!, englishLIneBtn!!, lineBtn)
            }
            2 -> {
                handleAuxImageViewSelect(lineBtn!!, englishLIneBtn!!, englishLIneBtn)
            }
            else -> {
                handleAuxImageViewSelect(lineBtn!!, englishLIneBtn!!, null)
            }
        }

        setAuxLine(auxContent)
    }

    fun setAuxLine(auxContent: AuxContent) {
        auxImg?.run {
            // Draws only for a non-zero type and non-zero pad size, and resizes the overlay to the
            // pad first; any other case clears the image.
            if (auxContent.auxType != 0 && padWH.padW != 0 && padWH.padH != 0) {
                val layoutParams: ViewGroup.LayoutParams = layoutParams
                layoutParams.width = padWH.padW
                layoutParams.height = padWH.padH
                HandwritingFileUtils.getAuxLineBitmap(
                    dContext,
                    padWH.padW,
                    padWH.padH,
                    auxContent.auxType
                ).let {
                    // A null or recycled bitmap is ignored, so the image shown before stays in
                    // place.
                    if (it != null && !it.isRecycled) {
                        setImageBitmap(it)
                    }
                }
            } else {
                setImageBitmap(null)
            }
        }

    }

    /**
     * 辅助线按钮点击状态处理
     */
    private fun handleAuxImageViewSelect(lineImg: ImageView, enLineImg: ImageView, selectedImage: ImageView?) {
        // Selects at most one button: the one matching selectedImage, or neither for null.
        when (selectedImage) {
            lineImg -> {
                lineImg.isSelected = true
                enLineImg.isSelected = false
            }
            enLineImg -> {
                lineImg.isSelected = false
                enLineImg.isSelected = true
            }
            else -> {
                lineImg.isSelected = false
                enLineImg.isSelected = false
            }
        }
    }

    interface OnBtnCallback {
        fun onBtnCallback()
    }

    companion object {
        /**
         * Runs body with a fresh instance as receiver and returns whatever the block returns,
         * normally build(context).
         */
        fun generate(body: AuxLineDelegate.() -> AuxLineDelegate):AuxLineDelegate {
            return AuxLineDelegate().run(body)
        }
    }
}
