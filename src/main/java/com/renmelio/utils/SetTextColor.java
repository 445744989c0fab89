/*
 * Maps an order state code from 1 to 9 to a status label and text color on a TextView, with each
 * pair of neighboring states after the first sharing one color.
 */
package com.renmelio.utils;

import android.graphics.Color;
import android.widget.TextView;

/**
 * 按订单状态设置状态文字和颜色（与订单列表一致）
 */
public class SetTextColor {

	/**
	 * Any other value, such as 0 or 10, reaches the default branch and changes nothing, so a
	 * reused view keeps the text and color it showed before.
	 */
	public static void setTextColor(TextView textView, int orderState) {
		switch (orderState) {
		case 1:
			textView.setText("待付款");
			textView.setTextColor(Color.parseColor("#3294f7"));
			break;
		case 2:
			textView.setText("付款中");
			textView.setTextColor(Color.parseColor("#00c148"));
			break;
		case 3:
			textView.setText("已付款");
			textView.setTextColor(Color.parseColor("#00c148"));
			break;
		case 4:
			textView.setText("待评价");
			textView.setTextColor(Color.parseColor("#FFD700"));
			break;
		case 5:
			textView.setText("已评价");
			textView.setTextColor(Color.parseColor("#FFD700"));
			break;
		case 6:
			textView.setText("退款中");
			textView.setTextColor(Color.parseColor("#fd5c48"));
			break;
		case 7:
			textView.setText("退款成功");
			textView.setTextColor(Color.parseColor("#fd5c48"));
			break;
		case 8:
			textView.setText("订单已取消");
			textView.setTextColor(Color.parseColor("#c5c5c5"));
			break;
		case 9:
			textView.setText("已过期");
			textView.setTextColor(Color.parseColor("#c5c5c5"));
			break;
		default:
			break;
		}
	}
}
