/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no package registry serves.
 * Only the members the app calls. Written from the app's callers.
 */
package com.baidu.location;

/**
 * Settings of a LocationClient.
 */
public class LocationClientOption {

	/** Which position sources are used. */
	public enum LocationMode {
		/** GPS, network and passive fixes */
		Hight_Accuracy
	}

	boolean openGps;
	boolean isNeedAddress;
	String coorType = "gcj02";
	int scanSpan;

	/** Hight_Accuracy, the only mode */
	public void setLocationMode(LocationMode mode) {
	}

	/** false keeps GPS out */
	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/** true gives each report an address text */
	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}

	/**
	 * Kept for the caller only: the device reports WGS84 coordinates and this stand-in does not
	 * convert them.
	 */
	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	/** Milliseconds between reports while started; below 1000 the client reports once per start. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
