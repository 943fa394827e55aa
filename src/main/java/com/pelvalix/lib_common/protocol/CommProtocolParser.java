/*
 * Interprets incoming socket protocols for the student's classroom session and turns them into
 * state changes, UI listener callbacks, broadcasts and outgoing requests. It keeps whether the
 * student is in a class, the last list of teachers reported online, the current class info and a
 * pending timeout that ends the class after a teacher drops offline abnormally. Outgoing requests
 * go through the CommProtocolImp, so the parser never builds socket messages itself. For example,
 * a teacher-online notice for one of the student's classes triggers a teacher query, and the reply
 * to that query triggers a login to the online teacher's classroom.
 */
package com.pelvalix.lib_common.protocol;

import android.content.Context;

import com.pelvalix.lib_base.LoggerConfig;
import com.pelvalix.lib_base.utils.JsonUtils;
import com.pelvalix.lib_common.CommonApplication;
import com.pelvalix.lib_common.MainRepository;
import com.pelvalix.lib_common.bean.EndTeamProtocolBean;
import com.pelvalix.lib_common.bean.InquireTeachersBean;
import com.pelvalix.lib_common.bean.ResponseLoginBean;
import com.pelvalix.lib_common.bean.SeeUserAnswerProtocol;
import com.pelvalix.lib_common.bean.TeacherBean;
import com.pelvalix.lib_common.bean.TeacherOnlineBean;
import com.pelvalix.lib_common.db.UserSubjectClassInfoBean;
import com.pelvalix.lib_common.http.MainTransfer;
import com.pelvalix.lib_common.socket.protocol.Protocol;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

//主要用来抽离协议，拿到自己想要的信息
public class CommProtocolParser {
    private static final Logger logger = LoggerFactory.getLogger(LoggerConfig.SOCKET.getName());

    /**
     * Listeners are called in the order they were added. The list is a plain ArrayList, so adding
     * or removing a listener from inside a callback during iteration throws
     * ConcurrentModificationException.
     */
    private List<UIParserImp> uiParserImps;
    private List<TeacherOnlineBean> teacherBeans = new ArrayList<>();
    /**
     * Gates automatic login: dealInquireTeachersOnline joins a classroom only while this is false,
     * and within this parser only login response code 0 sets it true.
     */
    private boolean isStudentInClass = false;
    private static final String CLASSROOM_INFO = "classroom_info";
    private static final String END_TEAM = "end_team";

    //老师异常下线后的超时退出任务
    Disposable delayDis;
    CompositeDisposable rxManager;

    private Context context;
    private CommProtocolImp imp;
    private UserSubjectClassInfoBean currentClassInfo;

    CommProtocolParser(CommProtocolImp imp) {
        uiParserImps = new ArrayList<>();
        this.imp = imp;
        rxManager = new CompositeDisposable();
        this.context = CommonApplication.getInstance();
    }

    //该集合包含了一系列的公用接口，包括 重连成功，断连，班级开始，班级结束
    public void addUIParserImp(UIParserImp uiParserImp) {
        uiParserImps.add(uiParserImp);
    }

    public void removeUIParserImp(UIParserImp uiParserImp) {
        uiParserImps.remove(uiParserImp);
    }

    //就是遍历存在的接口然后 再重新调用一遍
    void showConnSuc() {
        for (UIParserImp uiParserImp : uiParserImps) {
            uiParserImp.showConnSuc();
        }
    }

    void showConnFailed() {
        for (UIParserImp uiParserImp : uiParserImps) {
            uiParserImp.showConnFailed();
        }
    }

    void onDestroy() {
        // clear disposes any pending timeout and leaves the container usable.
        rxManager.clear();
    }

    void setStudentInClass(boolean isStudentInClass) {
        // Leaving a class also drops the current class info, so getCurrentClassInfo returns null
        // until the next teacher-online status notice sets it.
        this.isStudentInClass = isStudentInClass;
        if (!isStudentInClass) {
            currentClassInfo = null;
        }
    }

