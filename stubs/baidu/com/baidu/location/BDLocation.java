// Stand-in for the Baidu location SDK's BDLocation: written from this app's calls. LocationClient fills it.
package com.baidu.location;

public class BDLocation {
	public static final int TypeGpsLocation = 61;
	public static final int TypeCriteriaException = 62;
	public static final int TypeNetWorkLocation = 161;

	private final int locType;
	private final double latitude;
	private final double longitude;
	private final float direction;
	private final String addrStr;

	/**
	 * Every value is fixed when this stub is built, unlike the Baidu SDK's BDLocation, which has
	 * setters.
	 */
	BDLocation(int locType, double latitude, double longitude, float direction, String addrStr) {
		this.locType = locType;
		this.latitude = latitude;
		this.longitude = longitude;
		this.direction = direction;
		this.addrStr = addrStr;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getDirection() {
		return direction;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
