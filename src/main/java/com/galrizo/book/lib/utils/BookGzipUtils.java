/*
 * Gzips a string into a string and back. It uses UTF-8 for the text and ISO-8859-1 to carry the
 * compressed bytes inside a String.
 */
package com.galrizo.book.lib.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class BookGzipUtils {
    /**
     * compress gzip
     */
    public static String compress(String str) throws IOException {
        // Null and empty strings are returned unchanged.
        if (str == null || str.length() <= 0) {
            return str;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(str.getBytes("utf-8"));
        gzip.close();
        // ISO-8859-1 maps every byte to one char and back, so the gzip bytes survive the round
        // trip through unCompress.
        str = out.toString("ISO-8859-1");
        return str;
    }

    /**
     * unzip gzip
     */
    public static String unCompress(String str) throws IOException {
        if (str == null || str.length() <= 0) {
            return str;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(str.getBytes("ISO-8859-1"));
        GZIPInputStream gunzip = new GZIPInputStream(in);
        byte[] buffer = new byte[256];
        int n;
        // Reads until read returns -1, copying only the n bytes filled each time.
        while ((n = gunzip.read(buffer)) >= 0) {
            out.write(buffer, 0, n);

        }
        str = out.toString("utf-8");
        return str;
    }
}
