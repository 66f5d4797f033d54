/*
 * Relative folder paths for the app's cache files, built by joining names with File.separator so
 * that every cache folder sits under CACHE_PATH. For example, with "/" as the separator,
 * IMAGE_CACHE_PATH is "MassageChairBrinera/cache/image". No base directory is added here.
 */
package com.brinera.massagechaircomm.global;

import java.io.File;

public class AppConfig {
	
	// 默认的存储路径
	public static final String DEFAULT_STORAGE_PATH_NAME =	"MassageChairBrinera";
	// 应用缓存目录
	public static final String CACHE_PATH = DEFAULT_STORAGE_PATH_NAME + File.separator + "cache";
	// 图片缓存存放目录
	public static final String IMAGE_CACHE_PATH = CACHE_PATH + File.separator + "image";
	// apk 安装文件缓存目录
	public static final String APP_CACHE_PATH = CACHE_PATH + File.separator + "apk";
	// 视频下载缓存目录
	public static final String RING_VIDEO_CACHE_PATH = CACHE_PATH + File.separator + "ringvideo";
	// 图片拍摄后存放目录
	public static final String CAMERA_IMAGE_CACHE_PATH = CACHE_PATH + File.separator + "cameraimg";
	// 视频拍摄存放目录
	public static final String CAMERA_VIDEO_CACHE_PATH = CACHE_PATH + File.separator + "cameravideo";
}
