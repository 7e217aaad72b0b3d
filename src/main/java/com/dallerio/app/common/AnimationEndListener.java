/*
 * Callback that receives the animation that has just finished.
 */
package com.dallerio.app.common;

import android.view.animation.Animation;

public interface AnimationEndListener{
    void onEnd(Animation animation);
}
