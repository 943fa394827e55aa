/*
 * Manages a guide-line overlay whose bitmap comes from HandwritingFileUtils. Two toggle buttons
 * choose between no guide, ruled lines and an English four-line grid. The choice is written into
 * AuxContent.auxType, and a matching bitmap sized to padWH is shown in auxImg. The lateinit views
 * and padWH must be assigned, and build must set the context, before handleAnswerAuxLine or
 * setAuxLine run. After submission the buttons are hidden and only the stored choice is drawn.
 */
package com.galrizo.book.lib.utils

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.galrizo.book.api.response.AuxContent
import com.galrizo.book.lib.datasource.bean.PadWH
import com.galrizo.book.lib.view.NoCrashImgView

class AuxLineDelegate {
    private lateinit var dContext: Context
    lateinit var padWH: PadWH
    lateinit var lineBtn: ImageView
    lateinit var englishLIneBtn: ImageView
    lateinit var auxImg: NoCrashImgView
    var isSubmitted = false
    private var btnCallBack: OnBtnCallback? = null

    companion object {
        /**
         * The block runs with the new delegate as its receiver, and whatever delegate the block
         * returns is what generate returns.
         */
        fun generate(body: AuxLineDelegate.() -> AuxLineDelegate): AuxLineDelegate {
            return body.invoke(AuxLineDelegate())
        }
    }

    fun build(context: Context): AuxLineDelegate {
        this.dContext = context
        return this
    }


    // auxType: 0 无辅助线，1 横线，2 英文四线格
    fun handleAnswerAuxLine(
        auxContent: AuxContent,
        btnCallBack: OnBtnCallback? = null,
    ) {
        // Once submitted, the choice is fixed: the buttons are hidden, no listeners or callback
        // are installed, and the stored type is drawn.
        if (isSubmitted) {
            lineBtn.visibility = View.GONE
            englishLIneBtn.visibility = View.GONE
            setAuxLine(auxContent)
            return
        }
        this.btnCallBack = btnCallBack
        lineBtn.visibility = View.VISIBLE
        englishLIneBtn.visibility = View.VISIBLE
        // Tapping the selected button clears the guide (type 0), and tapping the unselected one
        // selects it, so at most one button is selected at a time. The callback fires after every
        // tap.
        lineBtn.setOnClickListener {
            if (lineBtn.isSelected) {
                handleAuxImageViewSelect(lineBtn, englishLIneBtn, null)
                auxContent.auxType = 0
            } else {
                handleAuxImageViewSelect(lineBtn, englishLIneBtn, lineBtn)
                auxContent.auxType = 1
            }
            setAuxLine(auxContent)
            btnCallBack?.onBtnCallback()
        }

        // 英文
        englishLIneBtn.setOnClickListener {
            if (englishLIneBtn.isSelected) {
                handleAuxImageViewSelect(lineBtn, englishLIneBtn, null)
                auxContent.auxType = 0
            } else {
                handleAuxImageViewSelect(lineBtn, englishLIneBtn, englishLIneBtn)
                auxContent.auxType = 2
            }
            setAuxLine(auxContent)
            btnCallBack?.onBtnCallback()
        }
        // Restores button selection from the saved type; any other value deselects both buttons.
        when (auxContent.auxType) {
            1 -> handleAuxImageViewSelect(lineBtn, englishLIneBtn, lineBtn)
            2 -> handleAuxImageViewSelect(lineBtn,
                englishLIneBtn,
                englishLIneBtn)
            else -> handleAuxImageViewSelect(lineBtn, englishLIneBtn, null)
        }
        setAuxLine(auxContent)
    }

    fun setAuxLine(auxContent: AuxContent) {
        // A type of 0, or a pad width or height of 0, clears the overlay instead of requesting a
        // bitmap.
        if (auxContent.auxType == 0 || padWH.padW == 0 || padWH.padH == 0) {
            auxImg.setImageBitmap(null)
            return
        }
        val layoutParams = auxImg.layoutParams
        layoutParams.width = padWH.padW
        layoutParams.height = padWH.padH

        val auxLineBitmap = HandwritingFileUtils.getAuxLineBitmap(dContext,
            padWH.padW,
            padWH.padH,
            auxContent.auxType)
        // A null or recycled bitmap leaves the previously shown image in place.
        if (auxLineBitmap != null && !auxLineBitmap.isRecycled) {
            auxImg.setImageBitmap(auxLineBitmap)
        }
    }

    private fun handleAuxImageViewSelect(
        lineImg: ImageView?,
        enLineImg: ImageView?,
        selectedImage: ImageView?,
    ) {
        if (selectedImage == lineImg) {
            lineImg?.isSelected = true
            enLineImg?.isSelected = false
        } else if (selectedImage == enLineImg) {
            lineImg?.isSelected = false
            enLineImg?.isSelected = true
        } else {
            lineImg?.isSelected = false
            enLineImg?.isSelected = false
        }
    }


    interface OnBtnCallback {
        fun onBtnCallback()
    }
}
