/*
 * Produces lowercase hexadecimal MD5 digests in three ways, one for a string's bytes and two for
 * file contents. Each 16-byte digest gives 32 hex characters. The methods differ in their failure
 * results: md5 and getMd5sum return null, while getFileMD5 returns an empty string.
 */
package com.galrizo.base.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    /**
     * 返回32位小写MD5
     */
    public static String md5(String str) {
        byte[] digest = null;
        try {
            // getBytes uses the platform default charset, so the same text hashes alike only where
            // that charset is the same.
            byte[] bytes = str.getBytes();
            MessageDigest md5 = MessageDigest.getInstance("md5");
            md5.reset();
            md5.update(bytes);
            digest = md5.digest();
            StringBuilder md5Hex = new StringBuilder();
            int j;
            for (byte b : digest) {
                j = b;
                // Masking drops sign extension: byte -1 becomes 255 and prints "ff" rather than
                // "ffffffff". One-digit results such as "a" are padded to "0a".
                j = j & 0xff;
                String tmp = Integer.toHexString(j);
                if (tmp.length() == 1) {
                    tmp = "0" + tmp;
                }
                md5Hex.append(tmp);
            }
            return md5Hex.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getFileMD5(String filePath) {
        File file = new File(filePath);
        // Missing paths and directories return an empty string without reading anything.
        if (!file.exists() || !file.isFile()) {
            return "";
        }

        byte[] buffer = new byte[2048];
        int len;
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            FileInputStream in = new FileInputStream(file);
            // Reads in 2048-byte chunks and updates the digest with only the len bytes actually
            // read, so memory stays bounded for large files.
            while ((len = in.read(buffer, 0, 2048)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
            byte[] bytes = digest.digest();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < bytes.length; i++) {
                int b = bytes[i] & 0xFF;
                // Bytes below 0x10 need a leading zero, since toHexString(5) gives "5" where two
                // digits are required.
                if (b < 0x10) {
                    sb.append('0');
                }
                sb.append(Integer.toHexString(b));
            }
            return sb.toString();

        }catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return "";
    }


    public static String getMd5sum(String filePath) {
        int len;
        MessageDigest messagedigest;
        byte[] buffer = new byte[1024];
        try {
            InputStream is = new FileInputStream(filePath);
            messagedigest = MessageDigest.getInstance("MD5");
            while ((len = is.read(buffer)) > 0) {
                messagedigest.update(buffer, 0, len);
            }
            is.close();
            byte[] bytes = messagedigest.digest();
            return toHexString(bytes);
        } catch (Exception e) {
            return null;
        }
    }

    private static String toHexString(byte[] bytes) {
        char[] hexDigits = new char[16];
        hexDigits[0] = '0';
        hexDigits[1] = '1';
        hexDigits[2] = '2';
        hexDigits[3] = '3';
        hexDigits[4] = '4';
        hexDigits[5] = '5';
        hexDigits[6] = '6';
        hexDigits[7] = '7';
        hexDigits[8] = '8';
        hexDigits[9] = '9';
        hexDigits[10] = 'a';
        hexDigits[11] = 'b';
        hexDigits[12] = 'c';
        hexDigits[13] = 'd';
        hexDigits[14] = 'e';
        hexDigits[15] = 'f';
        StringBuilder hex = new StringBuilder(2 * bytes.length);
        int i = 0;
        while (true) {
            if (i >= bytes.length) {
                return hex.toString();
            }
            // Splits each byte into its high and low nibbles. Byte -91 (0xA5) masks to 0xA0,
            // shifts to 10 and prints 'a', and its low nibble 5 prints '5'.
            int j = (0xF0 & bytes[i]) >> 4;
            hex.append(hexDigits[j]);
            hex.append(hexDigits[(0xF & bytes[i])]);
            i += 1;
        }
    }
}
