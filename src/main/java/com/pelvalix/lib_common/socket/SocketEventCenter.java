/*
 * Fan-out point for socket events: a static observer list, filled by addObserver and trimmed by
 * deleteObserver or deleteAllObserver, receives connection success, connection failure and decoded
 * messages from the singleton. dealMsg decodes raw bytes with util.LoadProtocol, drops heartbeats,
 * treats a payload without JSON as a connection failure, and hands every other Protocol to each
 * observer in turn. Because the list is static, observers registered before getInstance is first
 * called still receive events.
 */
package com.pelvalix.lib_common.socket;

import com.pelvalix.lib_base.LoggerConfig;
import com.pelvalix.lib_common.socket.protocol.Protocol;
import com.pelvalix.lib_common.socket.protocol.util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SocketEventCenter {
    private static List<SocketEventObserver> socketEventObservers;
    private static SocketEventCenter socketEventCenter;
    private static Logger logger = LoggerFactory.getLogger(LoggerConfig.SOCKET.getName());

    /**
     * Duplicates are found with equals, so an observer added twice is notified once; the list
     * itself is created on the first add.
     */
    public static void addObserver(SocketEventObserver socketEventObserver) {
        if (null != socketEventObservers) {
            boolean flag = false;
            for (int i = 0; i < socketEventObservers.size(); i++) {
                if (socketEventObservers.get(i).equals(socketEventObserver)) {
                    flag = true;
                    break;
                }
            }
            if (!flag) {
                socketEventObservers.add(socketEventObserver);
            }
        } else {
            socketEventObservers = new ArrayList<>();
            socketEventObservers.add(socketEventObserver);
        }
    }

    public static void deleteObserver(SocketEventObserver socketEventObserver) {
        if (null == socketEventObservers)
            return;
        socketEventObservers.remove(socketEventObserver);
    }

    public static void deleteAllObserver() {
        if (null != socketEventObservers) {
            socketEventObservers.clear();
        }
    }

    /**
     * Created on first call; the instance holds no state of its own, since the observer list is
     * static.
     */
    public static SocketEventCenter getInstance() {
        if (null == socketEventCenter) {
            socketEventCenter = new SocketEventCenter();
        }
        return socketEventCenter;
    }

    public void dealConnFailed() {
        if (null != socketEventObservers) {
            for (SocketEventObserver observer : socketEventObservers) {
                observer.connFailed();
            }
        }
    }

    public void dealConnSuc() {
        if (null != socketEventObservers) {
            for (SocketEventObserver observer : socketEventObservers) {
                observer.connSuc();
            }
        }
    }


    public void dealMsg(byte[] bytes) {
        try {
            Protocol protocol = util.LoadProtocol(bytes);
            // Any payload whose JSON text contains the word keepalive anywhere is dropped here as
            // a heartbeat, before observers see it.
            if (protocol.json() != null && protocol.json().toString().contains("keepalive")) {
                //收到心跳包
                return;
            }
            // A decoded protocol without JSON is reported to observers as a lost connection rather
            // than as a message.
            if (protocol.json() == null) {
                logger.info("parse  protocol or protocol.json() is null");
                dealConnFailed();
                return;
            }

            logger.error("收到指令-->" + protocol.json());
            if (null != socketEventObservers) {
                // a copy: a message that ends the class (pushed out) removes observers on the way
                for (SocketEventObserver observer : new ArrayList<>(socketEventObservers)) {
                    observer.receiveMsg(protocol);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            logger.error("收到指令-->" + bytes + ",json解析异常：" + e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            logger.error("收到指令-->" + bytes + ",IO异常：" + e.getMessage());
        }
    }

}
