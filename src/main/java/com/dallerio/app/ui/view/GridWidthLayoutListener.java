/*
 * Spreads GameGridModuleView's four columns once, just before the first draw at which the
 * reference view and the first icon both have a width. It then removes itself and sets
 * widthAdjusted.
 */
package com.dallerio.app.ui.view;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

class GridWidthLayoutListener implements ViewTreeObserver.OnPreDrawListener {
    final GameGridModuleView grid;

    GridWidthLayoutListener(GameGridModuleView grid) {
        this.grid = grid;
    }

    @Override
    public boolean onPreDraw() {
        if (!grid.widthAdjusted) {
            // 对4个格子的间距进行微调，让4个格子尽可能平分内容宽度
            int viewWidth = grid.contentWidthView.getWidth();
            int itemWidth = grid.iconViews[0].getWidth();
            int contentWidth = 4 * itemWidth;
            // A width of 0 means layout has not happened yet, so the listener stays registered and
            // tries again before the next draw.
            if (viewWidth != 0 && contentWidth != 0) {
                // 对第2,3个格子进行微调
                int adjustWidth = ((viewWidth - contentWidth) / 3);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) grid.iconViews[1].getLayoutParams();
                // The new params copy the width, height and every RelativeLayout rule of the old
                // ones, so the cell keeps its anchoring and only the margin changes.
                RelativeLayout.LayoutParams paramReal = new RelativeLayout.LayoutParams(params.width, params.height);
                for (int i = 0; i < params.getRules().length; i++) {
                    paramReal.addRule(i, params.getRules()[i]);
                }
                paramReal.setMargins(adjustWidth, 0, 0, 0);
                grid.iconViews[1].setLayoutParams(paramReal);
                grid.iconViews[1].setMinimumWidth(params.width);
                grid.iconViews[1].setMinimumHeight(params.height);

                params = (RelativeLayout.LayoutParams) grid.iconViews[2].getLayoutParams();
                paramReal = new RelativeLayout.LayoutParams(params.width, params.height);
                for (int i = 0; i < params.getRules().length; i++) {
                    paramReal.addRule(i, params.getRules()[i]);
                }
                paramReal.setMargins(0, 0, adjustWidth, 0);
                grid.iconViews[2].setLayoutParams(paramReal);
                grid.iconViews[2].setMinimumWidth(params.width);
                grid.iconViews[2].setMinimumHeight(params.height);
                grid.contentWidthView.getViewTreeObserver().removeOnPreDrawListener(this);
                grid.widthAdjusted = true;
            }

        }
        // Returning true lets the current draw go ahead.
        return true;
    }
}
