package com.renmelio.common;

/**
 * 订单状态（与列表的状态文字一致：1 待付款 2 付款中 3 已付款 4 待评价 5 已评价 6 退款中 7 退款成功 8 已取消 9 已过期）
 */
public class OrderState {
	// 已评价
	public static final int ORDER_COMMENTED = 5;
	// 退款中
	public static final int ORDER_RETURNING_MONEY = 6;
}
