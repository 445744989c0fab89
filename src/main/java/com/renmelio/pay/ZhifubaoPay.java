/*
 * Pays one OrderPay through PayChannel using its order number and price, then reports the result.
 * The constructor used fixes whether this is a recharge. After a successful recharge by a user
 * with no pay password, a dialog offers to set one. Every other success finishes the given
 * activity; a failure only shows a toast.
 */
package com.renmelio.pay;

import android.app.Activity;
import android.content.Context;

import com.renmelio.bean.OrderPay;
import com.renmelio.utils.AlertDialogHelper;
import com.renmelio.utils.ToastHelper;

import paychannel.PayChannel;

/**
 * 支付宝支付：把订单交给支付宝渠道，并显示支付结果
 */
public class ZhifubaoPay {
	private Activity activity;
	private Context context;
	private OrderPay order;
	/** 充值时传入：是否已设置支付密码 */
	private boolean isSetPassword;
	/** 是否为充值（用带isSetPassword的构造方法创建） */
	private boolean recharge;

	/**
	 * 洗车订单的支付
	 */
	public ZhifubaoPay(Activity activity, Context context, OrderPay order) {
		this.activity = activity;
		this.context = context;
		this.order = order;
		this.recharge = false;
	}

	/**
	 * 余额充值的支付
	 */
	public ZhifubaoPay(Activity activity, Context context, OrderPay order,
			boolean isSetPassword) {
		this.activity = activity;
		this.context = context;
		this.order = order;
		this.isSetPassword = isSetPassword;
		this.recharge = true;
	}

	/**
	 * 调起支付宝支付
	 */
	public void pay() {
		// A false result covers both a cancelled and a failed payment; both end in the same "not
		// completed" toast, with the page left open.
		boolean paid = PayChannel.pay(PayChannel.ALIPAY,
				order.getOrderNumber(), order.getPrice());
		if (paid) {
			ToastHelper.showToast(context, "支付成功");
			if (recharge && !isSetPassword) {
				// 充值成功但还没有支付密码，提示去设置
				AlertDialogHelper.showAlerDialog(context);
			} else {
				// The activity passed in is what gets closed; the toast and the password dialog
				// use context instead, so the two may differ.
				activity.finish();
			}
		} else {
			ToastHelper.showToast(context, "支付未完成");
		}
	}
}
