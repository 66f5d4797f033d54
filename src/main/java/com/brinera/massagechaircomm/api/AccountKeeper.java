/*
 * Static getters and setters that persist account and session values through SharedPreferUtil,
 * each pairing a preference set name with a fixed key. Most entries live in the set named by
 * PREFERENCE_ACCOUNT_NAME, the special view int uses ACCOUNT_SPECIAL, and the three pay-channel
 * ints use PAY_CHANNEL. A saved value is read back only by the getter that passes the same set
 * name, key and type, and each getter supplies its own fallback, usually an empty string. The
 * class holds no state of its own; every call goes straight to SharedPreferUtil with the caller's
 * Context.
 */
package com.brinera.massagechaircomm.api;

import android.content.Context;

public class AccountKeeper {

	/**
	 * Key strings are the literal names written to storage, so editing one makes previously saved
	 * values unreachable through these methods.
	 */
	private static final String KEY_MSG_LASTTIME = "msg_lasttime";
	private static final String KEY_KAST_LOGIN_NAME = "user_name";
	private static final String KEY_PWD = "pwd";
	private static final String KEY_IS_LOGIN = "is_login";
	private static final String KEY_LOGIN_TOKEN = "token";
	
	
	private static final String KEY_SHANGHU_ID = "shanghu_id";
	private static final String KEY_SHANGHU_NAME = "shanghu_name";
	private static final String KEY_SHANGHU_LEVEL = "shanghu_jibie";
	/**
	 * The same "view" key is used in two sets: saveViewShow writes a String in the account set,
	 * and saveSpecial writes an int in the special set, which keeps the two types apart.
	 */
	private static final String KEY_VIEW_FLAG = "view";
	private static final String KEY_APPLY_MENU = "apply_menu";
	private static final String KEY_IMAGE_NAME_1 = "image_1";
	private static final String KEY_IMAGE_NAME_2 = "image_2";
	private static final String KEY_IMAGE_NAME_3 = "image_3";
	private static final String KEY_SHANGHU_PHONE = "shanghu_phone";

	/**
	 * These set names are public and not final, so reassigning one at runtime redirects every
	 * later read and write made through this class.
	 */
	public static String PREFERENCE_ACCOUNT_NAME = "account";
	public static String ACCOUNT_SPECIAL = "special";

