/*
 * Lays out a list of audio entries as a grid of table rows, each cell holding an e-ink or a
 * regular player view, chosen per call. setAudio clears the old rows, clamps the column count and
 * fills rows left to right. A short final row is padded with a weighted blank view so its cells
 * keep the same width as full rows. Every child reports to one shared internal listener, which
 * logs each event and forwards it to whichever outer listener is set at that moment.
 */
package com.galrizo.materialspreview.aplay.view

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.TableLayout
import android.widget.TableRow
import com.galrizo.materialspreview.aplay.AudioEntity
import com.galrizo.materialspreview.aplay.OnAPlayerListener

class AudioContainerView : TableLayout {
    private var onAPlayerListener: OnAPlayerListener? = null

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    private fun initView() {
        // Stretching and shrinking every column keeps the table exactly as wide as the container.
        isStretchAllColumns = true
        isShrinkAllColumns = true
    }

    fun setOnAPlayerListener(aPlayerListener: OnAPlayerListener) {
        this.onAPlayerListener = aPlayerListener
    }

    fun setAudio(
        audioList: ArrayList<AudioEntity>,
        isEinkMode: Boolean,
        aPlayerListener: OnAPlayerListener? = null
    ) {
        setAudio(audioList, isEinkMode, 2, aPlayerListener)
    }

    /**
     * 设置音频列表，默认两列，可定制
     *
     * @param audioList  音频列表
     * @param column 行对应的列数
     * @param aPlayerListener 监听
     */
    fun setAudio(
        audioList: ArrayList<AudioEntity>,
        isEinkMode: Boolean,
        column: Int? = 2,
        aPlayerListener: OnAPlayerListener? = null
    ) {
        resetChildView()
        // This replaces any listener given to setOnAPlayerListener, even with null when no
        // listener is passed.
        onAPlayerListener = aPlayerListener
        // A null column count becomes 2 and anything below 1 becomes 1, so the loop step is always
        // positive.
        val c = (column ?: 2).let { if (it < 1) 1 else it }
        // 行内是否存在占位子view
        val existPlaceholderView = audioList.size > 1 && audioList.size % c != 0
        // 占位子view权重
        val placeholderViewWeight = (c - audioList.size % c).toFloat()
        for (i in audioList.indices step c) {
            val rowView = TableRow(context)
            for (j in i until i + c) {
                // Skips indexes past the end in a partial final row; an empty list produces no
                // rows at all.
                if (j >= audioList.size) continue
                addChildView(
                    isEinkMode,
                    existPlaceholderView,
                    placeholderViewWeight,
                    j,
                    audioList,
                    rowView
                )
            }
            addView(rowView)
        }
    }

    private fun addChildView(
        isEinkMode: Boolean,
        existPlaceholderView: Boolean,
        placeholderViewWeight: Float,
        j: Int,
        audioList: ArrayList<AudioEntity>,
        rowView: TableRow
    ) {
        val audioView = audioList[j]
        // 音频view
        rowView.addView(buildAudioPlayView(isEinkMode, audioView))
        // 占位子view
        if (j == audioList.lastIndex && existPlaceholderView) {
            rowView.addView(buildPlaceholderView(placeholderViewWeight))
        }
    }


    fun resetChildView() {
        // Dropping the previous rows means a repeated setAudio replaces the grid instead of
        // appending to it.
        if (childCount > 0) {
            removeAllViews()
        }
    }

    private fun buildAudioPlayView(isEinkMode: Boolean, audioEntity: AudioEntity): View {
        return if (isEinkMode) buildAudioEPlayView(audioEntity) else buildAudioAPlayView(
            audioEntity
        )
    }

    private fun buildAudioAPlayView(audioEntity: AudioEntity): AudioAPlayView {
        val audioView = AudioAPlayView(context)
        audioView.setAudioEntity(audioEntity)
        audioView.setOnAPlayerListener(childAPlayerListener)
        audioView.layoutParams = childLayoutParams()
        // A null isPlay counts as not played.
        if (audioEntity.isPlay == true) audioView.initPlayedState()
        return audioView
    }

    private fun buildAudioEPlayView(audioEntity: AudioEntity): AudioEPlayView {
        val audioView = AudioEPlayView(context)
        audioView.setAudioEntity(audioEntity)
        audioView.setOnAPlayerListener(childAPlayerListener)
        audioView.layoutParams = childLayoutParams()
        if (audioEntity.isPlay == true) audioView.initPlayedState()
        return audioView
    }

    private fun buildPlaceholderView(weight: Float): View {
        val placeholderView = View(context)
        // A width of 0 with a weight means the blank view takes its share of the row's free width,
        // alongside audio views weighted 1.
        placeholderView.layoutParams = TableRow.LayoutParams(0, 1, weight)
        return placeholderView
    }

    private fun childLayoutParams(): TableRow.LayoutParams {
        return TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f)
    }

    /**
     * The listener reads onAPlayerListener at each event, so a later listener change also reaches
     * children that already exist.
     */
    private val childAPlayerListener: OnAPlayerListener = object : OnAPlayerListener {

        override fun onInterDialogShowed() {
            Log.i("M_P", "AudioContainerView#childAPlayerListener#onInterDialogShowed")
            onAPlayerListener?.onInterDialogShowed()
        }

        override fun onInterDialogDismiss() {
            Log.i("M_P", "AudioContainerView#childAPlayerListener#onInterDialogDismiss")
            onAPlayerListener?.onInterDialogDismiss()
        }

        override fun onStart(audioEntity: AudioEntity) {
            Log.i("M_P", "AudioContainerView#childAPlayerListener#onStart $audioEntity")
            onAPlayerListener?.onStart(audioEntity)
        }

        override fun onStop(audioEntity: AudioEntity) {
            Log.i("M_P", "AudioContainerView#childAPlayerListener#onStop $audioEntity")
            onAPlayerListener?.onStop(audioEntity)

        }
    }
}
