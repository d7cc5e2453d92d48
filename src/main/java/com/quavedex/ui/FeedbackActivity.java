/*
 * Collects feedback text and posts it with the user's token map through BZD.doPostFeedBack. The
 * answer comes back to onFeedback, which hides the progress dialog, shows the server message, and
 * closes the screen only when the result is 1. Empty text is refused before any request. onCreate
 * must run initViewValue before initViewEvent, because initViewValue replaces the save view that
 * gets the listener.
 */
package com.quavedex.ui;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quavedex.R;
import com.quavedex.entity.ResponseEntity;
import com.quavedex.listener.ViewInitInterface;
import com.quavedex.net.BZD;
import com.quavedex.net.BZDApi;
import com.quavedex.utils.StringUtils;

import java.util.Map;

public class FeedbackActivity extends BaseActivity implements ViewInitInterface, View.OnClickListener, BZDApi.OnFeedbackListener {

    private EditText mEtContent;
    private TextView tvSave;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initFindView();
        initViewValue();
        initViewEvent();
    }

    @Override
    public void initFindView() {
        // This reference is replaced in initViewValue, so the view found here never gets the click
        // listener.
        tvSave = (Button) findViewById(R.id.btnMenu1);
        mEtContent = (EditText) findViewById(R.id.etContent);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
    }

    @Override
    public void initViewEvent() {
        // By now tvSave is the toolbar TextView created in initViewValue.
        tvSave.setOnClickListener(this);
    }

    @Override
    public void initViewValue() {
        tvSave = new TextView(this);
        tbAddTextMenu(toolbar, tvSave, getString(R.string.complete));
        setToolbar(toolbar, R.string.feed_back);
    }

    @Override
    public void onClick(View v) {
        if (v == tvSave) {
            doPostFeedBack();
        }
    }

    /**
     * An empty text only shows a prompt. Otherwise a progress dialog stays up until onFeedback
     * hides it.
     */
    public void doPostFeedBack() {
        String content = mEtContent.getText().toString();
        if (StringUtils.isEmptyString(content)) {
            showPromot("信息内容不能为空!");
        } else {
            checkNetwork(getApplicationContext());
            showProgressDialog(this, "", "正在提交您的意见反馈...");
            // The feedback text goes into the token map under "info".
            Map<String, String> map = getTokenMap();
            map.put("info", content);
            BZD.doPostFeedBack(map, this);
        }
    }

    @Override
    public void onFeedback(ResponseEntity response) {
        hideProgressDialog();
        if (response != null) {
            if (response.result == 1) {
                showPromot(response.message);
                finish();
            } else
                showPromot(response.message);
        } else
            showPromot("反馈意见提交失败!");
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean dealed = false;
        if (item.getItemId() == android.R.id.home) {
            finish();
            dealed = true;

        } else {
            dealed = super.onOptionsItemSelected(item);
        }
        return dealed;

    }

}
