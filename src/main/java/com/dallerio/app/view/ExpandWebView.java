/*
 * A WebView that takes as much height as its own measurement asks for rather than scrolling inside
 * a fixed height.
 */
package com.dallerio.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 展开的WebView，不可滚动
 */
public class ExpandWebView extends WebView  {

    public ExpandWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandWebView(Context context) {
        super(context);
    }

    public ExpandWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MAX_VALUE >> 2 is the largest size a MeasureSpec can hold beside its two mode bits, so
        // AT_MOST sets practically no upper limit on height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
