/*
 * Builds a socket message on top of Protocol. Each setter stores a value in a private field and
 * writes the same value into the object returned by the inherited json(), under a Key constant, so
 * the object's fields and the outgoing payload change together. The JSONField names on the fields
 * match those same keys, which ties fastjson's view of the class to the same wire names. The
 * nested holder classes supply login result codes, key names, push command strings and default
 * values for callers to put into messages. toString reports only the field copies.
 */
package com.pelvalix.lib_common.connection;

import com.alibaba.fastjson.annotation.JSONField;
import com.pelvalix.lib_common.socket.protocol.Protocol;

import java.io.Serializable;

import org.json.JSONException;

/**
 * 此类用来定义常用的消息的通信协议
 */
public class ProtocolHandler extends Protocol implements Serializable {

    /**
     * Each field is annotated with the key its setter writes to json(); for example,
     * mInteractiveId maps to "interactive_id". Every field keeps its Java default (null, 0 or
     * false) until its setter runs.
     */
    @JSONField(name = Key.INTERACTIVE_ID)
    private String mInteractiveId;
    /**
     * Unlike the other fields, this one has no m prefix; setAnswersBufferId and toString refer to
     * it as answersBufferId.
     */
    @JSONField(name = Key.ANSWERS_BUFFER_ID)
    private int answersBufferId;
    @JSONField(name = Key.ANSWERS_ENCODING)
    private String mAnswersEncoding;
    @JSONField(name = Key.PAPERS)
    private int mPapers;
    @JSONField(name = Key.USER_ID)
    private int mUserId;
    /**
     * The field is a long rather than an int, so a use time above 2147483647 stays whole in both
     * the field and the payload.
     */
    @JSONField(name = Key.USE_TIME)
    private long mUseTime;
    @JSONField(name = Key.THUMBNAIL_SUFFIX)
    private String mThumbnailSuffix;
    @JSONField(name = Key.THUMBNAIL_BUFFER_ID)
    private int mThumbnailBufferId;
    /**
     * The annotation uses Key.CLASSROOM_P2P, "classroomp2p", which is a public key, while the
     * matching setter is named setClassRoomP2P.
     */
    @JSONField(name = Key.CLASSROOM_P2P)
    private int mClassRoomP2P;
    @JSONField(name = Key.P2P_COMMAND)
    private String mP2PCommand;
    @JSONField(name = Key.INCREMENTAL)
    private boolean mIncremental;
    @JSONField(name = Key.KEEP_ALIVE)
    private boolean mKeepAlive;


    /**
     * 登录状态
     */
    public static class LoginState {
        /**
         * 登录成功
         */
        public static final int SUCCESS = 0;

        /**
         * 您已经被老师踢下课了
         */
        public static final int GET_CUT_OUT_BY_YOURSELF = 1;

        /**
         * 当前没有班级
         */
        public static final int THERE_IS_NO_CLASS = 2;

        /**
         * 你已经被踢出
         */
        public static final int BE_PUSHED_OUT = 3;

        /**
         * 学生登录返回是APPROPRIATE_RESPONSE
         */
        public static final int APPROPRIATE_RESPONSE = 4;

    }

    /**
     * 协议中使用的键
     */
    public static class Key {
        /**
         * 姓名
         */
        public static final String NAME = "name";
        /**
         * interactive 上传的时候 形参 1。做题时间 2.绑定的班级ID 3.勾选题的时候的题目ID 4.考试的时候用于分页
         */
        public static final String INTERACTIVE_ID = "interactive_id";

        /**
         * These keys are private to Key, so only ProtocolHandler's own annotations and setters can
         * name them. Java lets an enclosing class reach the private members of its nested class.
         * Code elsewhere reaches these entries only through the setters or by spelling out the
         * string.
         */
        private static final String ANSWERS_BUFFER_ID = "answers_buffer_id";
        private static final String USE_TIME = "use_time";
        private static final String ANSWERS_ENCODING = "answers_encoding";
        private static final String PAPERS = "papers";
        private static final String THUMBNAIL_SUFFIX = "thumbnail_suffix";
        private static final String THUMBNAIL_BUFFER_ID = "thumbnail_buffer_id";
        private static final String P2P_COMMAND = "p2p_command";
        private static final String INCREMENTAL = "incremental";

        /**
         * 班级ID
         */
        public static final String CLASS_ROOM_ID = "classroomid";


        /**
         * 用户ID
         */
        public static final String USER_ID = "userid";

        /**
         * 角色  （老师或学生）
         */
        public static final String ROLE = "role";

        /**
         * keepalive
         */
        public static final String KEEP_ALIVE = "keepalive";

        /**
         * 临时通知(答案发布)
         */
        public static final String DATA = "data";

        /**
         * 临时通知(设置正确答案)
         */
        public static final String SET_CORRECT_ANSWER = "set_correct_answer";

