/*
 * Current-time helpers: the present date in a caller-supplied SimpleDateFormat pattern using the
 * Chinese locale, or epoch milliseconds.
 */
package com.brinera.massagechaircomm.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeTool {

	/**
	 * 当前日期按 format 格式化
	 */
	public static String getDateWithFormats(String format) {
		return new SimpleDateFormat(format, Locale.CHINA).format(new Date());
	}

	/**
	 * 当前时间戳（毫秒）
	 */
	public static long getTimeStamp() {
		return System.currentTimeMillis();
	}
}
