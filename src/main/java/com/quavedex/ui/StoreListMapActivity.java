/*
 * Shows stores near a point on an AMap 2D map and lets the user open a store from its info window.
 * Once the map has loaded, it centres on the "latlng" intent extra if one was given; otherwise it
 * asks for one location fix. Each request for nearby stores fires when a fix arrives or when the
 * camera stops more than 500 m from the last request point. Results replace the store markers.
 * mStoreMap keys each store by name, so a tapped marker's title leads back to its StoreEntity,
 * both for drawing the info window and for the id passed to HomeActivity.
 */
package com.quavedex.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.quavedex.R;
import com.quavedex.entity.StoreEntity;
import com.quavedex.listener.ViewInitInterface;
import com.quavedex.net.BZD;
import com.quavedex.net.BZDApi;
import com.quavedex.utils.ImageUtils;
import com.quavedex.utils.NetWorkUtils;
import com.quavedex.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreListMapActivity extends BaseActivity implements
		ViewInitInterface, LocationSource, AMapLocationListener,
		AMap.OnMarkerClickListener, AMap.InfoWindowAdapter,
		AMap.OnInfoWindowClickListener, AMap.OnMapLoadedListener,
		BZDApi.OnGetNearbyStoresListener, AMap.OnCameraChangeListener {

	private MapView mMapView;
	private AMap mMap;
	private Toolbar toolbar;
	private ImageView ivMoveLocation;
	private LocationManagerProxy mMapLocationManager;
	/**
	 * Centre point: it starts as the optional "latlng" extra and is replaced by each location fix.
	 * onMapLoaded uses null here to decide whether to start locating.
	 */
	private LatLng cLatLng;
	private AnimatorSet set;
	/**
	 * Point of the last store request. Camera stops are measured against it, so small pans do not
	 * refetch.
	 */
	private LatLng preMoveLocation;
	/**
	 * Camera target of the latest camera stop that passed the zoom check.
	 */
	private LatLng cMoveLocation;

	/**
	 * Search radius in kilometres. It is sent as the "distance" parameter and formatted with %d
	 * into the empty-result prompt, giving 1.
	 */
	private final int AREA=1;
	private List<StoreEntity> mStoreList = new ArrayList<StoreEntity>();
	/**
	 * Store name to entity. Marker titles are the keys, so two stores with the same name share one
	 * entry and the later one wins.
	 */
	private Map<String, StoreEntity> mStoreMap = new HashMap<String, StoreEntity>();
	/**
	 * Markers created by addStoreMarkersToMap, kept so clearStoreMarkets can destroy exactly
	 * those.
	 */
	private List<Marker> mStoreMarkers = new ArrayList<Marker>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_list_map);
		initFindView();
		// The saved state goes to the MapView after its view is found and before initMap asks it
		// for the map, as MapView needs its lifecycle calls forwarded.
		mMapView.onCreate(savedInstanceState);
		initViewValue();
		initViewEvent();
	}

	@Override
	public void initFindView() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		mMapView = (MapView) findViewById(R.id.mapview);
		ivMoveLocation = (ImageView) findViewById(R.id.ivLocation);
	}

	@Override
	public void initViewValue() {
		setToolbar(toolbar, "附近门店");
		// Null when the extra is absent, which makes onMapLoaded start location instead.
		cLatLng = getIntent().getParcelableExtra("latlng");
		initMap();
	}

	@Override
	public void initViewEvent() {

	}

	public void initMap() {
		// The guard keeps listeners and style from being set twice if initMap runs again.
		if (mMap == null) {
			mMap = mMapView.getMap();
			// 设置自定义InfoWindow样式
			mMap.setInfoWindowAdapter(this);
			// 设置Marker点击事件监听
			mMap.setOnMarkerClickListener(this);
			// 设置InfoWindow点击事件监听
			mMap.setOnInfoWindowClickListener(this);
			// 设置地图加载完成事件监听
			mMap.setOnMapLoadedListener(this);
			mMap.setOnCameraChangeListener(this);

			MyLocationStyle myLocationStyle = new MyLocationStyle();
			myLocationStyle.myLocationIcon(BitmapDescriptorFactory
					.fromResource(R.drawable.ico_map_indicator_current_position));
			myLocationStyle.strokeColor(Color.argb(220, 137, 180, 214));
			myLocationStyle.radiusFillColor(Color.argb(100, 213, 226, 221));
			myLocationStyle.strokeWidth(1);
			mMap.setMyLocationStyle(myLocationStyle);
			UiSettings us = mMap.getUiSettings();
			mMap.setMapType(AMap.MAP_TYPE_NORMAL);
			mMap.setMyLocationEnabled(true);// 设置可触发定位并显示当前位置
			us.setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
			us.setScaleControlsEnabled(true);// 比例尺
			// With my-location enabled and this activity as the source, the map calls activate and
			// deactivate, which start and stop location updates.
			mMap.setLocationSource(this);// 设置定位资源
		}
	}

	/**
	 * 开始定位
	 */
	private void startLocation() {
		showPromot(R.string.location_for_you);
		if (mMapLocationManager == null) {
			mMapLocationManager = LocationManagerProxy
					.getInstance(StoreListMapActivity.this);
		}
		// Updates come from the "lbs" provider at most every 20000 ms or 10 m, but
		// onLocationChanged stops them after the first fix, so each activation yields one fix.
		mMapLocationManager.setGpsEnable(true);// 设置开启GPS
		mMapLocationManager.requestLocationUpdates(
				"lbs", 20000L,
				10.0F, this);
	}

	/**
	 * 停止定位
	 */
	private void stopLocation() {
		if (mMapLocationManager != null) {
			mMapLocationManager.removeUpdates(this);
			mMapLocationManager.destroy();
		}
		// Nulled even when already null, so the next startLocation gets a fresh proxy instead of a
		// destroyed one.
		mMapLocationManager = null;
	}

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		// Updates stop before anything else, so a second fix cannot arrive and repeat the request.
		stopLocation();
		if (aMapLocation != null) {
			StringUtils.logLocationInfo(aMapLocation);
			cLatLng = new LatLng(aMapLocation.getLatitude(),
					aMapLocation.getLongitude());
			// Set before the camera moves: if the move triggers onCameraChangeFinish, its target
			// is 0 m from this point, so no duplicate request is made.
			preMoveLocation = cLatLng;
			doGetStorelist(cLatLng.latitude, cLatLng.longitude);
			moveToPosition(cLatLng);
			showLocationIco(cLatLng);
		} else {
			showPromot(getString(R.string.location_fail));
		}
	}

	/**
	 * 移动到指定位置
	 */
	private void moveToPosition(LatLng latLng) {
		// Zoom 17 is above the threshold of 12 in onCameraChangeFinish, so camera stops at this
		// level can trigger store requests.
		mMap.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition
				.builder().tilt(0).bearing(0).target(latLng).zoom(17).build()));
	}

	/**
	 * 显示定位位置
	 */
	private void showLocationIco(LatLng latLng) {
		// Clears every overlay on the map, store markers included, then draws a 100 m circle in
		// the same colours as the location style plus a centred icon.
		clearMarkets();
		CircleOptions co = new CircleOptions();
		co.center(latLng);
		co.fillColor(Color.argb(100, 213, 226, 221));
		co.strokeColor(Color.argb(220, 137, 180, 214));
		co.strokeWidth(1);
		co.radius(100);
		MarkerOptions mo = new MarkerOptions();
		mo.position(latLng);
		mo.anchor(0.5f, 0.5f);
		mo.icon(BitmapDescriptorFactory
				.fromResource(R.drawable.ico_map_indicator_current_position));
		mo.draggable(false);

		mMap.addCircle(co);
		mMap.addMarker(mo);
	}

	@Override
	public void onMapLoaded() {
		// When the extra is given, preMoveLocation is still null. The camera move then reaches
		// onCameraChangeFinish at zoom 17, which stores the point and makes the first store
		// request.
		if (cLatLng != null) {
			moveToPosition(cLatLng);
			showLocationIco(cLatLng);
		} else {
			startLocation();
		}
	}

	@Override
	public void activate(OnLocationChangedListener listener) {
		// The listener passed in is not kept. The fix is drawn by showLocationIco instead.
		startLocation();
	}

	@Override
	public void deactivate() {
		stopLocation();
	}

	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		marker.showInfoWindow();
		// Returning true marks the click as handled, so the map's default marker behaviour is
		// skipped and the info window is shown here instead.
		return true;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		View view = getLayoutInflater().inflate(R.layout.custom_info_window,
				null);
		render(marker, view);
		return view;
	}

	@Override
	public View getInfoContents(Marker marker) {
		View infoContent = getLayoutInflater().inflate(
				R.layout.custom_info_window, null);
		render(marker, infoContent);
		return infoContent;
	}

	public void render(Marker marker, View view) {
		// The marker title is the store name, which is the key written by addStoreMarkersToMap.
		StoreEntity storeEntity = mStoreMap.get(marker.getTitle());
		String picurl = storeEntity.store_logo;
		ImageView imageView = ((ImageView) view.findViewById(R.id.ico));
		ImageUtils.showWithCenterInsideAndFit(getApplicationContext(),
				imageView, picurl, null);

		final TextView titleUi = ((TextView) view.findViewById(R.id.title));
		final String title = marker.getTitle();
		if (!StringUtils.isEmptyString(title)) {
			titleUi.setText(title);
		} else {
			titleUi.setText("");
		}
		final String snippet = marker.getSnippet();
		final TextView snippetUi = ((TextView) view.findViewById(R.id.snippet));
		if (!StringUtils.isEmptyString(snippet)) {
			snippetUi.setText(snippet);
		} else {
			snippetUi.setText("");
		}
	}

	/**
	 * 监听点击infowindow窗口事件回调
	 */
	@Override
	public void onInfoWindowClick(Marker marker) {
		marker.hideInfoWindow();
		// The entity is found by marker title, and its id goes to HomeActivity as the "id" extra.
		StoreEntity entity = mStoreMap.get(marker.getTitle());
		Intent intent = new Intent(this, HomeActivity.class);
		intent.putExtra("id", entity.id);
		startActivity(intent);
		overridePendingTransition(R.anim.right_in, R.anim.zoom_out);
	}

	/**
	 * 添加门店Marker
	 */

	public void addStoreMarkersToMap() {
		// Old store markers are destroyed first, so each result set replaces the previous one
		// instead of adding to it.
		clearStoreMarkets();
		if (mMap != null) {
			for (StoreEntity storeEntity : mStoreList) {
				// Stores missing either coordinate get no marker and no map entry. Double.valueOf
				// throws NumberFormatException on text that is not a number.
				if (!StringUtils.isEmptyString(storeEntity.latitude)
						&& !StringUtils.isEmptyString(storeEntity.longitude)) {
					mStoreMap.put(storeEntity.name, storeEntity);
					// Hue 0 selects the red default pin. Title and snippet carry the name and
					// description read back by render.
					mStoreMarkers.add(mMap.addMarker(new MarkerOptions()
							.anchor(0.5f, 0.5f)
							.position(
									new LatLng(Double
											.valueOf(storeEntity.latitude),
											Double.valueOf(storeEntity.longitude)))
							.draggable(false)
							.icon(BitmapDescriptorFactory.defaultMarker(0.0f))
							.title(storeEntity.name).snippet(storeEntity.desc)));
				}
			}

		}
	}

	private void clearMarkets() {
		mMap.clear();
	}

	/**
	 * 清除地图上门店marker
	 */
	public void clearStoreMarkets() {
		if (mMap != null) {
			// Every marker added by addStoreMarkersToMap is looked at, on screen or not.
			List<Marker> markers = mStoreMarkers;
			if (markers != null && markers.size() > 0) {
				for (Marker marker : markers) {
					if (!StringUtils.isEmptyString(marker.getTitle())) {
						marker.destroy();
					}
				}
			}
			// The list is emptied even for markers skipped above, so those are no longer tracked.
			mStoreMarkers.clear();
		}
	}

	/**
	 * 获取门店列表
	 */

	private void doGetStorelist(Double latitude, Double longitude) {
		if (NetWorkUtils.isNetConnect(getApplicationContext())) {
			startAnimation();
			// Always page 1 with pagesize 100, so at most one page of up to 100 stores is fetched
			// per request.
			mPage = 1;
			Map<String, String> map = getTokenMap();
			map.put("page", "" + mPage);
			map.put("pagesize", "100");
			map.put("ptype", "s");
			map.put("latitude", "" + latitude);
			map.put("longitude", "" + longitude);
			// Example: with AREA 1, the request carries distance "1" around the given latitude and
			// longitude.
			map.put("distance", ""+AREA);
			BZD.doGetNearbyStoreList(map, this);
		} else {
			showNoNetwork();
		}
	}

	@Override
	public void onGetNearbyStores(List<StoreEntity> list) {
		stopAnimation();
		// A null list leaves the current markers as they are.
		if (list == null) {
			showPromot("获取不到这附近门店的数据!");
		} else {
			if (list.size() == 0) {
				// An empty result clears the list, so addStoreMarkersToMap below only removes the
				// old markers.
				mStoreList.clear();
				showPromot(String.format("咦,这附近%dkm没有门店!",AREA));
			} else {
				// The list object from the callback is stored as is.
				mStoreList = list;
			}
			addStoreMarkersToMap();
		}
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
		deactivate();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {

	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		// Camera stops at zoom 12 or lower are ignored. Above that, for example, a stop 600 m from
		// preMoveLocation requests stores and moves the reference point, while a stop 300 m away
		// does nothing.
		if (cameraPosition.zoom > 12) {
			cMoveLocation = new LatLng(cameraPosition.target.latitude,
					cameraPosition.target.longitude);
			if (preMoveLocation == null) {
				preMoveLocation = cMoveLocation;
				doGetStorelist(cameraPosition.target.latitude,
						cameraPosition.target.longitude);
			} else if (AMapUtils.calculateLineDistance(preMoveLocation,cMoveLocation) >= 500) {
				preMoveLocation = cMoveLocation;
				doGetStorelist(cameraPosition.target.latitude,
						cameraPosition.target.longitude);
			}
		}
	}

	/**
	 * 开始动画
	 */

	private void startAnimation() {
		// Spins the location icon 0 to 360 degrees every 800 ms until stopAnimation. Each call
		// ends the set before and replaces it with a new one.
		if (set != null) {
			set.end();
		}
		ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(ivMoveLocation,
				View.ROTATION, 0, 360);
		rotationAnim.setDuration(800);
		rotationAnim.setRepeatMode(ValueAnimator.RESTART);
		rotationAnim.setRepeatCount(ValueAnimator.INFINITE);
		set = new AnimatorSet();
		set.play(rotationAnim);
		set.start();
	}

	private void stopAnimation() {
		// The set is ended only while running, so a late reply does not restart or disturb a
		// finished animation.
		if (set.isRunning()) {
			set.end();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// All overlays are removed before the MapView is told it is destroyed.
		mMap.clear();
		mMapView.onDestroy();
		System.gc();
	}

}