        /**
         * 返回用户登录响应数据
         */
        public static final String RESPONSE_LOGIN = "responselogin";

        /**
         * 返回老师在线的数据
         */
        public static final String TEACHER_ONLINE = "teacheronline";

        /**
         * 返回用户上下线的数据
         */
        public static final String USER_ONLINE = "useronline";

        /**
         * 返回回来的错误数据
         */
        public static final String RESPONSE_DATA = "responsedata";

        /**
         * 退班数据
         */
        public static final String TEAMMOVEMENT = "teammovement";

        /**
         * 老师控制
         */
        public static final String TEACHER_CONTROL = "teachercontrol";

        /**
         * 用户登录的命令
         */
        public static final String USER_LOGIN = "userlogin";

        /**
         * 查询老师是否在线
         */
        public static final String INQUIRE_TEACHERS_ON_LINE = "inquireteachersonline";


        /**
         * 查询用户的班级ID信息
         */
        public static final String CLASS_ROOM_IDS = "classroomids";

        /**
         * p2p通信组件
         */
        public static final String CLASSROOM_P2P = "classroomp2p";

        /**
         * 来源班级ID
         */
        public static final String FROM_CLASSROOM_ID = "fromclassroomid";

        /**
         * 响应查询老师是否在线
         */
        public static final String RES_INQUIRE_TEACHERS_ON_LINE = "responseinquireteachersonline";

        public static final String RESPONSE_OBJECT = "responseobject";
    }

    /**
     * 推送相关命令
     */
    public static class Command {
        /**
         * 开启推送通道 ProtocolHandler.Key.DATA
         */
        public static final String OPEN_PUSH_CHANNEL = "open_push_channel";

        /**
         * 关闭推送通道 ProtocolHandler.Key.DATA
         */
        public static final String CLOSE_PUSH_CHANNEL = "close_push_channel";

        /**
         * 开始屏幕推送 ProtocolHandler.Key.DATA
         */
        public static final String START_SCREEN_PUSH = "start_screen_push";

        /**
         * 停止屏幕推送 ProtocolHandler.Key.DATA
         */
        public static final String STOP_SCREEN_PUSH = "stop_screen_push";

        /**
         * 注册屏幕推送 ProtocolHandler.Key.DATA
         */
        public static final String REGISTER_SCREEN_PUSH = "register_screen_push";

        /**
         * 反注册屏幕推送 ProtocolHandler.Key.DATA
         */
        public static final String UNREGISTER_SCREEN_PUSH = "unregister_screen_push";

        /**
         * 主屏状态变化
         */
        public static final String ACTIVE_SCREEN_PUSH = "active_screen_push";

        /**
         * 非主屏状态变化
         */
        public static final String INACTIVE_SCREEN_PUSH = "inactive_screen_push";

        /**
         * 推送屏幕数据
         */
        public static final String SCREEN_PUSH_DATA = "screen_push_data";

        /**
         * 屏幕锁屏
         */
        public static final String SCREEN_LOCK = "screen_lock";

    }

    /**
     * 默认值
     */
    public static class DefaultValue {
        /**
         * 默认  缩略图的BufferId
         */
        public static final int THUMBNAIL_BUFFER_ID = 2;

        /**
         * 默认   答案的BufferId
         */
        public static final int ANSWERS_BUFFER_ID = 1;

        /**
         * 默认  缩略图的后缀
         */
        public static final String THUMBNAIL_SUFFIX = "jpeg";

        /**
         * 默认  答案的编码
         */
        public static final String ANSWERS_ENCODING = "gzip";

        /**
         * 默认设置为0
         */
        public static final int PAPERS = 0;

        /**
         * P2P通讯头，默认为0
         */
        public static final int CLASSROOM_P2P = 0;

        /**
         * P2P命令，默认是realtime_answer
         */
        public static final String P2P_COMMAND = "realtime_answer";

        /**
         * Student
         */
        public static final String ROLE_STUDENT = "student";

    }

    /**
     * @param interactiveId the mInteractiveId to set
     */
    public void setInteractiveId(String interactiveId) throws JSONException {
        // The field is assigned before the JSON put. If put throws JSONException, the field
        // already holds the new value while the payload does not, so after a failed call the two
        // can differ. Every setter below follows the same order.
        this.mInteractiveId = interactiveId;
        // For example, setInteractiveId("7") sets mInteractiveId to "7" and writes "7" under
        // "interactive_id".
        json().put(Key.INTERACTIVE_ID, interactiveId);
    }

    /**
     * @param answersBufferId the answersBufferId to set
     */
    public void setAnswersBufferId(int answersBufferId) throws JSONException {
        this.answersBufferId = answersBufferId;
        // DefaultValue.ANSWERS_BUFFER_ID supplies 1 for this entry. Because the key is private,
        // this setter is how outside code gets "answers_buffer_id" into the payload.
        json().put(Key.ANSWERS_BUFFER_ID, answersBufferId);
    }

