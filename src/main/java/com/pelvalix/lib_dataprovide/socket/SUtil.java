/*
 * Decodes little-endian 32-bit integers: LoadInt reads four bytes as big-endian through
 * DataInputStream, then FromLittleInt(int) reverses the byte order. For example, bytes 01 00 00 00
 * are read as 0x01000000 and become 1.
 */
package com.pelvalix.lib_dataprovide.socket;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SUtil {

    public static int FromLittleInt(int x){
        byte[] tmp = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(x).array();
        return ByteBuffer.wrap(tmp).getInt();
    }

    public static int FromLittleInt(byte[] data) throws IOException {
        ByteArrayInputStream bi = new ByteArrayInputStream(data);
        DataInputStream di = new DataInputStream(bi);
        return LoadInt(di);
    }

    public static int LoadInt(DataInputStream di) throws IOException{
        int x = di.readInt();
        return FromLittleInt(x);
    }

}
