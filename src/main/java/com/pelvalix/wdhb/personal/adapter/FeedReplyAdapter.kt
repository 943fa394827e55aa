/*
 * Drives a RecyclerView of feedback threads kept in one flat list, where each thread is a title
 * row, then one child row per reply while expanded, then a reply row with the reply count, an
 * expand arrow and an edit box. Expanding inserts the child rows directly before the reply row, so
 * the reply row's position shifts by the reply count. Reads and replies go out through
 * OnReplyListener, and readSuc and replySuc take their results back in, updating the HisFeedback
 * and rebuilding the child rows. Expand state, writing mode and the draft text live on each
 * FeedbackItemBean, so they survive view recycling.
 */
package com.pelvalix.wdhb.personal.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.pelvalix.lib_base.LoggerConfig
import com.pelvalix.lib_common.MainRepository
import com.pelvalix.lib_common.utils.CusToastUtilI
import com.pelvalix.lib_common.utils.TimeUtils
import com.pelvalix.wdhb.personal.R
import com.pelvalix.wdhb.personal.bean.FeedReplyViewType
import com.pelvalix.wdhb.personal.bean.FeedbackItemBean
import com.pelvalix.wdhb.personal.bean.FeedbackReplyInput
import com.pelvalix.wdhb.personal.bean.HisFeedback
import com.pelvalix.wdhb.personal.bean.UpdateHisFeedback
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import org.slf4j.Logger
import org.slf4j.LoggerFactory

import java.io.File

