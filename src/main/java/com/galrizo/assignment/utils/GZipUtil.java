/*
 * GZIP-compresses UTF-8 text into bytes, or into a string holding those bytes, and reverses both
 * forms. The string form survives a round trip because ISO-8859-1 maps every byte to exactly one
 * char and back. isGzip tests the two-byte GZIP header.
 */
package com.galrizo.assignment.utils;

import com.tencent.qcloud.core.util.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import kotlin.text.Charsets;

public class GZipUtil {


    public static String compress(String data) throws IOException {
        // Null or empty input comes back unchanged. Otherwise the result is the compressed bytes
        // as ISO-8859-1 text, one char per byte, as unCompress(String) reads them.
        return data != null && data.length() > 0 ? new String(compressByte(data), Charsets.ISO_8859_1) : data;
    }

    public static byte[] compressByte(String data) throws IOException {
        if(data == null || data.length() <=0) {
            return null;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(bos);
        gzip.write(data.getBytes(Charsets.UTF_8));
        // The gzip stream must be closed before toByteArray so its trailer (CRC and length) is
        // written; reading the bytes earlier would give an incomplete stream.
        IOUtils.closeQuietly(gzip);
        byte[] bytes = bos.toByteArray();
        bos.flush();
        IOUtils.closeQuietly(bos);
        return bytes;
    }


    public static String unCompress(String text) throws IOException {
        // ISO-8859-1 turns each char back into its original byte, undoing compress(String).
        byte[] content = text.getBytes(Charsets.ISO_8859_1);
        return unCompress(content);
    }

    public static String unCompress(byte[] data) throws IOException {
        if(data == null || data.length <=0) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        GZIPInputStream gunzip = new GZIPInputStream(in);
        byte[] buffer = new byte[256];
        int n;
        // Copies in 256-byte chunks until read returns -1 at the end of the decompressed data.
        while ((n = gunzip.read(buffer)) >= 0) {
            out.write(buffer, 0 , n);
        }
        IOUtils.closeQuietly(gunzip);
        IOUtils.closeQuietly(in);
        // Decoded as UTF-8, matching the encoding used by compressByte.
        String s = out.toString(Charsets.UTF_8.name());
        out.flush();
        IOUtils.closeQuietly(out);
        return s;
    }


    public static boolean isGzip(byte[] data) {
        // Joins the first two bytes big-endian: the GZIP header bytes 0x1f and 0x8b give 7936 |
        // 139 = 8075. The array needs at least two bytes.
        int gzipMagic = (data[0] << 8 | data[1] & 0xFF);
        return gzipMagic == 8075;
    }

}
