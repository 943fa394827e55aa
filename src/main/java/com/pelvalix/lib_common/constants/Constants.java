/*
 * Collects the app's shared constants in one holder class: broadcast actions, keys, request and
 * message codes, GUID type strings, file names and timing values. Most fields are literal
 * primitives or strings, which Java treats as constant variables, so reading them does not run
 * this class's initializer. Reading EMPTY_GUID or any package-prefixed broadcast action does run
 * it. At that point every such action is built from
 * CommonApplication.getInstance().getPackageName(), so the application instance must already be
 * available. Integer codes are grouped by comment and their values repeat across groups, so a
 * number only has meaning together with its group.
 */
package com.pelvalix.lib_common.constants;

import com.pelvalix.lib_common.CommonApplication;

import java.util.UUID;

/**
 * Holds only static final fields and no methods. The non-constant fields are evaluated once, in
 * declaration order, when the class is first initialized. Each broadcast action is the running
 * package name plus a suffix: for a package named pkg, TOKEN_EXPIRED_BROADCAST is
 * pkg.TOKEN_EXPIRED_BROADCAST, so two apps using this library get different action names.
 */
public class Constants {
    /**
     * UUID form of the same text as EMPTY_UUID; compare a UUID with this field and a string with
     * EMPTY_UUID, since a UUID never equals a String.
     */
    public static final UUID EMPTY_GUID = UUID.fromString("00000000-0000-0000-0000-000000000000");
    public static final String EMPTY_UUID = "00000000-0000-0000-0000-000000000000";
    // 发送广播用的权限字段
    public static final String BROADCAST_PERMISSION_DISC = CommonApplication.getInstance().getPackageName() + ".permissions.MY_BROADCAST";
    // token过期广播
    public static final String TOKEN_EXPIRED_BROADCAST = CommonApplication.getInstance().getPackageName() + ".TOKEN_EXPIRED_BROADCAST";
    // 教师下线广播
    public static final String TEACHER_BE_OFFLINE_BROADCAST = CommonApplication.getInstance().getPackageName() + ".receiver.TEACHER_BE_OFFLINE_BROADCAST";
    // 投票广播
    public static final String GET_VOTE_BROADCAST = CommonApplication.getInstance().getPackageName() + ".receiver.GET_VOTE_BROADCAST";
    // 取消投票提示广播
    public static final String CANCEL_VOTE_BROADCAST = CommonApplication.getInstance().getPackageName() + ".receiver.CANCEL_VOTE_BROADCAST";
    // 组建团队提示广播
    public static final String BUILD_TEAM_BROADCAST = CommonApplication.getInstance().getPackageName() + ".receiver.BUILD_TEAM_BROADCAST";
    // 取消截图提交广播
    public static final String CANCEL_SCREEN_PUSH = CommonApplication.getInstance().getPackageName() + ".receiver.CANCEL_SCREEN_PUSH";
    // AppSocket连接状态改变广播
    public static final String SOCKET_STATUS_CHANGE_BROADCAST = CommonApplication.getInstance().getPackageName() + ".receiver.SOCKET_STATUS_CHANGE_BROADCAST";
    // 重新登录成功广播
    public static final String RE_LOGIN_SUC_BROADCAST = CommonApplication.getInstance().getPackageName() + ".receiver.RE_LOGIN_SUC_BROADCAST";
    /**
     * A false literal, so a branch like if (SHOW_PATH_RELOAD) is fixed when the code is built;
     * turning it on means changing this line and rebuilding, not setting anything at runtime.
     */
    public static final boolean SHOW_PATH_RELOAD = false;

    // 存储socket的链接状态
    public static final String SOCKET_IS_CONNECTED = "SOCKET_IS_CONNECTED";
    /**
     * Plain literal keys with no package prefix, unlike the broadcast actions above, so they are
     * the same text in every app using this library.
     */
    public static final String SOCKET_BE_PUSH_OUT = "SOCKET_BE_PUSH_OUT";

