/*
 * WheelView calls this for each change of the current item, passing the old and the new index.
 */
package com.renmelio.wheelview;

/**
 * 滚轮当前条目改变的监听
 */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
