/*
 * Static accessors that persist app-wide settings and flags through SharedPreferUtil in the set
 * named "common", apart from the account set used by AccountKeeper. Each setting is a getter and
 * setter pair sharing one key and one value type, with the fallback chosen in the getter: some
 * fall back to true, others to false, 0, an empty string or null. isFirstShowGuide is the one
 * accessor that both reads and writes, clearing its flag on first use.
 */
package com.brinera.massagechaircomm.api;

import android.content.Context;

public class CommSpMgr {
	/**
	 * Shares its name with AccountKeeper.PREFERENCE_ACCOUNT_NAME but holds "common", so the two
	 * classes read and write different sets.
	 */
	public static final String PREFERENCE_ACCOUNT_NAME = "common";

	private static final String KEY_FIRST_OPEN = "first_open";
	private static final String KEY_IS_SHOW_GUIDE = "show_guide";

	/**
	 * The stored key is this literal text, so editing any key string here leaves previously saved
	 * values unreachable under the new key.
	 */
	private static final String KEY_SERIVIE_ARG = "serivce_arg";
	
	private static final String KEY_DEFAULT_BG = "def_bg";

	private static final String KEY_SERIAL_NO = "serial_no";

	private static final String KEY_LOC_CITY = "loc_city";

	private static final String KEY_LOC_TIME = "loc_tiem";

	private static final String KEY_REMEMBER_PWD = "remember_pwd";
	
	private static final String KEY_AUTO_LOGIN = "auto_login";
	
	private static final String KEY_INSTANT_MSG = "instant";
	
	private static final String KEY_OFFLINE_MSG = "offline";
	
	private static final String KEY_VIBRATE = "vibrate";
	
	private static final String KEY_PLAYONLAUTH = "play_no_lauth";

	private static final String KEY_RINTNAME= "ring_name";
	

	/**
	 * Passes false as the fallback, so the flag reads as unset until setSeriveArg stores true.
	 */
	public static boolean getSeriveArg(Context context) {
		boolean isFirstOpen = SharedPreferUtil.getBoolean(context,
				PREFERENCE_ACCOUNT_NAME, KEY_SERIVIE_ARG, false);
		return isFirstOpen;
	}

	public static void setSeriveArg(Context context, boolean isFirst) {
		SharedPreferUtil.putBoolean(context, PREFERENCE_ACCOUNT_NAME,
				KEY_SERIVIE_ARG, isFirst);
	}
	
	/**
	 * Passes true as the fallback, so this reports a first open until setFirstOpen stores false.
	 */
	public static boolean isFirstOpen(Context context){
		boolean isFirstOpen = SharedPreferUtil.getBoolean(context,
				PREFERENCE_ACCOUNT_NAME, KEY_FIRST_OPEN, true);
		return isFirstOpen;
	}
	
	public static void setFirstOpen(Context context,boolean isFirstOpen){
		SharedPreferUtil.putBoolean(context, PREFERENCE_ACCOUNT_NAME, KEY_FIRST_OPEN, isFirstOpen);
	}

	/**
	 * Read-and-clear: with nothing saved the flag is true, so the first call writes false and
	 * returns true, and every later call reads false and returns false without writing. Calling it
	 * only to check therefore uses up the single true result.
	 */
	public static boolean isFirstShowGuide(Context context){		
		boolean flag = SharedPreferUtil.getBoolean(context, PREFERENCE_ACCOUNT_NAME, KEY_IS_SHOW_GUIDE, true);
		if (flag) {
			SharedPreferUtil.putBoolean(context, PREFERENCE_ACCOUNT_NAME, KEY_IS_SHOW_GUIDE, false);
		}
		return flag;
	}
	
	public static void saveSkigBg(Context context, String resName){
		SharedPreferUtil.putString(context, PREFERENCE_ACCOUNT_NAME, KEY_DEFAULT_BG, resName);
	}
	
	/**
	 * Passes null as the fallback, as getSerialNo and getLocCity do, so callers must handle null
	 * rather than an empty string.
	 */
	public static String getSkinBg(Context context){
		return SharedPreferUtil.getString(context, PREFERENCE_ACCOUNT_NAME, KEY_DEFAULT_BG, null);
	}

	public static void saveSerialNo(Context context, String serialNo){
		SharedPreferUtil.putString(context, PREFERENCE_ACCOUNT_NAME, KEY_SERIAL_NO, serialNo);
	}
	
