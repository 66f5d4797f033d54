/*
 * Collects the server endpoint addresses as compile-time string constants, most formed by joining
 * a shared base prefix with a script or action path. The bases are BASE_PY_URL, THE_URL, BASE_URL
 * and SERVER_THE_URL, and changing one moves only the constants built from it. Several entries are
 * complete literals on other hosts, and a group of standalone page links sits near the end.
 * Because these are constant variables, the Java compiler inlines their values into classes that
 * use them, so after a change those classes must be recompiled too.
 */
package com.brinera.massagechaircomm.api;

public class ApiConstants {

	/**
	 * By value this equals SERVER_THE_URL followed by "CommonWebProject/", but it is a separate
	 * literal, so changing SERVER_THE_URL does not move the constants built on this base, and vice
	 * versa.
	 */
	public static final String BASE_PY_URL = "http://cloudserver.vendor.example/CommonWebProject/";

	public static final String THE_URL = "http://chair.vendor.example/";
	public static final String GSGW_URL = "http://www.vendor.example/";
	/**
	 * By value this is THE_URL plus "chair/", so THE_URL + "chair/x.php" and BASE_URL + "x.php"
	 * give the same address; because it is a separate literal, the two bases must be changed
	 * together.
	 */
	public static final String BASE_URL = "http://chair.vendor.example/chair/";
	public static final String OfflineDevice_Url = "http://pms.vendor.example/home/manage/devices";
	public static final String LittleMoney_Url = "http://pms.vendor.example/home/manage/lowDeviceList";
	public static final String Home_Data_Url = "http://stsserver.vendor.example/dams/api/opt/mydata";

	public static final String QURAY_MERCHANT_URL = THE_URL + "chair/sub.php";
	/**
	 * References SERVER_THE_URL before its declaration; the qualified name avoids the simple-name
	 * forward-reference error. Because SERVER_THE_URL is a constant variable, the compiler folds
	 * it in, so the result carries the full prefix. If SERVER_THE_URL stopped being a compile-time
	 * constant, this would be initialised while it is still null and would start with "null".
	 */
	public static final String QUREY_NEW_MSG = ApiConstants.SERVER_THE_URL
			+ "CommonWebProject/news_asy_hasNewNotice.action";
	public static final String SERVER_THE_URL = "http://cloudserver.vendor.example/";

	/**
	 * For example, this resolves to BASE_URL's chair/ folder followed by chairmodel.php, the same
	 * prefix that QURAY_MERCHANT_URL reaches through THE_URL.
	 */
	public static final String QURAY_MODELLIST_URL = BASE_URL + "chairmodel.php";
	public static final String QURAY_Next_MERCHANT_URL = BASE_URL
			+ "subNext.php";
	public static final String QURAY_DEV_TYPE_URL = BASE_URL + "xinghao.php";
	public static final String QURAY_DECIVE_URL = THE_URL + "chair/chairlist.php";

	public static final String VERIFY_PSW_URL = THE_URL + "chair/adminpwd.php";

	/**
	 * Built from BASE_PY_URL, while ADD_FROMS_DEVICE_URL and ADD_NORMAL_DEVICEs_URL spell out the
	 * same CommonWebProject prefix from SERVER_THE_URL.
	 */
	public static final String ADD_DEVICE_URL = BASE_PY_URL + "bus_asy_insertDevice.action";

	public static final String ADD_FROMS_DEVICE_URL = SERVER_THE_URL
			+ "CommonWebProject/bus_asy_batchAddChair.action";

	public static final String ADD_NORMAL_DEVICEs_URL = SERVER_THE_URL
			+ "CommonWebProject/bus_asy_batchAddOrdinaryChair.action";

	public static final String ADD_CHAIR_URL = THE_URL + "chair/addchair.php";

	public static final String NEW_CHAIR_URL = THE_URL + "chair/newaddchair.php";
	public static final String MODIFY_DEVICE_URL = SERVER_THE_URL
			+ "CommonWebProject/bus_asy_editStackDevice.action";

	public static final String ACCOUNT_URL = THE_URL + "chair/login.php";

	public static final String DEV4G_QUERY_TYPE_URL = THE_URL
			+ "chair/joinnet/subdevices.php";

	public static final String DEV_QUERY_TYPE_URL = THE_URL
			+ "chair/checkchair.php";
	/**
	 * Ends with "?", so a query string can be appended directly without another separator.
	 */
	public static final String CHEAK_VERSION_URL = SERVER_THE_URL
			+ "lc_stats/pmsapplicationinfo/newVersion.action?";

	public static final String DEV4G_JOINNET_URL = THE_URL
			+ "chair/joinnet/joinnet.php";

	/**
	 * This constant and the next use their own host and are not derived from any base, so changing
	 * the bases leaves them unchanged.
	 */
	public static final String DEV4G_INNET_URL = "http://appserver.cloudapp.example/chair/joinnet/askPermission.php?";
	public static final String DEV4G_QUERY_AUTO_URL = "http://appserver.cloudapp.example/chair/joinnet/reportedDevice.php";


	public static final String INCOME_DAILY_URL = THE_URL
			+ "chair/ProfitHistory.php";

	public static final String MAIN_INCOME_TOTAL_URL = THE_URL
			+ "chair/totalIncome.php";

	public static final String NEW_ACCOUNT_URL = BASE_URL + "adduser.php";
	public static final String CTROL_LOG_URL = BASE_URL
			+ "controllerlog.php";

	public static final String QURAY_REFUND_URL = BASE_URL
			+ "refund.php";

	public static final String MANUAL_REFUND_URL = BASE_URL
			+ "doRefundTransaction.php";
	public static final String QURAY_SUBPUSER_URL = BASE_URL + "sub4Income.php";

