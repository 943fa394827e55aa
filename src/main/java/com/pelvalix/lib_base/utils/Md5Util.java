/*
 * Computes MD5 digests and renders them as lowercase hexadecimal, 32 characters for the 16-byte
 * digest. Two methods hash strings, using the platform default charset from getBytes. The other
 * two stream a file through the digest in fixed-size chunks. The methods share no state, and each
 * builds its own MessageDigest. Failures come back as null or an empty string instead of
 * exceptions, depending on the method.
 */
package com.pelvalix.lib_base.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
	
	//按repeat次数重复md5，返回十六进制字符串的字节
	public static byte[] md5(String str,int repeat) {
		try {
			byte[] bytes = str.getBytes();
			MessageDigest digest = MessageDigest.getInstance("md5");
			// Each round hashes the previous raw 16-byte digest, not its hex text. With repeat 0
			// or below the loop is skipped, and the hex of the string's own bytes is returned.
			for (int i = 0; i < repeat; i++) {
				digest.reset();
				digest.update(bytes);
				bytes = digest.digest();
			}
			StringBuilder build = new StringBuilder();
			for (byte b : bytes) {
				String hexString = Integer.toHexString(b & 0xff);
				// Pads single-digit values so every byte gives two characters, e.g. byte 0x05
				// yields "05" rather than "5".
				if (hexString.length() == 1) {
					hexString = "0" + hexString;
				}
				build.append(hexString);
			}
			return build.toString().getBytes();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		}
	}


	public static String md5(String str) {
		try {
			byte[] bytes = str.getBytes();
			MessageDigest digest = MessageDigest.getInstance("md5");
			digest.reset();
			digest.update(bytes);
			bytes = digest.digest();
			StringBuilder build = new StringBuilder();
			for (byte b : bytes) {
				String hexString = Integer.toHexString(b & 0xff);
				if (hexString.length() == 1) {
					hexString = "0" + hexString;
				}
				build.append(hexString);
			}
			return build.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns "" when the path is missing, names a directory, or reading fails.
	 */
	public static String getFileMD5(String filePath){
		File f = new File(filePath);
		if(f.exists()&&f.isFile()){
			byte[] buffer = new byte[2048];
			int len = 0;
			MessageDigest msgDigest = null;
			try {
				msgDigest = MessageDigest.getInstance("MD5");
				FileInputStream fileInputStream = new FileInputStream(f);
				while ((len = fileInputStream.read(buffer, 0, 2048)) != -1) {
					msgDigest.update(buffer, 0, len);
				}
				fileInputStream.close();
				byte[] digest = msgDigest.digest();
				StringBuffer strB = new StringBuffer();
				int tmp;
				for (int i=0; i<digest.length; ++i) {
					tmp = digest[i] & 0xFF;
					if (tmp < 0x10) {
						strB.append("0");
					}
					strB.append(Integer.toHexString(tmp));
				}
				return strB.toString();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	/**
	 * 计算文件md5, 支持大文件
	 */
	public static String getMd5sum(String filepath) {
		try {
			InputStream input = new FileInputStream(filepath);
			byte[] buffer = new byte[1024];
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			int len;
			while ((len = input.read(buffer)) > 0) {
				md5.update(buffer, 0, len);
			}
			input.close();
			byte md5bytes[];
			md5bytes = md5.digest();
			return toHexString(md5bytes);
		} catch (Exception e) {
		}
		// Any failure, including a missing file, ends here with null.
		return null;
	}

	private static String toHexString(byte[] b) {
		char[] HEX_CHAR = {'0','1', '2', '3','4', '5', '6', '7','8', '9', 'a','b', 'c', 'd','e', 'f' };
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (byte value : b) {
			// The high nibble picks the first character: for byte 0xAB (-85), 0xA0 >> 4 = 10 gives
			// 'a', then the low nibble gives 'b'.
			sb.append(HEX_CHAR[(value & 0xf0) >> 4]);
			sb.append(HEX_CHAR[value & 0x0f]);
		}
		return sb.toString();
	}

}
