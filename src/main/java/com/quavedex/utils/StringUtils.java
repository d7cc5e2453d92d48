/*
 * Small string helpers: building API URLs, checking for empty strings and logging a location
 * result in debug mode.
 */
package com.quavedex.utils;

import com.amap.api.location.AMapLocation;
import com.quavedex.net.ApiURL;

/**
 * 字符串工具类
 */
public class StringUtils {

    /**
     * 用API地址填充接口路径中的%s；设置了系统属性quavedex.api时用它代替ApiURL.API
     */
    public static String formatApi(String format) {
        String api = System.getProperty("quavedex.api");
        // Each %s in format gets the base address; for example, "%s/login" becomes the base
        // followed by "/login".
        return String.format(format, api == null ? ApiURL.API : api);
    }

    /**
     * 是否为null或空字符串
     */
    public static boolean isEmptyString(String str) {
        // A string of spaces does not count as empty here.
        return str == null || str.length() == 0;
    }

    /**
     * 打印定位结果
     */
    public static void logLocationInfo(AMapLocation location) {
        Mylog.i("定位: 纬度=" + location.getLatitude() + " 经度=" + location.getLongitude()
                + " 地址=" + location.getAddress());
    }
}
