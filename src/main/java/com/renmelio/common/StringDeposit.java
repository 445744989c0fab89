package com.renmelio.common;

/**
 * 地址页面之间暂存的表单内容（去地图选点再回来时还原）
 */
public class StringDeposit {
	// 添加地址：联系人
	public static String ADDADDRESS_NAMECALL = "";
	// 添加地址：详细地址/备注
	public static String ADDADDRESS_MARK = "";
	// 修改地址：联系人
	public static String UPDATEADDRESS_NAMECALL = "";
	// 修改地址：详细地址
	public static String UPDATEADDRESS_MARK = "";
	// 修改地址：地址 id
	public static String UPDATEADDRESS_ADDRESSID = "";
}
