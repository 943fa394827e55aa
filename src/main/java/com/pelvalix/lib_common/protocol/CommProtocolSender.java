/*
 * Builds outgoing socket protocols for the student and pushes them through SocketService. Class
 * login and logout share one message shape that differs only in the userlogin flag. The
 * online-teacher query lists every class the student is taught in. JSON and IO failures are caught
 * here, so a message that cannot be built or pushed is dropped without the caller knowing.
 */
package com.pelvalix.lib_common.protocol;

import android.content.Context;

import com.pelvalix.lib_base.LoggerConfig;
import com.pelvalix.lib_common.CommonApplication;
import com.pelvalix.lib_common.MainRepository;
import com.pelvalix.lib_common.db.UserSubjectClassInfoBean;
import com.pelvalix.lib_common.socket.SocketService;
import com.pelvalix.lib_common.socket.protocol.Protocol;
import com.pelvalix.lib_common.socket.protocol.util;
import com.pelvalix.lib_common.utils.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

//这里主要是Sender，将需要发送socket的数据 进行一层封装
public class CommProtocolSender {
    private static final Logger logger = LoggerFactory.getLogger(LoggerConfig.SOCKET.getName());
    private Context context;
    private CommProtocolImp imp;

    CommProtocolSender(CommProtocolImp imp) {
        this.imp = imp;
        context = CommonApplication.getInstance();
    }

    //登录到班级
    public void loginToClass(int classId) {
        // Login passes no reason, so its message has no responsedata key.
        studentLoginOrLogoutClass(true, classId, null);
    }

    //登出
    public void logoutFromClass(int classId, String responseData) {
        studentLoginOrLogoutClass(false, classId, responseData);
    }

    //拉取老师在线状态
    public void inquireTeachersOnline() {
        List<UserSubjectClassInfoBean> teachingInfoList = MainRepository.getInstance().findAllTeachings();
        try {
            Protocol protocol = new Protocol();
            JSONObject json = protocol.json();
            json.put("inquireteachersonline", "");
            JSONArray jsonArray = new JSONArray();
            List<Integer> classIds = new ArrayList<>();
            // Duplicate class ids are skipped and first-seen order is kept, so teachings in
            // classes 3, 3 and 8 give classroomids [3, 8]. An empty teaching list still sends the
            // query, with an empty array.
            for (UserSubjectClassInfoBean teachingInfo : teachingInfoList) {
                int classId = teachingInfo.getClassId();
                if (!classIds.contains(classId)) {
                    classIds.add(classId);
                    jsonArray.put(classId);
                }
            }
            json.put("classroomids", jsonArray);
            SocketService.pushData(util.SaveProtocol(protocol));
        } catch (JSONException | IOException e) {
            logger.error("inquireTeachersOnline json 异常");
        }
    }

    /**
     * 告知Socket学生登录还是登出班级
     *
     * @param isLogin      是否登录
     * @param classId      班级ID
     * @param responseData 切换班级，取消协议原因
     */
    private void studentLoginOrLogoutClass(boolean isLogin, int classId, String responseData) {
        try {
            Protocol protocol = new Protocol();
            JSONObject json = protocol.json();
            //登录还是登出
            json.put("userlogin", isLogin);
            json.put("classroomid", classId);
            json.put("userid", MainRepository.getInstance().getUserId());
            json.put("role", "student");
            json.put("data", "");
            // The user id is read from the repository at send time and role is always student.
            // responsedata is added only for a non-empty reason, such as the one sent on logout.
            if (!StringUtils.isNullOrEmpty(responseData))
                json.put("responsedata", responseData);
            SocketService.pushData(util.SaveProtocol(protocol));
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
    }

}
