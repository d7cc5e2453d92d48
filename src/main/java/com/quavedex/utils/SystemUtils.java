/*
 * Helpers for unit conversion, app version lookup, click throttling and gallery refresh. All of
 * them work from a Context except the click check, which keeps one static timestamp shared by
 * every caller.
 */
package com.quavedex.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.TypedValue;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 系统相关工具类
 */
public class SystemUtils {
    private static long sLastClickTime;

    public static float dp2px(Context context, float dp) {
        // At density 2, 10dp gives 20px. dp2pxInt rounds the result, so 1.5dp at density 1.5
        // (2.25) gives 2.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int dp2pxInt(Context context, float dp) {
        return Math.round(dp2px(context, dp));
    }

    public static float px2dp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    /**
     * 当前版本名称，取不到时为空字符串
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 检查新版本的请求参数
     */
    public static Map<String, String> getAppVersionMap(Context context) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("version", getVersionName(context));
        map.put("client_type", "1");
        return map;
    }

    /**
     * 距上次调用不足500毫秒时为true（快速重复点击）
     */
    public static boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        // The stored time is updated on every call, so taps 400ms apart keep returning true. The
        // very first call returns false because the stored time starts at 0.
        boolean fast = now - sLastClickTime < 500;
        sLastClickTime = now;
        return fast;
    }

    /**
     * 通知媒体库扫描新图片，使其出现在相册中
     */
    public static void updateGallery(Context context, String path) {
        // The broadcast lets the media scanner add the file so that galleries list it.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
    }
}
