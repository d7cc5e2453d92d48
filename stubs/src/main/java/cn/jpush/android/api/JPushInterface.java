// Stand-in for cn.jpush.android.api.JPushInterface (JPush Android SDK): a local push service without network, state kept in SharedPreferences.
package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * 推送服务：init 时为本次安装生成注册 ID，别名、标签和停止状态保存在 SharedPreferences。
 */
public class JPushInterface {

	private static final String TAG = "JPush";
	private static boolean sDebug;

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
	}

	private static void log(String msg) {
		if (sDebug) {
			Log.d(TAG, msg);
		}
	}

	public static void setDebugMode(boolean debug) {
		sDebug = debug;
	}

	/** 第一次调用时生成注册 ID */
	public static void init(Context context) {
		SharedPreferences sp = prefs(context);
		if (!sp.contains("registration_id")) {
			// The registration ID is a random UUID made locally and at once. JPush gets its ID
			// from its server later.
			sp.edit().putString("registration_id", UUID.randomUUID().toString().replace("-", "")).apply();
		}
		log("init " + sp.getString("registration_id", ""));
	}

	/** init 之前为空串 */
	public static String getRegistrationID(Context context) {
		return prefs(context).getString("registration_id", "");
	}

	public static boolean isPushStopped(Context context) {
		return prefs(context).getBoolean("stopped", false);
	}

	public static void resumePush(Context context) {
		prefs(context).edit().putBoolean("stopped", false).apply();
		log("resumePush");
	}

	public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
		setAliasAndTags(context, alias, tags, null);
	}

	/** alias 或 tags 为 null 时不改，空串或空集合为清除；结果同步回调 */
	public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
		SharedPreferences.Editor editor = prefs(context).edit();
		if (alias != null) {
			editor.putString("alias", alias);
		}
		if (tags != null) {
			editor.putStringSet("tags", new HashSet<>(tags));
		}
		editor.apply();
		log("setAliasAndTags " + alias + " " + tags);
		if (callback != null) {
			// The callback runs at once and always with code 0. JPush reports asynchronously and
			// can return error codes.
			callback.gotResult(0, alias, tags);
		}
	}

	/** 页面统计：只记日志 */
	public static void onResume(Activity activity) {
		log("onResume " + activity.getClass().getName());
	}

	public static void onPause(Activity activity) {
		log("onPause " + activity.getClass().getName());
	}
}
