/*
 * Builds one shared object that wires the socket layer to class protocol handling. An observer
 * registered with SocketEventCenter forwards connect, disconnect and incoming-message events to a
 * CommProtocolParser. A CommProtocolImp routes the parser's requests (join a class, ask for online
 * teachers, log out) to a CommProtocolSender. UI code registers UIParserImp listeners through this
 * helper and reads the current class from it; destroy unregisters the observer and clears the
 * instance, so the next getInstance builds a new one.
 */
package com.pelvalix.lib_common.protocol;

import android.content.Intent;

import com.pelvalix.lib_common.CommonApplication;
import com.pelvalix.lib_common.constants.Constants;
import com.pelvalix.lib_common.db.UserSubjectClassInfoBean;
import com.pelvalix.lib_common.socket.SocketEventCenter;
import com.pelvalix.lib_common.socket.SocketEventObserver;
import com.pelvalix.lib_common.socket.protocol.Protocol;

/**
 * 单例模式
 *
 */
public class CommProtocolHelper {

    public static CommProtocolHelper instance;

    //Observer主要是用来监听的
    private SocketEventObserver socketEventObserver;

    //CommProtocolImp定义了 登录班级，学生下线，拉取老师在线状态 这些通用操作，作为中介，连接 Sender和Parser
    private CommProtocolImp imp;

    public CommProtocolSender sender;
    private CommProtocolParser parser;

    /**
     * Double-checked locking on the class object creates the instance lazily on the first call,
     * with the constructor running inside the lock.
     */
    public static CommProtocolHelper getInstance() {
        if (instance == null) {
            synchronized (CommProtocolHelper.class) {
                if (instance == null) {
                    instance = new CommProtocolHelper();
                }
            }
        }
        return instance;
    }

    /**
     * The observer and imp must exist before they are registered or passed on. Their anonymous
     * methods read the sender and parser fields when an event arrives, not when they are created.
     */
    private CommProtocolHelper() {
        initObserver();
        //将观察者加入到观察者队列里 这个才能保证socketEventObserver会被收到信息
        SocketEventCenter.addObserver(socketEventObserver);
        initImp();
        //每个Sender，Parser内 都包含一个imp属性，作为 Sender 和 Parser的中介
        sender = new CommProtocolSender(imp);
        parser = new CommProtocolParser(imp);
    }

    public void addUIParserImp(UIParserImp imp) {
        parser.addUIParserImp(imp);
    }

    public void removeUIParserImp(UIParserImp imp) {
        parser.removeUIParserImp(imp);
    }

    //获取现在在上课的班级信息
    public UserSubjectClassInfoBean getCurrentClassInfo() {
        return parser.getCurrentClassInfo();
    }

    /**
     * Clears the parser's pending timers, then unregisters the observer; after this, socket events
     * no longer reach this helper and getInstance returns a new helper.
     */
    public void destroy() {
        parser.onDestroy();
        SocketEventCenter.deleteObserver(socketEventObserver);
        instance = null;
    }


    private void initObserver() {
        //socketEventObserver是一个专门创建给Socket事件用的Observer，主要事件包括 连接失败，连接成功，接受消息
        socketEventObserver = new SocketEventObserver() {
            @Override
            public void connFailed() {
                // On disconnect the listeners are told first, then the in-class flag is cleared,
                // which also drops the current class info, so a later online-teacher reply can log
                // the student in again.
                parser.showConnFailed();

                parser.setStudentInClass(false);
                //通过广播告知外部Socket已断连
                Intent intent = new Intent();
                intent.setAction(Constants.SOCKET_STATUS_CHANGE_BROADCAST);
                intent.putExtra("SOCKET_IS_CONNECTED", false);
                CommonApplication.getInstance().sendBroadcast(intent, Constants.BROADCAST_PERMISSION_DISC);
            }

            @Override
            public void connSuc() {
                parser.showConnSuc();

                Intent intent = new Intent();
                intent.setAction(Constants.SOCKET_STATUS_CHANGE_BROADCAST);
                intent.putExtra("SOCKET_IS_CONNECTED", true);
                CommonApplication.getInstance().sendBroadcast(intent, Constants.BROADCAST_PERMISSION_DISC);
            }

            @Override
            public void receiveMsg(Protocol protocol) {
                //parser主要用来抽离协议，拿到自己想要的信息
                parser.dealProtocol(protocol);
            }
        };
    }

    //CommProtocolImp定义了 登录班级，学生下线，拉取老师在线状态 这些通用操作
    private void initImp() {
        //每个Sender，Parser内 都包含一个imp属性，作为 Sender 和 Parser的中介
        imp = new CommProtocolImp() {
            @Override
            public void loginToClass(int classId) {
                sender.loginToClass(classId);
            }

            @Override
            public void inquireTeachersOnline() {
                sender.inquireTeachersOnline();
            }

            @Override
            public void logout(int classId) {
                // The imp's logout always sends this fixed reason as responsedata.
                sender.logoutFromClass(classId, "logout_teacher_class_over");
            }


        };
    }

}
