/*
 * Collects the string keys for stored login credentials and state, classroom server endpoints,
 * in-class session data, drawing settings and one-time flags. Each constant only names a key and
 * holds no value, and every key string here is distinct, so no two constants address the same
 * entry.
 */
package com.pelvalix.lib_dataprovide;

public class SpName {
    /**
     * The only key in the first group without the main_ prefix.
     */
    public static final String KEY_LOG_CONFIG = "key_log_config";
    public static final String KEY_TOKEN = "main_key_token";
    public static final String KEY_USER_ID = "main_key_user_id";
    public static final String KEY_USER_NAME = "main_key_user_name";
    public static final String KEY_USER_PASSWORD = "main_key_user_password";
    public static final String KEY_USER_LOGIN_STATE = "main_key_user_login_state";
    //共享屏幕状态
    public static final String KEY_BAR_UI_STATE_TEXT = "key_bar_ui_state";
    /**
     * Pairs with KEY_BAR_UI_STATE_TEXT, whose string equals this one without the _status suffix.
     */
    public static final String KEY_BAR_UI_STATE_STATUS = "key_bar_ui_state_status";


    public static final String KEY_AUTO_LOGIN = "main_auto_login";


    //通过认证的课堂信息
    public static final String KEY_CLASS_INFO_HOST = "main_key_class_info_host";
    /**
     * Host and port for the info, file and session class servers are kept under separate keys, so
     * each endpoint is read and written as two entries.
     */
    public static final String KEY_CLASS_INFO_PORT = "main_key_class_info_port";
    public static final String KEY_CLASS_FILE_HOST = "main_key_class_file_host";
    public static final String KEY_CLASS_FILE_PORT = "main_key_class_file_port";
    public static final String KEY_CLASS_SESSION_HOST = "main_key_class_session_host";
    public static final String KEY_CLASS_SESSION_PORT = "main_key_class_session_port";
    public static final String KEY_CLASS_CURRENT_ID = "main_key_class_current_id";

    //最近一次进班信息
    public static final String KEY_LAST_IN_CLASS_INFO = "main_last_in_class_info";
    public static final String KEY_CLASS_RECORD_ID = "main_key_class_record_id";
    //延下课相关数据
    public static final String KEY_LESSON_TIME_OUT="key_lesson_timeout";


    public static final String KEY_CLASS_TESTING_PAINT_COLOR = "key_class_testing_paint_color";
    /**
     * The stored string has no key_ prefix, unlike the two testing keys beside it, so refer to it
     * only through this constant.
     */
    public static final String KEY_CLASS_TESTING_PAINT_SIZE = "class_testing_paint_size";
    public static final String KEY_CLASS_TESTING_STATUE = "key_class_testing_statue";
    //下课缓存评分和点赞数据
    public static final String KEY_FEEDBACK_CACHE = "key_feedback_cache";
    //首次进入app标识
    public static final String KEY_NOT_FIRST_USE = "key_not_first_use";
    //学习情况评价
    public static final String KEY_LEARNING_SITUATION = "key_learning_situation";
    //版本名称
    public static final String KEY_VERSION_NAME = "key_version_name";
    //教师界面名称
    public static final String KEY_TEACHER_NAME_UI = "key_teacher_name_ui";
    //是否需要 退出登录 清理资源的状态
    public static final String KEY_IS_EXIT = "key_is_exit";
    //缓存上课拍照文件名称
    public static final String KEY_SCREENSHOT_FILE_PATH = "key_screenshot_file_path";

    //缓存微记忆任务 打开的唯一标志
    public static final String KEY_MICRO_MEM = "key_micro_mem";
    //是否已阅读欢迎信的标志
    public static final String KEY_READ_THE_WEL_LETTER = "key_read_the_wel_letter";
}
