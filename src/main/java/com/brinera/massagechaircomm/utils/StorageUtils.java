/*
 * Returns the named folder under the external storage root, creating it if needed, or the app's
 * internal cache dir when storage is unmounted or the folder cannot be made.
 */
package com.brinera.massagechaircomm.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageUtils {

	/**
	 * 外部存储根目录下的 cacheDir；外部存储不可用时用应用缓存目录
	 */
	public static File getOwnCacheDirectory(Context context, String cacheDir) {
		File dir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = new File(Environment.getExternalStorageDirectory(), cacheDir);
		}
		if (dir == null || (!dir.exists() && !dir.mkdirs())) {
			dir = context.getCacheDir();
		}
		return dir;
	}
}
