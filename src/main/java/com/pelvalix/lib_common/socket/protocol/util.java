/*
 * Encodes the socket wire format: ints are four little-endian bytes, and byte arrays and strings
 * carry an int length prefix. SaveProtocol emits a frame length followed by the output of
 * Protocol.Save, while LoadProtocol parses bytes that no longer include that prefix. The Save
 * helpers return the stream so that writes can be chained.
 */
package com.pelvalix.lib_common.socket.protocol;

import com.pelvalix.lib_base.LoggerConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class util {

    public static final Logger logger = LoggerFactory.getLogger(LoggerConfig.SOCKET.getName());

    /** 转小端 */
    public static byte[] ToLittleInt(int i) {
        return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(i).array();
    }

    /** 从小端转换回来的 */
    public static int FromLittleInt(int i) {
        // Byte-swaps i by laying it out little-endian and reading it back big-endian, so
        // 0x01000000 becomes 1.
        return ByteBuffer.wrap(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(i).array()).getInt();
    }

    /** 从小端转换回来的 */
    public static int FromLittleInt(byte[] bytes) throws IOException {
        return LoadInt(new DataInputStream(new ByteArrayInputStream(bytes)));
    }

    /** 保存int */
    public static DataOutputStream SaveInt(DataOutputStream stream, int i) throws IOException {
        stream.write(ToLittleInt(i));
        return stream;
    }

    /** 加载int */
    public static int LoadInt(DataInputStream stream) throws IOException {
        // readInt decodes big-endian and throws EOFException when fewer than four bytes remain;
        // the swap then gives the little-endian value.
        return FromLittleInt(stream.readInt());
    }

    /** 保存字节流 */
    public static DataOutputStream SaveBytes(DataOutputStream stream, byte[] bytes) throws IOException {
        SaveInt(stream, bytes.length).write(bytes);
        return stream;
    }

    /** 加载字节流 */
    public static byte[] LoadBytes(DataInputStream stream) throws IOException {
        // A negative length prefix throws NegativeArraySizeException here.
        byte[] bytes = new byte[LoadInt(stream)];

        stream.read(bytes);

        return bytes;
    }

    /** 保存string */
    public static DataOutputStream SaveString(DataOutputStream stream, String str) throws IOException {
        byte[] temp = str.getBytes(Charset.forName("utf-8"));
        // The prefix counts one byte more than is written here; the caller must write the trailing
        // zero itself, as Protocol.Save does, so that LoadString stays aligned.
        SaveInt(stream, temp.length + 1).write(temp);
        return stream;
    }

    /** 加载string */
    public static String LoadString(DataInputStream stream) throws IOException {
        // Reads length minus one bytes, then discards the terminator byte that the prefix counted.
        byte[] bytes = new byte[LoadInt(stream) - 1];
        stream.read(bytes);
        stream.readByte();
        return new String(bytes, Charset.forName("utf-8"));
    }


    public static int StringLength(String str) {
        return str.getBytes(Charset.forName("utf-8")).length;
    }

    /** 转换protocol */
    public static Protocol LoadProtocol(byte[] bytes) throws JSONException, IOException {
        DataInputStream stream = new DataInputStream(new ByteArrayInputStream(bytes));
        Protocol p = new Protocol();
        p.Load(stream);
        return p;
    }

    /** 封装protocol */
    public static byte[] SaveProtocol(Protocol p) throws IOException {

        // This is a substring test, so a JSON text with "keepalive" anywhere in it, as a key or a
        // value, is left out of the log.
        if (!p.json().toString().contains("keepalive")) {
            logger.error("发送协议-->" + p.json().toString());
        }
        int size = p.CalcSize();
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(outputStream);
        // CalcSize already counts these four bytes, so the value written is the length of the
        // whole frame.
        SaveInt(dataOutputStream, size);
        p.Save(dataOutputStream);
        return outputStream.toByteArray();
    }
}
