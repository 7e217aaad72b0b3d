/*
 * Finishes a refresh. It arms listener notification, plays the scale animation that matches the
 * pull direction when one applies, clears the pull distance and animates the content back to its
 * start offset with toStartListener.
 */
package com.dallerio.app.view;

import android.view.animation.Animation;

class RefreshCompleteRunnable implements Runnable {

    final SwipeRefreshLayout refreshLayout;

    RefreshCompleteRunnable(SwipeRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    @Override
    public void run() {
        refreshLayout.notifyListener = true;

        if (refreshLayout.listener != null || refreshLayout.progress != null) {
            // Captures the current scale so the chosen animation starts from where the arrow is
            // now.
            refreshLayout.startingScale = refreshLayout.currentScale;

            final Animation startScalingAnimation;

            // The scaling animation is chosen by the pull direction
            // and by the refresh mode

            if (refreshLayout.pullDistance > 0
                    && (refreshLayout.mode == RefreshMode.PULL_FROM_START ||
                            refreshLayout.mode == RefreshMode.BOTH)) {
                // Pull Complete
                startScalingAnimation = refreshLayout.fromStartAnimation;
            } else if (refreshLayout.pullDistance < 0
                    && (refreshLayout.mode == RefreshMode.PULL_FROM_END ||
                            refreshLayout.mode == RefreshMode.BOTH)) {
                // Pull Complete
                startScalingAnimation = refreshLayout.fromEndAnimation;
            } else {
                // For example, pullDistance 40 with mode PULL_FROM_END, or a zero distance, plays
                // no scale animation; only the offset reset below runs.
                startScalingAnimation = null;
            }

            if (null != startScalingAnimation) {
                startScalingAnimation.setDuration(refreshLayout.animateDuration);
                startScalingAnimation.setAnimationListener(refreshLayout.animationListener);
                // reset() makes a reused animation start over from its beginning.
                startScalingAnimation.reset();
                startScalingAnimation.setInterpolator(refreshLayout.interpolator);
                refreshLayout.startAnimation(startScalingAnimation);
            }
        }

        // Cleared before the offset animation so the next pull is measured from zero.
        refreshLayout.pullDistance = 0;

        refreshLayout.animateOffsetToStartPosition(refreshLayout.currentTargetOffsetTop
                + refreshLayout.getPaddingTop(), refreshLayout.toStartListener);
    }

}
