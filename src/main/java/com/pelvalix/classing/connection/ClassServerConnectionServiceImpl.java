/*
 * Receives class-server socket messages as a singleton observer and routes each one to one of
 * three parsers: teacher control, classroom P2P, or team activity. The route is chosen by
 * searching the message's JSON text for keywords. The first getInstance call builds the three
 * parsers with the classing context and registers the object with SocketEventCenter. onDestroy
 * unregisters it and clears the shared instance, so the next getInstance builds and registers a
 * fresh one. sendData is the outgoing path: it encodes a Protocol and pushes it to the socket
 * service.
 */
package com.pelvalix.classing.connection;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.pelvalix.classing.ClassingDelegate;
import com.pelvalix.classing.bean.ClassTestInfo;
import com.pelvalix.classing.bean.EnterTeamProtocolBean;
import com.pelvalix.classing.bean.ResourcePoolInfoContent;
import com.pelvalix.classing.bean.ScreenShareInfoContent;
import com.pelvalix.classing.bean.ScreenshotInfoContent;
import com.pelvalix.lib_base.LoggerConfig;
import com.pelvalix.lib_base.utils.JsonUtils;
import com.pelvalix.lib_common.bean.SeeUserAnswerProtocol;
import com.pelvalix.lib_common.connection.interfaces.IParseProtocol;
import com.pelvalix.lib_common.db.UserSubjectClassInfoBean;
import com.pelvalix.lib_common.protocol.CommProtocolHelper;
import com.pelvalix.lib_common.socket.SocketEventCenter;
import com.pelvalix.lib_common.socket.SocketEventObserver;
import com.pelvalix.lib_common.socket.SocketService;
import com.pelvalix.lib_common.socket.protocol.Protocol;
import com.pelvalix.lib_common.socket.protocol.util;

import java.io.IOException;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;


public class ClassServerConnectionServiceImpl implements SocketEventObserver {
    public static ClassServerConnectionServiceImpl getInstance() {
        // The unlocked check skips synchronization once the instance exists; the check inside the
        // lock stops two threads that both saw null from each constructing one.
        if (instance == null) {
            synchronized (ClassServerConnectionServiceImpl.class) {
                if (instance == null) {
                    instance = new ClassServerConnectionServiceImpl();
                }
            }
        }
        return instance;
    }
    public static ClassServerConnectionServiceImpl instance = null;

    private ClassServerConnectionServiceImpl() {
        initData();
        SocketEventCenter.addObserver(this);
    }

    private void initData() {
        mProtocolParseClassRoomP2P = new ProtocolParseClassRoomP2P(ClassingDelegate.getContext());
        mProtocolParseTeacherControl = new ProtocolParseTeacherControl(ClassingDelegate.getContext());
        mProtocolParseTeam = new ProtocolParseTeam(ClassingDelegate.getContext());
    }

    public void onDestroy() {
        logger.info(" ClassServerConnectionServiceImpl onDestroy");
        SocketEventCenter.deleteObserver(this);
        // Clearing the field makes the next getInstance build a new object, which creates new
        // parsers and registers itself again.
        instance = null;
    }

    private static final Logger logger = LoggerFactory.getLogger(LoggerConfig.SOCKET.getName());

    private IParseProtocol<SeeUserAnswerProtocol> mProtocolParseClassRoomP2P;

    private IParseProtocol<ClassTestInfo> mProtocolParseTeacherControl;

    private IParseProtocol<EnterTeamProtocolBean> mProtocolParseTeam;

    public void parseProtocol(UserSubjectClassInfoBean data, Protocol message) {
        String protocolInfo = message.json().toString();

        // The whole JSON text is searched, not a command field, so the branch order decides. A
        // message containing "teachercontrol" or "set_correct_answer" anywhere goes here even if
        // it also contains "classroomp2p". A message that matches no keyword is dropped without a
        // log.
        if (protocolInfo.contains("teachercontrol") || protocolInfo.contains("set_correct_answer")) {
            ClassTestInfo btmTeaCmd = null;
            logger.info(" 老师控制协议 protocol data:" + protocolInfo);

            try {
                JSONObject json = new JSONObject(protocolInfo);
                // optInt gives 0 when question_source is missing or not numeric, which falls
                // through to the untyped parse. For example, source 20 picks
                // ClassTestInfo<ResourcePoolInfoContent> as the content type.
                int questionSource = json.optInt("question_source");
                if (questionSource == 10) {
                    btmTeaCmd = JSON.parseObject(protocolInfo, new TypeReference<ClassTestInfo<ScreenshotInfoContent>>() {
                    }.getType());
                } else if (questionSource == 20) {
                    btmTeaCmd = JSON.parseObject(protocolInfo, new TypeReference<ClassTestInfo<ResourcePoolInfoContent>>() {
                    }.getType());
                } else if(questionSource == 30){
                    btmTeaCmd = JSON.parseObject(protocolInfo, new TypeReference<ClassTestInfo<ScreenShareInfoContent>>() {
                    }.getType());
                } else {
                    logger.info(" parse Exception 解析老师测试协议错误: 获取不到试题类型");
                    btmTeaCmd = JSON.parseObject(protocolInfo, ClassTestInfo.class);
                }
            } catch (Exception e) {
                // If parsing throws, btmTeaCmd stays null and is still passed to the
                // teacher-control parser below.
                logger.info(" parse Exception 解析老师测试协议错误: " + Log.getStackTraceString(e));
            }
            if (mProtocolParseTeacherControl == null) {
                logger.info("老师控制协议解析器为空，不解析");
                return;
            }
            mProtocolParseTeacherControl.parseProtocol(data, message, btmTeaCmd);
        } else if (protocolInfo.contains("classroomp2p")) {
            logger.info(" parse 老师查看学生协议 protocol data:" + protocolInfo);
            if (mProtocolParseClassRoomP2P == null) {
                logger.info(" P2P协议解析器为空，不解析");
                return;
            }
            // The P2P parser parses its bean again from the message itself, so this parsed object
            // is only passed along.
            SeeUserAnswerProtocol btmViewUser = JsonUtils.parse(protocolInfo, SeeUserAnswerProtocol.class);
            mProtocolParseClassRoomP2P.parseProtocol(data, message, btmViewUser);
        } else if (protocolInfo.contains("teammovement")) {
            logger.info(" parse 小组活动协议 protocol data:" + protocolInfo);
            if (mProtocolParseTeam == null) {
                logger.info(" team协议解析器为空，不解析");
                return;
            }
            // The team parser gets no bean and must read everything it needs from the raw message.
            mProtocolParseTeam.parseProtocol(data, message, null);
        }
    }

    @Override
    public void connSuc() {
    }

    @Override
    public void connFailed() {
    }

    @Override
    public void receiveMsg(Protocol message) {
        // Each incoming message is paired with whatever class CommProtocolHelper reports as
        // current at the moment it arrives.
        parseProtocol(CommProtocolHelper.getInstance().getCurrentClassInfo(), message);

    }

    public static void sendData(Protocol data) {
        try {
            // An encoding or push failure is only logged here, so callers get no sign that the
            // send failed.
            SocketService.pushData(util.SaveProtocol(data));
        } catch (IOException e) {
            e.printStackTrace();
            logger.info("发送协议异常->"+e.getLocalizedMessage());
        }
    }
}
