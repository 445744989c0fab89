/*
 * Wraps a single String id, which stays null until setId is called.
 */
package com.renmelio.bean;

/**
 * 选择车辆时的车辆 id
 */
public class MyCarXinXi {
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
