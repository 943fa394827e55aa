/*
 * Netty TCP client that connects to one host and port, splits incoming bytes into length-prefixed
 * frames and hands each payload to a PushListener. The constructor prepares a Bootstrap on a
 * single-thread event loop whose pipeline holds idle detection, NettyProtocolDecoder,
 * ByteArrayEncoder and the inner ChannelHandle. connect() then opens the channel and blocks until
 * the attempt finishes. ChannelHandle turns channel events into listener calls and sends heartByte
 * when nothing has been written for 5 seconds. sendData writes only while the stored
 * channelFuture's channel is active, and onStop closes that channel and shuts the event loop down.
 */
package com.pelvalix.lib_common.socket.client.netty;

import com.pelvalix.lib_base.LoggerConfig;
import com.pelvalix.lib_common.socket.client.ClientImpl;
import com.pelvalix.lib_common.socket.client.PushListener;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.AdaptiveRecvByteBufAllocator;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.bytes.ByteArrayEncoder;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;
import io.netty.handler.timeout.IdleStateHandler;

import java.net.InetSocketAddress;
import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NettyClient implements ClientImpl {

    private static final Logger logger = LoggerFactory.getLogger(LoggerConfig.SOCKET.getName());
    private Timer timer;
    private TimerTask timerTask;
    NioEventLoopGroup nioEventLoopGroup;
    ChannelFuture channelFuture;
    Bootstrap bootstrap;
    private PushListener pushListener;
    /**
     * Time in ms of the last heartbeat attempt; starting at 0 lets the first writer-idle event
     * send at once.
     */
    private long lastSendHearTime = 0;
    /**
     * Payload written as the heartbeat; if null or empty, sendData drops every heartbeat.
     */
    private byte[] heartByte;
    private String host;
    private int port;

    public NettyClient(String host, int port, byte[] heartByte) {
        this.host = host;
        this.port = port;
        this.heartByte = heartByte;
        Boolean heartbeat = true;
        // 设置线程大小 ， 开启几个 leader
        nioEventLoopGroup = new NioEventLoopGroup(1);
        // With one event loop thread, every handler callback for this client runs on that thread,
        // so ChannelHandle and the decoder never run concurrently.
        bootstrap = new Bootstrap();
        bootstrap.channel(NioSocketChannel.class);
        bootstrap.group(nioEventLoopGroup);
        // Disables Nagle batching so small frames such as the heartbeat leave immediately.
        bootstrap.option(ChannelOption.TCP_NODELAY,true);
        // SO_KEEPALIVE only enables TCP-level probes; the application heartbeat comes from the
        // idle handler in the pipeline.
        bootstrap.option(ChannelOption.SO_KEEPALIVE,heartbeat);
        bootstrap.option(ChannelOption.SO_REUSEADDR,false);
        // Bounds how long connect() can stay blocked in await() when the host does not answer:
        // 10000 ms.
        bootstrap.option(ChannelOption.CONNECT_TIMEOUT_MILLIS,10000);
        // Receive buffers start at 10240 bytes and adapt between 1024 and 262144 (256 * 1024); the
        // upper bound equals the decoder's 262144-byte frame limit.
        AdaptiveRecvByteBufAllocator adaptiveRecvByteBufAllocator = new AdaptiveRecvByteBufAllocator(1024, 10240, 256 * 1024);
        bootstrap.option(ChannelOption.RCVBUF_ALLOCATOR,adaptiveRecvByteBufAllocator);

        // 设置管道 ， 用于处理通道
        bootstrap.handler(new ChannelInitializer<SocketChannel>() {
            @Override
            protected void initChannel(SocketChannel socketChannel) throws Exception {
                // Inbound bytes pass IdleStateHandler, then the decoder, then ChannelHandle;
                // outbound byte[] from sendData is turned into a ByteBuf by ByteArrayEncoder.
                // IdleStateHandler(0, 5, 0) fires a WRITER_IDLE event after 5 seconds without a
                // write and never reports reader-idle or all-idle.
                socketChannel.pipeline()
                        .addLast(new IdleStateHandler(0, 5, 0))
                        .addLast(new NettyProtocolDecoder(262144, 10,4))
                        .addLast(new ByteArrayEncoder())
                        .addLast(new ChannelHandle());
            }
        });
    }


    /**
     * Last inbound handler: it receives the byte[] payloads produced by NettyProtocolDecoder and
     * forwards channel events to pushListener, skipping the call while no listener is set.
     */
    public class ChannelHandle extends ChannelInboundHandlerAdapter{

        @Override
        public void channelActive(ChannelHandlerContext ctx) {
            logger.info("channelActive-->");
            if (pushListener != null ) {
                pushListener.onConnected();
            }

        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) throws Exception {
            logger.error("channelInactive-->");
            if (pushListener != null) {
                pushListener.onDisConnected();
            }
            super.channelInactive(ctx);
        }

        @Override
        public void channelRead(ChannelHandlerContext ctx, Object msg) {
            if (msg == null) {
                return;
            }
            if (pushListener != null) {
                // The cast holds because the decoder emits byte[] payloads rather than ByteBufs.
                pushListener.onReceiveData((byte[]) msg);
            }
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            // Decoder exceptions, such as an invalid or oversized length, end up here. Closing the
            // channel also fires channelInactive, so the listener can receive onDisConnected
            // twice; onStop then shuts down the event loop.
            logger.error("exceptionCaught-->" + cause.getMessage());
            ctx.close();
            if (pushListener != null) {
                pushListener.onDisConnected();
            }
            onStop();
        }

        @Override
        public void userEventTriggered(ChannelHandlerContext ctx, Object evt) {
            if (evt instanceof IdleStateEvent) {
                IdleState state = ((IdleStateEvent) evt).state();
                if (state == IdleState.WRITER_IDLE) {
                    // 防止连续 被 重复紧凑点调用
                    if (System.currentTimeMillis() - lastSendHearTime > 5000) {
                        logger.info("WRITER_IDLE-->");
                        sendData(heartByte);
                        lastSendHearTime = System.currentTimeMillis();
                    }
                }
            }
        }
    }


    @Override
    public void onStop() {
        if (channelFuture != null && channelFuture.channel() != null) {
            channelFuture.channel().close();
        }
        // shutdownGracefully returns without waiting for the loop to terminate, and afterwards the
        // bootstrap has no running loop to connect with.
        nioEventLoopGroup.shutdownGracefully();
        logger.info("shutdownGracefully finish");
    }

    @Override
    public boolean isConnected() {
        // False before connect() and after the channel closes.
        return channelFuture != null && channelFuture.channel().isActive();
    }

    @Override
    public void setPushListener(PushListener pushListener) {
        this.pushListener = pushListener;
    }

    @Override
    public void connect() {
        // The connect call is asynchronous; the listener below reports a failed attempt to
        // pushListener, while a successful one is reported by channelActive.
        channelFuture = bootstrap.connect(new InetSocketAddress(host,port));
        channelFuture.addListener((ChannelFutureListener) channelFuture -> {
            logger.info("channelFuture listener-->" + channelFuture.isSuccess());
            if (!channelFuture.isSuccess()) {
                pushListener.onDisConnected();
            }
        });
        try {
            // Blocks the caller until the attempt succeeds, fails or hits the 10000 ms timeout; on
            // interruption it returns while the attempt may still be pending.
            channelFuture.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendData(byte[] bytes) {
        if (bytes == null || bytes.length <= 0) {
            return;
        }
        // Writes made while the channel is not active are dropped, not queued. writeAndFlush may
        // be called from any thread, and Netty runs the write on the event loop.
        if (channelFuture != null && channelFuture.channel().isActive()) {
            channelFuture.channel().writeAndFlush(bytes);
        }
    }
    @Deprecated
    private void sendHeart() {
        cancelSendHeart();
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                sendData(heartByte);
            }
        };
        timer.schedule(timerTask, 2000, 5000);
    }

    /**
     * Cancels and clears both the Timer and its task so that a new schedule starts fresh; does
     * nothing when nothing is scheduled.
     */
    private void cancelSendHeart() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

}
