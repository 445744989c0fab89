/*
 * Holds every server endpoint as one fixed base address joined to an endpoint name and a trailing
 * "?data=", plus the fixed values sent in each request body. Screens build a JSON object holding
 * the user id, commandType, version and platform. They encrypt it with DesUtil.encryptMode,
 * replace "+" with "%2B", and append the result straight to one of these URLs before posting.
 * CARBRANDID is the only mutable value here, so any code that reads it sees whatever the brand
 * dialog last wrote. It starts as an empty string.
 */
package com.renmelio.common;

/**
 * 服务器地址和请求的公共参数。每个 URL 以 "?data=" 结尾，加密后的请求接在后面。
 * 服务器根地址由系统属性 renmelio.server 设置，默认是本机。
 */
public class CommonURL {

	/**
	 * This is read once, when the class is first loaded, and every URL constant below is built
	 * from it at that moment. Setting the system property after the class has loaded changes none
	 * of the URLs. The base must end with "/", because endpoint names are appended with no
	 * separator: for example, a base of "X/" gives "X/BANNER?data=".
	 */
	public static final String SERVER = System.getProperty("renmelio.server", "http://localhost:18080/");

	/**
	 * These are sent as JSON strings, not numbers: COMMANDTYPE goes out as "commandType" and
	 * PLATFORM as "platform" in the requests built by MainActivity and MyAddressActivity.
	 */
	public static final String COMMANDTYPE = "1";
	public static final String PLATFORM = "android";
	public static final String PLATFORMTYPE = "1";
	public static final String phoneType = "1";
	// 选中的车辆品牌 id，由品牌选择弹窗写入
	public static String CARBRANDID = "";

