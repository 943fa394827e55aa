/*
 * Sets out the contract for a class-server connection. It parses responses through IParseProtocol,
 * tracks connected and in-class state, and holds the teacher and the subject class records keyed
 * by string. It also sends the student's entry to or exit from the classroom.
 */
package com.pelvalix.lib_common.connection.interfaces;

import com.pelvalix.lib_common.bean.TeacherBean;
import com.pelvalix.lib_common.db.UserSubjectClassInfoBean;

import java.util.Map;

/**
 * Fixes IParseProtocol's T to Object, so parseProtocol's third argument may be of any type.
 */
public interface IConnectionProtocol extends IParseProtocol<Object>{
    /**
     * 清除数据
     */
    void clear();

    /**
     * 获得老师信息
     */
    TeacherBean getTeacherBean();

    boolean isClassConnected();

    /**
     * 设置当前班级链接状态
     *
     * @param isClassConnected
     */
    void setClassConnected(boolean isClassConnected);

    void updateUiClassServerState(boolean isLoginSuccess, TeacherBean teacher);


    boolean isStudentInClass();

    /**
     * 发送学生进出教室的状态
     *
     * @param isExit 是否退出教室
     */
    void sendStudentState(boolean isExit);

    /**
     * 发送学生进出教室的状态
     *
     * @param isExit
     * @param isTeacher
     */
    void sendStudentState(final boolean isExit, final boolean isTeacher);

    /**
     * 获得当前的 userSubjectClassInfo 通过当前 用户的角色
     */
    UserSubjectClassInfoBean getCurrentUserSubjectClassInfo();

    Map<String, UserSubjectClassInfoBean> getUserSubjectClassInfoMap();


}
