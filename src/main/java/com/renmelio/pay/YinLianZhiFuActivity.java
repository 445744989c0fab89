/*
 * Despite its name, this is a plain object that the caller creates with new. The constructor used
 * decides whether the payment counts as a recharge. doStartUnionPayPlugin hands the tn to
 * PayChannel and waits for a true or false result. On success it either offers to set a pay
 * password, for a recharge when none is set, or finishes the caller's activity. On failure it
 * shows a toast and stays on the page.
 */
package com.renmelio.pay;

import android.app.Activity;

import com.renmelio.utils.AlertDialogHelper;
import com.renmelio.utils.ToastHelper;

import paychannel.PayChannel;

/**
 * 银联支付：拿到交易流水号tn后交给银联渠道，并显示支付结果。
 * 调用方用new创建它，并把当前的Activity传进来，所以它本身不是一个Activity。
 */
public class YinLianZhiFuActivity {
	/** 充值时传入：是否已设置支付密码 */
	private boolean isSetPassword;
	/** 是否为充值（用带isSetPassword的构造方法创建） */
	private boolean recharge;

	/**
	 * 洗车订单的支付
	 */
	public YinLianZhiFuActivity() {
		this.recharge = false;
	}

	/**
	 * 余额充值的支付
	 */
	public YinLianZhiFuActivity(boolean isSetPassword) {
		this.isSetPassword = isSetPassword;
		this.recharge = true;
	}

	/**
	 * 启动银联支付
	 *
	 * @param activity 当前页面
	 * @param tn 交易流水号
	 * @param mode "00"正式环境，"01"测试环境
	 */
	public void doStartUnionPayPlugin(Activity activity, String tn, String mode) {
		boolean paid = PayChannel.pay(PayChannel.UNIONPAY, tn, null);
		if (paid) {
			ToastHelper.showToast(activity, "支付成功");
			// Only the recharge constructor can make this true; an order payment always finishes
			// the activity after success.
			if (recharge && !isSetPassword) {
				// 充值成功但还没有支付密码，提示去设置
				AlertDialogHelper.showAlerDialog(activity);
			} else {
				activity.finish();
			}
		} else {
			ToastHelper.showToast(activity, "支付未完成");
		}
	}
}
