/*
 * Spaces the four header game icons of GiftPackItemFragment evenly once the header has been
 * measured, then detaches itself. The owner's widthApplied records that this has been done.
 */
package com.dallerio.app.ui.fragment;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

class IconWidthPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final GiftPackItemFragment owner;

    IconWidthPreDrawListener(final GiftPackItemFragment owner) {
        this.owner = owner;
    }

    // Spreads the four header icons evenly once the header has been measured.
    @Override
    public boolean onPreDraw() {
        if (!owner.widthApplied) {
            int contentWidth = owner.contentWidthView.getWidth();
            int iconWidth = owner.iconViews[0].getWidth() * 4;
            // Zero widths mean layout has not run yet, so the listener stays and tries again
            // before the next draw. For example, content 600 and icons of 4×120 leave 120, so each
            // margin is 40.
            if (contentWidth != 0 && iconWidth != 0) {
                int margin = (contentWidth - iconWidth) / 3;


                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) owner.iconViews[1].getLayoutParams();
                // The new params copy every rule of the old ones by index, so the icon keeps its
                // placement while its margins are replaced.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( lp.width, lp.height);
                for (int i = 0; i < lp.getRules().length; i++) {
                    params.addRule(i, lp.getRules()[i]);
                }
                params.setMargins(margin, 0, 0, 0);
                owner.iconViews[1].setLayoutParams(params);

                lp = (RelativeLayout.LayoutParams) owner.iconViews[2].getLayoutParams();
                params = new RelativeLayout.LayoutParams( lp.width, lp.height);
                for (int i = 0; i < lp.getRules().length; i++) {
                    params.addRule(i, lp.getRules()[i]);
                }
                params.setMargins(0,0, margin, 0);
                owner.iconViews[2].setLayoutParams(params);

                owner.contentWidthView.getViewTreeObserver().removeOnPreDrawListener(this);
                owner.widthApplied = true;
            }
        }
        // Returning true lets every draw go ahead.
        return true;
    }
}
