/*
 * Pre-draw hook that sizes an ArchivesAdItemHolder's image view from its current width. Once the
 * loaded image ratio is known, it fixes the height to width times that ratio; until then it uses a
 * placeholder height. The holder's measured and sizeAdjusted flags keep each branch from running
 * more than once.
 */
package com.dallerio.app.ui.view;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

class AspectPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final ArchivesAdItemHolder holder;

    AspectPreDrawListener(ArchivesAdItemHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean onPreDraw() {
        final int width = holder.imageView.getWidth();
        // Width is 0 until layout, so neither branch runs before then. With width 600 and ratio
        // 0.5, the height becomes 300 pixels.
        if (!holder.measured && width > 0 && holder.imageRatio != 0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.imageView.getLayoutParams();
            RelativeLayout.LayoutParams newLayoutParams = new RelativeLayout.LayoutParams(width, (int) (width * holder.imageRatio));
            // A fresh LayoutParams carries no rules, so each rule verb and its anchor are copied
            // across. Margins are copied too, which keeps the view's place in the RelativeLayout.
            for (int i = 0; i < layoutParams.getRules().length; i++) {
                newLayoutParams.addRule(i, layoutParams.getRules()[i]);
            }
            newLayoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
            holder.imageView.setLayoutParams(newLayoutParams);
            holder.imageView.setMinimumHeight((int) (width * holder.imageRatio));
            holder.measured = true;
            // Setting sizeAdjusted as well stops the placeholder branch from overriding the exact
            // height afterwards.
            holder.sizeAdjusted = true;
        } else if (!holder.measured && width > 0 && !holder.sizeAdjusted) {
            // 尚无图片比例时，高度按宽度的 7/9 固定
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.imageView.getLayoutParams();
            // Multiplying before dividing keeps precision in integer math: width 900 gives 6300 /
            // 9 = 700.
            RelativeLayout.LayoutParams newLayoutParams = new RelativeLayout.LayoutParams(width, width * 7 / 9);
            for (int i = 0; i < layoutParams.getRules().length; i++) {
                newLayoutParams.addRule(i, layoutParams.getRules()[i]);
            }
            newLayoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
            holder.imageView.setLayoutParams(newLayoutParams);
            holder.imageView.setMinimumHeight(width * 7 / 9);
            // measured stays false here, so the exact-ratio branch can still replace this height
            // once imageRatio arrives.
            holder.sizeAdjusted = true;
        }
        // Returning true lets the frame draw with whatever size was just set.
        return true;
    }
}