    void dealProtocol(Protocol protocol) {
        //协议内容转字符串
        String json = protocol.json().toString();
        // The first matching branch wins. The contains checks search the whole serialized text,
        // values included, while the has checks match only top-level keys, so this order decides
        // which handler gets a message that carries several markers.
        if (json.contains("responselogin")) {//学习登录 清课登出
            dealResponseLogin(json);
        } else if (protocol.json().has("responseinquireteachersonline")) {//清楚之前在线列表，更新在线列表
            dealInquireTeachersOnline(json);
        } else if (protocol.json().has("teacheronline")) {//更新在线列表
            dealTeacherOnline(json);
        } else if (json.contains("useronline")) {//老师上课 下课
            dealTeacherStatusChange(json);
        } else if (protocol.json().has("inquireteachersonline")) {
            dealInquireTeachersOnline(json);
        } else if (json.contains("teammovement")) {//拼学通知
            dealTeamProtocol(json);
        } else if (json.contains("classroomp2p")) {//点对点协议
            dealP2pProtocol(json);
        }
    }

    /**
     * 点对点协议中更新课堂记录ID
     */
    private void dealP2pProtocol(String json) {
        if (json.contains(CLASSROOM_INFO)) {
            SeeUserAnswerProtocol protocol = JsonUtils.parse(json, SeeUserAnswerProtocol.class);
            for (UIParserImp uiParserImp : uiParserImps) {
                uiParserImp.updateClassRecordId(protocol.getClassRecordId());
            }
        }
    }

    /**
     * 处理拼学结束通知
     */
    private void dealTeamProtocol(String json) {
        if (json.contains(END_TEAM)) {
            String classRecordId = JsonUtils.parse(json, EndTeamProtocolBean.class).getClass_record_id();
            for (UIParserImp uiParserImp : uiParserImps) {
                uiParserImp.endTeam(classRecordId);
            }
        }
    }

    //有在线老师时登录到其班级，否则通知界面
    private void dealInquireTeachersOnline(String json) {
        // The new list replaces the old one entirely. The first teacher flagged online is used,
        // and that teacher's classroom is joined only if the student is not already in a class.
        InquireTeachersBean bean = JsonUtils.parse(json, InquireTeachersBean.class);
        teacherBeans = bean.data;
        if (getOnlineTeacher() != null) {
            logger.info("onlineTeacher-->" + getOnlineTeacher().getUserId() + "  isStudentInClass-->" + isStudentInClass);
            if (!isStudentInClass) imp.loginToClass(getOnlineTeacher().getClassroomId());
        } else {
            //没有在线老师
            for (UIParserImp uiParserImp : uiParserImps) {
                uiParserImp.withoutTeachersOnline();
            }
        }
    }

    private void dealResponseLogin(String json) {
        logger.info(" parse 学生登录协议");
        ResponseLoginBean bean = JsonUtils.parse(json, ResponseLoginBean.class);
        // Reset before the switch so that every code other than 0 leaves the student out of class.
        // The field is set directly, so currentClassInfo is kept.
        isStudentInClass = false;
        switch (bean.getResponselogin()) {
            case 0://登陆成功
                logger.info("parse 学生进班成功");
                isStudentInClass = true;
                // exitClassRoom later reads the classroom id for its logout from this saved
                // response.
                MainRepository.getInstance().saveLastInClass(bean);
                break;
            case 4://登出成功
                logger.info("parse 注销登录成功");
                break;
            case 1://被挤下线
                logger.info("parse 学生被挤下线");
                ParserExtension.bePushedOut();
                break;
            case 2://当前没有课程
                logger.info("parse 没有班");
                break;
            case 3://被别人顶掉
                logger.info("parse 被别人挤掉");
                ParserExtension.bePushedOut();
                break;
            default:
                break;
        }
    }