	public static final String QURAY_SUBPROFIT_URL = BASE_URL
			+ "detailincome.php";

	public static final String DELETE_DECIVE_URL = BASE_URL
			+ "deleteChair.php";

	public static final String MODEFLY_MANEGE_URL = BASE_URL
			+ "DoUpdateManageCode.php";

	public static final String MODEFLY_LOGIN_URL = BASE_URL
			+ "password.php";

	public static final String DELETE_DEV_NEW = BASE_PY_URL
			+ "bus_asy_delDevice.action";

	public static final String MSG_PUSH_URL = BASE_URL + "push.php";

	public static final String CHECK_USERPHONE_URL = BASE_URL
			+ "messagecode.php";
	public static final String REFUND_WENXIN_URL = BASE_URL
			+ "doRefundWxPay.php";
	public static final String REFUND_ZHIFUBAO_URL = BASE_URL
			+ "doRefundAlipay.php";
	public static final String REFUND_JIFEN_URL = BASE_URL
			+ "doPointRefund.php";
	public static final String VAIL_USERPHONE_URL = BASE_URL
			+ "message.php";

	/**
	 * Ends with "?" like CHEAK_VERSION_URL, ready for parameters to be appended.
	 */
	public static final String MY_WITHDROW_URL = THE_URL + "AppHistory/history.html?";

	public static final String GET_DefaultDevList = BASE_PY_URL
			+ "bus_asy_slaveChairList.action";

	public static final String QUREY_MESSAGE_URL = ApiConstants.SERVER_THE_URL
			+ "CommonWebProject/news_asy_newsList.action";

	public static final String modelTemplate_URL = BASE_PY_URL
			+ "bus_asy_modelTemplate.action";
	public static final String MAIN_IMAGE_DOWNLOAD = ApiConstants.SERVER_THE_URL
			+ "lc_stats/getImagesUrlNew/geturlsNew.action";

	public static final String QUERY_PY_DEFAULTCONFIG_URL = BASE_PY_URL
			+ "bus_asy_defaultConfig.action";

	public static final String PY_QURAY_DEV_TYPE_URL = BASE_PY_URL
			+ "bus_asy_ModelList.action";

	public static final String PY_QURAY_DEV_BASE_URL = BASE_PY_URL
			+ "bus_asy_ChairInformation.action";
	public static final String QUERY_PY_AREA_URL = BASE_PY_URL
			+ "bus_asy_stackChairArea.action";

	public static final String QUERY_PY_GROUP_URL = BASE_PY_URL
			+ "bus_asy_stackChairGroup.action";

	public static final String QURAY_INCOME_CHART_URL = THE_URL
			+ "chair/chart.php";
	/**
	 * The links from here to JSYS_URL are complete standalone literals that take no part in the
	 * base-prefix scheme.
	 */
	public static final String CJYY_URL = "http://mp.weixin.qq.com/s?__biz=MzAwMTc3NTIxMQ==&mid=416928483&idx=1&sn=5f290201719ca8acefe4079970b30e2b&scene=18#wechat_redirect";
	public static final String AMYZC_URL = "http://z.m.jd.com/project/details/56965.html?from=jr_search&type=0#";
	public static final String JRWM_URL = "http://site-1.sitebuilder.example/index.html?rd=0.04716445389203727";
	public static final String LXFS_URL = "http://mp.weixin.qq.com/s?__biz=MzAwMTc3NTIxMQ==&mid=412173620&idx=1&sn=ff1b5306ca50c27ef77d84a5c127bc71&scene=18#wechat_redirect";
	public static final String LKQYY_URL = "http://www.rabbitpre.com/m/mEJriyx";
	public static final String GSJJ_URL = "http://mp.weixin.qq.com/s?__biz=MzAwMTc3NTIxMQ==&mid=412173925&idx=1&sn=8a342e3a4356a0dfea35f8c82a43b54b&scene=18#wechat_redirect";

	public static final String CPJS_URL = "http://mp.weixin.qq.com/s?__biz=MzAwMTc3NTIxMQ==&mid=416932863&idx=1&sn=e7e04c5d0d2b6ab9c55aac52ba2d9573&scene=18#wechat_redirect";
	public static final String HHZMR_URL = "http://mp.weixin.qq.com/s?__biz=MzAwMTc3NTIxMQ==&mid=516932985&idx=1&sn=6dfb33c0b8f0bb130efb3e4769bc5b53&scene=18#wechat_redirect";

	public static final String ZNAMY_URL = "http://mp.weixin.qq.com/mp/homepage?__biz=MzAwMTc3NTIxMQ==&hid=2&sn=499e1099756f7423703354c2ee4039bc#wechat_redirect";

	public static final String RMTJ_URL = "http://mp.weixin.qq.com/s?__biz=MzAwMTc3NTIxMQ==&mid=416914289&idx=1&sn=8556c6e926521df06aa9b216139d8f6b&scene=18#wechat_redirect";

	public static final String JSYS_URL = "http://mp.weixin.qq.com/s?__biz=MzAwMTc3NTIxMQ==&mid=416927185&idx=1&sn=ba595eb0b2d6dfb536164c64dfb81c09&scene=18#wechat_redirect";

	public static final String QURAY_WARN_URL = THE_URL + "chair/alarm.php";

	public static final String MCODE = "YOUR_MCODE";

	/**
	 * Unlike the other entries, this one uses HTTPS with an explicit port and is not built from
	 * any base.
	 */
	public static final String WITHDRAW_BASE_URL = "https://203.0.113.18:8443/ebank/api";
}