class FeedReplyAdapter(val ctx: Context, private val listener: OnReplyListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Held by reference, not copied: setList stores the caller's list, and addChild and
     * removeChild insert and remove rows in it directly.
     */
    private var list: ArrayList<FeedbackItemBean> = ArrayList()
    private val logger: Logger = LoggerFactory.getLogger(LoggerConfig.USER_INFO.name)

    /**
     * Replaces every row and rebinds them all; expanded children must already sit between their
     * title and reply rows, because removeChild and replySuc count back from the reply row.
     */
    fun setList(list: ArrayList<FeedbackItemBean>) {
        this.list = list
        notifyDataSetChanged()
    }

    /**
     * Each FeedReplyViewType value has its own layout and holder; any other view type throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        if (viewType == FeedReplyViewType.TYPE_TITLE.type) {
            val root = LayoutInflater.from(parent.context).inflate(R.layout.item_my_fb_title, null, false)
            return TitleViewHolder(root)
        }
        if (viewType == FeedReplyViewType.TYPE_CHILD.type) {
            val root = LayoutInflater.from(parent.context).inflate(R.layout.item_my_fb_child, null, false)
            return ChildViewHolder(root)
        }
        if (viewType == FeedReplyViewType.TYPE_REPLY.type) {
            val root = LayoutInflater.from(parent.context).inflate(R.layout.item_my_fb_reply, null, false)
            return ReplyViewHolder(root)
        }

        throw IllegalArgumentException("无效的视图种类")
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val bean = list[position]
        // The casts hold because getItemViewType returns the type value of this same enum, so the
        // holder was created for this row's type.
        when (bean.feedReplyViewType) {
            FeedReplyViewType.TYPE_TITLE -> titleTypeUI(bean, holder as TitleViewHolder, position)
            FeedReplyViewType.TYPE_CHILD -> childTypeUI(bean, holder as ChildViewHolder, position)
            FeedReplyViewType.TYPE_REPLY -> replyTypeUI(bean, holder as ReplyViewHolder, position)
        }
    }

    private fun titleTypeUI(bean: FeedbackItemBean, holder: TitleViewHolder, pos: Int) {
        //反馈信息
        bean.data?.feedback?.apply {
            holder.feedback_content.text = questions
            holder.feedback_time.text = TimeUtils.timeFormat(time, TimeUtils.sFormatB)
            // picJson is parsed as a JSON string array; a null result or an empty array hides the
            // whole image strip, and at most the first two URLs are shown.
            val picArray = Gson().fromJson<ArrayList<String>>(
                this.picJson,
                object : TypeToken<ArrayList<String>>() {}.type
            )
            if (picArray != null && picArray.size > 0) {
                holder.img_container.visibility = View.VISIBLE
                showImg(picArray[0], holder.img_1)
                if (picArray.size > 1) {
                    holder.img_2.visibility = View.VISIBLE
                    showImg(picArray[1], holder.img_2)
                } else {
                    holder.img_2.visibility = View.GONE
                }
            } else {
                holder.img_container.visibility = View.GONE
            }
        }


    }

    private fun childTypeUI(bean: FeedbackItemBean, holder: ChildViewHolder, pos: Int) {
        //回复信息
        bean.data?.replyInfos?.let {
            // Child rows share their thread's HisFeedback, and childPos, set by addChild, picks
            // which reply this row shows.
            val replyInfo = it[bean.childPos]
            holder.child_msg.text = replyInfo.message
            holder.child_time.text = TimeUtils.timeFormat(replyInfo.time, TimeUtils.sFormatB)
            holder.child_type.text = replyInfo.userName + "："
        }
    }

    private fun replyTypeUI(bean: FeedbackItemBean, holder: ReplyViewHolder, position: Int) {

        val data = bean.data ?: return
        val total = data.replyInfos.size
        var newCount = 0
        data.replyInfos.forEach {
            if (it.isNew) newCount++
        }
        // With unread replies the dot shows and only replies flagged isNew are counted, e.g. 5
        // replies with 2 new reads 2条新回复; otherwise the total is shown.
        if (data.feedback.hasNew) {
            holder.new_msg_dot.visibility = View.VISIBLE
            holder.reply_count.text = "${newCount}条新回复"
        } else {
            holder.new_msg_dot.visibility = View.INVISIBLE
            holder.reply_count.text = "${total}条回复"
        }

        // Expanded hides reply_info_con and shows the push arrow; collapsed shows it with the pull
        // arrow.
        if (bean.expand) {
            holder.reply_info_con.visibility = View.GONE
            holder.arrow_icon.setImageResource(R.drawable.ic_push_arrow)
        } else {
            holder.reply_info_con.visibility = View.VISIBLE
            holder.arrow_icon.setImageResource(R.drawable.ic_pull_arrow)
        }

        // Set by replySuc: the first bind after a reply reports the thread as read, then the flag
        // is cleared so later binds don't report again.
        if (bean.needMarkReadReply) {
            listener.onReadReply(bean.data!!.feedback.id, position)
            bean.needMarkReadReply = false
        }

        // position is captured at bind time; addChild and removeChild rebind the shifted rows,
        // which attaches this listener again with the new position.
        holder.arrow_icon.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                // Threads with no replies never expand, so the reply button's auto-expand below
                // does nothing for them.
                if (bean.data!!.replyInfos.size == 0) return
                if (bean.expand) {
                    rotateArrow(holder.arrow_icon, 0f, 180f)
                    // Collapsing also leaves writing mode, so the edit box is hidden on the next
                    // bind.
                    removeChild(position, bean.data!!)
                    bean.expand = false
                    bean.isWriting = false
                } else {
                    rotateArrow(holder.arrow_icon, 0f, 180f)
                    addChild(position, bean.data!!)
                    bean.expand = true
                    if (bean.data!!.feedback.hasNew) {
                        listener.onReadReply(bean.data!!.feedback.id, position)
                    }
                }
            }
        })

        holder.reply_edit.setOnTouchListener { _, event ->
            // let the reply box scroll its own text instead of the list
            holder.reply_edit.parent.requestDisallowInterceptTouchEvent(true)
            // On finger up the parent may intercept again, so the list scrolls normally after the
            // gesture.
            if (event.action == MotionEvent.ACTION_UP) {
                holder.reply_edit.parent.requestDisallowInterceptTouchEvent(false)
            }
            false
        }

        // drop the watcher left over from a previous bind of this view
        val tag = holder.reply_edit.tag
        // Removing it before setText below also keeps the leftover watcher from copying this
        // bean's draft into the bean this view showed before.
        if (tag != null && tag is TextWatcher) {
            holder.reply_edit.removeTextChangedListener(tag)
        }

        if (bean.isWriting) {
            holder.reply_edit.visibility = View.VISIBLE
            holder.reply_edit.setText(bean.cacheWriteText)
            holder.reply_edit.setSelection(bean.cacheWriteText.length)
            holder.reply_text.text = "提交"
        } else {
            holder.reply_edit.visibility = View.GONE
            holder.reply_text.text = "回复"
        }

        // The new watcher is attached only after the text is restored, so each edit goes into
        // cacheWriteText of the bean now bound; the tag keeps it for removal on the next bind.
        val textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                bean.cacheWriteText = s?.toString() ?: ""
            }
        }
        holder.reply_edit.addTextChangedListener(textWatcher)
        holder.reply_edit.tag = textWatcher

        holder.reply_text.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                // In writing mode the button submits the draft; otherwise it opens the edit box
                // with the saved draft and expands the thread.
                if (bean.isWriting) {
                    val contentVal = holder.reply_edit.text
                    if (contentVal.isEmpty()) {
                        CusToastUtilI.showToast(ctx, "未输入任何字符")
                        return
                    }
                    val FId = bean.data!!.feedback.id
                    val UId = MainRepository.getInstance().userId
                    val mes = contentVal.toString()
                    val replyInput = FeedbackReplyInput(FId, 1, UId, mes)
                    // replySuc treats UpdateHisFeedback.pos as the reply row's index, the same
                    // index passed here; the edit box stays open until replySuc clears isWriting.
                    listener.onReply(replyInput, position, bean.data!!)

                } else {
                    holder.reply_edit.visibility = View.VISIBLE
                    bean.isWriting = true
                    holder.reply_edit.setText(bean.cacheWriteText)
                    holder.reply_edit.setSelection(bean.cacheWriteText.length)
                    if (!bean.expand) {
                        // callOnClick runs the arrow's listener, so expanding goes through
                        // addChild and may report a read.
                        holder.arrow_icon.callOnClick()
                    }
                    holder.reply_text.text = "提交"
                }
            }
        })
    }

    /**
     * 旋转箭头图标
     */
    private fun rotateArrow(
        view: View, fromDegrees: Float,
        toDegrees: Float
    ) {
        // Rotates about the view's own center; fillAfter keeps the end angle until a new animation
        // or image replaces it.
        val rotate = RotateAnimation(
            fromDegrees, toDegrees, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
        rotate.fillAfter = true
        rotate.duration = 200
        view.startAnimation(rotate)
    }

    private fun showImg(url: String, imgView: ImageView) {
        // Downloads the URL to a file first, then loads that file into the view with a second
        // Glide request.
        Glide.with(ctx)
            .asFile()
            .load(url)
            .into(object : SimpleTarget<File>() {
                override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                    Glide.with(ctx).load(resource).into(imgView)
                }

                override fun onLoadCleared(placeholder: Drawable?) {}
            })
    }

    /**
     * 添加数据，需要加载动画
     */
    private fun addChild(pos: Int, hisFeedback: HisFeedback) {
        val total = hisFeedback.replyInfos.size
        for (i in 0 until total) {
            val bean = FeedbackItemBean()
            bean.data = hisFeedback
            bean.childPos = i
            bean.feedReplyViewType = FeedReplyViewType.TYPE_CHILD
            // Children go in at pos+i in reply order and push the reply row down by total: with
            // the reply row at 1 and 3 replies, children take 1 to 3 and the reply row moves to 4.
            list.add(pos + i, bean)
        }
        notifyItemRangeInserted(pos, total)
        notifyItemRangeChanged(pos, pos + list.size)
    }

    /**
     * 删除数据，需要加载动画
     */
    private fun removeChild(pos: Int, hisFeedback: HisFeedback) {
        // pos is the expanded reply row and total must equal the number of children inserted, so
        // callers pass the HisFeedback addChild used. With the reply row at 4 and 3 replies, index
        // is 1 and rows 1 to 3 go, bringing the reply row back to 1.
        val total = hisFeedback.replyInfos.size
        val index = pos - total
        notifyItemRangeRemoved(index, total)
        for (i in 0 until total) {
            // Removing at the same index total times works because each removal shifts the next
            // child into it.
            list.removeAt(index)
        }
        // Rebinding from index onward refreshes the positions captured by the reply row's
        // listeners.
        notifyItemRangeChanged(index, list.size - index)
    }

    override fun getItemViewType(position: Int): Int {
        return list[position].feedReplyViewType.type
    }

    /**
     * Clears the unread flag on the HisFeedback of the row at pos and rebinds it; rows without
     * data are ignored.
     */
    fun readSuc(pos: Int) {
        val bean = list[pos]
        if (bean.data == null) return
        bean.data!!.feedback.hasNew = false
        notifyItemChanged(pos)
    }

    fun replySuc(uhf: UpdateHisFeedback) {
        val viewPos = uhf.pos
        val bean = list[viewPos]
        // If expanded, the reply row returns hasExpandCount rows earlier once collapsed, and the
        // title is the row just before: with the reply row at 4 and 3 children, replyIndex is 1
        // and the title is 0.
        val hasExpandCount = if (bean.expand) bean.data!!.replyInfos.size else 0
        val replyIndex = viewPos - hasExpandCount

        list[replyIndex - 1].data = uhf.hisFeedback
        notifyItemChanged(replyIndex - 1)
        // The old children are removed using the old data before bean.data is replaced, so the
        // count removed matches the count that was inserted.
        if (bean.expand) {
            removeChild(viewPos, bean.data!!)
        }
        bean.data = uhf.hisFeedback
        bean.expand = true
        bean.isWriting = false
        // The thread ends expanded with the new replies, no draft and writing mode closed;
        // needMarkReadReply makes its next bind report it read.
        bean.needMarkReadReply = true
        bean.cacheWriteText = ""
        notifyItemChanged(replyIndex)
        // E.g. with 4 replies now, children take rows 1 to 4 and the reply row moves to 5.
        addChild(replyIndex, uhf.hisFeedback)
    }

    inner class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var feedback_content = itemView.findViewById<TextView>(R.id.feedback_content)
        var feedback_time = itemView.findViewById<TextView>(R.id.feedback_time)
        var img_1 = itemView.findViewById<ImageView>(R.id.img_1)
        var img_2 = itemView.findViewById<ImageView>(R.id.img_2)
        var img_container = itemView.findViewById<LinearLayout>(R.id.img_container)
    }

    inner class ChildViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var child_type = itemView.findViewById<TextView>(R.id.child_type)
        var child_msg = itemView.findViewById<TextView>(R.id.child_msg)
        var child_time = itemView.findViewById<TextView>(R.id.child_time)
    }

    /**
     * reply_edit's tag holds the TextWatcher attached by the last bind, so the next bind can
     * remove it.
     */
    inner class ReplyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var reply_edit = itemView.findViewById<EditText>(R.id.reply_edit)
        var reply_text = itemView.findViewById<TextView>(R.id.reply_text)
        var reply_count = itemView.findViewById<TextView>(R.id.reply_count)
        var reply_info_con = itemView.findViewById<LinearLayout>(R.id.reply_info_con)
        var arrow_icon = itemView.findViewById<ImageView>(R.id.arrow_icon)
        var new_msg_dot = itemView.findViewById<ImageView>(R.id.new_msg_dot)
    }


    /**
     * onReply receives the reply request and the reply row's index; onReadReply receives the
     * feedback id and the row index, the same kind of index readSuc takes.
     */
    interface OnReplyListener {

        fun onReply(input: FeedbackReplyInput, endPos: Int, hisFeedback: HisFeedback)

        fun onReadReply(feedbackId: Int, pos: Int)
    }
}
