/*
 * Builds a simpler page navigation bar of two clickable previous and next frames, each dimmed to
 * 0.5 alpha when disabled. The style is read from the PagerBar attributes before inflation and can
 * be replaced later through setStyle. Click listeners are attached directly to the two frames.
 */
package com.galrizo.book.lib.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.galrizo.scholl_book_library.R

class PagerBar:LinearLayout {
    companion object{
        const val NORMAL = 0
        const val COUNT = 1
    }
    private lateinit var pagePreBtn: FrameLayout
    private lateinit var pageNextBtn: FrameLayout
    private var style:Int= NORMAL
    private lateinit var prePic: ImageView
    private lateinit var nextPic: ImageView
    /**
     * Unlike the constructors that take attributes, this one skips initAttrs, so style stays
     * NORMAL.
     */
    constructor(context: Context) : super(context){
        initView(context)
    }
    constructor(context: Context,attrs: AttributeSet) : super(context,attrs){
        initAttrs(context,attrs)
        initView(context)
    }
    constructor(context: Context,attrs: AttributeSet,defStyleAttr: Int) : super(context,attrs,defStyleAttr){
        initAttrs(context,attrs)
        initView(context)
    }


    private fun initAttrs(context: Context,attrs: AttributeSet){
        context.obtainStyledAttributes(attrs, R.styleable.PagerBar).apply {
            style = getInt(R.styleable.PagerBar_pbStyle, PagerBar.NORMAL)
            recycle()
        }
    }

    private fun initView(context: Context){
        LayoutInflater.from(context).inflate(R.layout.book_view_pager_bar,this)
        pagePreBtn = findViewById(R.id.iv_pre_page)
        pageNextBtn = findViewById(R.id.iv_next_page)
        prePic = findViewById(R.id.prePic)
        nextPic = findViewById(R.id.nextPic)

        setStyle()
    }

    private fun setStyle(){
        when(style){
        }
    }

    /**
     * 设置样式
     */
    fun setStyle(style:Int){
        this.style = style
        setStyle()
    }

    /**
     * 上一页按钮状态
     */
    fun setPreBtnEnable(enable:Boolean){
        pagePreBtn.isEnabled = enable
        setPageBtnEnable(pagePreBtn,enable)
    }

    /**
     * 下一页按钮状态
     */
    fun setNextBtnEnable(enable:Boolean){
        pageNextBtn.isEnabled = enable
        setPageBtnEnable(pageNextBtn,enable)
    }

    /**
     * 按钮事件
     */
    fun setOnClickListener(preBtnOnClick: OnClickListener? = null,nextBtnOnClick: OnClickListener? = null){
        // Passing null removes any listener on that frame. As in PageCountBar, a call with one
        // positional argument goes to View.setOnClickListener on the whole bar, since Kotlin
        // prefers the candidate that needs no default arguments.
        pagePreBtn.setOnClickListener(preBtnOnClick)
        pageNextBtn.setOnClickListener(nextBtnOnClick)
    }

    /**
     * Alpha on a FrameLayout applies to the frame and all its contents, so the arrow image inside
     * fades together with the frame.
     */
    private fun setPageBtnEnable(pageBtn:FrameLayout,enable: Boolean) {
        pageBtn.isEnabled = enable
        pageBtn.alpha = if (enable) 1F else 0.5F
    }


}
