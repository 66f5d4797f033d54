/*
 * Null-tolerant helpers: a blank test, where "  " counts as empty, and null-to-empty conversion.
 */
package com.brinera.massagechaircomm.utils;

public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * null 转为空串
	 */
	public static String getUnnullString(String str) {
		return str == null ? "" : str;
	}
}
