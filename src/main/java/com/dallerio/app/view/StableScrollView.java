/*
 * The offset is read before super.onTouchEvent moves the content, so each report is the position
 * as the event arrives, and scrollY keeps the last reported value; a lifted finger also posts a
 * short-delayed message to ScrollEndHandler.
 */
package com.dallerio.app.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that reports its scroll position on touch and does not
 * scroll by itself to bring a focused child on screen.
 */
public class StableScrollView extends ScrollView {

    int scrollY;
    OnScrollListener scrollListener;
    Handler scrollHandler = new ScrollEndHandler(this);

    public StableScrollView(Context context) {
        super(context);
    }

    public StableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StableScrollView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);

    }
    
    public void setOnScrollListener(OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent evt) {
        if (scrollListener != null) {
            scrollY = getScrollY();
            scrollListener.onScrollChanged(scrollY);
        }
        if (evt.getAction() == MotionEvent.ACTION_UP) {
            // Queued 5 ms after the finger lifts, while a fling started by super.onTouchEvent may
            // still move the content; the message carries no data.
            scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(), 5);
        }
        return super.onTouchEvent(evt);
    }

	@Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        // Returning 0 makes focus changes and child rectangle requests leave the scroll position
        // as it is.
        return 0;
    }

}