	/**
	 * Each URL expects the Base64 ciphertext to be appended with "+" already escaped as "%2B".
	 * Under standard form decoding, an unescaped "+" would arrive at the server as a space and
	 * corrupt the ciphertext.
	 */
	public static final String URL_ACTIVITY_TIME = SERVER + "ACTIVITY_TIME?data=";
	public static final String URL_ADD_COMMENT_INFO = SERVER + "ADD_COMMENT_INFO?data=";
	public static final String URL_ADD_ORDER = SERVER + "ADD_ORDER?data=";
	public static final String URL_BANNER = SERVER + "BANNER?data=";
	public static final String URL_CANCEL_ORDER = SERVER + "CANCEL_ORDER?data=";
	public static final String URL_LOGIN_CHECK_CODE = SERVER + "LOGIN_CHECK_CODE?data=";
	public static final String URL_LOGIN_GET_CODE = SERVER + "LOGIN_GET_CODE?data=";
	public static final String URL_MYADDRESS_ADDADDRESSINFOFORANDROID_4 = SERVER + "MYADDRESS_ADDADDRESSINFOFORANDROID_4?data=";
	public static final String URL_MYADDRESS_GETADDRESSINFO = SERVER + "MYADDRESS_GETADDRESSINFO?data=";
	public static final String URL_MYADDRESS_GETLOCATIONINFOBYLOCATION = SERVER + "MYADDRESS_GETLOCATIONINFOBYLOCATION?data=";
	public static final String URL_MYADDRESS_GETSUGGESTIONLOCATIONINFOBYADDRESS = SERVER + "MYADDRESS_GETSUGGESTIONLOCATIONINFOBYADDRESS?data=";
	public static final String URL_MYADDRESS_UPDATEADDRESSINFOBYIDFORANDROID_4 = SERVER + "MYADDRESS_UPDATEADDRESSINFOBYIDFORANDROID_4?data=";
	public static final String URL_MYCAR_ADD = SERVER + "MYCAR_ADD?data=";
	public static final String URL_MYCAR_DELTE = SERVER + "MYCAR_DELTE?data=";
	public static final String URL_MYCAR_GETCARINFO = SERVER + "MYCAR_GETCARINFO?data=";
	public static final String URL_MYCAR_UPDATE = SERVER + "MYCAR_UPDATE?data=";
	public static final String URL_MYREDBAG_GETREDENVELOPEINFO = SERVER + "MYREDBAG_GETREDENVELOPEINFO?data=";
	public static final String URL_MYREDBAG_GETREDENVELOPEINFO_GUOQI = SERVER + "MYREDBAG_GETREDENVELOPEINFO_GUOQI?data=";
	public static final String URL_MY_ADDFEEDBACKINFO = SERVER + "MY_ADDFEEDBACKINFO?data=";
	public static final String URL_MY_CHECKRESETPAYPASSWORDSMSCODE = SERVER + "MY_CHECKRESETPAYPASSWORDSMSCODE?data=";
	public static final String URL_MY_GETPAYDETAILSBYUSERID = SERVER + "MY_GETPAYDETAILSBYUSERID?data=";
	public static final String URL_MY_GETUSERBALANCEANDREDENVELOPEBYUSERID = SERVER + "MY_GETUSERBALANCEANDREDENVELOPEBYUSERID?data=";
	public static final String URL_MY_GETUSERINFOBYID = SERVER + "MY_GETUSERINFOBYID?data=";
	public static final String URL_MY_SENDRESETPAYPASSWORDSMSCODE = SERVER + "MY_SENDRESETPAYPASSWORDSMSCODE?data=";
	public static final String URL_MY_UPDATEPAYPASSWORDBYUSERID = SERVER + "MY_UPDATEPAYPASSWORDBYUSERID?data=";
	public static final String URL_MY_UPDATEPAYPASSWORDBYUSERIDANDOLDPASSWORD = SERVER + "MY_UPDATEPAYPASSWORDBYUSERIDANDOLDPASSWORD?data=";
	public static final String URL_MY_UPDATEUSERINFOBYID = SERVER + "MY_UPDATEUSERINFOBYID?data=";
	public static final String URL_ORDER_DELETE = SERVER + "ORDER_DELETE?data=";
	public static final String URL_ORDER_INFO = SERVER + "ORDER_INFO?data=";
	public static final String URL_ORDER_NOW = SERVER + "ORDER_NOW?data=";
	public static final String URL_ORDER_PRICE = SERVER + "ORDER_PRICE?data=";
	public static final String URL_ORDER_STATE_UPDATE = SERVER + "ORDER_STATE_UPDATE?data=";
	public static final String URL_PAY_HONGBAO = SERVER + "PAY_HONGBAO?data=";
	public static final String URL_RECHARGE_ADDRECHARGERECORDINFO = SERVER + "RECHARGE_ADDRECHARGERECORDINFO?data=";
	public static final String URL_RECHARGE_ALIPAYMENTRECHARGE = SERVER + "RECHARGE_ALIPAYMENTRECHARGE?data=";
	public static final String URL_RECHARGE_GETRECHARGEPACKAGELISTINFO = SERVER + "RECHARGE_GETRECHARGEPACKAGELISTINFO?data=";
	public static final String URL_RECHARGE_TENPAYMENTRECHARGE = SERVER + "RECHARGE_TENPAYMENTRECHARGE?data=";
	public static final String URL_RECHARGE_UPMPPAYMENTRECHARGE = SERVER + "RECHARGE_UPMPPAYMENTRECHARGE?data=";
	public static final String URL_RETURN_MONEY = SERVER + "RETURN_MONEY?data=";
	public static final String URL_WEATHER = SERVER + "WEATHER?data=";
	public static final String URL_WEIXIN = SERVER + "WEIXIN?data=";
	public static final String URL_YINLIAN = SERVER + "YINLIAN?data=";
	public static final String URL_YOUHUI = SERVER + "YOUHUI?data=";
	public static final String URL_ZHIFUBAOORDER = SERVER + "ZHIFUBAOORDER?data=";
	public static final String URL_ZHIFU_YUEZHIFU = SERVER + "ZHIFU_YUEZHIFU?data=";
}
