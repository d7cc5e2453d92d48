/*
 * Callback that receives the AMapLocation result when a location request finishes.
 */
package com.quavedex.listener;

import com.amap.api.location.AMapLocation;

/**
 * 定位完成回调
 */
public interface OnLocationListener {
    void onLocationFinish(AMapLocation location);
}