    /**
     * 各个接口返回成功值
     */
    public static final int LOGIN = 1;                      // 登陆
    /**
     * sharedPreferences参数
     */
    public static final String SERVER_ADDRESS = "server_address";    // 当前选择的服务器
    /**
     * Server IP and port have keys of their own beside SERVER_ADDRESS; keys are case-sensitive, so
     * the capital IP must match exactly wherever the value is read.
     */
    public static final String SERVER_ADDRESS_IP = "server_address_IP";
    public static final String SERVER_ADDRESS_PORT = "server_address_port";
    public static final String CHAPTER_CLICK_STATE = "click";  // 章节点击状态
    // 调用系统功能
    public static final int PHOTO_CROP_CAMERA = 101;    // 直接裁剪，出现黑边
    /**
     * Request codes 101 to 104 are distinct so a result callback can tell which camera, picker or
     * crop request returned; a new code must not reuse one of them.
     */
    public static final int PHOTO_PICKED_WITH_DATA = 102; // 直接裁剪，出现黑边
    public static final int PHOTO_CROP = 103;           // 系统自带裁剪，裁剪界面区域可调节

    public static final int PHOTO_PHOTOGRAPH = 104;     // 拍照
    /**
     * One thousand, so multiples give durations in the same unit: 3 * SECOND is 3000, equal to
     * EXIT_TIME, and 90 * SECOND is 90000, equal to COUNT_TIME.
     */
    public static final int SECOND = 1000;
    // 班级圈聊天接收的数据类型
    public static final int MESSAGE_ADMINISTRATORS = 1;     // 班干部
    /**
     * Integer codes are only unique within their commented group: 1 here is also LOGIN,
     * OTHER_EXCEPTION and MESSAGE_CATEGORY_ASSIGNMENT, so check a value against the group it came
     * from.
     */
    public static final int MESSAGE_TEACHER = 2;            // 老师
    // 班级圈聊天item的数据和UI类型
    public static final int MESSAGE_ITEM = 0;
    public static final int MESSAGE_ITEM_WIDE = 80;
    // 班级圈聊天接收消息频率
    public static final int MEDIA_TIME = 1000;
    // 文件异常
    public static final int OTHER_EXCEPTION = 1;
    // 缓冲区异常
    public static final int BUFFER_UNDER_FLOW_EXCEPTION = -1;
    // 学生班级圈可留言类型
    public static final int MESSAGE_SYSTEM = 0;
    public static final int MESSAGE_CATEGORY_ASSIGNMENT = 1;
    public static final int MESSAGE_CATEGORY_TEACHING_CASE = 2;
    /**
     * Value 3 is left out of this group, so MESSAGE_CALL is 4 rather than the next number.
     */
    public static final int MESSAGE_CALL = 4;
    /**
     * ISO-8859-1 maps every byte 0 to 255 to the char with the same code, so new String(bytes,
     * CHARSET_BYTE).getBytes(CHARSET_BYTE) returns the original bytes; byte 0xE4 becomes char
     * U+00E4 and back. UTF-8 would not round-trip arbitrary bytes.
     */
    public static final String CHARSET_BYTE = "ISO-8859-1";

    public static final String TEACHER_OFFLINE_TYPE = "TEACHER_OFFLINE_TYPE";
    public static final String KEY_TOOKEN_IS_UNUSE = "key_tooken_is_unuse";

