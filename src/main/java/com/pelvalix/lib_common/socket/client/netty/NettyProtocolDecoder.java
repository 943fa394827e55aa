/*
 * Splits the inbound byte stream into frames whose first 4 bytes give the total frame length,
 * including those 4 bytes, and returns each frame's remaining bytes as a byte[]. decode is called
 * by the LengthFieldBasedFrameDecoder machinery with the accumulated buffer. Returning null means
 * no complete frame is available yet, and the reader index is restored so the same bytes are
 * examined on the next call. Lengths below 4 or above maxFrameLength raise exceptions that reach
 * the pipeline's exceptionCaught.
 */
package com.pelvalix.lib_common.socket.client.netty;

import com.pelvalix.lib_base.LoggerConfig;
import com.pelvalix.lib_dataprovide.socket.SUtil;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.CorruptedFrameException;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.codec.TooLongFrameException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 继承自LengthFieldBasedFrameDecoder 自定义长度解码器
 */
public class NettyProtocolDecoder extends LengthFieldBasedFrameDecoder {

    private static Logger logger = LoggerFactory.getLogger(LoggerConfig.SOCKET.getName());

    /**
     * Upper bound on the declared total length, checked in decode; NettyClient passes 262144.
     */
    private final int maxFrameLength;

    /**
     * @param maxFrameLength    解码的帧的最大长度
     * @param lengthFieldOffset 长度属性的起始位（偏移位），包中存放有整个大数据包长度的字节，这段字节的其实位置
     * @param lengthFieldLength 长度属性的长度，即存放整个大数据包长度的字节所占的长度
     */
    public NettyProtocolDecoder(int maxFrameLength, int lengthFieldOffset, int lengthFieldLength) {
        super(maxFrameLength, lengthFieldOffset, lengthFieldLength);
        this.maxFrameLength = maxFrameLength;
    }

    @Override
    protected Object decode(ChannelHandlerContext ctx, ByteBuf in) throws Exception {
        // 判断是否传送过来的数据有效
        if (in.readableBytes() <= 0) {
            return null;
        }
        // Fewer than 4 bytes cannot hold the length prefix; discardReadBytes frees
        // already-consumed space before waiting for more.
        if (in.readableBytes() < 4) {
            in.discardReadBytes();
            logger.info("readableBytes -->" + in.readableBytes());
            logger.info("writeIndex - readIndex > 4 , 开始清理已经读了的缓存");
            return null;
        }
        // 读取头4个字节，长度  长度是包含自己在内的
        byte[] lengthBytes = new byte[4];
        //标记读的位置
        in.markReaderIndex();
        in.readBytes(lengthBytes);
        // The markReaderIndex call above lets every reject or wait path below rewind to the start
        // of the prefix.
        int frameLength = SUtil.FromLittleInt(lengthBytes);
        if (frameLength < 4) {
            in.resetReaderIndex();
            throw new CorruptedFrameException("invalid frame length: " + frameLength);
        }
        if (frameLength > maxFrameLength) {
            in.resetReaderIndex();
            throw new TooLongFrameException("frame length exceeds " + maxFrameLength + ": " + frameLength);
        }
        // Example: a prefix of 12 means 8 payload bytes; if only 6 follow, the index is reset and
        // null is returned until all 8 arrive.
        int length = frameLength - 4;
        if (length > in.readableBytes()) {
            in.resetReaderIndex();
            return null;
        }

        //读取主体 trans buf to data
        byte[] contentBytes = new byte[length];
        in.readBytes(contentBytes);

        return contentBytes;
    }

}
