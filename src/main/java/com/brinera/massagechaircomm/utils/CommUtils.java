/*
 * Static helpers for package info, network state, device identifiers, mobile-number checks and
 * request signing. The two signing entry points differ only in which private secret they pass to
 * hmac. hmac sorts the parameters by name through sorted, joins them as k=v&k=v, and hex-encodes
 * the HmacSHA1 result through EncryptUtil.toHex. None of the methods keep state between calls.
 */
package com.brinera.massagechaircomm.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 通用工具：包信息、网络、设备标识、手机号校验和接口签名
 */
public class CommUtils {

	// 椅子接口（chair/*.php）的应用标识与签名密钥
	public static final String APP_KEY = "YOUR_CHAIR_APP_KEY";
	/**
	 * Kept private so only hmac reads it; getHMAC passes this one and getAreaHMAC passes
	 * APP_PY_SECRET.
	 */
	private static final String APP_SECRET = "YOUR_CHAIR_APP_SECRET";
	// 云平台接口（CommonWebProject/*.action）的应用标识与签名密钥
	public static final String APP_PY_KEY = "YOUR_CLOUD_APP_KEY";
	private static final String APP_PY_SECRET = "YOUR_CLOUD_APP_SECRET";

	/**
	 * These are private, but getNetworkType returns them as plain ints, so callers compare against
	 * 0, 1 and 2.
	 */
	private static final int NETWORK_NONE = 0;
	private static final int NETWORK_WIFI = 1;
	private static final int NETWORK_MOBILE = 2;

	/**
	 * Requires exactly 11 digits: a 1, then 3 to 9, then nine more; a leading +86, spaces or
	 * dashes fail.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * 根据进程id取进程名
	 */
	public static String getAppProcessName(Context context, int pid) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null || am.getRunningAppProcesses() == null) {
			return null;
		}
		for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
			if (info.pid == pid) {
				return info.processName;
			}
		}
		return null;
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	public static String getPackageVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An empty string rather than null is returned when the package lookup fails.
			return "";
		}
	}

	/**
	 * 当前网络类型：NETWORK_NONE / NETWORK_WIFI / NETWORK_MOBILE
	 */
	public static int getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NETWORK_NONE;
		}
		// Any connected network that is not Wi-Fi, Ethernet included, is reported as mobile.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
	}

	/**
	 * 设备唯一标识：由 ANDROID_ID 生成的 UUID
	 */
	public static String generateUUID(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (androidId == null) {
			// Without ANDROID_ID the result is random, so it differs on every call.
			return UUID.randomUUID().toString();
		}
		// A name-based UUID is stable: the same ANDROID_ID always gives the same string.
		return UUID.nameUUIDFromBytes(androidId.getBytes()).toString();
	}

	/**
	 * 设备IMEI，无权限读取时用 ANDROID_ID
	 */
	@SuppressLint({"MissingPermission", "HardwareIds"})
	public static String getSysIMEI(Context context) {
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
		} catch (SecurityException e) {
			// A missing permission is logged and the method falls back to ANDROID_ID; the result
			// can still be null if that is missing too.
			e.printStackTrace();
		}
		if (imei == null || imei.isEmpty()) {
			imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return imei;
	}

	/**
	 * 校验手机号，不正确时提示
	 */
	public static boolean checkMobile(Context context, String mobile) {
		if (mobile == null || !MOBILE.matcher(mobile).matches()) {
			Toast.makeText(context, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * 椅子接口签名：参数按名排序拼成 k=v&k=v，HmacSHA1(APP_SECRET)，小写十六进制
	 */
	public static String getHMAC(Map<Object, Object> params) {
		return hmac(params, APP_SECRET);
	}

	/**
	 * 云平台接口签名：同上，密钥为 APP_PY_SECRET
	 */
	public static String getAreaHMAC(Map<Object, Object> params) {
		return hmac(params, APP_PY_SECRET);
	}

	private static String hmac(Map<Object, Object> params, String secret) {
		StringBuilder sb = new StringBuilder();
		// Sorting makes the signed string independent of map order: {username=a, mobile=b} signs
		// as "mobile=b&username=a". Values are not URL-encoded.
		for (Map.Entry<String, String> e : sorted(params).entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(e.getKey()).append('=').append(e.getValue());
		}
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(secret.getBytes("UTF-8"), "HmacSHA1"));
			// HmacSHA1 yields 20 bytes, so the signature is 40 lowercase hex characters.
			return EncryptUtil.toHex(mac.doFinal(sb.toString().getBytes("UTF-8")));
		} catch (Exception e) {
			// Checked crypto and encoding errors are rethrown unchecked, so callers do not catch
			// them.
			throw new IllegalStateException(e);
		}
	}

	private static TreeMap<String, String> sorted(Map<Object, Object> params) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		for (Map.Entry<Object, Object> e : params.entrySet()) {
			// A null value signs as "key=" with nothing after it. Keys are stringified, and two
			// keys with the same text collapse into one entry.
			map.put(String.valueOf(e.getKey()), e.getValue() == null ? "" : String.valueOf(e.getValue()));
		}
		return map;
	}
}
