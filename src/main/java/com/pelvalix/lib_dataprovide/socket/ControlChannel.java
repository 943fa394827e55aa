/*
 * Keeps one TCP connection open to host:port. The constructor submits a connect task to the
 * executor; once connected it reports onConnected, submits a sender task that drains the outgoing
 * queue and a keepalive task that writes the heartbeat bytes every keepAliveTime ms, then stays in
 * a receive loop passing each length-prefixed frame's payload to the sink. Connect, read and write
 * failures, and close(), all lead to doOnClosed, which fires onClosed at most once, queues an exit
 * sentinel to wake the sender and closes the socket. The executor needs three free threads, as all
 * three loops block.
 */
package com.pelvalix.lib_dataprovide.socket;

import android.text.TextUtils;
import android.util.Log;

import com.pelvalix.lib_dataprovide.DPLoggerConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ControlChannel {

    private Logger logger = LoggerFactory.getLogger(DPLoggerConfig.SOCKET.getName());

    private String host_;
    private int port_;

    private ControlChannelSink sink_;

    /**
     * Effectively unbounded, so send() only enqueues; the sender task is its sole consumer.
     */
    private BlockingQueue<byte[]> send_queue_ = new LinkedBlockingQueue<byte[]>();
    /**
     * Guards socket_ and fire_closed_; writes lock this instead.
     */
    private Object mutex_ = new Object();
    private Socket socket_ = null;

    /**
     * Set by close(); loops test it between steps, so a thread blocked in take, read or sleep
     * notices only after waking.
     */
    private boolean stop_ = false;
    /**
     * Sentinel that doOnClosed enqueues so a sender waiting in take() wakes and exits; it is
     * matched by content with Arrays.equals.
     */
    private static final byte[] EXIT_CODE = "ffffffff-d7e3-0abf-0033-c5870033c587".getBytes();

    /**
     * Turned true by the first doOnClosed and never reset, which limits onClosed to one call and
     * ends the keepalive loop.
     */
    private boolean fire_closed_ = false;
    //心跳间隔 默认5s
    private int keepAliveTime=5000;
    // 超时间隔
    private int defaultTimeout;
    private byte[] heartBeatByte;

    private Executor mExecutor;

    private ControlChannel(String host,
                           int port,
                           ControlChannelSink sink,
                           Executor executor,
                           int keepAliveTime,
                           int defaultTimeout,
                           byte[] heartBeatByte){
        this.host_ = host;
        this.port_ = port;
        this.sink_ = sink;
        this.mExecutor=executor;
        this.keepAliveTime=keepAliveTime;
        this.defaultTimeout=defaultTimeout;
        this.heartBeatByte=heartBeatByte;
        connect();
    }

    private void connect() {
        if (stop_) {
          return;
        }

        mExecutor.execute(()->{
            try {
                // Publishing the socket under mutex_ before connecting lets doOnClosed close it
                // while the connect is still pending.
                Socket s = set_socket_new(new Socket());
                // defaultTimeout bounds only the connect; no read timeout is set, so the receive
                // loop waits as long as the peer stays silent.
                s.connect(new InetSocketAddress(host_, port_), defaultTimeout);
                doOnConnected();

                mExecutor.execute(()->{
                    logger.info("take thread begin");

                    while (true) {
                        if (stop_) {
                            logger.info("stoped take thread exited");
                            break;
                        }

                        byte[] data = null;
                        try {
                            data = send_queue_.take();
                            logger.info("发送协议 ControlChannel取出列表  " + data.hashCode());
                        } catch (InterruptedException e) {
                            logger.info("InterruptedException-->" + Log.getStackTraceString(e));
                            break;
                        }

                        if (Arrays.equals(data, EXIT_CODE)) {
                            logger.info("exit_code take thread exited");
                            break;
                        }

                        logger.info(" inner_send: ");
                        if (!inner_send(data)) {
                            logger.info("send error take thread exited");
                            break;
                        }
                    }

                    logger.info("take thread end");
                });

                mExecutor.execute(()->{
                    while (true) {
                        if (stop_) {
                            break;
                        }
                        // Read under mutex_ because doOnClosed sets it from other threads; after
                        // any close, even one caused by a failed heartbeat, this task ends within
                        // one keepAliveTime.
                        synchronized (mutex_) {
                            if (fire_closed_) {
                                break;
                            }
                        }

                        send_keepalive();

                        try {
                            Thread.sleep(keepAliveTime);
                        } catch (Exception e) {
                            System.out.println("send_keepalive Exception: " + e.toString());
                        }
                    }
                });

                while (true) {
                    if (stop_) {
                        break;
                    }

                    recv();
                }
            } catch (Exception e) {
                logger.info(" connect Exception: " + Log.getStackTraceString(e));
                doOnClosed();
            }
        });

    }

    public void close() {
        logger.info(" close");
        // Loops exit at their next stop_ check; doOnClosed, run on the executor so close() returns
        // at once, closes the socket to break a blocked read.
        stop_ = true;
        mExecutor.execute(()->doOnClosed());
    }

    public void send(byte[] data){
        try {
            logger.info("发送协议 ControlChannel存入列表  " + data.hashCode());
            // Only enqueues, so calls made before connecting are fine; the sender writes entries
            // in order, and data queued after close is never sent.
            send_queue_.put(data);
        } catch (InterruptedException e) {
            logger.info("-" + Log.getStackTraceString(e));
        }
    }

    private boolean inner_send(byte[] data){
        try {
            // Holding this keeps sender and keepalive writes from mixing their bytes on the
            // stream.
            synchronized(this){
                socket().getOutputStream().write(data);
            }
            return true;
        } catch (Exception e) {
            logger.info(" send Exception: " + Log.getStackTraceString(e));
            doOnClosed();
        }
        return false;
    }

    private void send_keepalive(){
        inner_send(heartBeatByte);
    }

    //4个字节为包长，然后接着读n个字节
    private void recv() throws IOException, JSONException {
        byte[] len = new byte[4];
        while (!stop_) {
            // The length is little-endian and counts its own four bytes: 0x10 0x00 0x00 0x00 gives
            // 16, so a 12-byte payload follows.
            int plen = SUtil.FromLittleInt(read(len));
            if (plen < 4) {
                throw new IOException("invalid packet length: " + plen);
            }

            byte[] data = readPayload(plen - 4);
            // The sink runs on the receiving thread, so a slow onRecved delays reading the next
            // frame.
            doOnRecved(data);
        }
    }

    private byte[] readPayload(int size) throws IOException {
        // Reads in chunks of at most 8192 bytes into a growing buffer instead of allocating the
        // declared size up front; size zero yields an empty payload.
        byte[] chunk = new byte[Math.min(size, 8192)];
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunk.length);
        int remaining = size;
        while (remaining > 0 && !stop_) {
            int recv_count = socket().getInputStream().read(chunk, 0, Math.min(chunk.length, remaining));
            if (recv_count <= 0) {
                throw new IOException("recved count: " + recv_count);
            }
            out.write(chunk, 0, recv_count);
            remaining -= recv_count;
        }
        return out.toByteArray();
    }

    private byte[] read(byte[] data) throws IOException {
        // Loops over short reads until the array is full, e.g. a 4-byte header arriving as 3 then
        // 1 byte takes two reads.
        int good = 0;
        while (true) {
            if (stop_) {
                break;
            }

            int recv_count = socket().getInputStream().read(data, good, data.length - good);

            if (recv_count <= 0){
                throw new IOException("recved count: " + recv_count);
            }

            good += recv_count;
            if (good == data.length) {
                break;
            }
        }
        return data;
    }

    private Socket set_socket_new(Socket s){
        synchronized(mutex_){
            socket_ = s;
            return socket_;
        }
    }

    private Socket socket() {
        synchronized(mutex_){
            return socket_;
        }
    }

    /**
     * Returns the old value, so set-and-test is one atomic step and only the first closer
     * proceeds.
     */
    private boolean set_fire_closed(boolean closed){
        synchronized(mutex_){
            boolean old = fire_closed_;
            fire_closed_ = closed;
            return old;
        }
    }

    private void doOnRecved(byte[] data) {
        if (sink_ != null) {
            sink_.onRecved(this, data);
        }
    }

    private void doOnConnected(){
        if (sink_ != null) {
            logger.info("DoOnConnected");
            sink_.onConnected(this);
        }
    }

    private void doOnClosed(){
        logger.info(" doOnClosed");
        // Only the first caller, on whatever thread, sees false; later calls from the other loops
        // or close() only log.
        boolean fire_closed = set_fire_closed(true);
        if (fire_closed == false){
            logger.info(" fire_closed == false doOnClosed");
            try{
                // 解决卡在 send_queue.take()
                send_queue_.put(EXIT_CODE);
                // A read blocked in the receive loop then throws, and its handler's doOnClosed
                // call is a no-op.
                socket().close();
            }
            catch (Exception e) {
                logger.info("Close Exception: " + Log.getStackTraceString(e));
            }

            System.out.println("DoOnClosed");
            if (sink_ != null) {
                sink_.onClosed(this);
            }
        }
        else{
            logger.info(" fire_closed == true 没有调用关闭回调");
        }
    }

    static <T> T  checkNotNull( T obj, String message){
        if (obj == null) {
            throw new NullPointerException(message);
        }
        return obj;
    }
    /**
     * Setters reject bad values at once and build() rechecks unset fields, so host, port, sink,
     * executor and heartbeat bytes are required; keepAliveTime and defaultTimeout default to 5000
     * and 15000 ms.
     */
    public final static class Builder {

        private String host= "";
        private int port= 0;
        private  int keepAliveTime=5000;
        private  int defaultTimeout=15000;

        private ControlChannelSink sink;
        private Executor mExecutor;
        private  byte[] heartBeaByte;
        public Builder host(String host) {
            if(TextUtils.isEmpty(host)){
                throw  new  IllegalStateException("host error.");
            }

            this.host = host;
            return this;
        }

        public ControlChannel.Builder port(int port) {
            // Only zero is rejected here; a port outside 0 to 65535 makes InetSocketAddress throw
            // in the connect task, which then runs doOnClosed.
            if(port==0){
                throw  new  IllegalStateException("port error.");
            }
            this.port = port;
            return this;
        }

        public ControlChannel.Builder sink(ControlChannelSink sink) {
            this.sink=checkNotNull(sink,"sink error");
            return this;
        }

        public Builder executor(Executor executor) {
            this.mExecutor = checkNotNull(executor,"mExecutor error");
            return this;
        }

        public Builder keepAliveTime(int keepAliveTime) {
            if (keepAliveTime <= 0) {
               throw new IllegalStateException("keepAliveTime must be greater than zero");
            }
            this.keepAliveTime = keepAliveTime;
            return this;
        }

        public Builder defaultTimeout(int defaultTimeout) {
           if(defaultTimeout<=0){
               throw  new IllegalStateException("defaultTimeout must be greater than zero");
           }

            this.defaultTimeout = defaultTimeout;
            return this;
        }

        public Builder heartBeaByte(byte[] heartBeaByte) {
            if(heartBeaByte==null||heartBeaByte.length==0){
                throw new IllegalStateException("heartBeatByte error");
            }
            this.heartBeaByte = heartBeaByte;
            return this;
        }
        public ControlChannel build() {


            if(TextUtils.isEmpty(host)){
                throw  new  IllegalStateException("host required.");
            }
            if(port==0){
                throw  new  IllegalStateException("port required.");
            }
            checkNotNull(sink,"sink required");
            checkNotNull(mExecutor,"mExecutor required");
            if(heartBeaByte==null||heartBeaByte.length==0){
                throw new IllegalStateException("heartBeatByte error");
            }
            return new ControlChannel(
                    host,
                    port,
                    sink,
                    mExecutor,
                    keepAliveTime,
                    defaultTimeout,
                    heartBeaByte);
        }
    }
}
