package com.renmelio.utils;

/**
 * 刚选的图片路径（没有选时为空串）
 */
public class BitmapHelper {
	// 车辆图片
	public static String CARPICPATH = "";
	// 用户头像
	public static String USERPICPATH = "";
}