    /**
     * @param useTime the mUseTime to set
     */
    public void setUseTime(long useTime) throws JSONException {
        this.mUseTime = useTime;
        // useTime is written as a long, so 90000 goes under "use_time" as the number 90000.
        json().put(Key.USE_TIME, useTime);
    }

    /**
     * @param answersEncoding the mAnswersEncoding to set
     */
    public void setAnswersEncoding(String answersEncoding) throws JSONException {
        this.mAnswersEncoding = answersEncoding;
        // DefaultValue.ANSWERS_ENCODING supplies "gzip" for this entry. The setter applies no
        // default and writes whatever string it receives.
        json().put(Key.ANSWERS_ENCODING, answersEncoding);
    }

    /**
     * @param papers the mPapers to set
     */
    public void setPapers(int papers) throws JSONException {
        this.mPapers = papers;
        // DefaultValue.PAPERS is 0, the same value the field holds before any call.
        json().put(Key.PAPERS, papers);
    }

    /**
     * @param userId the mUserId to set
     */
    public void setUserId(int userId) throws JSONException {
        this.mUserId = userId;
        // The public "userid" key is shared with Key.USER_ID, so setUserId(42) puts userid: 42.
        json().put(Key.USER_ID, userId);
    }

    /**
     * @param thumbnailSuffix the mThumbnailSuffix to set
     */
    public void setThumbnailSuffix(String thumbnailSuffix) throws JSONException {
        this.mThumbnailSuffix = thumbnailSuffix;
        // DefaultValue.THUMBNAIL_SUFFIX supplies "jpeg" for this entry.
        json().put(Key.THUMBNAIL_SUFFIX, thumbnailSuffix);
    }

    /**
     * @param thumbnailBufferId the mThumbnailBufferId to set
     */
    public void setThumbnailBufferId(int thumbnailBufferId) throws JSONException {
        this.mThumbnailBufferId = thumbnailBufferId;
        // The thumbnail default of 2 differs from the answers default of 1, which keeps the two
        // buffer ids apart when both defaults are used.
        json().put(Key.THUMBNAIL_BUFFER_ID, thumbnailBufferId);
    }

    /**
     * @param classRoomP2P the mClassRoomP2P to set
     */
    public void setClassRoomP2P(int classRoomP2P) throws JSONException {
        this.mClassRoomP2P = classRoomP2P;
        // DefaultValue.CLASSROOM_P2P supplies 0 for this entry.
        json().put(Key.CLASSROOM_P2P, classRoomP2P);
    }

    /**
     * @param command the mP2PCommand to set
     */
    public void setP2pCommand(String command) throws JSONException {
        this.mP2PCommand = command;
        // The method is named setP2pCommand while the field is mP2PCommand. It writes under
        // "p2p_command", for which DefaultValue.P2P_COMMAND gives "realtime_answer".
        json().put(Key.P2P_COMMAND, command);
    }

    /**
     * @param incremental the mIncremental to set
     */
    public void setIncremental(boolean incremental) throws JSONException {
        this.mIncremental = incremental;

        // The value is stored as a JSON boolean under "incremental".
        json().put(Key.INCREMENTAL, incremental);
    }

    /**
     * @param keepAlive the mKeepAlive to set
     */
    public void setKeepAlive(boolean keepAlive) throws JSONException {
        this.mKeepAlive = keepAlive;
        // The value is written under the public "keepalive" key.
        json().put(Key.KEEP_ALIVE, keepAlive);
    }

    @Override
    public String toString() {
        // The string is built from the field copies, not from json(), so entries that other code
        // puts into json() do not appear. String fields are wrapped in single quotes, and a null
        // one prints as mInteractiveId='null'.
        final StringBuilder sb = new StringBuilder("ProtocolHandler{");
        sb.append("mInteractiveId='").append(mInteractiveId).append('\'');
        sb.append(", answersBufferId=").append(answersBufferId);
        sb.append(", mAnswersEncoding='").append(mAnswersEncoding).append('\'');
        sb.append(", mPapers=").append(mPapers);
        sb.append(", mUserId=").append(mUserId);
        sb.append(", mUseTime=").append(mUseTime);
        sb.append(", mThumbnailSuffix='").append(mThumbnailSuffix).append('\'');
        sb.append(", mThumbnailBufferId=").append(mThumbnailBufferId);
        sb.append(", mClassRoomP2P=").append(mClassRoomP2P);
        sb.append(", mP2PCommand='").append(mP2PCommand).append('\'');
        sb.append(", mIncremental=").append(mIncremental);
        sb.append(", mKeepAlive=").append(mKeepAlive);
        sb.append('}');
        return sb.toString();
    }
}