	/**
	 * The channel constants serve as both the set name and the keys within it; for example,
	 * saveWxPayChannel writes its int under key WxPay in set PayChannel.
	 */
	public static String PAY_CHANNEL = "PayChannel";
	public static String WX_PAY_CHANNEL = "WxPay";
	public static String ALI_PAY_CHANNEL = "AliPay";
	public static String BANK_PAY_CHANNEL = "BankPay";
	public static void saveApplyMenuShow(Context context, String view) {
		SharedPreferUtil.putString(context, PREFERENCE_ACCOUNT_NAME,
				KEY_APPLY_MENU, view);
	}
	/**
	 * Passes "0" as the fallback, matching getViewShow, rather than the empty string used by most
	 * other string getters.
	 */
	public static String getApplyMenuShow(Context context) {
		return SharedPreferUtil.getString(context, PREFERENCE_ACCOUNT_NAME,
				KEY_APPLY_MENU, "0");
	}
	public static void saveViewShow(Context context, String view) {
		SharedPreferUtil.putString(context, PREFERENCE_ACCOUNT_NAME,
				KEY_VIEW_FLAG, view);
	}
	/**
	 * getSpecial reads this int back from the same special set with fallback 0.
	 */
	public static void saveSpecial(Context context, int view) {
		SharedPreferUtil.putInt(context, ACCOUNT_SPECIAL, KEY_VIEW_FLAG, view);
	}
	public static int getSpecial(Context context) {
		return SharedPreferUtil.getInt(context, ACCOUNT_SPECIAL, KEY_VIEW_FLAG, 0);
	}
	public static void saveBankPayChannel(Context context, int view) {
		SharedPreferUtil.putInt(context, PAY_CHANNEL, BANK_PAY_CHANNEL, view);
	}
	public static void saveAliPayChannel(Context context, int view) {
		SharedPreferUtil.putInt(context, PAY_CHANNEL, ALI_PAY_CHANNEL, view);
	}
	public static void saveWxPayChannel(Context context, int view) {
		SharedPreferUtil.putInt(context, PAY_CHANNEL, WX_PAY_CHANNEL, view);
	}
	/**
	 * Each pay-channel getter passes 0 as the fallback, so a channel never saved reads the same as
	 * one saved as 0.
	 */
	public static int getBankPayChannel(Context context) {
		return SharedPreferUtil.getInt(context, PAY_CHANNEL, BANK_PAY_CHANNEL, 0);
	}
	public static int getAliPayChannel(Context context) {
		return SharedPreferUtil.getInt(context, PAY_CHANNEL, ALI_PAY_CHANNEL, 0);
	}
	public static int getWxPayChannel(Context context) {
		return SharedPreferUtil.getInt(context, PAY_CHANNEL, WX_PAY_CHANNEL, 0);
	}
	public static String getViewShow(Context context) {
		return SharedPreferUtil.getString(context, PREFERENCE_ACCOUNT_NAME,
				KEY_VIEW_FLAG, "0");
	}
	public static void saveMsgTime(Context context, String lasttime) {
		SharedPreferUtil.putString(context, PREFERENCE_ACCOUNT_NAME,
				KEY_MSG_LASTTIME, lasttime);
	}
	/**
	 * The fallback is an empty string, so a caller cannot tell a never-saved time from one saved
	 * as empty.
	 */
	public static String getMsgTime(Context context) {
		return SharedPreferUtil.getString(context, PREFERENCE_ACCOUNT_NAME,
				KEY_MSG_LASTTIME, "");
	}
	public static void saveImageName1(Context context, String imagename) {
		SharedPreferUtil.putString(context, PREFERENCE_ACCOUNT_NAME,
				KEY_IMAGE_NAME_1, imagename);
	}
    public static String getImageName1(Context context) {
		return SharedPreferUtil.getString(context, PREFERENCE_ACCOUNT_NAME,
				KEY_IMAGE_NAME_1, "");
	}
	public static void saveImageName2(Context context, String imagename) {
		SharedPreferUtil.putString(context, PREFERENCE_ACCOUNT_NAME,
				KEY_IMAGE_NAME_2, imagename);
	}
    public static String getImageName2(Context context) {
		return SharedPreferUtil.getString(context, PREFERENCE_ACCOUNT_NAME,
				KEY_IMAGE_NAME_2, "");
	}
	public static void saveImageName3(Context context, String imagename) {
		SharedPreferUtil.putString(context, PREFERENCE_ACCOUNT_NAME,
				KEY_IMAGE_NAME_3, imagename);
	}
    public static String getImageName3(Context context) {
		return SharedPreferUtil.getString(context, PREFERENCE_ACCOUNT_NAME,
				KEY_IMAGE_NAME_3, "");
	}
	/**
	 * Uses an inline key literal rather than a constant, so this method and getWithdrawFlag must
	 * keep the same spelling.
	 */
	public static void saveWithdrawFlag(Context context, String publickey) {
		SharedPreferUtil.putString(context, PREFERENCE_ACCOUNT_NAME,
				"withdraw", publickey);
	}
	public static String getWithdrawFlag(Context context) {
		return SharedPreferUtil.getString(context, PREFERENCE_ACCOUNT_NAME,
				"withdraw", "");
	}
	/**
	 * As with the withdraw entry, the key is an inline literal shared with getRSAPublicKey, so
	 * both spellings must change together.
	 */
	public static void saveRSAPublicKey(Context context, String publickey) {
		SharedPreferUtil.putString(context, PREFERENCE_ACCOUNT_NAME,
				"RSA_publickey", publickey);
	}
	public static String getRSAPublicKey(Context context) {
		return SharedPreferUtil.getString(context, PREFERENCE_ACCOUNT_NAME,
				"RSA_publickey", "");
	}

