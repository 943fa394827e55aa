/*
 * Shows a chat conversation in a RecyclerView, picking one of four row layouts for each message:
 * picture, file or video, text, or a one-line notice for a cancelled or deleted message.
 * getItemViewType and onBindViewHolder check state first and then message type in the same order,
 * so each row's holder class matches the branch that binds it. The three content rows are laid out
 * as the user's own or someone else's by comparing senderUserId with the current user id. One
 * shared pop-up handles long presses: copy goes to the clipboard, and cancel asks the server
 * first, then marks the message cancelled locally and redraws. Picture downloads are keyed by
 * message id, so a recycled picture row removes its pending download from rxManager.
 */
package com.pelvalix.wdhb.personal.adapter

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.pelvalix.lib_base.LoggerConfig
import com.pelvalix.lib_common.MainRepository
import com.pelvalix.lib_common.event.EventWatchBigImage
import com.pelvalix.lib_common.http.MainTransfer
import com.pelvalix.lib_common.http.exception.ApiException
import com.pelvalix.lib_common.utils.FileType
import com.pelvalix.lib_common.utils.Utils
import com.pelvalix.wdhb.personal.R
import com.pelvalix.wdhb.personal.bean.FileTalkItem
import com.pelvalix.wdhb.personal.bean.TalkBean
import com.pelvalix.wdhb.personal.bean.TalkMessageType
import com.pelvalix.wdhb.personal.bean.TalkStateType
import com.pelvalix.wdhb.personal.http.ChatRetrofit
import com.pelvalix.wdhb.personal.http.PersonalApi
import com.pelvalix.wdhb.personal.page.msg.TextDetailActivity
import com.pelvalix.wdhb.personal.util.DownLoadImg
import com.pelvalix.wdhb.personal.widget.FoldText
import com.pelvalix.wdhb.personal.widget.MsgSubPopWindow
import com.galrizo.android.growth_ui.CusToastUtil
import com.google.gson.Gson

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.io.File
import java.math.BigDecimal
import java.text.SimpleDateFormat

import org.greenrobot.eventbus.EventBus
import org.slf4j.LoggerFactory

/**
 * Every Rx subscription made here goes into rxManager, so whoever owns that container decides when
 * requests and downloads stop. cancelSuc runs after a successful cancel and also after a cancel
 * that fails with ApiException.
 */
