/*
 * Shows a block of text that folds to six lines behind a toggle button when it is longer than
 * that. setText and button clicks both clear laidOut and request a layout. The next onLayout
 * counts the text's lines: for short text it hides the button, otherwise it posts a
 * CollapsibleToggle, which flips state between 2 and 1. State 0 marks text short enough to need no
 * toggle.
 */
package com.dallerio.app.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallerio.app.R;

public class CollapsibleView extends LinearLayout implements View.OnClickListener {
    /**
     * title
     */
    TextView titleText;
    /**
     * button
     */
    View toggleButton;
    /**
     * "收起/展开"Icon
     */
    View toggleIcon;
    /**
     * "收起/展开"
     */
    TextView toggleText;
    /**
     * open txt
     */
    String openText;
    /**
     * close txt
     */
    String closeText;
    /**
     * open Icon
     */
    int openIcon;
    /**
     * close Icon
     */
    int closeIcon;
    /**
     * 当前状态
     */
    int state;

    /**
     * 布局是否已处理 防止再次布局时重复处理
     */
    private boolean laidOut;

    public CollapsibleView(Context context) {
        this(context, null);
    }

    public CollapsibleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CollapsibleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs from both two- and three-argument constructors, and the one-argument constructor
     * delegates to the two-argument one. setText, onClick and onLayout all dereference the views
     * found here. The layout is inflated into this view itself.
     */
    private void init(Context context) {
        openText = context.getString(R.string.string_collapsible_open);
        closeText = context.getString(R.string.string_collapsible_close);
        openIcon = R.drawable.ic_collapsible_open;
        closeIcon = R.drawable.ic_collapsible_close;
        View root = inflate(context, R.layout.view_collapsible_layout, this);
        titleText = (TextView) root.findViewById(R.id.collapsible_txt);
        toggleButton = root.findViewById(R.id.collapsible_btn);
        toggleIcon = root.findViewById(R.id.collapsible_btn_icon);
        toggleText = (TextView) root.findViewById(R.id.collapsible_btn_txt);
        toggleButton.setOnClickListener(this);
    }

    /**
     * 设置内容
     */
    public final void setText(CharSequence text) {
        titleText.setText(text);
        // State 2 makes the first posted toggle collapse the text (2 becomes 1), so long new text
        // starts folded.
        state = 2;
        laidOut = false;
        requestLayout();
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        //重新布局
        laidOut = false;
        requestLayout();
    }

    /**
     * 回调布局完成
     */
    @SuppressLint("DrawAllocation")
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // The flag limits each requested check to one pass. Without it, every later layout would
        // post another toggle and the text would flip on its own.
        if (!laidOut) {
            laidOut = true;
            if (titleText.getLineCount() <= 6) {
                state = 0;
                toggleButton.setVisibility(View.GONE);
                titleText.setMaxLines(7);
            } else {
                // Posted rather than run here, so the max-lines and button changes happen after
                // this layout pass ends instead of inside it.
                post(new CollapsibleToggle(this));
            }
        }
    }
}
