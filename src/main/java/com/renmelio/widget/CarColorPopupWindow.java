/*
 * Color picker built on GridPopupWindow: twelve colors laid out four per row give three rows.
 */
package com.renmelio.widget;

import android.app.Activity;
import android.widget.TextView;

/**
 * 选择车辆颜色的弹出框，选中的颜色写入给定的 TextView。
 */
public class CarColorPopupWindow extends GridPopupWindow {
	/** 车辆颜色 */
	private static final String[] COLORS = { "白色", "黑色", "银色", "灰色", "红色", "蓝色", "黄色", "绿色", "棕色",
			"金色", "橙色", "紫色" };

	public CarColorPopupWindow(Activity context, TextView tvColor) {
		super(context, tvColor, "选择车辆颜色", COLORS, 4);
	}
}
