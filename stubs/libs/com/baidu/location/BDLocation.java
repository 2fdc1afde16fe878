/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no package registry serves.
 * Only the members the app calls. Written from the app's callers.
 */
package com.baidu.location;

/**
 * One position report. When the device has no position, latitude and longitude are
 * Double.MIN_VALUE (4.9E-324) and the address is null.
 */
public class BDLocation {
	private final double latitude;
	private final double longitude;
	private final String addrStr;

	BDLocation(double latitude, double longitude, String addrStr) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.addrStr = addrStr;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/**
	 * The address text, or null when no address was asked for (setIsNeedAddress(false)) or there is
	 * no position. This device stand-in has no reverse geocoder: the text is the coordinates.
	 */
	public String getAddrStr() {
		return addrStr;
	}
}