    //课堂辅导类型
    public static final String GUIDING_CASE_TYPE = "880E36E7-E248-47C8-95F9-4926C749F69A";
    //待阅课例
    public static final String GUIDING_CASE_READ_TYPE = "5F6EDC36-6EA3-4610-B556-9DAABC51ECAA";
    /**
     * GUID type strings are uppercase text; String.equals is case-sensitive and UUID.toString
     * gives lowercase, so match case before comparing one with a UUID's text.
     */
    public static final String GUIDING_CASE_WATCH_TYPE = "202C77AA-C846-4065-83F3-7C349686EEFD";
    //接收课例
    public static final String GUIDING_CASE_RECEIVED_TYPE = "446860D8-13A9-4AF9-9709-2288FB831F8B";
    //课后作业类型
    public static final String HOME_WORK_TYPE = "02B28E81-1F80-40DF-AB36-5AE739270312";
    //待完成作业
    public static final String HOME_WORK_READ_TYPE = "8C6DA146-34C9-4AFD-8BEB-D33455EE49AE";
    //已完成作业
    public static final String HOME_WORK_WELL_READ_TYPE = "34280E34-FA8B-4D22-8874-0E4A9575490A";
    public static final String HOME_WORK_WELL_FINISH_TYPE = "241E00FB-2EA6-44D7-9EE8-7DA659B9E7DF";
    public static final String HOME_WORK_FINISHED_TYPE = "92C5A94F-2CFD-4077-863E-68701F69B381";
    public static final String CLASS_ROOM_ACCEPT_TYPE = "DD258880-80D9-4165-AB65-C59A5FE302F1";
    public static final String CLASS_ROOM_TYPE = "E9C3485C-8551-4854-A222-52D9FD18E32E";
    /**
     * Short keywords rather than GUIDs, so they cannot collide with the GUID type strings above.
     */
    public static final String BATCH_ASSIGNMENT_TYPE = "batch_assignment";
    public static final String BATCH_CLASSROOM_TYPE = "batch_classroom";
    public static final String BATCH_MICRO_TYPE = "batch_micro";
    public static final String FAVORITES_TYPE = "340B78DD-D127-4568-AB7F-E89D2092E915";
    public static final String MISTAKES_TYPE = "B9D55B1B-5508-4C19-9ED7-509C9344211F";
    public static final String CLASSING_TEAM_ENTER = "classing_team_enter"; // 监听组队邀请开始 的WebSocket Action
    public static final String CLASSING_TEAM_INFO = "classing_team_info"; // 监听组队邀请阶段队伍变化 的WebSocket Action
    public static final String CLASSING_TEST_ACTION = "classing_test_action"; // 监听课堂检测 的WebSocket Action
    public static final String KEY_TEST_IS_END = "test_end"; // 是否测试结束
    public static final String CLASSING_TEST_TEACHER_OFFLINE = "classing_test_teacher_offline"; // 监听课堂检测 老师下线
    public static final String CLASS_MICRO_LESSON_ACTION = "class_micro_lesson_action"; // 课堂微课
    public static final String CLASS_SCREEN_SHARE_ACTION = "class_screen_share_action"; // 课堂投屏
    public static final String CLASS_SCREEN_SHARE_CLOSE = "class_screen_share_close";   // 课堂投屏 结束
    /**
     * A different string from CLASS_SCREEN_SHARE_CLOSE despite the shared comment, so one cannot
     * stand in for the other.
     */
    public static final String CLASS_SCREEN_SHARE_CLOSE_STATE_KEY = "class_screen_share_close_state_key"; // 课堂投屏 结束
    public static final String CLASS_TESTING_ACTION = "class_testing_action";
    public static final int CLASS_WINDING = 6;
    /**
     * Dotted form, unlike the underscore actions around it; anything matching on it must use this
     * exact text.
     */
    public static final String CLASS_TEST_ACTION = "have.class.test.action";
    /**
     * The name is written with a digit zero in INF0; refer to it by this exact name.
     */
    public static final String KEY_INF0_TYPE = "info_type";
    public static final String KEY_STUDENT_LOGIN_OUT = "student.login.out";
    public static final String KEY_STUDENT_STATE = "student_state";
    public static final String KEY_TEACHER_DATA = "teacher";
    public static final String KEY_START_HANDS_UP_DATA = "start_hands_up";
    public static final String KEY_SUBMIT_ANSWER = "key_submit_answer";
    public static final String KEY_SUBMIT_REMARK = "key_submit_remark";
    public static final String KEY_START_VOTE_DATA = "start_vote";
    public static final String KEY_SEE_USER_ANSWER_PROTOCOL = "start_user_answer_protocol";
    public static final String KEY_HANDS_UP_ID = "hands_up_id";
    /**
     * Plain key "token"; KEY_TOOKEN_IS_UNUSE above is a different string and keeps its spelling as
     * it stands.
     */
    public static final String KEY_NAME_TOKEN = "token";
    public static final String KEY_CLICK_DIALOG_BTN_TYPE = "type";  // 更多功能dialog中被点击btn
    public static final String KEY_TEACHER_STATE = "teacher_state";
    // 课堂互动消息类型
    public static final int KEY_TYPE_START_HANDS_UP = 7;
    /**
     * Message-type codes run from 7 to 12; 12 is also STOP_REALTIME_ANSWER, so the same number
     * appears in two groups.
     */
    public static final int KEY_TYPE_STOP_HANDS_UP = 8;
    public static final int KEY_TYPE_START_VOTE = 9;
    public static final int KEY_TYPE_STOP_VOTE = 10;
    public static final int KEY_TYPE_STOP_SHARE = 11;
    public static final int KEY_TYPE_STOP_ANSWER = 12;
    /**
     * This query group has no value 1; CHAPTE_RSUBJECT is 2 and keeps its spelling as it stands.
     */
    public static final int CHAPTER = 0;                    //课堂、课件章节查询
    public static final int CHAPTE_RSUBJECT = 2;            // 按章节查询科目
    public static final int CHAPTER_GUID = 3;               // 额外添加guid参数
    public static final int CHAPTER_FOLDER = 4;             //章节查询获取文件夹(真实文件夹)
    // 中英文常量
    public static final int PS = 100;
    public static final int PI = 1;
    // 底部菜单抽屉常量
    public static final String LAY_ANSWER = "Answer";               // 答案
    public static final String LAY_COMMENT = "Comment";             // 评论数量
    public static final String LAY_APPRAISE = "Appraise";           // 点赞数量
    public static final String LAY_PERUSAL = "Perusal";             // 浏览数量
    public static final String LAY_HANDWRITING = "Handwriting";     // 笔记
    public static final String SHOW_MODE_PREVIEW = "Preview";       //预览
    public static final String SHOW_MODE_ANSWER = "Answer";       //答题
    public static final int SHOW_DELETE_MENU = 2;
    public static final int HIDE_MENU = 1;
    /**
     * Menu states run SHOW_MENU 0, HIDE_MENU 1, SHOW_DELETE_MENU 2.
     */
    public static final int SHOW_MENU = 0;
    // 批改常量
    public static final int IHAVE_APPROVAL = 2;      // 已批阅
    public static final int NOT_APPROVAL = 1;        // 未批阅
    public static final int NOT_SUBMITTED = 3;       // 待提交
    // 笔记宽度常量
    public static final int PEN_SIZE_SMALL = 1;             // 小
    public static final int PEN_SIZE_MIDDLE = 2;            // 中
    public static final int PEN_SIZE_BIG = 4;               // 大
    // 登陆状态
    public static final int UNLOGIN = 0;
    /**
     * 0, 1 and 2 equal IdentityType.UNKNOWN, TEACHER and STUDENT. IdentityType also has PATRIARCH
     * as 3, which has no login state here.
     */
    public static final int TEACHER = 1;               // 老师登陆
    public static final int STUDENT = 2;               // 学生登陆
    //笔记类型
    public static final int NOTE_ID = 911;                  // 笔记ID
    // ==============================================笔记start===========================================================
    public static final int NOTE_SECTIONID = 3;             // 课件默认为3
    public static final int NOTE_OWNERID = 27;              // 默认为27
    public static final int REMARK_TYPE = 2;                // 获取点评类型
    public static final String NOTE_PEN_TYPE = "NotePenType";// 笔记类型
    public static final String NOTE_PEN_COLOR = "NotePenColor";// 笔颜色
    public static final String NOTE_PEN_SIZE = "NotePenSize";// 笔大小
    public static final String ANSWER_CONTROL_REMARK_PEN_COLOR = "AnswerControlRemarkPenColor";// 答案上下页控制—点评笔颜色
    public static final String ANSWER_CONTROL_ANSWER_PEN_COLOR = "AnswerControlAnswerPenColor";// 答案上下页控制—答案笔颜色
    public static final String ANSWER_CONTROL_CURRENT_PEN_COLOR = "AnswerControlCurrentPenColor";// 答案上下页控制—当前笔颜色
    public static final String ANSWER_CONTROL_MARKING_PEN_SIZE = "AnswerControlMarkingPenSize";// 答案上下页控制—标注笔粗细
    public static final String ANSWER_CONTROL_INKING_PEN_SIZE = "AnswerControlInkingPenSize";// 答案上下页控制—墨迹笔粗细
    //explain
    public static final int START_EXERCISE = 17;             // 开始做题
    /**
     * Explain codes are not in order (START 17, FINISH 16, CHECK 15, STOP 12).
     * STOP_REALTIME_ANSWER reuses 12 from the message-type group.
     */
    public static final int FINISH_EXPLAIN = 16;             // 讲题结束
    public static final int CHECK_REALTIME_ANSWER = 15;      // 查看实时答案
    public static final int STOP_REALTIME_ANSWER = 12;       // 查看实时答案停止自动刷新
    /**
     * 22 is the same value as ENTER_TEAM below.
     */
    public static final int WITHOUT_EXERCISE = 22;

