/*
 * Stand-in (stubs/): the Alipay and UnionPay payment channels, billing services that can't be had here.
 * A payment handed to it is not paid: pay() answers false. Only a test's own call may set answerPaid
 * to make it answer paid. It keeps the last request it was handed, so that a test can see what reached it.
 */
package paychannel;

public class PayChannel {

	/** 支付宝 */
	public static final String ALIPAY = "alipay";
	/** 银联 */
	public static final String UNIONPAY = "unionpay";

	/** What pay() answers; false (unpaid) unless a test sets it. */
	public static boolean answerPaid = false;

	/** The last request handed to a channel (null before the first). */
	public static String lastChannel;
	public static String lastOrderNumber;
	public static String lastAmount;

	/**
	 * Hands a payment to a channel and answers whether it was paid.
	 *
	 * @param channel ALIPAY or UNIONPAY
	 * @param orderNumber the order number (Alipay) or the transaction number tn (UnionPay)
	 * @param amount the amount to pay, or null where the channel's order already holds it (UnionPay)
	 * @return true when paid; false (the default) when not
	 */
	public static boolean pay(String channel, String orderNumber, String amount) {
		lastChannel = channel;
		lastOrderNumber = orderNumber;
		lastAmount = amount;
		return answerPaid;
	}
}
