/*
 * Reports whether external storage is currently mounted for reading and writing.
 */
package com.quavedex.utils;

import android.os.Environment;

/**
 * SD卡工具类
 */
public class SDCardUtils {

    /**
     * SD卡是否已挂载
     */
    public static boolean chekSDCardExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
