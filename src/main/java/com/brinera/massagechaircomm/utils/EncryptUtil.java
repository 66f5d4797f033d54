/*
 * Builds the health-request signature and provides the lowercase hex encoder that CommUtils also
 * uses for its HMAC output.
 */
package com.brinera.massagechaircomm.utils;

import com.brinera.massagechaircomm.api.Api;

import java.security.MessageDigest;

/**
 * health 接口签名：MD5(data + time + key)，小写十六进制
 */
public class EncryptUtil {

	public static String encrypt(String data, String time) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// The three parts are joined with no separator before hashing.
			return toHex(md.digest((data + time + Api.key).getBytes("UTF-8")));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// Masking gives 0 to 255, so byte -1 prints as "ff", not "ffffffff".
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
