package com.pelvalix.lib_common.connection.interfaces;

import com.pelvalix.lib_common.bean.CommandValueBean;
import com.pelvalix.lib_common.db.UserSubjectClassInfoBean;
import com.pelvalix.lib_common.socket.protocol.Protocol;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

/**
 * Presenter side of the class server connection. It builds login protocols, logs in and out per
 * subject class, asks whether the teacher is online, and forwards data. In login and logout the
 * isLogin flag selects login or logout. Several methods declare IOException or JSONException, so
 * callers must handle failures while building or sending a protocol.
 */
public interface IClassServerConnectionPresenter {

    /**
     * 关闭Socket
     */
    void closeSocket();

    /**
     * 序列化登录Protocol
     */
    Protocol getLoginProtocol(
            int userId,
            int classRoomId,
            boolean isLogin,
            final String role)
            throws JSONException;

    /**
     * 判断登录状态
     *
     * @param isLogin
     * @param loginState
     * @throws IOException
     */
    void initSubjectInfoHandleCommand(boolean isLogin, final CommandValueBean loginState) throws IOException;

    /**
     * 查询老师是否在线
     *
     * @param fromStudent
     * @param inquiringSerialNumber
     * @param classRoomId
     * @param teacherId
     * @param userSubjectClassInfos
     */
    void inquireTeacherOnline(boolean fromStudent,
                              final boolean inquiringSerialNumber,
                              final String classRoomId,
                              final String teacherId,
                              final List<UserSubjectClassInfoBean> userSubjectClassInfos);

    /**
     * 分学科登录班级服务
     *
     * @param isLogin
     * @param loginState
     * @param userSubjectClassInfos
     */
    void loginClassServer(boolean isLogin, final CommandValueBean loginState, final List<UserSubjectClassInfoBean> userSubjectClassInfos) throws IOException;

    /**
     * 尝试登录到服务器
     *
     * @param isLogin    登录 与 注销
     * @param userId     用户ID
     * @param classId    班级ID
     * @param Role       角色
     */
    void login(final boolean isLogin, final int userId, final int classId, final String Role)
            throws IllegalAccessException, JSONException;

    /**
     * 登出
     *
     * @param isLogin
     * @param userId
     * @param classId
     * @param Role
     * @throws JSONException
     */
    void logout(final boolean isLogin, final int userId, final int classId, final String Role) throws JSONException;


    /**
     * 发送数据给classServer
     */
    void sendDataToClassServerEvent(
            boolean fromStudent,
            boolean logined,
            Protocol protocol,
            String eventKey);

    /**
     * onService Destory时调用
     */
    void onServiceDestroy();

}
