/*
 * Single-line TextView whose long text scrolls as a marquee without end, even when the view does
 * not really have focus.
 */
package com.quavedex.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯TextView：单行显示，始终视为获得焦点，所以长文本一直滚动。
 */
public class MyTextView extends TextView {

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }

    @Override
    public boolean isFocused() {
        // Marquee scrolling runs only for a focused view, so always reporting focus keeps it
        // running.
        return true;
    }
}
