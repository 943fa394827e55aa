/*
 * A title bar for a materials section, built by inflating one layout into this LinearLayout and
 * keeping references to its title text, five tool controls and an AuxLineSelectView. Callers set
 * the title, attach click listeners and choose which controls show through the two
 * setBtnVisibility overloads. The Boolean overload converts each flag to a View constant and
 * delegates to the Int overload. Calling hintTool() hides the tools and raises a flag that both
 * visibility setters check, forcing GONE for what they set.
 */
package com.galrizo.assignment.view.materials

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.galrizo.assignment.R
import com.galrizo.assignment.utils.clickWithTrigger
import com.galrizo.assignment.utils.layoutInflate
import com.galrizo.assignment.view.AuxLineSelectView

class MaterialsTitleView : LinearLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Every constructor runs this block, so the lateinit views are assigned before any method
     * reads them; the hintTool initializer declared below runs afterwards, so initView must not
     * set that flag.
     */
    init {
        initView()
    }

    private lateinit var tvTitle: TextView
    private lateinit var btnExplain: TextView
    private lateinit var btnAudio: TextView
    private lateinit var btnPicture: TextView
    private lateinit var btnModify: TextView
    private lateinit var checkBox: CheckBox

    // Once set, the tool buttons stay hidden whatever visibility is requested later.
    var hintTool = false
    private lateinit var selectAux: AuxLineSelectView

    private fun initView() {
        layoutInflate(context, R.layout.assignment_view_materials_title, this)
        tvTitle = findViewById(R.id.tv_title)
        btnExplain = findViewById(R.id.tv_explain)
        btnModify = findViewById(R.id.tv_modify)
        btnAudio = findViewById(R.id.tv_audio)
        btnPicture = findViewById(R.id.tv_picture)
        checkBox = findViewById(R.id.checkbox)
        selectAux = findViewById(R.id.asvAuxVSelect)
    }

    /**
     * The explain button is left as it is here, but any later setBtnVisibility call still hides it
     * once the flag is set.
     */
    fun hintTool() {
        selectAux.visibility = View.GONE
        btnModify.visibility = View.GONE
        checkBox.visibility = View.GONE
        btnAudio.visibility = View.GONE
        btnPicture.visibility = View.GONE
        hintTool = true
    }

    fun setBtnPictureVisibility(visibility: Int) {
        btnPicture.visibility = if (hintTool) View.GONE else visibility
    }

    fun setTitle(title: String) {
        tvTitle.text = title
    }

    /**
     * Each click setter hands the listener to clickWithTrigger together with the value 2000.
     */
    fun setExplainOnClick(l: View.OnClickListener?) {
        btnExplain.clickWithTrigger(2000, l)
    }

    fun setAudioOnClick(l: View.OnClickListener?) {
        btnAudio.clickWithTrigger(2000, l)
    }

    fun setPictureOnClick(l: View.OnClickListener?) {
        btnPicture.clickWithTrigger(2000, l)
    }

    /**
     * Only true gives VISIBLE, while false or null gives GONE; for example, setBtnVisibility(true,
     * null) shows just the explain button and hides the other four.
     */
    fun setBtnVisibility(
        explainVisibility: Boolean? = false,
        audioVisibility: Boolean? = false,
        picVisibility: Boolean? = false,
        modifyVisibility: Boolean? = false,
        checkBoxVisibility: Boolean? = false
    ) {
        setBtnVisibility(
            if (explainVisibility == true) View.VISIBLE else View.GONE,
            if (audioVisibility == true) View.VISIBLE else View.GONE,
            if (picVisibility == true) View.VISIBLE else View.GONE,
            if (modifyVisibility == true) View.VISIBLE else View.GONE,
            if (checkBoxVisibility == true) View.VISIBLE else View.GONE
        )
    }

    fun setBtnVisibility(
        explainVisibility: Int? = View.GONE,
        audioVisibility: Int? = View.GONE,
        picVisibility: Int? = View.GONE,
        modifyVisibility: Int? = View.GONE,
        checkBoxVisibility: Int? = View.GONE
    ) {
        // A null argument also falls back to GONE, so an element left at its default is hidden
        // rather than kept as it was.
        btnExplain.visibility = if (hintTool) View.GONE else explainVisibility ?: View.GONE
        btnAudio.visibility = if (hintTool) View.GONE else audioVisibility ?: View.GONE
        btnPicture.visibility = if (hintTool) View.GONE else picVisibility ?: View.GONE
        btnModify.visibility = if (hintTool) View.GONE else modifyVisibility ?: View.GONE
        checkBox.visibility = if (hintTool) View.GONE else checkBoxVisibility ?: View.GONE
    }

    /**
     * The returned views can be changed directly, and such changes bypass the hintTool check.
     */
    fun selectAux(): AuxLineSelectView = selectAux

    fun btnExplain(): TextView = btnExplain

    fun btnAudio(): TextView = btnAudio

    fun btnPicture(): TextView = btnPicture

    fun btnModify(): TextView = btnModify

    fun checkBox(): CheckBox = checkBox
}
