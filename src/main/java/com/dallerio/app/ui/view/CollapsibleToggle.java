/*
 * Flips a CollapsibleView between its collapsed and expanded forms by reading and writing that
 * view's package-private fields directly. The view posts it to its own message queue after a
 * layout pass that finds more than six lines.
 */
package com.dallerio.app.ui.view;

import android.view.View;

class CollapsibleToggle implements Runnable {
    final CollapsibleView collapsible;

    CollapsibleToggle(CollapsibleView collapsible) {
        this.collapsible = collapsible;
    }

    @Override
    public void run() {
        // State 2 becomes 1, capping the text at six lines and showing the open label. State 1
        // becomes 2, lifting the cap and showing the close label. State 0 matches neither branch
        // and is left as it is.
        if (collapsible.state == 2) {
            //收起
            collapsible.titleText.setMaxLines(6);
            collapsible.toggleButton.setVisibility(View.VISIBLE);
            collapsible.toggleIcon.setBackgroundResource(collapsible.openIcon);
            collapsible.toggleText.setText(collapsible.openText);
            collapsible.state = 1;
        } else if (collapsible.state == 1) {
            //展开
            collapsible.titleText.setMaxLines(Integer.MAX_VALUE);
            collapsible.toggleButton.setVisibility(View.VISIBLE);
            collapsible.toggleIcon.setBackgroundResource(collapsible.closeIcon);
            collapsible.toggleText.setText(collapsible.closeText);
            collapsible.state = 2;
        }
    }
}
