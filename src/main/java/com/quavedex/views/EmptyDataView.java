/*
 * Empty-state overlay that inflates an image and a message into itself, starts hidden, and
 * switches between VISIBLE and GONE through show() and hide(), while setMessage() changes only the
 * text.
 */
package com.quavedex.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavedex.R;

public class EmptyDataView extends RelativeLayout {
    private Context context;
    private TextView tvMessage;

    public EmptyDataView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public EmptyDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_empty_data, this, true);
        ImageView ivAnim = (ImageView) view.findViewById(R.id.ivAnim);
        tvMessage = (TextView) view.findViewById(R.id.tvMessage);
        // Drawable alpha runs from 0 to 255, so 100 draws the image at roughly 39 percent opacity.
        ivAnim.getDrawable().setAlpha(100);
        // A new view is VISIBLE by default, so this call sets it GONE and the view starts hidden.
        hide();
    }

    public void show() {
        if (!isVisiable()) {
            setVisibility(VISIBLE);
        }
    }

    public void hide() {
        if (isVisiable()) {
            setVisibility(GONE);
        }
    }

    public void setMessage(String message) {
        tvMessage.setText(message);
    }

    public boolean isVisiable() {
        return (getVisibility() == VISIBLE);
    }
}
