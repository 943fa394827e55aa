/*
 * Packs strings as UTF-8 gzip data behind a 4-byte little-endian length of the uncompressed bytes,
 * and reverses that packing. It also converts dates to and from millisecond-precision ISO-style
 * text, URL-encodes values and wraps response callbacks. StringToZip and ZipToString are the
 * public entry points; each goes through a private byte-array method that owns its streams, and
 * then a stream-level gzip loop reading 512-byte chunks. Exceptions that reach the string entry
 * points are logged and turned into a null result.
 */
package com.galrizo.base.utils;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class Utils {

    public static final String PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS";
    private static final int BUFFERSIZE = 512;

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile Utils sUtils;

    public static Utils getInstance() {

        if (sUtils == null) {

            synchronized (Utils.class) {

                if (sUtils == null) {

                    sUtils = new Utils();
                }
            }
        }
        return sUtils;
    }

    /**
     * True only for codes 1 through 299.
     */
    static boolean CheckCode(int code) {

        return (code > 0 && code < 300) ? true : false;
    }

    interface ResponseHandler {

        void onFinish(int status, String data);
    }

    /**
     * Forwards onFinish unchanged to the wrapped handler, which must be non-null by the time
     * onFinish is called.
     */
    public static class ResponseCallback implements ResponseHandler{

        private ResponseHandler handler;

        ResponseCallback(ResponseHandler handler){

            this.handler = handler;
        }

        @Override
        public void onFinish(int status, String data) {

            handler.onFinish(status, data);
        }
    }

    /**
     * Returns null after logging when compression throws.
     */
    public static byte[] StringToZip(String data) {

        byte[] out = null;

        try{

            out = compress(data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e){

            Log.e("Utils", String.format("StringToZip Exception: %s", e.toString()));
        }

        return out;
    }

    public static String ZipToString(byte[] data){

        String out = null;

        try{

            out = new String(decompress(data), StandardCharsets.UTF_8);
        } catch (Exception e){

            Log.e("Utils", String.format("ZipToString Exception: %s", e.toString()));
        }

        return out;
    }

    public static String DateToString(Date date) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault());

        return sdf.format(date);
    }

    /**
     * Drops everything from the first '+' and rounds any fraction to three digits: ".123456"
     * parses as 0.123456, formats as "0.123" and is rejoined as ".123". Parsing then uses the
     * default locale and time zone.
     */
    public static Date DateFromString(String data) throws Exception{

        String pattern = "yyyy-MM-dd'T'HH:mm:ss";
        int index = data.indexOf("+");

        if (index != -1) {

            data = data.substring(0, index);
        }

        index = data.indexOf(".");

        if (index != -1) {

            pattern = pattern + ".SSS";

            String microsecond = new DecimalFormat("0.000")
                    .format(Double.parseDouble(data.substring(index, data.length())))
                    .toString();

            data = data.substring(0, index) + microsecond.substring(1, microsecond.length());
        }

        SimpleDateFormat sdf = new SimpleDateFormat(pattern);

        return sdf.parse(data);
    }

    /**
     * Returns an empty string if encoding throws.
     */
    static String URLEncoder2(String value) {

        String str = "";

        try {
            str = URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
        }

        return str;
    }

    private static byte[] compress(byte[] data) throws Exception {

        byte[] out = null;
        ByteArrayInputStream inputStream = null;
        ByteArrayOutputStream compressStream = null, bufferStream = null;
        DataOutputStream dataOutputStream = null;

        try {

            inputStream = new ByteArrayInputStream(data);
            compressStream = new ByteArrayOutputStream();

            compress(inputStream, compressStream);
            compressStream.flush();

            // Taken only after the gzip stream has finished, because finish writes the trailer
            // this data needs.
            byte[] compressData = compressStream.toByteArray();

            bufferStream = new ByteArrayOutputStream();
            dataOutputStream = new DataOutputStream(bufferStream);
            // 4-byte little-endian length of the uncompressed data precedes the gzip payload
            dataOutputStream.write(ToLittleInt(data.length));
            dataOutputStream.write(compressData);
            dataOutputStream.flush();
            bufferStream.flush();
            // Layout is prefix then payload: 1000 input bytes give the prefix 0xE8 0x03 0x00 0x00,
            // followed by the gzip stream.
            out = bufferStream.toByteArray();
        } finally {

            try {

                if (compressStream != null) {

                    compressStream.close();
                }

                if (dataOutputStream != null) {

                    dataOutputStream.close();
                }

                if (bufferStream != null) {

                    bufferStream.close();
                }

                if (inputStream != null) {

                    inputStream.close();
                }
            } catch (Exception e) {

                Log.e("Utils", String.format("compress Exception: %s", e.toString()));
            }
        }

        return out;
    }

    private static byte[] ToLittleInt(int i){

        // Little-endian order puts the least significant byte first, matching the prefix that
        // decompress skips.
        ByteBuffer buf = ByteBuffer.allocate(4);

        buf.order(ByteOrder.LITTLE_ENDIAN);
        buf.putInt(i);

        return buf.array();
    }

    private static void compress(InputStream inputStream, OutputStream outputStream) throws Exception {

        GZIPOutputStream gzip = null;

        try {

            // Closing gzip in the finally block also closes the passed output stream; a
            // ByteArrayOutputStream keeps its bytes readable after that.
            gzip = new GZIPOutputStream(outputStream);

            byte[] buffer = new byte[BUFFERSIZE];
            int offset = 0;

            while ((offset = inputStream.read(buffer, 0, BUFFERSIZE)) != -1) {

                gzip.write(buffer, 0, offset);
            }

            gzip.finish();
        } finally {

            if (gzip != null) {

                try {

                    gzip.close();
                } catch (Exception e) {

                    Log.e("Utils", String.format("compress Exception: %s", e.toString()));
                }
            }
        }
    }

    /**
     * Expects the layout from compress; the 4-byte prefix is skipped without being read or
     * checked, and the output buffer grows as needed.
     */
    private static byte[] decompress(byte[] data) throws Exception {

        byte[] out = null;
        ByteArrayInputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;

        try {

            // skip the 4-byte length prefix written by compress
            inputStream = new ByteArrayInputStream(data, 4, data.length - 4);
            outputStream = new ByteArrayOutputStream();

            decompress(inputStream, outputStream);

            out = outputStream.toByteArray();
            outputStream.flush();
        } finally {

            try {

                if (outputStream != null) {

                    outputStream.close();
                }

                if (inputStream != null) {

                    inputStream.close();
                }

            } catch (Exception e) {

                Log.e("Utils", String.format("decompress Exception: %s", e.toString()));
            }
        }

        return out;
    }

    private static void decompress(ByteArrayInputStream inputStream, ByteArrayOutputStream outputStream) throws Exception {

        GZIPInputStream gzip = null;

        try {

            gzip = new GZIPInputStream(inputStream);

            byte[] buffer = new byte[BUFFERSIZE];
            int offset = 0;

            // Read errors are logged here and not rethrown, so the caller receives whatever bytes
            // were written before the failure, possibly none.
            while ((offset = gzip.read(buffer, 0, BUFFERSIZE)) != -1) {

                outputStream.write(buffer, 0, offset);
            }
        } catch (Exception e) {

            Log.e("Utils", String.format("decompress Exception: %s", e.toString()));
        } finally {

            if (gzip != null) {

                try {

                    gzip.close();
                } catch (Exception e) {

                    Log.e("Utils", String.format("decompress Exception: %s", e.toString()));
                }
            }
        }
    }
}
