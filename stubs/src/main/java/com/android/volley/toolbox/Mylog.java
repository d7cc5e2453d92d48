// Stand-in for com.android.volley.toolbox.Mylog of the app's modified Volley (its log switch).
package com.android.volley.toolbox;

import com.android.volley.VolleyLog;

/**
 * Volley 日志开关。
 */
public class Mylog {

	public static void setDebugState(boolean debug) {
		VolleyLog.DEBUG = debug;
	}
}
