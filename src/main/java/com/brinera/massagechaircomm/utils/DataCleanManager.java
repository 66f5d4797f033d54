/*
 * Deletes everything inside the app's internal cache directory and, when external storage is
 * mounted, its external cache directory, leaving both directories in place. Both entry points use
 * one recursive helper.
 */
package com.brinera.massagechaircomm.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 清除本应用缓存
 */
public class DataCleanManager {

	/**
	 * 清除 /data/data/包名/cache 下的内容
	 */
	public static void cleanInternalCache(Context context) {
		deleteFilesByDirectory(context.getCacheDir());
	}

	/**
	 * 清除外部存储 Android/data/包名/cache 下的内容
	 */
	public static void cleanExternalCache(Context context) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			deleteFilesByDirectory(context.getExternalCacheDir());
		}
	}

	private static void deleteFilesByDirectory(File directory) {
		// getExternalCacheDir may give null, which is ignored here.
		if (directory == null || !directory.isDirectory()) {
			return;
		}
		File[] files = directory.listFiles();
		if (files == null) {
			return;
		}
		for (File item : files) {
			if (item.isDirectory()) {
				// A subdirectory is emptied first because File.delete fails on a non-empty
				// directory; failed deletes are ignored.
				deleteFilesByDirectory(item);
			}
			item.delete();
		}
	}
}
