package com.pelvalix.lib_common.protocol;

/**
 * SocketEvent和UI之间的接口
 * 很多地方用到了socket, 所以抽出来这边统一管理
 *
 *
 */
public interface CommProtocolImp {
    //登录到班级
    void loginToClass(int classId);

    //拉取在线老师学生列表
    void inquireTeachersOnline();

    //登出
    void logout(int classId);
}
