/*
 * Gzips the UTF-8 bytes of a string and restores them, either as Base64 text (compress with
 * uncompress) or as raw bytes (compressWithoutBase64 with uncompressWithoutBase64). IOExceptions
 * inside the streams are caught and printed, so a failure gives partial or empty output instead of
 * an exception.
 */
package com.pelvalix.lib_common.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class ZipUtil {

    public static String compress(String data) throws IOException{
        if(data == null || data.length() == 0){
            return data;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // Closing the gzip stream writes the final block and trailer; reading out before this
            // would give truncated data.
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(data.getBytes("utf-8"));
            gzip.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Without NO_WRAP, Android Base64 still breaks lines every 76 characters; NO_PADDING only
        // drops the trailing '=' characters.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_PADDING);
    }

    public static String uncompress(String str) throws IOException{
        if(TextUtils.isEmpty(str)){
            return str;
        }

        // Malformed Base64 makes Base64.decode throw IllegalArgumentException, which is not caught
        // here.
        byte[] compressed = Base64.decode(str, Base64.NO_PADDING);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(compressed);
        GZIPInputStream ginzip = null;
        try {
            ginzip = new GZIPInputStream(in);
            byte[] buffer = new byte[256];
            int offset = 0;
            // read returns -1 at the end of the stream; each pass copies up to 256 decompressed
            // bytes, and corrupt data ends the loop with whatever was read so far.
            while ((offset = ginzip.read(buffer)) >= 0) {
                out.write(buffer, 0, offset);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                out.close();
                if (ginzip != null) ginzip.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Decoded as UTF-8, matching the encoding compress used.
        return new String(out.toByteArray(),Charset.forName("utf-8"));
    }

    //把字符串按照GZIP压缩,不编码为Base64
    public static byte[] compressWithoutBase64(String data){
        // Returns null rather than an empty array, unlike compress, which hands empty input back
        // as is.
        if(data == null || data.length() == 0){
            return null;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(data.getBytes("utf-8"));
            gzip.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return out.toByteArray();
    }

    //按照GZIP解压,不由Base64解码
    public static byte[] uncompressWithoutBase64(byte[] compressed) throws IOException{
        // Null or empty input also gives null.
        if(compressed == null || compressed.length == 0){
            return null;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(compressed);
        GZIPInputStream ginzip = null;
        try {
            ginzip = new GZIPInputStream(in);
            byte[] buffer = new byte[256];
            int offset = 0;
            while ((offset = ginzip.read(buffer)) >= 0) {
                out.write(buffer, 0, offset);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                out.close();
                if (ginzip != null) ginzip.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return out.toByteArray();
    }



}
