/*
 * Loads an animation resource once and registers itself as that animation's listener. Start, end
 * and repeat events are forwarded to the matching listener field only when that field is non-null.
 * withLinearInterpolator returns the holder so it can be chained before playOn.
 */
package com.dallerio.app.common;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

public class AnimationHolder implements Animation.AnimationListener{

    private Animation mAnimation;
    private AnimationStartListener mAniStartListener;
    private AnimationEndListener mAniEndListener;
    private AnimationRepeatListener mAniReListener;

    public AnimationHolder(Context context, int id){
        mAnimation = AnimationUtils.loadAnimation(context, id);
        mAnimation.setAnimationListener(this);
    }
    public AnimationHolder withLinearInterpolator(){
        mAnimation.setInterpolator(new LinearInterpolator());
        return this;
    }
    /**
     * Every call passes the same Animation instance loaded in the constructor, so settings such as
     * the interpolator apply to each play.
     */
    public void playOn(View view){
        view.startAnimation(mAnimation);
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if(null!=mAniStartListener){
            mAniStartListener.onStart(animation);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if(null!=mAniEndListener){
            mAniEndListener.onEnd(animation);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        if(null!=mAniReListener){
            mAniReListener.onRepeat(animation);
        }
    }

}