    private void dealTeacherOnline(String json) {
        try {
            boolean isExistClassRoom = false;
            JSONObject jsonObject = new JSONObject(json);
            // Each id in fromclassroomid is checked against the stored teachings. For example, ids
            // [5, 7] with one teaching in class 7 give a match, so a teacher query is sent. A
            // missing key or a non-integer entry throws JSONException, which is only printed.
            JSONArray array = (JSONArray) jsonObject.get("fromclassroomid");
            for (int i = 0; i < array.length(); i++) {
                int classroomId = array.getInt(i);
                List<UserSubjectClassInfoBean> list = MainRepository.getInstance().findAllTeachings();
                for (UserSubjectClassInfoBean bean : list) {
                    if (bean.getClassId() == classroomId) {
                        isExistClassRoom = true;
                        break;
                    }
                }
            }
            if (!isExistClassRoom) {//不存在该班
                isStudentInClass = false;
                return;
            }

            imp.inquireTeachersOnline();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //老师上课或下课后
    private void dealTeacherStatusChange(String json) {
        TeacherBean teacherBean = JsonUtils.parse(json, TeacherBean.class);
        if (teacherBean.isUserOnline()) {
            for (UIParserImp uiParserImp : uiParserImps) {
                uiParserImp.showClassStart(teacherBean);
            }
            ParserExtension.teacherReOnline();
            cancelTenMinute();
            // For an online notice, listeners see the class start, the teacher-returned broadcast
            // goes out and any pending timeout is cancelled before the current class is looked up
            // by subject code.
            currentClassInfo = MainRepository.getInstance().findCurrentClassInfo(teacherBean.getData().getSubjectCode());
        } else {
            // Offline notices without user info are ignored, and only the first entry's initiative
            // flag is read.
            if (teacherBean.getUserInfo() == null || teacherBean.getUserInfo().size() <= 0) {
                return;
            }

            boolean shutDown = teacherBean.getUserInfo().get(0).isInitiative();
            for (UIParserImp uiParserImp : uiParserImps) {
                uiParserImp.showClassOver(shutDown);
            }

            // There are three outcomes. If the teacher ended the class, the student logs out. If
            // the teacher dropped abnormally, a timeout starts. Otherwise the teacher was
            // displaced and only a broadcast is sent.
            if (shutDown) {//老师主动下课
                exitClassRoom(true);
            } else {
                //老师异常下线，等待超时后退出
                if (teacherBean.isExceptOffline()) {
                    tenMinWaitDeal();
                } else {
                    //老师被挤下线
                    ParserExtension.teacherSqueezeLine();
                }
            }
        }
    }

    private void tenMinWaitDeal() {
        ParserExtension.teacherPassive();
        // Any earlier timer is cancelled first, so at most one is pending. The delay is the
        // repository's lesson timeout in seconds. When it fires, the student leaves the class
        // locally without a logout message and listeners get showClassOver(true).
        cancelTenMinute();
        delayDis = Flowable.just(true).delay(MainRepository.getInstance().getLessonTimeoutTime(), TimeUnit.SECONDS)
                .compose(MainTransfer.flowAbleToMain()).subscribe(b -> {
                    exitClassRoom(false);
                    for (UIParserImp uiParserImp : uiParserImps) {
                        uiParserImp.showClassOver(true);
                    }
                });
        rxManager.add(delayDis);
    }

    private void cancelTenMinute() {
        if (delayDis != null && !delayDis.isDisposed()) {
            // CompositeDisposable.remove also disposes the timer, so its callback does not run.
            rxManager.remove(delayDis);
        }
    }

    private TeacherOnlineBean getOnlineTeacher() {
        for (TeacherOnlineBean teacherBean : teacherBeans) {
            if (teacherBean.isOnline()) return teacherBean;
        }
        return null;
    }

    private void exitClassRoom(boolean isInitiative) {
        ParserExtension.exitClassRoom();
        // A class the teacher ended sends a logout for the classroom saved by the last successful
        // login; a timed-out class only clears local state. Both paths then drop the saved login.
        if (isInitiative) {
            imp.logout(MainRepository.getInstance().getLastInClass().getClassroomid());
        } else {
            setStudentInClass(false);
        }

        MainRepository.getInstance().saveLastInClass(null);
    }

    UserSubjectClassInfoBean getCurrentClassInfo() {
        if (currentClassInfo != null) {
            logger.info("当前课堂信息-->" + currentClassInfo.toString());
        } else {
            logger.info("当前无课堂信息");
        }

        return currentClassInfo;
    }
}
