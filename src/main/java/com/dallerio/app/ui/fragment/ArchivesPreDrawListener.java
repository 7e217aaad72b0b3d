/*
 * Spaces the four header icons of GameArchivesFragment evenly across the width of its probe view,
 * just before the header is drawn. It reads the probe view's width and the first icon's width and
 * splits the leftover width into three equal gaps. It writes that gap as the second icon's left
 * margin and as the third icon's right margin. It then unregisters itself and sets the owner's
 * marginsApplied flag.
 */
package com.dallerio.app.ui.fragment;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

class ArchivesPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final GameArchivesFragment owner;

    ArchivesPreDrawListener(GameArchivesFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onPreDraw() {
        // Skips the work when the margins were already applied and the second icon still has them;
        // returning true lets the frame draw unchanged.
        if (owner.marginsApplied && ((RelativeLayout.LayoutParams) owner.iconViews[1].getLayoutParams()).leftMargin > 0) {
            return true;
        }
        int containerWidth = owner.widthProbeView.getWidth();
        int iconWidth = owner.iconViews[0].getWidth();
        int totalIconWidth = iconWidth * 4;
        if (containerWidth < 0 || totalIconWidth < 0) {
            return true;
        }
        // 四个图标之间平均分配剩余宽度
        int margin = (containerWidth - totalIconWidth) / 3;

        RelativeLayout.LayoutParams secondParams = (RelativeLayout.LayoutParams) owner.iconViews[1].getLayoutParams();
        // The fresh params copy the size and every rule by its verb index, so only the margins
        // differ from the old ones.
        RelativeLayout.LayoutParams newSecondParams = new RelativeLayout.LayoutParams(secondParams.width, secondParams.height);
        for (int i = 0; i < (secondParams.getRules().length); i++) {
            newSecondParams.addRule(i, secondParams.getRules()[i]);
        }
        newSecondParams.setMargins(margin, 0, 0, 0);
        owner.iconViews[1].setLayoutParams(newSecondParams);

        RelativeLayout.LayoutParams thirdParams = (RelativeLayout.LayoutParams) owner.iconViews[2].getLayoutParams();
        RelativeLayout.LayoutParams newThirdParams = new RelativeLayout.LayoutParams(thirdParams.width, thirdParams.height);
        for (int i = 0; i < (thirdParams.getRules().length); i++) {
            newThirdParams.addRule(i, thirdParams.getRules()[i]);
        }
        newThirdParams.setMargins(0, 0, margin, 0);
        owner.iconViews[2].setLayoutParams(newThirdParams);

        owner.widthProbeView.getViewTreeObserver().removeOnPreDrawListener(this);
        owner.marginsApplied = true;

        return true;
    }
}
