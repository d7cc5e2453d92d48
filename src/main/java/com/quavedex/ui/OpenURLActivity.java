package com.quavedex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.quavedex.R;
import com.quavedex.entity.ResponseEntity;
import com.quavedex.entity.ServiceEntity;
import com.quavedex.listener.ViewInitInterface;
import com.quavedex.net.BZD;
import com.quavedex.net.BZDApi;
import com.quavedex.utils.NetWorkUtils;
import com.quavedex.utils.StringUtils;

import java.util.Map;

/**
 * 用WebView浏览网页
 */

public class OpenURLActivity extends BaseActivity implements ViewInitInterface, BZDApi.OnGetMyListDetailsListener, View.OnClickListener, View.OnKeyListener {

    private Toolbar toolbar;
    private WebView webView;
    private ProgressBar proBar;

    private View backView;
    private EditText edtViewUrl;
    private ImageView imgViewDelete;

    private ServiceEntity mServiceEntity;

    private String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_url);
        initFindView();
        initViewValue();
        initViewEvent();

        // initViewValue must run first because it sets mUrl and mServiceEntity. When there is
        // neither a url nor an entity, nothing is loaded.
        if (StringUtils.isEmptyString(mUrl)) {
            if (mServiceEntity != null)
                doGetServiceUrl(mServiceEntity.id);
        } else {
            loadurl(webView, mUrl);
            edtViewUrl.setText(mUrl);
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

        mServiceEntity = (ServiceEntity) getIntent().getSerializableExtra("entity");

        mUrl = getIntent().getStringExtra("url");

        if (!StringUtils.isEmptyString(mUrl) && !mUrl.startsWith("http://") && !mUrl.startsWith("https://"))
            mUrl = "http://" + mUrl;

        // Zeroing the content insets lets the custom address header span the whole toolbar width.
        toolbar.setContentInsetsAbsolute(0, 0);
        RelativeLayout urlView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.head_open_url, null);
        backView = urlView.findViewById(R.id.ivBack);
        edtViewUrl = (EditText) urlView.findViewById(R.id.edtViewUrl);
        imgViewDelete = (ImageView) urlView.findViewById(R.id.ivDelete);
        Toolbar.LayoutParams lp = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.WRAP_CONTENT);
        urlView.setLayoutParams(lp);
        toolbar.addView(urlView);

        edtViewUrl.setInputType(InputType.TYPE_NULL);

        initWebView();

    }

    @Override
    public void initViewEvent() {
        backView.setOnClickListener(this);
        imgViewDelete.setOnClickListener(this);
        edtViewUrl.setOnKeyListener(this);
    }

    @Override
    public void onClick(View v) {

        if(v.equals(backView))
        {
            finishCurrentActivity();
        }
        else if(v.equals(imgViewDelete))
        {

        }

    }

    /**
     * The service id is added to the token map. The reply arrives in onGetMyListDetails because
     * this activity is passed as the listener.
     */
    private void doGetServiceUrl(String id) {
        checkNetwork(getApplicationContext());

        Map<String, String> map = getTokenMap();
        map.put("id", id);

        BZD.doGetMyListDetails(map, this);

    }

    @Override
    public void onGetMyListDetails(ResponseEntity<ServiceEntity> response) {

        // A null response or a result other than 1 counts as failure. Otherwise obj.links is
        // normalised the same way as the url extra before it is shown and loaded.
        if (response == null || response.result != 1) {
            showGetDataFail();
        } else {

            mUrl = response.obj.links;

            if (!StringUtils.isEmptyString(mUrl) && !mUrl.startsWith("http://") && !mUrl.startsWith("https://"))
                mUrl = "http://" + mUrl;
            edtViewUrl.setText(mUrl);


            loadurl(webView, mUrl);
        }

    }

    /**
     * 初始化 WebView
     */
    public void initWebView() {

        WebSettings ws = webView.getSettings();
        // Overview mode together with a wide viewport makes a page zoom out to fit the screen
        // width when it first loads.
        ws.setLoadWithOverviewMode(true);
        ws.setUseWideViewPort(true);

        ws.setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient() {

            // Returning true keeps each followed link in this WebView and sends it through
            // loadurl, so the empty-address and network checks also apply to navigation inside the
            // page.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                loadurl(view, url);
                return true;
            }

        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);

                proBar.setProgress(progress);
                proBar.postInvalidate();

                // The bar shows while a page loads and is hidden once it reaches 100.
                if (progress == 100)
                    proBar.setVisibility(View.GONE);
                else
                    proBar.setVisibility(View.VISIBLE);

            }
        });

    }
    /**
     * An empty address shows a prompt and loads nothing. With no connection, showNoNetwork is
     * called instead of loading. A NullPointerException raised here is caught and printed.
     */
    public void loadurl(final WebView view, final String url) {

        if (StringUtils.isEmptyString(url)) {
            showPromot("网络请求地址不能为空!");

        } else {
            try {
                if (!NetWorkUtils.isNetConnect(getApplicationContext())) {
                    showNoNetwork();
                } else
                    view.loadUrl(url);

            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the key-down of Enter on the address field acts. It hides the keyboard and starts a new
     * OpenURLActivity with the field text as "url", which initViewValue then normalises. Returning
     * false leaves all other keys to the field.
     */
    @Override
    public boolean onKey(View v, final int keyCode, KeyEvent event) {
        if (v.equals(edtViewUrl) && keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {

            hideSoftInputFromWindow();

            Intent intent = new Intent(OpenURLActivity.this, OpenURLActivity.class);
            intent.putExtra("url", edtViewUrl.getText().toString());
            startActivity(intent);

            return true;
        }
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Back steps one page back while the WebView has history. Only when webViewCanGoBack is
        // false does the event reach the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK && webViewCanGoBack()) {
            webView.goBackOrForward(-1);
            return true;
        } else
            return super.dispatchKeyEvent(event);
    }

    /**
     * Returns false while the WebView has not been found yet.
     */
    public boolean webViewCanGoBack() {
        return webView != null ? webView.canGoBack() : false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finishCurrentActivity();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }



    @Override
    protected void onDestroy() {
        // The WebView is removed from its parent and its child views are cleared before destroy(),
        // and super.onDestroy runs last.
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
