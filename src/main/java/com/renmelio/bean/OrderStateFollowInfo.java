/*
 * Holds one state entry: its creation time as a String, an int statecode and a statename.
 */
package com.renmelio.bean;

/**
 * 订单跟踪状态（服务器 stateData 的一项）
 */
public class OrderStateFollowInfo {
	private String createtime;
	/**
	 * statecode is an int that reads 0 until set.
	 */
	private int statecode;
	private String statename;

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public int getStatecode() {
		return statecode;
	}

	public void setStatecode(int statecode) {
		this.statecode = statecode;
	}

	public String getStatename() {
		return statename;
	}

	public void setStatename(String statename) {
		this.statename = statename;
	}
}
