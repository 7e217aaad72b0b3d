/*
 * Callback that receives the animation that has just started.
 */
package com.dallerio.app.common;

import android.view.animation.Animation;

public interface AnimationStartListener {

    void onStart(Animation animation);
}