	public static String getSerialNo(Context context){
		return SharedPreferUtil.getString(context, PREFERENCE_ACCOUNT_NAME, KEY_SERIAL_NO, null);
	}

	public static void setLocCity(Context context, String city){
		SharedPreferUtil.putString(context, PREFERENCE_ACCOUNT_NAME, KEY_LOC_CITY, city);
	}
	
	public static String getLocCity(Context context){
		return SharedPreferUtil.getString(context, PREFERENCE_ACCOUNT_NAME, KEY_LOC_CITY, null);
	}
	
	/**
	 * Stored as a long under the key "loc_tiem"; getWeatherTime passes 0 as the fallback.
	 */
	public static void setWeatherTime(Context context, long time){
		SharedPreferUtil.putLong(context, PREFERENCE_ACCOUNT_NAME, KEY_LOC_TIME, time);
	}
	
	public static long getWeatherTime(Context context){
		return SharedPreferUtil.getLong(context, PREFERENCE_ACCOUNT_NAME, KEY_LOC_TIME, 0L);
	}

	/**
	 * The remember-password, auto-login, vibrate and play flags all pass true as the fallback,
	 * while the instant-message flag passes false.
	 */
	public static boolean isRememberPwd(Context context){
		return SharedPreferUtil.getBoolean(context, PREFERENCE_ACCOUNT_NAME, KEY_REMEMBER_PWD, true);
	}
	
	public static void setRememberPwd(Context context, boolean rememberPwd){
		SharedPreferUtil.putBoolean(context, PREFERENCE_ACCOUNT_NAME, KEY_REMEMBER_PWD, rememberPwd);
	}

	public static boolean isAutoLogin(Context context){
		return SharedPreferUtil.getBoolean(context, PREFERENCE_ACCOUNT_NAME, KEY_AUTO_LOGIN, true);
	}
	
	public static void setAutoLogin(Context context, boolean autoLogin){
		SharedPreferUtil.putBoolean(context, PREFERENCE_ACCOUNT_NAME, KEY_AUTO_LOGIN, autoLogin);
	}
	
	public static boolean isReceiveInstantMsg(Context context){
		return SharedPreferUtil.getBoolean(context, PREFERENCE_ACCOUNT_NAME, KEY_INSTANT_MSG, false);
	}
	
	public static void setReceiveInstantMsg(Context context, boolean autoLogin){
		SharedPreferUtil.putBoolean(context, PREFERENCE_ACCOUNT_NAME, KEY_INSTANT_MSG, autoLogin);
	}
	
	/**
	 * Returns the stored int rather than a boolean, with 0 as the fallback; setReceiveOfflineMsg
	 * writes it.
	 */
	public static int isReceiveOfflineMsg(Context context){
		return SharedPreferUtil.getInt(context, PREFERENCE_ACCOUNT_NAME, KEY_OFFLINE_MSG, 0);
	}
	
	public static void setReceiveOfflineMsg(Context context, int time){
		SharedPreferUtil.putInt(context, PREFERENCE_ACCOUNT_NAME, KEY_OFFLINE_MSG, time);
	}

	public static boolean isVibrate(Context context){
		return SharedPreferUtil.getBoolean(context, PREFERENCE_ACCOUNT_NAME, KEY_VIBRATE, true);
	}
	
	public static void setVibrate(Context context, boolean autoLogin){
		SharedPreferUtil.putBoolean(context, PREFERENCE_ACCOUNT_NAME, KEY_VIBRATE, autoLogin);
	}
	
	public static boolean isPlayNoLauther(Context context){
		return SharedPreferUtil.getBoolean(context, PREFERENCE_ACCOUNT_NAME, KEY_PLAYONLAUTH, true);
	}
	
	public static void setPlayNoLauther(Context context, boolean autoLogin){
		SharedPreferUtil.putBoolean(context, PREFERENCE_ACCOUNT_NAME, KEY_PLAYONLAUTH, autoLogin);
	}

	/**
	 * Returns the stored ring name string, with an empty string as the fallback rather than null.
	 */
	public static String isRingName(Context context){
		return SharedPreferUtil.getString(context, PREFERENCE_ACCOUNT_NAME, KEY_RINTNAME, "");
	}
	
	public static void setRingName(Context context, String name){
		SharedPreferUtil.putString(context, PREFERENCE_ACCOUNT_NAME, KEY_RINTNAME, name);
	}
	
	
}
