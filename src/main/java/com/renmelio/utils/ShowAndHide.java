/*
 * Switches a screen between a data list, an empty-state picture and a no-network picture, using
 * GONE so hidden views take no layout space. The first two methods leave the no-network view as it
 * is, so a caller leaving that state must hide it separately.
 */
package com.renmelio.utils;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * 列表、空白图和无网络图之间的切换
 */
public class ShowAndHide {

	/**
	 * 显示列表，隐藏空白图
	 */
	public static void showLayoutHidePic(RelativeLayout pic, LinearLayout data) {
		data.setVisibility(View.VISIBLE);
		pic.setVisibility(View.GONE);
	}

	/**
	 * 显示空白图，隐藏列表
	 */
	public static void showPicHideLayout(RelativeLayout pic, LinearLayout data) {
		pic.setVisibility(View.VISIBLE);
		data.setVisibility(View.GONE);
	}

	/**
	 * 显示无网络图，隐藏列表和空白图
	 */
	public static void showNoWebPic(RelativeLayout pic, LinearLayout data,
			RelativeLayout noweb) {
		noweb.setVisibility(View.VISIBLE);
		pic.setVisibility(View.GONE);
		data.setVisibility(View.GONE);
	}
}
