/*
 * Static helpers that read or write one typed value in a named private SharedPreferences file.
 * Every call asks the Context for that file again. A read gives the default when the key is
 * absent. A write is committed at once.
 */
package com.brinera.massagechaircomm.api;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按文件名读写 SharedPreferences
 */
public class SharedPreferUtil {

	/**
	 * A value is only seen again by calls that pass the same file name and the same key.
	 */
	private static SharedPreferences sp(Context context, String name) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String name, String key, String defValue) {
		return sp(context, name).getString(key, defValue);
	}

	public static void putString(Context context, String name, String key, String value) {
		// commit() writes before it returns; its success flag is dropped, so the put methods give
		// callers no result. The other put methods do the same.
		sp(context, name).edit().putString(key, value).commit();
	}

	public static boolean getBoolean(Context context, String name, String key, boolean defValue) {
		return sp(context, name).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String name, String key, boolean value) {
		sp(context, name).edit().putBoolean(key, value).commit();
	}

	public static int getInt(Context context, String name, String key, int defValue) {
		return sp(context, name).getInt(key, defValue);
	}

	public static void putInt(Context context, String name, String key, int value) {
		sp(context, name).edit().putInt(key, value).commit();
	}

	public static long getLong(Context context, String name, String key, long defValue) {
		return sp(context, name).getLong(key, defValue);
	}

	public static void putLong(Context context, String name, String key, long value) {
		sp(context, name).edit().putLong(key, value).commit();
	}
}
