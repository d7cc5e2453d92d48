/*
 * Shows the web payment page for a parent order inside a WebView. The order comes from the
 * "entity" extra, and its number is filled into the payment URL. Every page navigation is
 * intercepted. A URL that carries a "status" query value is treated as a payment result: it either
 * opens the success screen or closes this one. Any other URL is loaded again through loadurl, so
 * the network check runs first. onCreate calls initFindView before initViewValue because
 * initWebView, which initViewValue calls, needs the WebView to be found already.
 */
package com.quavedex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.quavedex.R;
import com.quavedex.entity.OrderSuccessEntity_R;
import com.quavedex.listener.ViewInitInterface;
import com.quavedex.utils.Mylog;
import com.quavedex.utils.NetWorkUtils;
import com.quavedex.utils.StringUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * @Description: 订单支付界面
 *
 */
public class PayActivity extends BaseActivity implements ViewInitInterface {
    /**
     * Parent order taken from the "entity" extra in initViewValue. It supplies the number used in
     * the payment URL and is passed on unchanged to the success screen.
     */
    private OrderSuccessEntity_R orderSuccessEntity_r;// 父订单信息
    private Toolbar toolbar;// 标题栏控件
    private WebView webView;// 显示网页控件
    private ProgressBar proBar; // 网页加载进度条

    /**
     * Query key that parseUrl looks for in every intercepted URL. Whether it is present decides if
     * the URL is handled as a payment result or simply loaded.
     */
    private final String KEY_PAY_STATUS = "status";// status代表支付状态
    private final String PAY_SUCCESS = "1";// 支付结果成功
    private final String PAY_CANCEL = "1";// 支付结果取消
    private final String PAY_REPAY = "2";// 支付结果重试

    /**
     * onCreate fills the trailing ?ordernum=%s with String.format, so order number A7 gives a URL
     * ending in payment?ordernum=A7.
     */
    private final String URL_PAY = StringUtils.formatApi("%s/payment") + "?ordernum=%s";// 支付地址

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        initFindView();
        initViewValue();
        initViewEvent();
        // Without a non-empty parent order number there is nothing to pay, so only a prompt is
        // shown and the WebView loads nothing.
        if (orderSuccessEntity_r != null
                && !StringUtils.isEmptyString(orderSuccessEntity_r.parent_ordernum)) {
            Mylog.e(String.format(URL_PAY, orderSuccessEntity_r.parent_ordernum));
            loadurl(webView, String.format(URL_PAY, orderSuccessEntity_r.parent_ordernum));
        } else {
            showPromot("数据异常,无法进行支付操作!");
        }
    }

    @Override
    public void initFindView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        webView = (WebView) findViewById(R.id.webview);
        proBar = (ProgressBar) findViewById(R.id.proBar);
    }

    @Override
    public void initViewValue() {
        setToolbar(toolbar, "订单支付");
        // This must be read before the check in onCreate. If the extra is missing, the field stays
        // null and onCreate shows the error prompt.
        orderSuccessEntity_r = (OrderSuccessEntity_R) getIntent().getSerializableExtra("entity");
        initWebView();
    }

    @Override
    public void initViewEvent() {

    }

    /**
     * webview相关内容
     */
    public void initWebView() {
        WebSettings ws = webView.getSettings();
        ws.setLoadWithOverviewMode(true);
        ws.setUseWideViewPort(true);
        ws.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Mylog.e("url---------" + url);
                Map<String, String> map = parseUrl(url);
                if (map.containsKey(KEY_PAY_STATUS)) {
                    String status = map.get(KEY_PAY_STATUS);
                    // 支付成功
                    if (!StringUtils.isEmptyString(status) && status.equals(PAY_SUCCESS)) {
                        Intent intent = new Intent(PayActivity.this, OfflinePaySuccessActivity.class);
                        intent.putExtra("entity", orderSuccessEntity_r);
                        setIntentFormTo(intent);
                    }
                    // 支付取消
                    else if (!StringUtils.isEmptyString(status) && status.equals(PAY_REPAY)) {
                        finishCurrentActivity();
                    }
                } else {
                    loadurl(view, url);
                }
                return true;
            }

        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                proBar.setProgress(progress);
                proBar.postInvalidate();
                // The bar is hidden only at 100, so the next load reporting less than 100 shows it
                // again.
                if (progress == 100) {
                    proBar.setVisibility(View.GONE);
                } else {
                    proBar.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * @param url url参数
     * @Description: 解析url中的参数
     */
    private Map<String, String> parseUrl(String url) {
        // Takes the text after the first '?', splits it on '&', then splits each part on '='. For
        // ...?status=1&ordernum=A7 the result is {status=1, ordernum=A7}. If there is no '?',
        // indexOf returns -1, the start becomes 0 and the whole URL is parsed. Parts without '='
        // are skipped. "status=" and "a=b=c" both map their key to an empty value. A repeated key
        // keeps its last value, and values are not URL-decoded.
        Map<String, String> map = new HashMap<>();
        String result = url.substring(url.indexOf('?') + 1);
        String[] results = result.split("&");
        List<String> list = Arrays.asList(results);
        for (String str : list) {
            if (str.contains("=")) {
                String[] tmp = str.split("=");
                if (tmp.length == 2) {
                    map.put(tmp[0], tmp[1]);
                } else {
                    map.put(tmp[0], "");
                }
            }
        }
        return map;
    }

    /**
     * @param view page
     * @param url  加载的地址
     * @Title: loadurl
     * @Description: 有网络时加载网页地址
     */
    private void loadurl(final WebView view, final String url) {
        // An empty URL only shows a prompt. With no connection, the no-network view is shown and
        // nothing is loaded. A NullPointerException from the check or the load is printed and
        // otherwise ignored.
        if (StringUtils.isEmptyString(url)) {
            showPromot("网络请求地址不能为空!");
        } else {
            try {
                if (!NetWorkUtils.isNetConnect(getApplicationContext())) {
                    showNoNetwork();
                } else {
                    view.loadUrl(url);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finishCurrentActivity();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // The WebView is removed from its parent before its child views are cleared and it is
        // destroyed. super.onDestroy runs last.
        if (webView != null) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }
}