    // 固定的章节Id
    public static final String CHAPTER_INIT = "00000000-0000-0000-0000-000000000000";

    public static final String FUNCTION_MY_ANSWER = "MyAnswer";     // 我的答案
    public static final String FUNCTION_ANSWER_EXPLAIN = "AnswerExplain";       // 讲答案
    public static final String INT_BATTERY_STATUS = "battery";
    // 班级测试/调查按钮状态
    public static final int CANCLE_CLASS_TEST = 5;     // 还没有考试
    /**
     * Test button states are 5 before the test, 3 once started and 4 once ended, so their size
     * does not show progress.
     */
    public static final int START_CLASS_TEST = 3;      // 开始考试
    public static final int END_CLASS_TEST = 4;        // 结束考试
    /**
     * -1 means no reply while NO_ANSWER is 0, so a test such as value <= 0 lumps two states
     * together; compare with the named field.
     */
    public static final int ANSWER_TYPE_NO = -1;            // 没有回复
    public static final int ANSWER = 1;   // 有回复
    public static final int NO_ANSWER = 0;   // 没有答案
    //反馈回的通知的类型
    public static final int INIT_MESSAGE = 0;   // 首次查询
    public static final int SEND_MESSAGE = 1;   // 发送答案收到
    public static final int ENTER_TEAM = 22;   // 开始组队信息（老师发起组队 或者 学生组队中被截停后再次进入答题 30s中获取一次此信息的进度）
    public static final int CANCEL_TEAM = 23;   // 取消组队（未开始组队时队长取消了组队）
    //老师端的刷新和网络状态检查收到
    public static final int SEND_LOGIN_OTHER_PLACE = 100;   // 学生被迫下线的标识
    //发送答案成功收到
    public static final int SEND_ANSWER = 14;           // 上传答案成功
    /**
     * Separate codes: 21 starts screen sharing, 19 closes a test, 24 stops collecting papers.
     */
    public static final int START_SCREEN_SHARE = 21;   // 开始投屏
    public static final int CLOSE_TEST = 19;            // 关闭测试
    public static final int STOP_COLLECT_SET_ANSWER = 24;   // 停止收集卷子，出现确定
    // 批阅标志符
    public static final String REMARK_TAG = "ContainorId";
    // 题型类型
    public static final String QUESTION_TYPE = "EFBA18A7-0BB4-4CC6-9FC4-6E6D4ADFDEBA";
    /**
     * The assignment and scantron pages are separate files from vertical.html.
     */
    public static final String QUESTION_HTML_NAME = "vertical.html";
    public static final String IMAGE_HTML_NAME = "imageView.html";
    public static final String QUESTION_ASSIGNMENT_NAME = "vertical_assignment.html";
    public static final String QUESTION_ASSIGNMENT_SCANTRON_NAME = "vertical_scantron.html";
    /**
     * endsWith(FILE_TYPE_ZIP) is also true for names ending in FILE_TYPE_HTML: for
     * "lesson.html.zip" both checks pass, so test FILE_TYPE_HTML first when the two must be told
     * apart.
     */
    public static final String FILE_TYPE_ZIP = ".zip";
    public static final String SCREEN_PUSH_LIST_NAME = "ScreenPushList.html";

