/*
 * Shows the service agreement page in a WebView with a progress bar. onCreate sets up the toolbar
 * and the WebView, then loads SERVICE_URL through loadurl. loadurl also handles every link
 * followed inside the page, so each navigation is first checked for an empty address and for
 * network access.
 */
package com.quavedex.ui;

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
import com.quavedex.listener.ViewInitInterface;
import com.quavedex.utils.NetWorkUtils;
import com.quavedex.utils.StringUtils;

/**
 * 服务协议页面
 */
public class ProtocolActivity extends BaseActivity implements ViewInitInterface {

	private Toolbar toolbar;
	private ProgressBar progressBar;
	private WebView webView;
	/**
	 * Page address built by StringUtils.formatApi from the pattern, computed once per activity
	 * instance.
	 */
	private final String SERVICE_URL = StringUtils.formatApi("%s/static/help/service.html");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protocol);
		initFindView();
		initViewValue();
		initViewEvent();
		loadurl(webView, SERVICE_URL);
	}

	@Override
	public void initFindView() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		webView = (WebView) findViewById(R.id.webview);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
	}

	@Override
	public void initViewValue() {
		setToolbar(toolbar, R.string.service_protocol);
		initWebView();
	}

	@Override
	public void initViewEvent() {
	}

	public void initWebView() {
		WebSettings ws = webView.getSettings();
		ws.setLoadWithOverviewMode(true);
		ws.setUseWideViewPort(true);
		ws.setJavaScriptEnabled(true);

		// Links clicked in the page load in this same WebView through loadurl. Returning true
		// marks the navigation as handled here.
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				loadurl(view, url);
				return true;
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
				progressBar.setProgress(progress);
				progressBar.postInvalidate();
				// The bar is hidden once progress reaches 100; nothing here shows it again.
				if (progress == 100) {
					progressBar.setVisibility(View.GONE);
				}
			};
		});
	}

	public void loadurl(WebView view, String url) {
		// An empty address shows a prompt and loads nothing. When offline, the no-network notice
		// is shown instead of loading.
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
		if (item.getItemId() == android.R.id.home) {
			// The toolbar's home button closes this screen.
			finishCurrentActivity();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		// The WebView is detached from its parent and emptied before destroy, and super.onDestroy
		// runs only after that.
		if (webView != null) {
			ViewGroup v = (ViewGroup) webView.getParent();
			if (v != null) {
				v.removeView(webView);
			}
			webView.removeAllViews();
			webView.destroy();
		}
		super.onDestroy();
	}
}
