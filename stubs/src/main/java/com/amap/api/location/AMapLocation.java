// Stand-in for com.amap.api.location.AMapLocation (AMap location SDK 1.x).
package com.amap.api.location;

import android.location.Location;

/**
 * 一次定位结果：系统 Location 加上地址。
 */
public class AMapLocation extends Location {

	private final String mAddress;

	AMapLocation(Location location, String address) {
		super(location);
		mAddress = address;
	}

	/** 地址，查不到时为经纬度 */
	public String getAddress() {
		return mAddress;
	}
}