    /**
     * Category names as text; JUDGE is stored as "TrueOrFalse" rather than as its field name.
     */
    public static final String QUESTION_CATEGORY_RADIO = "Radio";
    public static final String QUESTION_CATEGORY_MULTIPLE = "Multiple";
    public static final String QUESTION_CATEGORY_SUBJECTIVE = "Subjective";
    public static final String QUESTION_CATEGORY_JUDGE = "TrueOrFalse";
    public static final String QUESTION_CATEGORY_COMPREHENSIVE = "Comprehensive";
    public static final String QUESTION_CATEGORY_ADVENTITIOUS = "Adventitious";
    public static final String QUESTION_CATEGORY_LISTEN = "Listen";

    /**
     * Only five kinds have a number: COMPREHENSIVE and LISTEN have text names above but no number
     * here. JUDGE is 3 and SUBJECTIVE 4, an order that differs from the text list.
     */
    public static final int CATEGORY_RADIO = 1;
    public static final int CATEGORY_MULTIPLE = 2;
    public static final int CATEGORY_JUDGE = 3;
    public static final int CATEGORY_SUBJECTIVE = 4;
    public static final int CATEGORY_ADVENTITIOUS = 5; //附加题

    /**
     * Load results are +100 and -100, so the sign alone separates success from error.
     */
    public static final int LOAD_QUESTION_OK = 100;
    public static final int LOAD_QUESTION_ERROR = -100;
    public static final String FILE_TYPE_HTML = "html.zip";
    /**
     * Includes the leading dot, so "page" + PICTURE_SUFFIX gives "page.jpg".
     */
    public static final String PICTURE_SUFFIX = ".jpg";
    public static final String ERROR_RESULT = "Error";
    public static final int YEAR_OF_USB_PEN_BEGIN_SUPPORT = 21;     // 大于等于21才开始支持U盘笔
    public static final int MAX_NOTE_BG_SIZE = 18;// 笔记模板数量（图片）
    // 答题器答案状态
    public static final int QUESTION_ANSWER_STATE_RIGHT = 1;    // 答案正确
    public static final int QUESTION_ANSWER_STATE_WRONG = 2;    // 答案错误
    public static final int QUESTION_ANSWER_STATE_DIMIDIATE = 3;   // 半对半错
    /**
     * These actions have no package prefix, unlike the broadcast actions at the top, so they are
     * the same text in every app built on this library.
     */
    public static final String ACTION_BROADCAST_ERROR = "android.intent.broadcast.error";
    public static final String ACTION_GET_DILOG_EVENT = "action.get.dilog.event";
    /**
     * EXIT_TIME and CLICK_TIME_3000 are both 3000, and CLICK_DOUBLE_TIME and CLICK_TIME are both
     * 1000; changing one does not change its twin.
     */
    public static final int EXIT_TIME = 3000;
    public static final int CLICK_TIME_3000 = 3000;
    public static final int CLICK_TIME_500 = 500;
    public static final int CLICK_DOUBLE_TIME = 1000;
    public static final int CLICK_TIME = 1000;
    public static final String KEY_TEST_ID = "testId";     // testId唯一标识
    /**
     * Download states are 0 success, 1 downloaded locally and 2 error; IS_DOWNLOAD and
     * FOLDER_DOWNLOAD share 1 for two different checks.
     */
    public static final int DOWNLOAD_SUCCESS = 0;
    public static final int DOWNLOAD_ERROR = 2;
    public static final int IS_DOWNLOAD = 1;            // 表示格式化资源是否下载到本地
    public static final int FOLDER_DOWNLOAD = 1;            // 课件资源树子节点是否下载到本地
    public static final int RESOURCE_CATEGORY = 5;          // 模块命令
    public static final int CASE_RESOURCE_CATEGORY_MICRO = 7;          // 模块命令
    public static final String WHITE_BOARD_ICON = "whiteboardicon";
    public static final String WHITE_BOARD_BACKGROUND = "whiteboardbackgroundpattern";
    /**
     * Sources of a test question: 10 for a screen capture, 20 for a teaching package.
     */
    public static final int FEED_BACK_TEST_QUESTION_SOURCE_CAPTURE_SCREEN = 10; // 截屏考试
    public static final int FEED_BACK_TEST_QUESTION_SOURCE_TEACHING_PACKAGE = 20; // 教案包投屏
    // 字符串常量
    public static final String THREE_DAYS = "最近3天";
    /**
     * Chinese display text held as Java strings rather than Android string resources, so it shows
     * the same whatever the device language.
     */
    public static final String WEEK = "最近一周";
    public static final String MONTH = "最近一月";
    public static final String MONTH_UP = "一月以上";
    public static final String THREE_MONTH = "三月以上";
    /**
     * Day offsets for the labels above are negative, so adding one to a date moves it back: adding
     * WEEK_BEFORE to the 10th of a month gives the 3rd. A month counts as 30 days and three months
     * as 90; MONTH_UP has no offset of its own.
     */
    public static final int THREE_DAYS_BEFORE = -3;   // 最近三天
    public static final int WEEK_BEFORE = -7;   // 最近一周
    public static final int MONTH_BEFORE = -30;   // 最近一月
    public static final int THREE_MONTH_BEFORE = -90;   // 三月以上
    public static final String IS_SHOW = "Is_Show";     // 重置密码修改title显示
    public static final int COUNT_TIME = 90000;     // 预计划项目计时长
    public static final String USER_SUBJECT_CLASS_INFO = "UserSubjectClassInfoBean"; // 学生端该班级在该科目下所对应的老师信息

