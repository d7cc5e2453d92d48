/*
 * Sets up process-wide state when the application is created. onCreate caches the screen size and
 * several dp-to-pixel sizes in static fields, publishes the instance through getInstance, installs
 * the crash handler, turns debug logging off and starts JPush. The class also owns one Volley
 * RequestQueue, built lazily and kept in a static field. addToRequestQueue tags each request,
 * gives it a retry policy, logs its parameters and queues it, and cancelPendingRequests cancels
 * requests by tag. The static fields are filled only once onCreate runs, so code that reads them
 * earlier sees zero or null.
 */
package com.quavedex;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.quavedex.handler.CrashHandler;
import com.quavedex.utils.Mylog;

import java.util.LinkedList;
import java.util.Map;

public class AppContext extends Application {

    public static final String TAG = "Volley";

    public static int sScreenWidth; // 屏幕宽度
    public static int sScreenHeight;// 屏幕高度

    public static int s60dp2px;// 60装换成屏幕
    public static int s100dp2px;// 100装换成屏幕
    public static int s70dp2px;
    public static int s80dp2px;

    public static DisplayMetrics dm;

    public static boolean sIsDebugMode = false;

    public static LinkedList<Activity> sActivities = new LinkedList<>();

    private static AppContext sInstance;
    private static RequestQueue requestQueue;// 请求队列

    private Gson gson = new GsonBuilder().serializeNulls().setPrettyPrinting().create();

    @Override
    public void onCreate() {
        super.onCreate();

        dm = getResources().getDisplayMetrics();
        sScreenWidth = dm.widthPixels;
        sScreenHeight = dm.heightPixels;

        // applyDimension returns a float that the cast truncates: at density 2.75, 60 dp gives 165
        // px, and 70 dp gives 192.5, which is stored as 192.
        s60dp2px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, dm);
        s70dp2px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, dm);
        s80dp2px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, dm);
        s100dp2px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, dm);
        //将application赋值给全局变量
        sInstance = this;
        //获取异常处理类的实例
        CrashHandler crashHandler = CrashHandler.getInstance();
        //注册异常
        crashHandler.init(this);
        //是否打开debug
        openDebugMode(false);

        JPushInterface.setDebugMode(false); 	// 关闭JPush日志
        JPushInterface.init(this);

    }

    /**
     * Returns null until onCreate has run.
     */
    public static AppContext getInstance() {
        return sInstance;
    }

    /**
     * 获取RequestQueue对象 此处处理单例模式的RequestQueue
     */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // The second null check inside the lock makes a thread that waited on the lock reuse
            // the queue that the first thread built, rather than building another.
            synchronized (RequestQueue.class) {
                // 注意是两次null判断
                if (requestQueue == null) {
                    requestQueue = Volley.newRequestQueue(this);
                }
            }

        }
        return requestQueue;
    }

    /**
     * 将Request添加到RequestQueue中
     *
     * @param tag 标签
     * @param req Request接口
     * @param <T> 泛类型
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag falls back to "Volley", the same tag the one-argument overload
        // passes.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        //设置超时时间为10s
        int socketTimeout = 10000;
        //设置重试次数为3次
        int maxRetries = 3;
        // Volley grows the timeout on each retry by the backoff multiplier 2.0 times the current
        // timeout, so the four tries wait 10 s, 30 s, 90 s and 270 s.
        RetryPolicy policy = new DefaultRetryPolicy(
                socketTimeout,
                maxRetries,
                2.0f);
        req.setRetryPolicy(policy);

        // The map from getParams, if the request has one, gets an api_url entry before it is logged.
        // An AuthFailureError is only printed, and the request is still queued.
        try {
            //添加api_url
            Map<String, String> map = req.getParams();
            if (map != null) {
                map.put("api_url", req.getUrl());
                Mylog.e(gson.toJson(map));
            }
        } catch (AuthFailureError authFailureError) {
            authFailureError.printStackTrace();
        }
        getRequestQueue().add(req);
    }

    /**
     * 添加请求到RequestQueue中，使用默认tag："Volley"
     *
     * @param req Request
     * @param <T> 类型
     */
    public <T> void addToRequestQueue(Request<T> req) {
        addToRequestQueue(req, TAG);
    }

    /**
     * 取消请求 使当前队列中相同tag的请求无效
     *
     * @param tag 待取消标签
     */
    public void cancelPendingRequests(Object tag) {
        // If no queue has been built yet there is nothing to cancel, but the message is still
        // logged; tag must be non-null because toString is called on it.
        if (requestQueue != null) {
            requestQueue.cancelAll(tag);
        }
        String info = String.format("cancel request from queue: %s", tag.toString());
        Mylog.e(info);

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * 设置debug模式
     *
     * @param openOrClose 是否打开
     */
    private void openDebugMode(boolean openOrClose) {
        // Switches the Volley toolbox Mylog and the app's Mylog together and records the choice in
        // sIsDebugMode.
        com.android.volley.toolbox.Mylog.setDebugState(openOrClose);
        Mylog.setDebugState(openOrClose);
        sIsDebugMode = openOrClose;
    }


}
