/*
 * Callback that receives the animation that is starting a repeat.
 */
package com.dallerio.app.common;

import android.view.animation.Animation;

public interface AnimationRepeatListener {

    void onRepeat(Animation animation);
}
