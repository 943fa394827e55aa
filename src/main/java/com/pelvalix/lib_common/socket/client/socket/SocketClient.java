/*
 * Adapts a ControlChannel to ClientImpl: connect() builds the channel for the stored host, port
 * and heartbeat bytes, runs it on the shared time-consuming thread pool, and routes its sink
 * callbacks to the PushListener. The isConnected flag is set only by the onConnected and onClosed
 * callbacks, and sendData uses it to decide whether to pass bytes to the channel.
 */
package com.pelvalix.lib_common.socket.client.socket;

import com.pelvalix.lib_base.LoggerConfig;
import com.pelvalix.lib_common.socket.client.ClientImpl;
import com.pelvalix.lib_common.socket.client.PushListener;
import com.pelvalix.lib_dataprovide.socket.ControlChannel;
import com.pelvalix.lib_dataprovide.socket.ControlChannelSink;
import com.pelvalix.lib_dataprovide.utils.ThreadPoolProxyFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SocketClient implements ClientImpl{
    private static Logger logger = LoggerFactory.getLogger(LoggerConfig.SOCKET.getName());
    private ControlChannel controlChannel;
    private PushListener pushListener;
    private boolean isConnected = false;
    private String host;
    private int port;
    private byte[] heartByte;

    public SocketClient(String host, int port, byte[] heartandBack) {
        this.host = host;
        this.port = port;
        this.heartByte = heartandBack;
    }
    @Override
    public void onStop() {
        // Closes and drops the current channel; a later connect() builds a new one.
        if (controlChannel != null) {
            controlChannel.close();
        }
        controlChannel = null;
    }

    @Override
    public boolean isConnected() {
        return isConnected;
    }

    @Override
    public void setPushListener(PushListener pushListener) {
        this.pushListener = pushListener;
    }

    @Override
    public void connect() {
        // The check only logs; building continues, and the sink callbacks call pushListener
        // directly, so setPushListener must be called before connect().
        if (host == null || port == 0 || pushListener == null) {
            logger.info("SocketClient必要参数为空");
        }
        controlChannel = new ControlChannel.Builder().host(host)
                .port(port)
                .executor(ThreadPoolProxyFactory.getTimeConsumingThreadPoolProxy()
                        .getThreadPoolExecutor())
                .heartBeaByte(heartByte)
                .sink(new ControlChannelSink() {
                    @Override
                    public void onRecved(ControlChannel controlChannel, byte[] data) {
                        pushListener.onReceiveData(data);
                    }
                    @Override
                    public void onConnected(ControlChannel controlChannel) {
                        logger.info("socket client onConnected");
                        isConnected = true;
                        pushListener.onConnected();
                    }
                    @Override
                    public void onClosed(ControlChannel controlChannel) {
                        logger.info("socket client onClosed");
                        isConnected = false;
                        pushListener.onDisConnected();
                    }
                }).build();
    }
    @Override
    public void sendData(byte[] bytes) {
        // bytes must be non-null because hashCode is read before any check; the logged value is
        // the array's identity hash, not its content.
        logger.info("发送协议 SocketClient" + bytes.hashCode());
        // Data sent while not connected is dropped rather than queued.
        if (!isConnected) {
            logger.info("发送协议 SocketClient  isConnected = false" + bytes.hashCode());
            return;
        }
        controlChannel.send(bytes);
    }
}
