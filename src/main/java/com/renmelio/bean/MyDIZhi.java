/*
 * Carries only an id String, which stays null until setId runs.
 */
package com.renmelio.bean;

/**
 * 选择地址时的地址 id
 */
public class MyDIZhi {
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
