/*
 * Shows a store list, passed in as the "list" argument, as markers on an AMap 2D map centred on
 * the user's position. The map stays hidden until the first location fix. That fix moves the
 * camera to zoom 18, hands the location to the map's own listener to draw the position icon, and
 * then reveals the map. Markers are added once the map has loaded. mStoreMap links each marker
 * title back to its store for the info window. No network requests are made here.
 */
package com.quavedex.ui;

import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.quavedex.R;
import com.quavedex.entity.StoreEntity;
import com.quavedex.listener.ViewInitInterface;
import com.quavedex.utils.ImageUtils;
import com.quavedex.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreListMapFragment extends BaseFragment implements ViewInitInterface,LocationSource, AMapLocationListener,AMap.OnMarkerClickListener,
		AMap.InfoWindowAdapter,AMap.OnInfoWindowClickListener,AMap.OnMapLoadedListener{

	private View mRootView;
	private MapView mMapView;
	private List<StoreEntity> mStoreList=new ArrayList<StoreEntity>();
	private Map<String,StoreEntity> mStoreMap=new HashMap<String,StoreEntity>();
	/**
	 * Latitude and longitude of the last fix, written in onLocationChanged.
	 */
	private Double mLatitude;
	private Double mLongitude;
	private AMap mMap;
	/**
	 * The map's location listener given in activate. Passing a fix to it is what draws the
	 * position icon.
	 */
	private OnLocationChangedListener mListener;
	private LocationManagerProxy mMapLocationManager;
	
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the layout's root parameters are not applied against a
		// container.
		mRootView = inflater.inflate(R.layout.fragment_store_list_map, null);
		initFindView();
		mMapView.onCreate(savedInstanceState);
		return mRootView;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViewValue();
		initViewEvent();

	}

	@Override
	public void initFindView() {
		mMapView=(MapView)mRootView.findViewById(R.id.mapview);
	}

	@Override
	public void initViewValue() {
		// The argument is read as a Serializable and cast unchecked to the store list.
		mStoreList=(List<StoreEntity>)getArguments().getSerializable("list");
		initMap();
	}

	@Override
	public void initViewEvent() {

	}
	public void initMap(){
		// Hidden until onLocationChanged gets a fix and shows it.
		mMapView.setVisibility(View.GONE);
		if (mMap == null) {
			mMap = mMapView.getMap();
			//设置自定义InfoWindow样式
		    mMap.setInfoWindowAdapter(this);
		    //设置Marker点击事件监听
	        mMap.setOnMarkerClickListener(this);
	        //设置InfoWindow点击事件监听
	        mMap.setOnInfoWindowClickListener(this);
	        //设置地图加载完成事件监听
	        mMap.setOnMapLoadedListener(this);
	        
			MyLocationStyle myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类

			myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker));//设置小蓝点的图标
			// Fully transparent stroke and fill, with zero width, so only the icon appears and no
			// accuracy circle.
			myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));//设置圆形的边框颜色
			myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));//设置圆形的填充颜色
			myLocationStyle.strokeWidth(0);//设置圆形的边框粗细
			mMap.setMyLocationStyle(myLocationStyle);
		
			mMap.setLocationSource(this);// 设置定位监听
			mMap.setMapType(AMap.MAP_TYPE_NORMAL);// 设置地图模式
			// Enabling the location layer, with this fragment as source, makes the map call
			// activate and so start locating.
			mMap.setMyLocationEnabled(true);// 显示定位层并可触发定位
			mMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
			
		}
	}
	
	/**
	 * 开始定位
	 */
	private void startLocation() {
		// A progress dialog is shown while locating. stopLocation hides it, whether or not a fix
		// arrived.
		showProgressDialog(baseActivity, "", getString(R.string.location_for_you));
		if (mMapLocationManager == null) {
			mMapLocationManager = LocationManagerProxy.getInstance(getActivity());
		}
		mMapLocationManager.setGpsEnable(true);// 设置开启GPS
		// Updates come from "lbs" at most every 60000 ms or 20 m, but the first fix stops them.
		mMapLocationManager.requestLocationUpdates(
				"lbs", 60000L,
				20.0F, this);
	}

	/**
	 * 停止定位
	 */
	private void stopLocation() {
		hideProgressDialog();
		mListener = null;
		if (mMapLocationManager != null) {
			mMapLocationManager.removeUpdates(this);
			mMapLocationManager.destroy();
		}
		// Nulled so the next startLocation builds a new proxy.
		mMapLocationManager = null;
	}
	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		// stopLocation() clears mListener, so keep it for the location update below
		OnLocationChangedListener listener = mListener;
		stopLocation();
		if (aMapLocation != null) {
			StringUtils.logLocationInfo(aMapLocation);
			mLatitude=aMapLocation.getLatitude();
			mLongitude=aMapLocation.getLongitude();
			// Zoom 18 on the fix, tilt and bearing reset to 0.
			mMap.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.builder().tilt(0).bearing(0).target(new LatLng(mLatitude,mLongitude)).zoom(18).build()));
			if (listener != null) {
				listener.onLocationChanged(aMapLocation);
			}
			// Shown only after the camera is already on the fix, so the map is never seen at its
			// default view.
			if (mMapView.getVisibility() == View.GONE) {
				mMapView.setVisibility(View.VISIBLE);
			}
		}else{
			showPromot(getString(R.string.location_fail));
		}
	}
	
	@Override
	public void onMapLoaded() {
		// Markers are added when the map finishes loading, independently of the location fix.
		addStoreMarkersToMap();
	}

	@Override
	public void activate(OnLocationChangedListener listener) {
		mListener=listener;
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
		return true;
	}
	
	@Override
	public View getInfoWindow(Marker marker) {
		View view = getActivity().getLayoutInflater().inflate(R.layout.custom_info_window, null);
		render(marker, view);
		return view;
	}

	@Override
	public View getInfoContents(Marker marker) {
		View infoContent = getActivity().getLayoutInflater().inflate(R.layout.custom_info_window, null);
		render(marker, infoContent);
		return infoContent;
	}
	
	
	public void render(Marker marker, View view) {
		// The marker title is the store name written by addStoreMarkersToMap. The image comes from
		// the store's picurl, cropped to 100 by 100, with pic_default as the placeholder.
		StoreEntity storeEntity=mStoreMap.get(marker.getTitle());
		String picurl=storeEntity.picurl;
		ImageView imageView=((ImageView) view.findViewById(R.id.ico));
		ImageUtils.showWithCenterCrop(baseActivity.getApplicationContext(),imageView,picurl,100,100,getResources().getDrawable(R.drawable.pic_default));
		
		
		final TextView titleUi = ((TextView) view.findViewById(R.id.title));
		final String title = marker.getTitle();
		if (!StringUtils.isEmptyString(title)){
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
			// Clicking the info window only closes it.
			marker.hideInfoWindow();
	}
	
	
	/**
	 * 添加门店Marker
	 */
	
	public void addStoreMarkersToMap() {
		 if(mMap!=null){
		   // Stores without both coordinates are skipped. Duplicate names overwrite one map entry,
		   // yet both still get markers. Created markers are not kept, so clearStoreMarkets must
		   // ask the map for them.
		   for(StoreEntity storeEntity:mStoreList){
			if (!StringUtils.isEmptyString(storeEntity.latitude)&& !StringUtils.isEmptyString(storeEntity.longitude)) {
				mStoreMap.put(storeEntity.name, storeEntity);
				mMap.addMarker(new MarkerOptions()
				               .anchor(0.5f, 0.5f)
				               .position(new LatLng(Double.valueOf(storeEntity.latitude),Double.valueOf(storeEntity.longitude)))
								.draggable(false)
								.icon(BitmapDescriptorFactory.defaultMarker(0.0f))
								.title(storeEntity.name)
								.snippet(storeEntity.desc));
			}
		   }
		   
   	    }
	}
	
	/**
	 * 清除地图上门店marker
	 */
	public void clearStoreMarkets(){
	   if(mMap!=null){
		  // Only markers currently on screen are returned, and those with an empty title are left
		  // in place.
		  List<Marker> markers=mMap.getMapScreenMarkers();
	      if(markers!=null&&markers.size()>0){
	    	 for(Marker marker:markers){
	    		 if(!StringUtils.isEmptyString(marker.getTitle())){
	  	    		   marker.destroy();
	  	    	   }
	    	 }   
	      }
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
	public void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Overlays are cleared before the MapView is told it is destroyed.
		mMap.clear();
		mMapView.onDestroy();
		System.gc();
	}
	
}
