/*
 * Holds one collected event: an action string, a millisecond timestamp, a receivedId and a
 * DataPointContent payload, plus an optional completion callback. The companion holds the table
 * and column names as constants. Copies are made through clone or cloneUpdate, which build a new
 * instance from the four data fields only, so the callback never travels with a copy. The
 * is...Event checks classify the record by exact match on action alone, so a null or unknown
 * action makes every one of them return false.
 */
package com.galrizo.assignment.database.entity

import com.galrizo.assignment.database.converters.DataPointContent
import java.io.Serializable

class CollectBean : Serializable, Cloneable {

    companion object {
        const val DATABASE_TABLE_NAME = "tb_collect"

        const val COLLECT_ACTION = "action"
        const val COLLECT_CURRENT_TIME = "current_time"
        const val COLLECT_RECEIVED_ID = "receivedId"
        const val COLLECT_CONTENT = "content"

    }

    var currentTime: Long = 0L //时间戳  //精确到毫秒
    var action: String? = null //事件
    var receivedId: String? = null //receivedId write_mode=mask的题目id
    var content: DataPointContent? = null //收集内容
    /**
     * Read-only and set once per constructor; only the five-argument constructor gives it a
     * non-null value.
     */
    val callBack: CallBack? //回调

    constructor() {
        callBack = null
    }

    /**
     * 构造器
     */
    constructor(action: String?, currentTime: Long, receivedId: String?, content: DataPointContent?) {
        this.currentTime = currentTime
        this.action = action
        this.receivedId = receivedId
        this.content = content
        callBack = null
    }

    /**
     * 构造器
     * @param callBack 回调监听
     */
    constructor(action: String?, currentTime: Long, receivedId: String?, content: DataPointContent?, callBack: CallBack) {
        this.currentTime = currentTime
        this.action = action
        this.receivedId = receivedId
        this.content = content
        this.callBack = callBack
    }

    override fun toString(): String {
        return "CollectBean(action=$action, currentTime=$currentTime, receivedId=$receivedId, content=$content)"
    }

    /**
     * Uses the four-argument constructor, so the copy always has a null callBack; content is
     * replaced by the result of its own clone call, or stays null.
     */
    public override fun clone(): CollectBean = CollectBean(action, currentTime, receivedId, content?.clone())

    /**
     * Copies first and then mutates only the copy, so the original keeps its action and
     * currentTime.
     */
    fun cloneUpdate(action: String?, currentTime: Long): CollectBean = clone().update(action, currentTime)

    /**
     * Mutates this instance in place and returns it so the call can be chained.
     */
    fun update(action: String?, currentTime: Long): CollectBean {
        this.action = action
        this.currentTime = currentTime
        return this
    }

    /**
     * True for any of the three photo actions, the same as either of the two narrower checks below
     * being true.
     */
    fun isPictureOrDeleteEvent(): Boolean {
        // start_photo_answer 添加照片随笔  end_photo_answer 添加照片相机（回调） delete_photo_answer 删除随笔（大图）
        return isPictureNoDeleteEvent() || isPictureDeleteEvent()
    }

    fun isPictureDeleteEvent(): Boolean {
        return action == "delete_photo_answer"
    }

    fun isPictureNoDeleteEvent(): Boolean {
        return action == "start_photo_answer" || action == "end_photo_answer"
    }

    fun isEraseEvent(): Boolean =
            action == "erase_writing_receive_topic"
                    || action == "erase_writing_question_topic"
                    || action == "erase_writing_content"
                    || action == "erase_writing_content_study_material"


    /**
     * 随笔事件
     */
    fun isWritingEvent(): Boolean {
        return action == "start_writing_subjective" //主观题 笔迹开始
                || action == "end_writing_subjective" //主观题 笔迹结束
                || action == "start_writing_question_topic" //原题 笔迹开始
                || action == "end_writing_question_topic" //原题 笔迹结束
                || action == "start_writing_receive_topic" //应答题 笔迹开始
                || action == "end_writing_receive_topic" //应答题 笔迹结束
                || action == "start_writing_study_material"  //改错整理学习资料 笔迹开始
                || action == "end_writing_study_material"  //改错整理学习资料 笔迹结束

    }

    /***
     * 回调接口
     */
    interface CallBack {
        fun call(success: Boolean)
    }
}
