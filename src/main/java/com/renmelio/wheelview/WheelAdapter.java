package com.renmelio.wheelview;

/**
 * 滚轮的数据
 */
public interface WheelAdapter {
	/** 条目数 */
	int getItemsCount();

	/** 第 index 条的文字 */
	String getItem(int index);

	/** 最长条目的字数，用来定滚轮的宽度 */
	int getMaximumLength();
}
