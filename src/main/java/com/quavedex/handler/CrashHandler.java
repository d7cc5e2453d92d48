/*
 * Installs a process-wide handler for uncaught exceptions. It writes one crash log per failure,
 * with the time, the app version and device data, and then passes the exception to whichever
 * handler was installed before. init must run with a Context before any crash, because
 * saveCrashLog reads the package info through it.
 */
package com.quavedex.handler;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.quavedex.utils.FileUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

/**
 * 全局未捕获异常处理：把异常堆栈和设备、应用信息写入FileUtils.SDPATH_LOG_CRASH下的日志文件
 * （下次启动时由SplashingActivity上传），再交给系统原来的处理器。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler INSTANCE = new CrashHandler();
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context;
        // 每个 Application 都会调用（测试里一个进程有多个），不能把自己当成原来的处理器
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The log is written first because the previous handler normally ends the process.
        saveCrashLog(ex);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashLog(Throwable ex) {
        new File(FileUtils.SDPATH_LOG_CRASH).mkdirs();
        long time = System.currentTimeMillis();
        try {
            // The file is named by the crash time in milliseconds, as crash-<millis>.log, so
            // separate crashes go to separate files.
            PrintWriter pw = new PrintWriter(new FileWriter(FileUtils.SDPATH_LOG_CRASH + "crash-" + time + ".log"));
            pw.println("time=" + new Date(time));
            try {
                PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
                pw.println("versionName=" + pi.versionName);
                pw.println("versionCode=" + pi.versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            pw.println("model=" + Build.MANUFACTURER + " " + Build.MODEL);
            pw.println("android=" + Build.VERSION.RELEASE + " (SDK " + Build.VERSION.SDK_INT + ")");
            ex.printStackTrace(pw);
            pw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
