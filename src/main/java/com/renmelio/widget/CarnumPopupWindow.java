/*
 * Province-abbreviation picker built on GridPopupWindow: 31 entries in rows of eight give four
 * rows, and the last row holds seven.
 */
package com.renmelio.widget;

import android.app.Activity;
import android.widget.TextView;

/**
 * 选择车牌归属地（省份简称）的弹出框，选中的简称写入给定的 TextView。
 */
public class CarnumPopupWindow extends GridPopupWindow {
	/** 省份简称 */
	private static final String[] PROVINCES = { "粤", "京", "沪", "津", "渝", "冀", "豫", "云", "辽", "黑", "湘",
			"皖", "鲁", "新", "苏", "浙", "赣", "鄂", "桂", "甘", "晋", "蒙", "陕", "吉", "闽", "贵", "青", "藏", "川",
			"宁", "琼" };

	public CarnumPopupWindow(Activity context, TextView tvCarnum) {
		super(context, tvCarnum, "选择车牌归属地", PROVINCES, 8);
	}
}
