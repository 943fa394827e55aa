/*
 * Shows a popup of the given size that lists ItemChoiceBean names in a recycler and sends taps to
 * a listener. The constructor inflates the layout, hides the up/down button bar and sets scrolling
 * on the list according to Utils.isAndroid(). setData must receive a non-empty list before
 * anything is listed. setScrollByBtn shows or hides the button bar. Nothing here dismisses the
 * popup when an item is tapped.
 */
package com.pelvalix.wdhb.personal.widget

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelvalix.lib_common.utils.Utils
import com.pelvalix.wdhb.personal.R

/**
 * w and h are applied unchanged as the popup's width and height.
 */
class ItemChoicePopWindow(val context: Context, val w: Int, val h: Int) : PopupWindow() {
    var xrcy: UnableScrollXRecycleView?=null
    var scrollLl:LinearLayout?=null
    init {
        isFocusable = true // 可获得焦点
        isTouchable = true // 可点击
        isOutsideTouchable = true // 点击打开外部消失
        width = w
        height = h
        //设置菜单背景
        setBackgroundDrawable(ColorDrawable())

        //设置菜单显示的布局
        contentView = View.inflate(context, R.layout.item_choice_pop, null)
        xrcy = contentView.findViewById(R.id.xrcv)
        xrcy?.setLoadingMoreEnabled(false)
        xrcy?.setPullRefreshEnabled(false)
        scrollLl = contentView.findViewById(R.id.ll_scroll)
        // The arrow-button bar starts hidden and only becomes visible through
        // setScrollByBtn(true).
        scrollLl?.visibility=View.GONE
        contentView.findViewById<ImageView>(R.id.iv_up).setOnClickListener {
            // Each arrow tap moves the list by a fixed 300 pixels, up for iv_up and down for
            // iv_down.
            xrcy?.scrollBy(0,-300)
        }
        contentView.findViewById<ImageView>(R.id.iv_down).setOnClickListener {
            xrcy?.scrollBy(0,300)
        }
        // Only the Android branch calls setIntercept(false); the other branch leaves that setting
        // as it was.
        if (Utils.isAndroid()) {//安卓端可滑动
            xrcy?.setScroll(true)
            xrcy?.setIntercept(false)
        } else {//非安卓端不可滑动
            xrcy?.setScroll(false)
        }

    }

    fun setScrollByBtn(btn:Boolean){
        scrollLl?.visibility=if (btn) {
            View.VISIBLE }else {
            View.GONE
        }
    }

    fun setData(data:ArrayList<ItemChoiceBean>,listener:ItemClickListener){
        // An empty list raises Error, not Exception, so a catch (e: Exception) around setData will
        // not catch it.
        if (data.isEmpty()){
            throw Error("must with one or more item")
        }
        // Below 8 items the bar is forced hidden. At 8 or more it keeps whatever setScrollByBtn
        // last set, and a later setScrollByBtn(true) can show it again even for a short list.
        if (data.size<8){
            scrollLl?.visibility=View.GONE
        }

        // Each call installs a new layout manager and adapter. The adapter holds the caller's list
        // itself, so the caller should not change that list afterwards.
        xrcy?.setLayoutManager(LinearLayoutManager(context))
        xrcy?.setAdapter(ItemChoiceAdapter(context,data,listener))
    }



    class ItemChoiceBean{
        /**
         * Only name is displayed; code is simply carried along to the listener.
         */
        var code:String?=null
        var name:String?=null

        constructor()
        constructor(code: String?, name: String?) {
            this.code = code
            this.name = name
        }
    }

    class ItemChoiceAdapter(val context:Context,val data:ArrayList<ItemChoiceBean>,val listener:ItemClickListener):RecyclerView.Adapter<ItemChoiceAdapter.ItemChoiceViewHolder>(){
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemChoiceViewHolder {
            val view=LayoutInflater.from(context).inflate(R.layout.pop_item_choice,parent,false)
            return ItemChoiceViewHolder(view)
        }

        override fun getItemCount(): Int {
            return data.size
        }

        override fun onBindViewHolder(holder: ItemChoiceViewHolder, position: Int) {
            val bean=data[position]
            holder.name.text=bean.name
            // The tap is bound to the name TextView, not the whole row, and it reports the bean
            // captured at bind time.
            holder.name.setOnClickListener {
                    listener.onClick(bean)
            }
        }

        inner class ItemChoiceViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
            var name:TextView=itemView.findViewById(R.id.nameTv)
        }
    }

    interface ItemClickListener {
        fun onClick(bean:ItemChoiceBean)
    }
}
