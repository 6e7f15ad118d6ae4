/*
 * Returns the MD5 digest of a string's UTF-8 bytes as hex; on any exception it prints the trace
 * and returns null.
 */
package com.ellaza.weigongbao.app.util;

import java.security.MessageDigest;

public class MD5Util {

	/**
	 * MD5加密，返回32位小写十六进制字符串
	 */
	public static String toMD5(String plainText) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(plainText.getBytes("UTF-8"));
			byte[] b = md.digest();
			StringBuffer buf = new StringBuffer("");
			for (int offset = 0; offset < b.length; offset++) {
				int i = b[offset];
				// Bytes are signed, so -1 becomes 255 ("ff"), and values under 16 get a leading
				// zero, e.g. 10 gives "0a".
				if (i < 0)
					i += 256;
				if (i < 16)
					buf.append("0");
				buf.append(Integer.toHexString(i));
			}
			return buf.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
