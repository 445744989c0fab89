// Stand-in (stubs/): Baidu location LocationClientOption, written from the app's calls.
package com.baidu.location;

public class LocationClientOption {

	/**
	 * Kept but never read, so neither shapes a fix as the real options would.
	 */
	boolean openGps;
	String coorType;
	/** Milliseconds between fixes; below 1000 means one fix per start. */
	int scanSpan;
	boolean isNeedAddress;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}
}