class TalkAdapter2(
    private val ctx: Context,
    val rxManager: CompositeDisposable,
    private val onFileClickListener: OnFileClickListener? = null,
    private val cancelSuc: (() -> Unit)? = null
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Every getItemViewType and onBindViewHolder call logs at info level through this logger.
     */
    private val logger = LoggerFactory.getLogger(LoggerConfig.NORMAL.name)
    /**
     * setList stores the caller's list itself, not a copy, and the cancel callback changes beans
     * in place inside it.
     */
    private var list: List<TalkBean> = ArrayList()
    /**
     * In group chats each content row shows the sender's name above the message.
     */
    private var isGroup = false

    /**
     * Read once, when the adapter is built; the cancel-row binding and isShowCancel read
     * MainRepository's user id again each time instead.
     */
    private val userId = MainRepository.getInstance().userId
    /**
     * Formats message times, which are epoch milliseconds (see the System.currentTimeMillis
     * comparisons), as minute-precision text in the device's default time zone.
     */
    private val dateTimeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")

    /**
     * A single pop-up is shared by all rows; each long press passes the row's own bean, so the
     * callbacks below act on whichever message was pressed.
     */
    private var pop = MsgSubPopWindow(ctx)


    /**
     * Maps a message id to its picture download; an entry is replaced if the same message is bound
     * again, and removed when its row is recycled.
     */
    private val downloadTaskMap = HashMap<String, Disposable>()

    init {
        // The listener is set once, in the init block, and serves every row for the adapter's
        // lifetime.
        pop.setOnMsgSubListener(object : MsgSubPopWindow.OnMsgSubListener {
            override fun onCopy(msg: String) {
                // Replaces the clipboard text with the message text, then confirms with a toast.
                val cm = ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                cm.text = msg
                CusToastUtil.showToast(ctx, ctx.getString(R.string.p_copy_ready))
            }

            override fun onCancel(talkBean: TalkBean) {
                // The limit is 3 × 60 × 1000 = 180000 ms; for example, a message sent 200000 ms
                // ago only gets a toast, and no request is sent.
                if (System.currentTimeMillis() - talkBean.time > 3 * 60 * 1000) {
                    CusToastUtil.showToast(ctx, ctx.getString(R.string.p_only_3_min))
                    return
                }

                // Sends the sender id, message id and the CANCEL state value to the server;
                // MainTransfer delivers the result on the main thread so the views can be updated.
                val subscribe = ChatRetrofit.getInstance().createService(PersonalApi::class.java)
                    .cancelMsg(talkBean.senderUserId, talkBean.messageId, TalkStateType.CANCEL.value)
                    .compose(MainTransfer.flowAbleToMain())
                    .subscribe({
                        // Marks the bean inside the list directly; the full refresh then makes
                        // getItemViewType return 3 for it, so it is redrawn as a notice row.
                        talkBean.stateType = TalkStateType.CANCEL.value
                        notifyDataSetChanged()

                        cancelSuc?.invoke()
                    }, {
                        // A server-side ApiException still runs cancelSuc and shows the server's
                        // message, or an empty toast when there is none; any other error only
                        // shows a generic failure toast.
                        if (it is ApiException) {
                            cancelSuc?.invoke()
                            CusToastUtil.showToast(ctx, it.message ?: "")
                        } else {
                            CusToastUtil.showToast(ctx, ctx.getString(R.string.p_cancel_failed))
                        }
                    })
                // Added to the shared container so the request ends when the owner clears it.
                rxManager.add(subscribe)
            }

        })
    }


    /**
     * Holder for picture rows; both head frames exist in the layout, and binding shows one and
     * hides the other.
     */
    inner class ImgViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val time: TextView = view.findViewById(R.id.time)
        val img: ImageView = view.findViewById(R.id.img)
        val card_view: CardView = view.findViewById(R.id.card_view)
        val teacherHead: ImageView = view.findViewById(R.id.teacher_head)
        val myHead: ImageView = view.findViewById(R.id.my_head)
        val user_name: TextView = view.findViewById(R.id.user_name)
        val teacher_head_con: FrameLayout = view.findViewById(R.id.teacher_head_con)
        val teacher_head_default: TextView = view.findViewById(R.id.teacher_head_default)
        val me_head_con: FrameLayout = view.findViewById(R.id.me_head_con)
        val my_head_default: TextView = view.findViewById(R.id.my_head_default)
    }

    /**
     * Holder for file and video rows; file_con is both the tap target and the long-press target.
     */
    inner class FileViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val time: TextView = view.findViewById(R.id.time)
        val file_type: ImageView = view.findViewById(R.id.file_type)
        val file_name: TextView = view.findViewById(R.id.file_name)
        val file_size: TextView = view.findViewById(R.id.file_size)
        val file_con: LinearLayout = view.findViewById(R.id.file_con)
        val teacherHead: ImageView = view.findViewById(R.id.teacher_head)
        val myHead: ImageView = view.findViewById(R.id.my_head)
        val user_name: TextView = view.findViewById(R.id.user_name)
        val teacher_head_con: FrameLayout = view.findViewById(R.id.teacher_head_con)
        val teacher_head_default: TextView = view.findViewById(R.id.teacher_head_default)
        val me_head_con: FrameLayout = view.findViewById(R.id.me_head_con)
        val my_head_default: TextView = view.findViewById(R.id.my_head_default)
    }


    /**
     * Replaces the data and the group flag together, then redraws everything, because the name
     * line depends on isGroup.
     */
    fun setList(data: ArrayList<TalkBean>, isGroup: Boolean) {
        this.list = data
        this.isGroup = isGroup
        notifyDataSetChanged()
    }

    /**
     * Holder for text rows; watch_detail and detail_line appear only when FoldText reports that
     * the text overflows.
     */
    inner class TextViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val time: TextView = view.findViewById(R.id.time)
        val text: FoldText = view.findViewById(R.id.text)
        val text_layout: LinearLayout = view.findViewById(R.id.text_layout)
        val detail_line: View = view.findViewById(R.id.detail_line)
        val watch_detail: TextView = view.findViewById(R.id.watch_detail)

        val teacherHead: ImageView = view.findViewById(R.id.teacher_head)
        val myHead: ImageView = view.findViewById(R.id.my_head)
        val user_name: TextView = view.findViewById(R.id.user_name)
        val teacher_head_con: FrameLayout = view.findViewById(R.id.teacher_head_con)
        val teacher_head_default: TextView = view.findViewById(R.id.teacher_head_default)
        val me_head_con: FrameLayout = view.findViewById(R.id.me_head_con)
        val my_head_default: TextView = view.findViewById(R.id.my_head_default)
    }

    /**
     * Holder for notice rows; these have no head, name or long-press menu.
     */
    inner class CancelViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val time: TextView = view.findViewById(R.id.time)
        val cancel_hint: TextView = view.findViewById(R.id.cancel_hint)
    }

    /**
     * The numbers match getItemViewType: 0 picture, 1 file or video, 2 text, 3 cancel or delete
     * notice.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 0) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_talk_img, parent, false)
            return ImgViewHolder(view)
        } else if (viewType == 1) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_talk_file, parent, false)
            return FileViewHolder(view)
        } else if (viewType == 2) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_talk_txt, parent, false)
            return TextViewHolder(view)
        } else if (viewType == 3) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_talk_cancel, parent, false)
            return CancelViewHolder(view)
        }

        // getItemViewType only returns 0 to 3, so this is reached only for an unexpected type
        // number.
        throw IllegalArgumentException("无效的视图种类")
    }

    /**
     * The size of the list last passed to setList, or 0 before any call.
     */
    override fun getItemCount(): Int = list.size

    override fun getItemViewType(position: Int): Int {
        logger.info("-getItemViewType-")
        // A position past the end of the list is treated as a text row instead of throwing.
        if (position >= list.size) {
            return 2
        }
        val talkBean: TalkBean = list[position]
        // Runs before the state and type checks below read the bean.
        talkBean?.dealUnKnowType()

        // Cancelled and deleted states win over message type, so a cancelled picture still gets
        // the notice layout.
        if (talkBean.stateType == TalkStateType.CANCEL.value
            || talkBean.stateType == TalkStateType.GROUP_LEADER_DELETE.value
            || talkBean.stateType == TalkStateType.DELETE.value
        ) {
            return 3
        }
        // Pictures map to 0, files and videos share 1, and every other type, including null, falls
        // back to the text layout 2.
        return when (talkBean?.messageType) {
            TalkMessageType.PICTURE.value -> {
                0
            }
            TalkMessageType.FILE.value, TalkMessageType.VIDEO.value -> {
                1
            }
            else -> {
                2
            }
        }
    }

    /**
     * Uses the same state-then-type rules as getItemViewType; each branch checks the holder class
     * and binds nothing if it does not match.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        logger.info("-onBindViewHolder-")
        val talkBean: TalkBean = list[position]

        if (talkBean.stateType == TalkStateType.CANCEL.value
            || talkBean.stateType == TalkStateType.GROUP_LEADER_DELETE.value
            || talkBean.stateType == TalkStateType.DELETE.value
        ) {
            if (holder is CancelViewHolder) {
                holder.time.text = dateTimeFormat.format(talkBean?.time)
                holder.time.visibility = if (talkBean.showTime) View.VISIBLE else View.GONE
                // The cancel notice names the current user with the "you" string, and anyone else
                // by their name; a null name prints as "null".
                val name = if (talkBean.senderUserId == MainRepository.getInstance().userId) {
                    ctx.getString(R.string.p_you)
                } else {
                    "${talkBean.name}"
                }
                // CANCEL puts the name before the cancel text; DELETE uses a fixed string with no
                // name; GROUP_LEADER_DELETE fills the name into a format string.
                if (talkBean.stateType == TalkStateType.CANCEL.value) {
                    holder.cancel_hint.text = "$name${ctx.getString(R.string.p_cancel_a_message)}"
                } else if (talkBean.stateType == TalkStateType.DELETE.value) {
                    holder.cancel_hint.text = ctx.getString(R.string.p_teacher_delete_himself)
                } else if (talkBean.stateType == TalkStateType.GROUP_LEADER_DELETE.value) {
                    holder.cancel_hint.text =
                        String.format(ctx.getString(R.string.p_teacher_delete), name)
                }
            }

        } else {
            // Bound with the same type mapping as getItemViewType, so FILE and VIDEO both go to
            // fileUi.
            when (talkBean?.messageType) {
                TalkMessageType.PICTURE.value -> {
                    if (holder is ImgViewHolder) {
                        imgUi(talkBean, holder)
                    }
                }
                TalkMessageType.FILE.value,
                TalkMessageType.VIDEO.value -> {
                    if (holder is FileViewHolder) {
                        fileUi(talkBean, holder)
                    }
                }
                else -> {
                    if (holder is TextViewHolder) {
                        textUi(talkBean, holder)
                    }
                }
            }
        }

    }

    /**
     * Binds a picture row: the head on the user's own side or on the other side, the time, the
     * name in groups, the downloaded picture, alignment and the long-press menu.
     */
    private fun imgUi(bean: TalkBean, holder: ImgViewHolder) {
        if (bean.senderUserId == userId) {
            holder.me_head_con.visibility = View.VISIBLE
            holder.teacher_head_con.visibility = View.INVISIBLE

            // A null photoURL becomes an empty URL; the load then fails and the text placeholder
            // stays visible.
            showImg(bean.photoURL ?: "", holder.myHead, holder.my_head_default)
        } else {
            holder.me_head_con.visibility = View.INVISIBLE
            holder.teacher_head_con.visibility = View.VISIBLE


            // Throws if another user's message has a null name.
            val name = bean.name!!
            val len = name.length
            // The placeholder shows the last two characters of the name, e.g. "abcd" gives "cd";
            // names of two or fewer characters are shown whole.
            holder.teacher_head_default.text = if (len > 2) name.substring(len - 2, len) else name
            showImg(bean.photoURL ?: "", holder.teacherHead, holder.teacher_head_default)
        }


        // Visibility is set on every bind because holders are reused between messages.
        holder.time.visibility = if (bean.showTime) View.VISIBLE else View.GONE
        holder.time.text = dateTimeFormat.format(bean.time)

        if (isGroup) {
            holder.user_name.visibility = View.VISIBLE
            holder.user_name.text = bean.name
            // Own messages align right and others align left, matching the card's gravity below.
            holder.user_name.gravity = if (bean.senderUserId == userId) Gravity.RIGHT else Gravity.LEFT
        } else {
            holder.user_name.visibility = View.GONE
        }


        // The content is JSON for a FileTalkItem and is parsed again on every bind; the picture
        // URL comes from its fileUrl.
        val item = Gson().fromJson(bean.content, FileTalkItem::class.java)
        showTalkImg("${bean.messageId}", item.fileUrl, holder.img)

        // The cast assumes card_view's parent is a FrameLayout; if it is not, it throws.
        val p = holder.card_view.layoutParams as FrameLayout.LayoutParams
        p.gravity = if (bean.senderUserId == userId) Gravity.RIGHT else Gravity.LEFT
        holder.card_view.layoutParams = p

        // Cancel appears in the menu only when isShowCancel allows it; returning true stops a
        // normal click from also firing.
        holder.img.setOnLongClickListener {
            pop.showInTop(holder.card_view, bean, false, isShowCancel(bean))
            true
        }
    }

    /**
     * Binds a file or video row the same way as a picture row, but shows an icon, name and
     * readable size instead of a picture.
     */
    private fun fileUi(bean: TalkBean, holder: FileViewHolder) {
        if (bean.senderUserId == userId) {
            holder.me_head_con.visibility = View.VISIBLE
            holder.teacher_head_con.visibility = View.INVISIBLE

            showImg(bean.photoURL ?: "", holder.myHead, holder.my_head_default)
        } else {
            holder.me_head_con.visibility = View.INVISIBLE
            holder.teacher_head_con.visibility = View.VISIBLE


            val name = bean.name!!
            val len = name.length
            holder.teacher_head_default.text = if (len > 2) name.substring(len - 2, len) else name
            showImg(bean.photoURL ?: "", holder.teacherHead, holder.teacher_head_default)
        }


        holder.time.visibility = if (bean.showTime) View.VISIBLE else View.GONE
        holder.time.text = dateTimeFormat.format(bean.time)

        if (isGroup) {
            holder.user_name.visibility = View.VISIBLE
            holder.user_name.text = bean.name
            holder.user_name.gravity = if (bean.senderUserId == userId) Gravity.RIGHT else Gravity.LEFT
        } else {
            holder.user_name.visibility = View.GONE
        }

        val talkItem = Gson().fromJson(bean.content, FileTalkItem::class.java)
        // Sizes use 1000-based units rounded to one decimal. For example, 2500000 bytes gives 2.5
        // MB; 40000 bytes gives 0.0 MB but 40.0 KB; 30 bytes gives 0.0 for both, so "30B" is
        // shown.
        val mb = BigDecimal(talkItem.fileSize / 1000.0 / 1000.0).setScale(1, BigDecimal.ROUND_HALF_UP).toDouble()
        val kb = BigDecimal(talkItem.fileSize / 1000.0).setScale(1, BigDecimal.ROUND_HALF_UP).toDouble()

        // The icon is picked from the file name by FileType.
        val format = FileType.getFormat(talkItem.fileName)
        holder.file_type.setImageResource(format.ICON)
        holder.file_name.text = talkItem.fileName
        // The first unit whose rounded value is above zero wins, so 60000 bytes shows "0.1MB", not
        // "60.0KB".
        holder.file_size.text = "" + if (mb > 0) {
            "${mb}MB"
        } else if (kb > 0) {
            "${kb}KB"
        } else {
            "${talkItem.fileSize}B"
        }


        val p = holder.file_con.layoutParams as FrameLayout.LayoutParams
        p.gravity = if (bean.senderUserId == userId) Gravity.RIGHT else Gravity.LEFT
        holder.file_con.layoutParams = p

        // Passes the name and URL to the listener; with no listener, a tap does nothing.
        holder.file_con.setOnClickListener {
            onFileClickListener?.onFileClick(talkItem.fileName, talkItem.fileUrl)
        }


        holder.file_con.setOnLongClickListener {
            pop.showInTop(holder.file_con, bean, false, isShowCancel(bean))
            true
        }
    }

    /**
     * Binds a text row: heads, time and name as for other rows, then colors, the overflow link,
     * alignment, bubble background and long-press menu.
     */
    private fun textUi(bean: TalkBean, holder: TextViewHolder) {
        if (bean.senderUserId == userId) {
            holder.me_head_con.visibility = View.VISIBLE
            holder.teacher_head_con.visibility = View.INVISIBLE

            showImg(bean.photoURL ?: "", holder.myHead, holder.my_head_default)
        } else {
            holder.me_head_con.visibility = View.INVISIBLE
            holder.teacher_head_con.visibility = View.VISIBLE


            val name = bean.name!!
            val len = name.length
            holder.teacher_head_default.text = if (len > 2) name.substring(len - 2, len) else name
            showImg(bean.photoURL ?: "", holder.teacherHead, holder.teacher_head_default)
        }


        holder.time.visibility = if (bean.showTime) View.VISIBLE else View.GONE
        holder.time.text = dateTimeFormat.format(bean.time)

        if (isGroup) {
            holder.user_name.visibility = View.VISIBLE
            holder.user_name.text = bean.name
            holder.user_name.gravity = if (bean.senderUserId == userId) Gravity.RIGHT else Gravity.LEFT
        } else {
            holder.user_name.visibility = View.GONE
        }


        // A null content shows as empty text.
        var text = bean.content ?: ""
        // White text is used only for the user's own messages when Utils.isAndroid() is false;
        // otherwise the dark color is used.
        if (bean.senderUserId == userId && !Utils.isAndroid()) {
            holder.text.setTextColor(ctx.resources.getColor(R.color.cl_white))
        } else {
            holder.text.setTextColor(ctx.resources.getColor(R.color.color_262626))
        }
        holder.text.text = text


        // When FoldText reports overflow, a tap opens TextDetailActivity with the full text under
        // the "text" extra. In the other branch the click listener is cleared, so a reused holder
        // does not keep the previous message's tap.
        if (holder.text.isOverFlowed) {
            holder.watch_detail.visibility = View.VISIBLE
            holder.detail_line.visibility = View.VISIBLE
            holder.text_layout.setOnClickListener {
                val intent = Intent()
                intent.setClass(ctx, TextDetailActivity::class.java)
                intent.putExtra("text", holder.text.text.toString())
                ctx.startActivity(intent)
            }
        } else {
            holder.watch_detail.visibility = View.GONE
            holder.detail_line.visibility = View.GONE
            holder.text_layout.setOnClickListener(null)
        }

        if (bean.senderUserId == userId) {
            holder.text_layout.setBackgroundResource(R.drawable.my_msg_bg)
            if (Utils.isAndroid()) {
                holder.watch_detail.setTextColor(ctx.resources.getColor(R.color.color_262626))
            }

            // The text view's parent is cast to LinearLayout params and the bubble's parent to
            // FrameLayout params; a different parent would throw.
            var s = holder.text.layoutParams as LinearLayout.LayoutParams
            s.gravity = Gravity.RIGHT
            holder.text.layoutParams = s
            val p = holder.text_layout.layoutParams as FrameLayout.LayoutParams
            p.gravity = Gravity.RIGHT
            holder.text_layout.layoutParams = p
        } else {
            holder.text_layout.setBackgroundResource(R.drawable.other_msg_bg)
            if (Utils.isAndroid()) {
                holder.watch_detail.setTextColor(ctx.resources.getColor(R.color.m_head_text_color))
            }

            var s = holder.text.layoutParams as LinearLayout.LayoutParams
            s.gravity = Gravity.LEFT
            holder.text.layoutParams = s
            val p = holder.text_layout.layoutParams as FrameLayout.LayoutParams
            p.gravity = Gravity.LEFT
            holder.text_layout.layoutParams = p
        }
        // Unlike the picture and file rows, the third argument here is Utils.isAndroid() instead
        // of false.
        holder.text_layout.setOnLongClickListener {
            pop.showInTop(holder.text_layout, bean, Utils.isAndroid(), isShowCancel(bean))
            true
        }
    }


    /**
     * Shows the text placeholder first, so a reused view does not keep an old head, and swaps to
     * the image only once Glide reports it is ready. Returning false lets Glide still place or
     * clear the drawable itself.
     */
    private fun showImg(url: String, imgView: ImageView, defaultView: TextView) {
        defaultView.visibility = View.VISIBLE
        imgView.visibility = View.GONE
        Glide.with(ctx).load(url).listener(object : RequestListener<Drawable?> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable?>?,
                isFirstResource: Boolean
            ): Boolean {
                defaultView.visibility = View.VISIBLE
                imgView.visibility = View.GONE
                return false
            }

            override fun onResourceReady(
                resource: Drawable?,
                model: Any?,
                target: Target<Drawable?>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                defaultView.visibility = View.GONE
                imgView.visibility = View.VISIBLE
                return false
            }
        }).into(imgView)
    }

    /**
     * Starts with the failed-image placeholder and tags the view with the message id, so late
     * callbacks meant for an earlier message on a reused view are ignored.
     */
    private fun showTalkImg(messageId: String, url: String, imgView: ImageView) {
        imgView.setImageResource(R.drawable.ic_img_failed)
        // the tag tells whether the view still shows this message when the download ends
        imgView.tag = messageId

        // On success, the second callback value is a file path that is shown through a file URI,
        // and the first is posted in EventWatchBigImage when the picture is tapped.
        val downLoadImg = DownLoadImg.downLoadImg(messageId, url, { p, tp ->
            if (imgView.tag == messageId) {
                imgView.setImageURI(Uri.fromFile(File(tp)))
                imgView.setOnClickListener { EventBus.getDefault().post(EventWatchBigImage(p, ctx)) }
            }

        }, {
            // On failure the placeholder is restored only if the view still shows this message.
            if (imgView.tag == messageId) {
                imgView.setImageResource(R.drawable.ic_img_failed)
            }
        })
        // The download is kept in rxManager for its lifetime and also in the map, so
        // onViewRecycled can find it by message id.
        rxManager.add(downLoadImg)

        downloadTaskMap[messageId] = downLoadImg

    }

    /**
     * Only picture rows hold downloads. The view's tag gives the message id, and removing the task
     * from the CompositeDisposable also disposes it; a task that has already finished is only
     * dropped from the map.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (holder is ImgViewHolder) {
            val tag = holder.img.tag

            if (tag is String) {
                val downTask = downloadTaskMap.remove(tag)

                if (downTask != null && !downTask.isDisposed) {
                    logger.info("remove downloadTask messageId-->$tag")
                    rxManager.remove(downTask)
                }
            }
        }
    }

    /**
     * Cancel is offered only for the user's own messages sent less than 180000 ms ago; onCancel
     * checks the same limit again when the option is used.
     */
    private fun isShowCancel(talkBean: TalkBean): Boolean {
        return talkBean.senderUserId == MainRepository.getInstance().userId
                && System.currentTimeMillis() - talkBean.time < 3 * 60 * 1000
    }

    /**
     * Receives the file name and URL when a file or video row is tapped.
     */
    interface OnFileClickListener {
        fun onFileClick(fileName: String, url: String)
    }

}