    // 最近操作文件类型常量
    public static final int CHAPTER_ALL = 1;
    // 请求码
    public static final int FILE_SELECT_CODE = 1;
    //温习按钮常量
    public static final int MICRO_COMPLETE_TYPE = 1;    //完成状态
    /**
     * Review button states: 1 when complete, 2 when leaving the micro lesson.
     */
    public static final int MICRO_BACK_TYPE = 2;       //退出微课
    //微课实体中参数
    public static final String MICRO_CONTENT = "feedbackContent";      //反馈的内容
    /**
     * Key strings must match exactly wherever they are stored and read back; MICRO_IS_PAUSE is
     * "ismIsPause", not "isPause".
     */
    public static final String MICRO_QUESTION_LIST = "nQuestionList";   //问题的list
    public static final String MICRO_IS_PAUSE = "ismIsPause";     //微课播放是否为暂停状态
    public static final String MICRO_SUBMIT = "submited";           //微课是否已经提交
    public static final String MICRO_START_TIME = "startTime";      // 微课开始的时间
    public static final String MICRO_PLAYED_TIME = "playedTime";
    public static final String MAIN_MORE_DIALOG_CLASS_BADGE = "班级徽章";
    public static final String MAIN_MORE_DIALOG_SYSTEM_SETTING = "系统设置";
    // 笔记传值name常量
    public static final String ACTION_NOTE_PAGE_CHANGE = "action_note_page_change";
    public static final String CLASS_MICRO_LESSON_CLOSE = "class_micro_lesson_close";
    public static final String CLASS_SCREEN_SHARE_CLOSE_STATE_USERS = "class_screen_share_close_state_users";
    public static final String CLASS_TEST_CLOSE = "class_test_close"; // 课堂测试结束
    public static final String CLASSROOM_P2P = "classroomp2p";
    /**
     * App-defined actions that still begin with "android.intent."; a receiver must register these
     * exact strings.
     */
    public static final String ACTION_REQUEST_MEDIA_PROJECTION = "android.intent.action.media.projection";
    public static final String ACTION_MEDIA_PROJECTION_PERMISSION_GRANTED = "android.intent.action.permission.state.granted";
    public static final String ACTION_MEDIA_PROJECTION_PERMISSION_DENIED = "android.intent.action.permission.state.denied";
    /***
     * 保存和取消对话框type
     */
    public static final int ACTION_TYPE_SAVE_CANCLE_DIOLOG = 500;
    /**
     * Key whose text is the same as its field name.
     */
    public static final String VOTE_BEAN = "VOTE_BEAN";
    public static final String STUDENT_LOGIN_STATE_ACTION = "student.login.state";
}
