/*
 * Fixed directory paths under the external storage root for images, downloads, temporary files and
 * crash logs, plus unique file names for photos.
 */
package com.quavedex.utils;

import android.os.Environment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件目录及文件名
 */
public class FileUtils {
    private static final String SDPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/quavedex/";
    /** 拍照图片 */
    public static final String SDPATH_IMAGE = SDPATH + "image/";
    /** 下载（安装包） */
    public static final String SDPATH_DOWNLOAD = SDPATH + "download/";
    /** 临时文件 */
    public static final String SDPATH_TEMP = SDPATH + "temp/";
    /** 临时图片（压缩、裁剪后） */
    public static final String SDPATH_TEMP_IMAGE = SDPATH_TEMP + "image/";
    /** 崩溃日志 */
    public static final String SDPATH_LOG_CRASH = SDPATH + "log/crash/";

    private static int sIndex;

    /**
     * 新图片文件名，时间加序号，每次调用都不同
     */
    public static synchronized String getPhotoFileName() {
        // The counter makes names taken in the same second differ, as in IMG_<date>_<time>_0.jpg
        // and then _1.jpg. synchronized keeps two threads from taking the same number.
        return new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.US).format(new Date()) + "_" + (sIndex++) + ".jpg";
    }
}
