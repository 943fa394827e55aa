/*
 * Builds a page navigation bar of previous and next arrows, with current-page and total-page
 * labels whose visibility follows the style. The style comes from the CountPagerBar attributes or
 * is set later through setStyle. The constructors that take attributes read the style before
 * inflating, because initView ends by applying it; the single-argument constructor keeps NORMAL. A
 * disabled arrow is dimmed to 0.4 alpha. The page texts are plain strings that the caller must
 * keep in sync with the real page state.
 */
package com.galrizo.book.lib.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.galrizo.book.lib.utils.clickWithTrigger
import com.galrizo.scholl_book_library.R

class PageCountBar:LinearLayout {
    companion object{
        const val NORMAL = 0
        const val COUNT = 1
    }
    private lateinit var pagePreBtn: ImageView

    private lateinit var pageTextView: TextView

    private lateinit var pageTotalTextView: TextView

    private lateinit var pageNextBtn: ImageView

    /**
     * Holds NORMAL or COUNT; when any other value is applied, the labels keep their current
     * visibility.
     */
    private var style:Int= NORMAL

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
        context.obtainStyledAttributes(attrs, R.styleable.CountPagerBar).apply {
            style = getInt(R.styleable.CountPagerBar_countPGStyle, NORMAL)
            recycle()
        }
    }

    private fun initView(context: Context){
        LayoutInflater.from(context).inflate(R.layout.book_count_view_pager_bar,this)
        pageTextView = findViewById(R.id.tv_page)
        pageTotalTextView = findViewById(R.id.tv_page_total)
        pagePreBtn = findViewById(R.id.iv_pre_page)
        pageNextBtn = findViewById(R.id.iv_next_page)

        setStyle()
    }

    private fun setStyle(){
        when(style){
            NORMAL -> {
                pageTextView.visibility = View.GONE
                pageTotalTextView.visibility = View.GONE
            }
            COUNT ->{
                pageTextView.visibility = View.VISIBLE
                pageTotalTextView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * 设置样式 NORMAL 只箭头  COUNT 页码 + 总页码 + 箭头
     */
    fun setStyle(style:Int){
        this.style = style
        setStyle()
    }

    /**
     * 上一页按钮状态
     */
    fun setPreBtnEnable(enable:Boolean){
        // This returns early when the state already matches, so the alpha is only rewritten when
        // the enabled state actually flips. Until that first flip, the arrow keeps the alpha it
        // had in the inflated layout.
        if(pagePreBtn.isEnabled == enable){
            return
        }
        setPageBtnEnable(pagePreBtn,enable)
    }

    /**
     * 下一页按钮状态
     */
    fun setNextBtnEnable(enable:Boolean){
        if(pageNextBtn.isEnabled == enable){
            return
        }
        setPageBtnEnable(pageNextBtn,enable)
    }

    /**
     * 页码变化
     */
    fun setPage(page:Int){
        pageTextView.text  = "$page"
    }

    /**
     * 总页数变化
     */
    fun setPageTotal(total:Int){
        // For example, a total of 12 becomes the text "/12页".
        setPageTotal("/${total}页");
    }

    /**
     * 总页数文字
     */
    fun setPageTotal(totalText:String){
        pageTotalTextView.text=totalText;
    }

    /**
     * 按钮事件
     */
    fun setOnClickListener(preBtnOnClick: OnClickListener? = null,nextBtnOnClick: OnClickListener? = null){
        // This overload is only chosen when both listeners, or named arguments, are passed. A call
        // with a single positional argument resolves to View's own setOnClickListener on the whole
        // bar, because Kotlin prefers the candidate that needs no default values.
        pagePreBtn.clickWithTrigger(500L, preBtnOnClick)
        pageNextBtn.clickWithTrigger(500L, nextBtnOnClick)
    }

    private fun setPageBtnEnable(pageBtn:ImageView,enable: Boolean) {
        pageBtn.isEnabled = enable
        pageBtn.alpha = if (enable) 1F else 0.4F
    }


}
