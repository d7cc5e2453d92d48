/*
 * Asks the home launcher, by broadcast, to add a desktop icon that opens the app at
 * SplashingActivity.
 */
package com.quavedex.utils;

import android.content.Context;
import android.content.Intent;

import com.quavedex.R;
import com.quavedex.ui.SplashingActivity;

/**
 * 桌面快捷方式
 */
public class ShortcutUtils {

    /**
     * 发送广播在桌面创建启动本应用的快捷方式（只创建一次，不重复）
     */
    public static void createShortcut(Context context) {
        Intent launch = new Intent(context, SplashingActivity.class);
        // ACTION_MAIN with CATEGORY_LAUNCHER makes the icon start the app the same way the
        // launcher would.
        launch.setAction(Intent.ACTION_MAIN);
        launch.addCategory(Intent.CATEGORY_LAUNCHER);
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, R.drawable.ic_launcher));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
        // A false "duplicate" extra asks the launcher not to add a second icon if one already
        // exists.
        shortcut.putExtra("duplicate", false);
        context.sendBroadcast(shortcut);
    }
}
