package com.pelvalix.lib_common.socket.client.netty;

import com.pelvalix.lib_base.LoggerConfig;
import com.pelvalix.lib_dataprovide.socket.SUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;
import io.netty.handler.codec.CorruptedFrameException;

import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Emits at most one frame per call and consumes only that frame's bytes from the buffer.
 */
public class NettyProtocolDecoder2 extends ByteToMessageDecoder {

    private static Logger logger = LoggerFactory.getLogger(LoggerConfig.SOCKET.getName());



    @Override
    protected synchronized  void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws IOException {

        // 读取头4个字节的长度，不移动读位置
        if (in.readableBytes() >= 4) {
            // Peeks at the prefix without moving readerIndex. A prefix of 8 needs 4 payload bytes
            // after it.
            byte[] lengthBytes = ByteBufUtil.getBytes(in, in.readerIndex(), 4);
            int length = SUtil.FromLittleInt(lengthBytes) - 4;
            if (length < 0) {
                throw new CorruptedFrameException("invalid frame length: " + (length + 4));
            }
            // 长度不够 等待下次数据到来
            if (length > in.readableBytes() - 4) {
                return;
            }

            out.add(ByteBufUtil.getBytes(in, in.readerIndex()+4 , length));

            // Only this frame's prefix and payload are consumed; later bytes stay for the next call.
            in.skipBytes(length + 4);
        }
    }
}
