// Stand-in for com.amap.api.location.AMapLocationListener (AMap location SDK 1.x).
package com.amap.api.location;

import android.location.LocationListener;

/** 定位回调，在主线程调用 */
public interface AMapLocationListener extends LocationListener {
	void onLocationChanged(AMapLocation location);
}
