// Stand-in for com.amap.api.location.LocationManagerProxy (AMap location SDK 1.x): hands on to android.location.LocationManager.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 定位管理：向系统 LocationManager 的网络定位（开启 GPS 时还有 GPS）请求更新，
 * 在主线程把每个 Location 包成 AMapLocation 交给监听者，地址由 Geocoder 查询，查不到时为经纬度。
 */
public class LocationManagerProxy {

	private final Context mContext;
	private final LocationManager mManager;
	private final List<Forwarder> mForwarders = new ArrayList<>();
	private boolean mGpsEnable;

	private LocationManagerProxy(Context context) {
		mContext = context.getApplicationContext();
		mManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/** 每次返回新的实例 */
	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void setGpsEnable(boolean enable) {
		mGpsEnable = enable;
	}

	/** provider 为 "lbs"（网络定位） */
	public void requestLocationUpdates(String provider, long minTime, float minDistance,
			AMapLocationListener listener) {
		// The provider argument is ignored. The system network provider, plus GPS when it is
		// enabled, stands in for AMap's own network location.
		for (String p : mManager.getAllProviders()) {
			if (LocationManager.NETWORK_PROVIDER.equals(p)
					|| mGpsEnable && LocationManager.GPS_PROVIDER.equals(p)) {
				Forwarder forwarder = new Forwarder(listener);
				mForwarders.add(forwarder);
				mManager.requestLocationUpdates(p, minTime, minDistance, forwarder, Looper.getMainLooper());
			}
		}
	}

	public void removeUpdates(AMapLocationListener listener) {
		for (Iterator<Forwarder> it = mForwarders.iterator(); it.hasNext(); ) {
			Forwarder forwarder = it.next();
			if (forwarder.listener == listener) {
				mManager.removeUpdates(forwarder);
				it.remove();
			}
		}
	}

	/** 停止全部更新 */
	public void destroy() {
		for (Forwarder forwarder : mForwarders) {
			mManager.removeUpdates(forwarder);
		}
		mForwarders.clear();
	}

	private String getAddress(Location location) {
		if (Geocoder.isPresent()) {
			try {
				List<Address> list = new Geocoder(mContext).getFromLocation(
						location.getLatitude(), location.getLongitude(), 1);
				if (list != null && !list.isEmpty() && list.get(0).getMaxAddressLineIndex() >= 0) {
					return list.get(0).getAddressLine(0);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return String.format("纬度%.5f 经度%.5f", location.getLatitude(), location.getLongitude());
	}

	/** 把一个 provider 的回调转给监听者 */
	private class Forwarder implements LocationListener {

		final AMapLocationListener listener;

		Forwarder(AMapLocationListener listener) {
			this.listener = listener;
		}

		@Override
		public void onLocationChanged(Location location) {
			listener.onLocationChanged(new AMapLocation(location, getAddress(location)));
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			listener.onStatusChanged(provider, status, extras);
		}

		@Override
		public void onProviderEnabled(String provider) {
			listener.onProviderEnabled(provider);
		}

		@Override
		public void onProviderDisabled(String provider) {
			listener.onProviderDisabled(provider);
		}
	}
}
