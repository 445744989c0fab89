/*
 * Works like the array adapter but is backed by a List of strings. The list is kept by reference,
 * so later changes to it show the next time the wheel measures or draws.
 */
package com.renmelio.wheelview;

import java.util.List;

/**
 * 字符串列表做数据的滚轮适配器（当天剩余的洗车时间段）
 */
public class ArrayWheelAdapterT implements WheelAdapter {
	private List<String> items;

	public ArrayWheelAdapterT(List<String> items) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.size();
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < items.size()) {
			return items.get(index);
		}
		return null;
	}

	@Override
	public int getMaximumLength() {
		int max = 0;
		for (String item : items) {
			max = Math.max(max, item.length());
		}
		return max;
	}
}
