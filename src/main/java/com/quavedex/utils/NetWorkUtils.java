/*
 * Reports whether an active network is available, and shows a toast when a mobile connection uses
 * the cmwap access point.
 */
package com.quavedex.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

/**
 * 网络实用工具类
 */
public class NetWorkUtils {

	/**
	 * 是否连接网络
	 */
	public static boolean isNetConnect(Context context) {
		boolean ret = true;
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo netWrokInfo = connectivity
						.getActiveNetworkInfo();
				// Only a missing ConnectivityManager, no active network, or an unavailable one
				// returns false.
				if (netWrokInfo != null&& netWrokInfo.isAvailable()) {
					// The cmwap case only adds a toast; the result is true either way.
					if (netWrokInfo.getTypeName()
							.equalsIgnoreCase("MOBILE")
							&& !StringUtils.isEmptyString(netWrokInfo.getExtraInfo())
							&& netWrokInfo.getExtraInfo().equalsIgnoreCase("cmwap")){
						try {
							// Toast.makeText throws on a thread without a Looper; the catch lets
							// the check still return.
							Toast.makeText(
									context,
									"检测到当前接入点为CMWAP，建议进入[移动网络设置]-[>接入点]->选择[CMNET]类型",
									Toast.LENGTH_SHORT).show();
						} catch (Exception e) {
							Log.e("", "", e);
						}
						ret = true;
					} else {
						ret = true;
					}
				} else {
					return false;
				}
			} else {
				return false;
			}
		} catch (Exception ex) {
			// 出错时按已连接处理
			Log.w("", "Skip it!",ex);
		}
		
		return ret;
	}
}
