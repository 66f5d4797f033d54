/*
 * Path helpers: the last segment of a path, and cache file paths for home carousel images.
 */
package com.brinera.massagechaircomm.utils;

import android.os.Environment;

import com.brinera.massagechaircomm.global.AppConfig;

import java.io.File;

public class FileUtil {

	/**
	 * 路径或URL的最后一段
	 */
	public static String getFileName(String path) {
		// Without a slash, the whole string is returned; with a trailing slash, an empty string is
		// returned.
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/**
	 * 首页轮播图缓存文件：image 目录下的 load{index}{name}
	 */
	public static String getImageCacheFilePath(String index, String name) {
		File dir = new File(Environment.getExternalStorageDirectory(), AppConfig.IMAGE_CACHE_PATH);
		dir.mkdirs();
		return new File(dir, "load" + index + name).getAbsolutePath();
	}
}
