/*
 * Sends app-wide broadcasts about teacher state changes and about the student being pushed off the
 * socket, so code outside the parser can react to them. Each teacher helper maps to one
 * TEACHER_OFFLINE_TYPE value, the teacher-returned case included, and all of them use the same
 * action.
 */
package com.pelvalix.lib_common.protocol;

import android.content.Intent;

import com.pelvalix.lib_base.LoggerConfig;
import com.pelvalix.lib_common.CommonApplication;
import com.pelvalix.lib_common.constants.Constants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ParserExtension {

    private static final Logger logger = LoggerFactory.getLogger(LoggerConfig.SOCKET.getName());

    //普通登出老师已退出
    public static final int TEACHER_OFFLINE_NORMAL = 0;
    //有人顶替登录
    public static final int TEACHER_OFFLINE_SQUEEZED = 1;
    //异常断开老师已退出
    public static final int TEACHER_OFFLINE_PASSIVE = 2;
    //老师重新在线
    public static final int TEACHER_RE_ONLINE = 3;

    /**
     * 老师已下线 （老师正确进行退课操作）
     */
    public static void exitClassRoom() {
        notifyTeacherOffline(TEACHER_OFFLINE_NORMAL);
    }

    /**
     * 老师被挤下线
     */
    public static void teacherSqueezeLine() {
        notifyTeacherOffline(TEACHER_OFFLINE_SQUEEZED);
    }

    /**
     * 学生等待老师进入的过程中老师被动下线
     */
    public static void teacherPassive() {
        notifyTeacherOffline(TEACHER_OFFLINE_PASSIVE);
    }

    /**
     * 老师被动下线后重新上线
     */
    public static void teacherReOnline() {
        notifyTeacherOffline(TEACHER_RE_ONLINE);
    }

    /**
     * setPackage limits delivery to this app's package, and receivers must also hold the broadcast
     * permission.
     */
    private static void notifyTeacherOffline(int teacherOfflineType) {
        Intent intent = new Intent();
        intent.setAction(Constants.TEACHER_BE_OFFLINE_BROADCAST);
        intent.putExtra("TEACHER_OFFLINE_TYPE", teacherOfflineType);
        intent.setPackage(CommonApplication.getInstance().getPackageName());
        CommonApplication.getInstance().sendBroadcast(intent, Constants.BROADCAST_PERMISSION_DISC);
    }

    /**
     * 学生正常登录后被此板提下线
     */
    public static void bePushedOut() {
        //被挤下线后主动关闭Socket
        CommonApplication.getInstance().initiativeCloseSocket();
        // The socket is closed before this broadcast. SOCKET_BE_PUSH_OUT tells receivers that this
        // disconnect came from being pushed out rather than from an ordinary connection loss.
        // Unlike the teacher broadcasts, this one sets no package.
        Intent intent = new Intent();
        intent.setAction(Constants.SOCKET_STATUS_CHANGE_BROADCAST);
        intent.putExtra("SOCKET_IS_CONNECTED", false);
        intent.putExtra("SOCKET_BE_PUSH_OUT", true);
        CommonApplication.getInstance().sendBroadcast(intent, Constants.BROADCAST_PERMISSION_DISC);
    }
}
