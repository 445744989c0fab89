/*
 * Holds one user's fields as Strings plus an int sex code; phone, sex and userName are the only
 * ones that can be read back.
 */
package com.renmelio.bean.my;

/**
 * 用户资料
 */
public class UserInfo {
	private String createTime;
	private String id;
	private String lastLoginTime;
	private String phone;
	private String platform;
	/**
	 * sex is a plain int, 0 until set; no mapping of codes to meanings lives here.
	 */
	private int sex;
	private String userImageUrl;
	private String userName;
	/**
	 * version is a String, so no numeric comparison happens here.
	 */
	private String version;

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLastLoginTime(String lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setUserImageUrl(String userImageUrl) {
		this.userImageUrl = userImageUrl;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
