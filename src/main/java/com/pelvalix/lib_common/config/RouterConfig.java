package com.pelvalix.lib_common.config;

/**
 * 路由的配置文件
 */
public interface RouterConfig {
    /**
     * 主页
     */
    String MAIN_HOME = "/main/HomeActivity";
    /**
     * 账号密码登录
     */
    String MAIN_LOGIN = "/main/LoginActivity";

    /**
     * 主界面 组件化升级
     */
    String MAIN_MAIN = "/activity/main";

    /**
     * 班级组
     */
    String CLASSING_CLASSGROUPACTIVITY = "/classing/ClassGroupActivity";

    /**
     * 智能板报
     */
    String BADGE_DIALOG = "/classing/BadgeDialogActivity";
    /**
     * 抢答页
     */
    String ROB_ANSWER = "/classing/RobAnswerActivity";

    /**
     * 小黑板页面
     */
    String CLASSING_SCREEN_SHARE = "/classing/ClassingScreenShareActivity";

    /**
     *  小黑板页面测试
     */
    String CLASSING_TEST = "/classing/ClassingTestActivity";
    //积分排名
    String POINTS_RANKING="/personal/PointRankActivity";

    //微课列表页面
    String MICRO_LESSON_LIST="/micro/MicroListActivity";

    //微习题页面
    String MICRO_EXERCISE = "/micro/MicroExerciseActivity";


    //书城页面
    String FOLDERS_LIST="/folders/FoldersListActivity";

    //个人中心界面
    String PERSONAL_CENTER = "/personal/PersonalMsgActivity";

    //个人物品页面
    String PERSONAL_POINTS = "/personal/PointsActivity";

    //清除缓存
    String BOOL_CLEAR_CACHE = "/bool/bool_clear_cache";

    //公共跳转web相关界面，加载服务器定义的可视化自定义web
    String WEB_PUBLIC = "/main/WebPublicActivity";

    /**
     * 消息页面
     */
    String MSG_ACTIVITY = "/personal/MsgActivity";

    /**
     *  版本检查弹出框
     */
    String CHECK_UPDATE_FRAGMENT = "/personal/CheckUpdateFragment";

    /**
     * 测试双屏互动页面
     */
    String EINK_TEST = "/classing/EinkTestActivity";

}