	/**
	 * Stored under key "user_name"; getLastLoginName reads it back with an empty-string fallback.
	 */
	public static void saveLoginName(Context context, String userName) {
		SharedPreferUtil.putString(context, PREFERENCE_ACCOUNT_NAME,
				KEY_KAST_LOGIN_NAME, userName);
	}

	public static String getLastLoginName(Context context) {
		return SharedPreferUtil.getString(context, PREFERENCE_ACCOUNT_NAME,
				KEY_KAST_LOGIN_NAME, "");
	}

	/**
	 * The password string is handed to SharedPreferUtil as given; getPwd returns it with an
	 * empty-string fallback.
	 */
	public static void savePwd(Context context, String password) {
		SharedPreferUtil.putString(context, PREFERENCE_ACCOUNT_NAME, KEY_PWD,
				password);
	}

	public static String getPwd(Context context) {
		return SharedPreferUtil.getString(context, PREFERENCE_ACCOUNT_NAME,
				KEY_PWD, "");
	}

	public static void setIsLogin(Context context, boolean isLogin) {
		SharedPreferUtil.putBoolean(context, PREFERENCE_ACCOUNT_NAME,
				KEY_IS_LOGIN, isLogin);
	}

	/**
	 * Passes false as the fallback, so the account reads as not logged in until
	 * setIsLogin(context, true) has been stored.
	 */
	public static boolean isLogin(Context context) {
		return SharedPreferUtil.getBoolean(context, PREFERENCE_ACCOUNT_NAME,
				KEY_IS_LOGIN, false);
	}

	/**
	 * The token is read independently of isLogin, and nothing here keeps the two in step; setToken
	 * and setIsLogin are separate writes.
	 */
	public static String getToken(Context context) {
		return SharedPreferUtil.getString(context, PREFERENCE_ACCOUNT_NAME,
				KEY_LOGIN_TOKEN, "");
	}

	public static void setToken(Context context, String token) {
		SharedPreferUtil.putString(context, PREFERENCE_ACCOUNT_NAME,
				KEY_LOGIN_TOKEN, token);
	}
	
	
	/**
	 * The shanghu id, name, level and phone setters all write strings to the account set, and
	 * their getters share the empty-string fallback.
	 */
	public static void setShanghuId(Context context, String id) {
		SharedPreferUtil.putString(context, PREFERENCE_ACCOUNT_NAME,
				KEY_SHANGHU_ID, id);
	}
	public static String getShanghuId(Context context) {
		return SharedPreferUtil.getString(context, PREFERENCE_ACCOUNT_NAME,
				KEY_SHANGHU_ID, "");
	}
	public static void setShanghuName(Context context, String name) {
		SharedPreferUtil.putString(context, PREFERENCE_ACCOUNT_NAME,
				KEY_SHANGHU_NAME, name);
	}
	public static String getShanghuName(Context context) {
		return SharedPreferUtil.getString(context, PREFERENCE_ACCOUNT_NAME,
				KEY_SHANGHU_NAME, "");
	}
	public static void setShanghuLevel(Context context, String level) {
		SharedPreferUtil.putString(context, PREFERENCE_ACCOUNT_NAME,
				KEY_SHANGHU_LEVEL, level);
	}
	public static String getShanghuLevel(Context context) {
		return SharedPreferUtil.getString(context, PREFERENCE_ACCOUNT_NAME,
				KEY_SHANGHU_LEVEL, "");
	}
	public static void setShanghuPhone(Context context, String phone) {
		SharedPreferUtil.putString(context, PREFERENCE_ACCOUNT_NAME,
				KEY_SHANGHU_PHONE, phone);
	}
	public static String getShanghuPhone(Context context) {
		return SharedPreferUtil.getString(context, PREFERENCE_ACCOUNT_NAME,
				KEY_SHANGHU_PHONE, "");
	}
	
	
	
}
